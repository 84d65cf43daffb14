package jp.co.evbelio.jakomo.jakomo4j.api;

import jp.co.evbelio.jakomo.jakomo4j.JakomoException;
import jp.co.evbelio.jakomo.jakomo4j.Member;
import jp.co.evbelio.jakomo.jakomo4j.http.HttpParameter;
import jp.co.evbelio.jakomo.jakomo4j.http.HttpResponse;
import jp.co.evbelio.jakomo.jakomo4j.http.RequestMethod;

/**
 * SDK用APIメソッドインターフェース
 */
public interface JakomoMethods {
	
	/**
	 * NGワードチェックAPIを実行します。
	 *
	 * @param word 入力文字列
	 *
	 * @return true:なし false:あり
	 *
	 * @throws {@link JakomoException} 全てのチェックに失敗
	 * @throws {@link JakomoException} IO不足
	 * @throws {@link JakomoException} BAD_REQUEST
	 * @throws {@link JakomoException} UNAUTHORIZED
	 * @throws {@link JakomoException} FORBIDDEN
	 * @throws {@link JakomoException} NOT_FOUND
	 * @throws {@link JakomoException} INTERNAL_SERVER_ERROR
	 * @throws {@link JakomoException} SERVICE_UNAVAILABLE
	 */
	public boolean checkNgWord(final String word)
			throws JakomoException;

	/**
	 * OAuth認証したリクエストを行います。
	 *
	 * @param method リクエストタイプ
	 * @param url リクエストするURL
	 * @param parameter パラメータ リクエストに追加指定
	 *
	 * @return HttpResponse
	 *
	 * @throws {@link JakomoException} 全てのチェックに失敗
	 * @throws {@link JakomoException} IO不足
	 * @throws {@link JakomoException} BAD_REQUEST
	 * @throws {@link JakomoException} UNAUTHORIZED
	 * @throws {@link JakomoException} FORBIDDEN
	 * @throws {@link JakomoException} NOT_FOUND
	 * @throws {@link JakomoException} INTERNAL_SERVER_ERROR
	 * @throws {@link JakomoException} SERVICE_UNAVAILABLE
	 */
	public HttpResponse executeOAuthQuery(
			final RequestMethod method,
			final String url, final HttpParameter[] parameter)
			throws JakomoException;

	/**
	 * OAuth認証したリクエストを行います。
	 *
	 * @param method リクエストタイプ
	 * @param url リクエストするURL
	 * @param parameter パラメータ リクエストに追加指定
	 * @param contentType リクエストする時のContent-Type
	 * @param content リクエストボディ
	 *
	 * @return HttpResponse
	 *
	 * @throws {@link JakomoException} 全てのチェックに失敗
	 * @throws {@link JakomoException} IO不足
	 * @throws {@link JakomoException} BAD_REQUEST
	 * @throws {@link JakomoException} UNAUTHORIZED
	 * @throws {@link JakomoException} FORBIDDEN
	 * @throws {@link JakomoException} NOT_FOUND
	 * @throws {@link JakomoException} INTERNAL_SERVER_ERROR
	 * @throws {@link JakomoException} SERVICE_UNAVAILABLE
	 */
	public HttpResponse executeOAuthQuery(
			final RequestMethod method,
			final String url, final HttpParameter[] parameter,
			String contentType, String content) 
				throws JakomoException;

	/**
	 * 仮登録トークンを作成してURLに付与するか、コンストラクタで渡す必要があります。
	 * KEPAR用の仮登録機能を利用する場合に本メソッドで仮登録トークンを作成します。
	 *
	 * @param memberId Jakomoに登録しているID （無料ゲスト登録可能）
	 *
	 * @return トークン
	 * @throws JakomoException
	 */
	public HttpResponse executeTrialMember(String memberId)
			throws JakomoException;

	/**
	 * AppServerにリクエストを行います。
	 *
	 * @param method リクエストタイプ
	 * @param path リクエストするPATH
	 * @param parameter パラメータ
	 *
	 * @return HttpResponse
	 *
	 * @throws {@link JakomoException} 全てのチェックに失敗
	 * @throws {@link JakomoException} IO不足
	 * @throws {@link JakomoException} BAD_REQUEST
	 * @throws {@link JakomoException} UNAUTHORIZED
	 * @throws {@link JakomoException} FORBIDDEN
	 * @throws {@link JakomoException} NOT_FOUND
	 * @throws {@link JakomoException} INTERNAL_SERVER_ERROR
	 * @throws {@link JakomoException} SERVICE_UNAVAILABLE
	 */
	public HttpResponse requestAppServer(
			final RequestMethod method, final String path,
			final HttpParameter[] parameter)
			throws JakomoException;

	/**
	 * OAuthのAccessTokenを無効化します。ログアウト等で利用してください。
	 *
	 * @return true:失敗,false:成功
	 * 
	 * @throws JakomoException
	 */
	public boolean revokeToken()
			throws JakomoException;

	/**
	 * ユーザープロファィル設定画面を変更して SDKアプリへ設定変更を同期する場合に
	 * 機器内のUserProfile情報を更新することで、自前で持っているDBへも即時反映
	 * 可能になります！　（オプション機能）
	 *
	 * @param member Jakomoメンバー情報
	 * @throws JakomoException
	 */
	public void updateProfile(
			final Member member)
			throws JakomoException;

}
