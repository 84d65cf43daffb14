package jp.co.evbelio.jakomo.jakomo4j;

import java.util.Map;

/**
 * People APIの結果の1件 (id, displayName, status など)。
 */
public class People extends jp.co.evbelio.jakomo.jakomo4j.base.Status {

	/**
	 * 会員の状態。Preferenceには名前で保存される。
	 */
	public static enum Status {
		active,
		trial,
		notlogin,
		unknown;
	}

	public People(Map<String, String> map) {
		super(map);
	}

	/**
	 * People APIのJSONを解析する。
	 *
	 * @param json 結果のJsonデータ
	 * @return entryごとのPeople。解析できなければ null
	 */
	@SuppressWarnings("unchecked")
	public static People[] fromJson(String json) {
		Map[] maps = parseJson(json);
		if (maps == null) {
			return null;
		}
		People[] people = new People[maps.length];
		for (int i = 0; i < maps.length; i++) {
			people[i] = new People(maps[i]);
		}
		return people;
	}
}
