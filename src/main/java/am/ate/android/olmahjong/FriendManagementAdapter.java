/*
 * Fills the friend-management list with one row per FriendDataEach in the given FriendData. Each
 * row shows the name and rank, and for existing friends also the online status. Its one or two
 * buttons depend on the relationship state. Button clicks write a push type and the row index into
 * MahjongNdkLib. The detail button also builds a summary of the friend's current game and hands it
 * to the OnShowDetailDataListener. Rows themselves are not selectable; only the buttons react.
 */
package am.ate.android.olmahjong;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * 友達申請ダイアログのAdapterクラス
 *
 */
public class FriendManagementAdapter implements ListAdapter
{
	private LayoutInflater mInflater;
	private FriendData mFriendData;
	private Context mContext;

	/**
	 * 詳細データ表示ダイアログ用リスナー
	 */
	public interface OnShowDetailDataListener
	{
		/**
		 * 詳細データ表示ダイアログ
		 * @param title
		 * @param message
		 */
		public void showDetailDataDialog(final String title, final String message);
	}
	/**
	 * Must be non-null before a detail button is pressed, since showDetailDialog calls it
	 * directly.
	 */
	private OnShowDetailDataListener mListener = null;
	/**
	 * コンストラクタ
	 * @param context
	 * @param linkData
	 * @param listener
	 */
	public FriendManagementAdapter(Context context, FriendData linkData, OnShowDetailDataListener listener)
	{
		mContext = context;
		mFriendData = linkData;

		// レイアウトインフレータを取得
		mInflater = LayoutInflater.from(mContext);
		mListener = listener;
	}

	/* (非 Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount()
	{
		// The row count comes straight from FriendData, whose friend list must hold at least that
		// many entries.
		return mFriendData.getNum();
	}

	/* (非 Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position)
	{
		return null;
	}

	/* (非 Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/* (非 Javadoc)
	 * @see android.widget.Adapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position)
	{
		return 0;
	}

	/* (非 Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated on every call, so no button text, listener or visibility carries
		// over from an earlier row.
		View v = mInflater.inflate(R.layout.friend_row, null);
		FriendDataEach linkDataEach = (FriendDataEach)mFriendData.getFriendDataList()[position];
		TableRow rowBgd = (TableRow)v.findViewById(R.id.row_background);
		// Even and odd positions get two different background colours to stripe the list.
		if (position%2 == 0){
			rowBgd.setBackgroundColor(0xffffeedc);
		}else{
			rowBgd.setBackgroundColor(0xffd2c0d2);
		}
		int state = linkDataEach.getState();
		TextView txt = (TextView)v.findViewById(R.id.row_name);
		txt.setTextColor(0xff445e8e);
		Button btn1 = (Button)v.findViewById(R.id.btn_1);
		// The first button is hidden by default; only a received request shows it, as the approve
		// button.
		btn1.setVisibility(View.INVISIBLE);
		Button btn2 = (Button)v.findViewById(R.id.btn_2);

		String name = linkDataEach.getNickName();// Nickname
		String rank = linkDataEach.getRank(); // Rank
		String online_text;
		if (linkDataEach.isOnline()){
			online_text = "[ｵﾝﾗｲﾝ]";
		} else {
			online_text = "[ｵﾌﾗｲﾝ]";
		}

		// A state outside the four known values leaves the second button with its layout text and
		// no listener.
		if (state == FriendManagementData.E_FRIEND_TYPE_NOT_FRIEND){
			btn2.setText("友だち申請");
			btn2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					friendRequest(v);
				}
			});
		} else if (state == FriendManagementData.E_FRIEND_TYPE_FRIEND){
			btn2.setText("詳細");
			btn2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					friendDetail(v);
				}
			});
		} else if (state == FriendManagementData.E_FRIEND_TYPE_SEND_REQUEST){
			btn2.setText("申請取消し");
			btn2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					friendRequestCancel(v);
				}
			});
		} else if (state == FriendManagementData.E_FRIEND_TYPE_RECV_REQUEST){
			btn1.setVisibility(View.VISIBLE);
			btn1.setText("許可");
			btn2.setText("拒否");
			btn1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					friendApproval(v);
				}
			});
			btn2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					friendRejection(v);
				}
			});
		}
		// The position is stored as each button's tag; the click handlers read it back to learn
		// which row was pressed.
		btn1.setTag(Integer.valueOf(position));
		btn2.setTag(Integer.valueOf(position));

		// Online status is shown only for confirmed friends.
		if (state == FriendManagementData.E_FRIEND_TYPE_FRIEND){
			txt.setText(online_text+" "+name+" "+rank);
		} else {
			txt.setText(name+" "+rank);
		}

		return v;
	}

	/* (非 Javadoc)
	 * @see android.widget.Adapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	/* (非 Javadoc)
	 * @see android.widget.Adapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	/* (非 Javadoc)
	 * @see android.widget.Adapter#isEmpty()
	 */
	@Override
	public boolean isEmpty()
	{
		return false;
	}

