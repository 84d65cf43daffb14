/*
 * Supplies an expandable list with one group whose children are the past winners of the class
 * ranking, taken from a ClassRankingHistoryData set through the two-argument constructor.
 * getChildrenCount decides how many rows exist by clamping the current league id to 1..20.
 * getChild turns each child position into a RecordsTableCell with a main and a detail label. Row 0
 * is the newest round, and counts back from there. With no data the single row carries the
 * no-information message.
 */
package am.ate.android.olmahjong;

import android.content.Context;

/**
 * 殿堂入り一覧のAdapterクラス
 *
 */
public class ClassWinnerAdapter extends RisingBaseExpandableListAdapter
{
	private static final short MAX_CLASS_RANK_NUM	= 20;

	ClassRankingHistoryData mDataList;

	/**
	 * コンストラクタ
	 * @param context
	 */
	public ClassWinnerAdapter(Context context)
	{
		super(context);
	}

	/**
	 * コンストラクタ
	 * @param context
	 * @param data_list
	 */
	public ClassWinnerAdapter(Context context, ClassRankingHistoryData data_list)
	{
		super(context);

		mDataList = data_list;
	}

	/* (非 Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroup(int)
	 */
	@Override
	public Object getGroup(int groupPosition)
	{
		return "";
	}

	/* (非 Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupCount()
	 */
	@Override
	public int getGroupCount()
	{
		return 1;
	}

	/* (非 Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		RecordsTableCell cellValue = new RecordsTableCell();
		int listIndex = childPosition;


		if (mDataList != null){
			// The data array is indexed before any count check, so it must hold an entry for every
			// position up to getChildrenCount.
			ClassRankingHistoryEach data = (ClassRankingHistoryEach)mDataList.getDataList()[listIndex];

			int current_league = (int)mDataList.getLeagueId();
			int league_num = (int)mDataList.getNumber();

			if (league_num < 0) {
				//* 情報なし
				cellValue.mTextLabel = "歴代王者の情報がありません。";
				cellValue.mDetailTextLabel = "";
			}

			else {
				//league_numとcurrent_leagueの最小値が開催回数
				if (league_num > MAX_CLASS_RANK_NUM){
					league_num = MAX_CLASS_RANK_NUM;
				}


				// Rounds past the stored history are labelled as not held. For example, with
				// current league 5, stored number 3 and index 3, the label is round 5−3 = 2, not
				// held.
				if ((league_num < current_league)&&(listIndex >= league_num)){
					//開催していない
					cellValue.mTextLabel = "第"+Integer.toString(current_league-listIndex)+"回  未開催";
					cellValue.mDetailTextLabel = "";
				}

				else {
					cellValue.mTextLabel = "第"+Integer.toString(data.getLeagueId())+"回  "+data.getNickName();
					cellValue.mDetailTextLabel = "試合数："+ String.format("%4d", data.getMatchNum()) +"  "+"最高値："+ String.format("%4d", data.getPoint());
				}
			}
		}else{
			cellValue.mTextLabel = "歴代王者の情報がありません。";
			cellValue.mDetailTextLabel = "";
		}

		return cellValue;
	}

	/* (非 Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	@Override
	public int getChildrenCount(int groupPosition)
	{
		int current_league;

		if (mDataList != null)
		{
			current_league = (int)mDataList.getLeagueId();
			// Ids of zero or below still yield one row, so the message cell can show; ids above 20
			// give 20 rows.
			if (current_league <= 0) {
				current_league = 1;
			}else if(current_league > MAX_CLASS_RANK_NUM){
				current_league = MAX_CLASS_RANK_NUM;
			}
		}
		else
		{
			current_league = 1;
		}

		return current_league;
	}
}
