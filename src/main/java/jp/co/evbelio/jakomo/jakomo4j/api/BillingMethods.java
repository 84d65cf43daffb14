package jp.co.evbelio.jakomo.jakomo4j.api;

import java.util.HashMap;
import java.util.Map;

import jp.co.evbelio.jakomo.jakomo4j.JakomoException;

/**
 * 決済用APIメソッドインターフェース
 */
public interface BillingMethods {
	
	/**
	 * 后払い課金サービスの有効化をします。
	 * @param featureId 機能ID
	 * @param parameter パラメータ リクエストに追加指定
	 * @return true:有効化 false:無料のため有効化の必要なし
	 * @throws JakomoException
	 */
	public boolean billingServiceActivate(
			String featureId, Map<String, String> parameter)
			throws JakomoException;

	/**
	 * ユーザーごとの決済手段の設定用のURLを生成します。
	 *
	 * @return 後払い決済手段の詳細URL
	 */
	public String getBillingMemberAuthUrl(final String featureId, final Map<String, String> parameter);

	/**
	 * 指定したMemberIdのClass情報が返ってきます。
	 *
	 * @return member_class 詳細クラス ＜複数あり時は「,」区切り＞
	 * @throws JakomoException
	 */
	public String getBillingMember(
			String featureId, Map<String, String> parameter)
			throws JakomoException;

	/**
	 * ユーザーごとの決済手段の設定、もしくは決済の詳細を見るためのURLを生成します。（AKK決済手段）
	 *
	 * @return 後払い決済手段の詳細URL
	 */
	public String getBillingUnregisterAkkUrl(final int simId);

	/**
	 * ユーザーごとの決済手段の設定、もしくは決済の詳細を見るためのURLを生成します。
	 *
	 * @return 後払い決済手段の詳細URL
	 */
	public String getBillingUnregisterUrl(final int simId,
			final Map<String, String> parameter);

	/**
	 * 後払い課金用のURLを生成します。
	 *
	 * @return 後払い課金用URL
	 */
	public String getBillingUrl(final int featureId);

	/**
	 * 後払い課金用のURLを生成します。 パラメータを指定して取得する場合に利用します。
	 *
	 * @return 後払い課金用URL
	 */
	public String getBillingUrl(final int featureId, final Map<String, String> parameter);
	
	/**
	 * 月次での決済情報を一覧で取得します。
	 * @throws JakomoException
	 */
	public HashMap<String, String>[] getBillingListMonthly()
			throws JakomoException;	
}
