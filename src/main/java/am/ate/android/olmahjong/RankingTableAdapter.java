/*
 * Feeds an expandable list with two fixed groups: the player's own ranking row, and the full
 * ranking list from RankingData. Each child is built as a fresh RecordsTableCell holding a
 * rank-plus-name label and a score label. Rating scores are printed with two decimals and all
 * other types as truncated integers. Displayed ranks come from calcRank, so tied scores share a
 * number.
 */
package am.ate.android.olmahjong;

import android.content.Context;

public class RankingTableAdapter extends RisingBaseExpandableListAdapter {
	
	private static final int E_RANKING_SECTION_NUM = 2;
	private static final int E_RANKING_SECTION_PLAYER_RANK = 0;
	private static final int E_RANKING_SECTION_TOTAL_RANK = 1;
	
	private static final int E_RANKING_TYPE_NUM = 6;
	private static final int E_RANKING_TYPE_KATINUKI = 0;
	private static final int E_RANKING_TYPE_RATING = 1;
	private static final int E_RANKING_TYPE_RENSYOU = 2;
	private static final int E_RANKING_TYPE_A_CLASS = 3;
	private static final int E_RANKING_TYPE_YAKUMAN = 4;
	private static final int E_RANKING_TYPE_GET_POINT = 5;
	/**
	 * Equals E_RANKING_TYPE_RATING. Only the rating type changes formatting in this adapter.
	 */
	private static final int E_RANKING_TYPE_DEFAULT = 1;

	private RankingData mRankingData;

	public RankingTableAdapter(Context context) {
		super(context);
	}

	public RankingTableAdapter(Context context, RankingData data) {
		super(context);
		mRankingData = data;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		RecordsTableCell cellValue = new RecordsTableCell();
		
		switch (groupPosition) {
		case E_RANKING_SECTION_PLAYER_RANK:
			// The player group reports one child. Any other position there returns a cell with no
			// labels set.
			if (childPosition == 0) {
				cellValue.mTextLabel = String.format("%4d  ", mRankingData.getUserRank()) + mRankingData.getNickName();
				// 桁数を合わせる
				if (mRankingData.getRankingType() == E_RANKING_TYPE_RATING) {
					cellValue.mDetailTextLabel = String.format("%4.2f", mRankingData.getUserScore());
				} else {
					cellValue.mDetailTextLabel = String.format("%4d", (int)mRankingData.getUserScore());
				}
			}
			break;
		case E_RANKING_SECTION_TOTAL_RANK:
			int index = childPosition;
			// The rank shown is calcRank plus one, giving a 1-based value, and the name comes from
			// the same list element.
			cellValue.mTextLabel = String.format("%4d  ", calcRank(index)+1) + ((RankingDataEach)mRankingData.getRankDataList()[index]).getNickName();
			
			// 桁数合わせ
			if (mRankingData.getRankingType() == E_RANKING_TYPE_RATING) {
				cellValue.mDetailTextLabel = String.format("%4.2f", ((RankingDataEach)mRankingData.getRankDataList()[index]).getScore());
			} else {
				cellValue.mDetailTextLabel = String.format("%4d", (int)((RankingDataEach)mRankingData.getRankDataList()[index]).getScore());
			}
			
			break;
		default:
			// A group index outside the two sections yields null.
			cellValue = null;
		}
		return cellValue;
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		int children_num = 1;
		
		switch (groupPosition) {
		case E_RANKING_SECTION_PLAYER_RANK:
			children_num = 1;
			break;
		case E_RANKING_SECTION_TOTAL_RANK:
			// The child count comes from getRankDataNum and is used as an array index, so it must
			// not exceed the length of the list.
			children_num = mRankingData.getRankDataNum();
			break;
		default:
			break;
		}
		
		return children_num;
	}


	@Override
	public Object getGroup(int groupPosition) {
		String title = null;
		switch (groupPosition) {
		case E_RANKING_SECTION_PLAYER_RANK:
			// Group headers are fixed Japanese strings for the player section and the ranking
			// section.
			title = "プレイヤー情報";
			break;
		case E_RANKING_SECTION_TOTAL_RANK:
			title = "ランキング";
			break;
		default:
		}
		
		return title;
	}

	@Override
	public int getGroupCount() {
		return E_RANKING_SECTION_NUM;
	}
	//順位を計算する
	private int calcRank(int index){

		int result_rank = 0;
		float check_score = ((RankingDataEach)mRankingData.getRankDataList()[index]).getScore();
		for(int i = 0;i < index;i++){
			if (((RankingDataEach)mRankingData.getRankDataList()[i]).getScore() != check_score) {
				result_rank++;
			}
		}
		return result_rank;
	}


}
