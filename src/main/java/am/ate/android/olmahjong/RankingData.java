/*
 * Holds one ranking screen's data: the player's own rank, nickname and score, the ranking type,
 * and the full list. RankingTableAdapter casts each list element to RankingDataEach, and it takes
 * the row count from getRankDataNum rather than from the array's length.
 */
package am.ate.android.olmahjong;

public class RankingData {

	private int mRankDataNum;
	private int mUserRank;
	private String mNickName;
	private int mRankingType;
	private float mUserScore;
	private Object[] mRankDataList;
	
	public int getRankDataNum() {
		return mRankDataNum;
	}
	
	public void setRankDataNum(int mRankDataNum) {
		this.mRankDataNum = mRankDataNum;
	}
	
	public int getUserRank() {
		return mUserRank;
	}
	
	public void setUserRank(int mUserRank) {
		this.mUserRank = mUserRank;
	}
	
	public String getNickName() {
		return mNickName;
	}
	
	public void setNickName(String mNickName) {
		this.mNickName = mNickName;
	}
	
	public int getRankingType() {
		return mRankingType;
	}
	
	public void setRankingType(int mRankingType) {
		this.mRankingType = mRankingType;
	}
	
	public float getUserScore() {
		return mUserScore;
	}
	
	public void setUserScore(float mUserScore) {
		this.mUserScore = mUserScore;
	}
	
	public Object[] getRankDataList() {
		return mRankDataList;
	}
	
	public void setRankDataList(Object[] mRankDataList) {
		this.mRankDataList = mRankDataList;
	}
	
}
