/*
 * Holds one row of the ranking list: an id, a nickname with a separate size value, and a float
 * score that the adapter prints according to the ranking type.
 */
package am.ate.android.olmahjong;

public class RankingDataEach {

	private int mId;
	private int mNickNameSize;
	private String mNickName;
	private float mScore;
	
	public int getmId() {
		return mId;
	}
	
	public void setId(int mId) {
		this.mId = mId;
	}
	
	public int getNickNameSize() {
		return mNickNameSize;
	}
	
	public void setNickNameSize(int mNickNameSize) {
		this.mNickNameSize = mNickNameSize;
	}
	
	public String getNickName() {
		return mNickName;
	}
	
	public void setNickName(String mNickName) {
		this.mNickName = mNickName;
	}
	
	public float getScore() {
		return mScore;
	}
	
	public void setScore(float mScore) {
		this.mScore = mScore;
	}
	
}
