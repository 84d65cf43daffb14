package jp.co.evbelio.jakomo.jakomo4j.api;

/**
 * マイページ用APIメソッドインターフェース
 */
public interface MyPageMethods {

	/**
	 * 認証用のURLを取得します。
	 *
	 * @return OAuth認証のタグ付き 認証用URL
	 */
	public abstract String getAuthLoginUrl();

	/**
	 * JakomoマイページのユーザURLを取得します。
	 *
	 * @return JakomoマイページのユーザURL
	 */
	public abstract String getProfileUrl();

	/**
	 * 退会用URLを取得します。
	 *
	 * @return Jakomoマイページ 退会用URL
	 */
	public abstract String getQuitUrl();

}