	/* (非 Javadoc)
	 * @see android.widget.Adapter#registerDataSetObserver(android.database.DataSetObserver)
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{

	}

	/* (非 Javadoc)
	 * @see android.widget.Adapter#unregisterDataSetObserver(android.database.DataSetObserver)
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{

	}

	/* (非 Javadoc)
	 * @see android.widget.ListAdapter#areAllItemsEnabled()
	 */
	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	/* (非 Javadoc)
	 * @see android.widget.ListAdapter#isEnabled(int)
	 */
	@Override
	public boolean isEnabled(int position)
	{
		// Returning false for every position keeps rows from taking clicks, leaving the buttons as
		// the only targets.
		return false;
	}

	/**
	 * Each handler sets the push type first and then the row index taken from the button tag.
	 */
	private void friendRequest(View view)
	{
		// 友だち申請
		MahjongNdkLib.setPushType(FriendManagementData.E_BUTTON_STATE_REQUEST);
		MahjongNdkLib.setPushIndex(((Integer)view.getTag()).intValue());
	}

	private void friendRequestCancel(View view)
	{
		// 友だち申請キャンセル
		MahjongNdkLib.setPushType(FriendManagementData.E_BUTTON_STATE_CANCEL);
		MahjongNdkLib.setPushIndex(((Integer)view.getTag()).intValue());
	}

	private void friendApproval(View view)
	{
		// 承認
		MahjongNdkLib.setPushType(FriendManagementData.E_BUTTON_STATE_APPROVAL);
		MahjongNdkLib.setPushIndex(((Integer)view.getTag()).intValue());
	}

	private void friendRejection(View view)
	{
		// 拒否
		MahjongNdkLib.setPushType(FriendManagementData.E_BUTTON_STATE_REJECTION);
		MahjongNdkLib.setPushIndex(((Integer)view.getTag()).intValue());
	}

	private void friendDelete(View view)
	{
		// 削除
		MahjongNdkLib.setPushType(FriendManagementData.E_BUTTON_STATE_DELETE);
		MahjongNdkLib.setPushIndex(((Integer)view.getTag()).intValue());
	}

	private void friendRecord(View view)
	{
		// 対戦記録
		MahjongNdkLib.setPushType(FriendManagementData.E_BUTTON_STATE_RECORD);
		MahjongNdkLib.setPushIndex(((Integer)view.getTag()).intValue());
	}

	private void friendDetail(View view)
	{
		// 詳細
		MahjongNdkLib.setPushType(FriendManagementData.E_BUTTON_STATE_DETAIL);
		MahjongNdkLib.setPushIndex(((Integer)view.getTag()).intValue());

		// The detail button records the push and also opens the local dialog.
		showDetailDialog(view);
	}

	// 詳細
	private void showDetailDialog(View view)
	{
		String message = "";
		String title = "";
		final int index = (Integer)view.getTag();
		FriendDataEach linkDataEach = (FriendDataEach)mFriendData.getFriendDataList()[index];
		String rank = linkDataEach.getRank();	// Rank
		String name = linkDataEach.getNickName();// Nickname
		String kyoku_msg = "";
		String type_msg = "";
		String mode_msg = "";
		String comment = linkDataEach.getComment(); // Comment

		// 対戦モード
		if (linkDataEach.getPlayMode() == 0){
			mode_msg = "";
		} else if (linkDataEach.getPlayMode() == 1){// ｵﾝﾗｲﾝ
			mode_msg = "[ｵﾝﾗｲﾝ]";
		} else if (linkDataEach.getPlayMode() == 2){// 友
			mode_msg = "[友]";
		}

		// 対戦中局
		if (linkDataEach.getKyokuNum() == 0){
			kyoku_msg = "";
		} else if (linkDataEach.getKyokuNum() == 1){// 東１局
			kyoku_msg = "東１局";
		} else if (linkDataEach.getKyokuNum() == 2){// 東２局
			kyoku_msg = "東２局";
		} else if (linkDataEach.getKyokuNum() == 3){// 東３局
			kyoku_msg = "東３局";
		} else if (linkDataEach.getKyokuNum() == 4){// 東４局
			kyoku_msg = "東４局";
		} else if (linkDataEach.getKyokuNum() == 5){// 南１局
			kyoku_msg = "南１局";
		} else if (linkDataEach.getKyokuNum() == 6){// 南２局
			kyoku_msg = "南２局";
		} else if (linkDataEach.getKyokuNum() == 7){// 南３局
			kyoku_msg = "南３局";
		} else if (linkDataEach.getKyokuNum() == 8){// 南４局
			kyoku_msg = "南４局";
		}

		// 対戦タイプ
		if (linkDataEach.getPlayType() == 0){
			type_msg = "";
		} else if (linkDataEach.getPlayType() == 1){// 東風戦
			type_msg = "東風戦";
		} else if (linkDataEach.getPlayType() == 2){// 一局戦
			// A one-hand match clears the hand label set above, so only the match type shows.
			type_msg = "一局戦";
			kyoku_msg = "";
		} else if (linkDataEach.getPlayType() == 3){// 半荘戦
			type_msg = "半荘戦";
		}  else if (linkDataEach.getPlayType() == 4){// 3人打
			type_msg = "３人打";
		}

		title = name+"["+rank+"]\n"+comment+"\n\n";
		message = mode_msg+type_msg+kyoku_msg;
		mListener.showDetailDataDialog(title, message);
	}
}
