package jp.co.evbelio.jakomo.jakomo4j.api;

import jp.co.evbelio.jakomo.jakomo4j.JakomoException;
import jp.co.evbelio.jakomo.jakomo4j.People;

/**
 * People API用メソッドインターフェース
 */
public interface PeopleMethods {

	/**
	 * 自分の情報を取得します。
	 *
	 * @return 自分の情報
	 * @throws JakomoException
	 */
	public People getMe() throws JakomoException;
}
