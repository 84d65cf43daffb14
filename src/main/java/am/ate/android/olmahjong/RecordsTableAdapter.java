/*
 * Feeds an expandable list with a player's mahjong record statistics, read from a RecordData, as
 * group headers and label/value cells. Table 1 lays out 55 statistic rows followed by 40 yaku
 * counts in sections, and table 2 shows only the yaku counts in a single group. getGroupCount and
 * checkSection decide which sections are visible from the friend state and the online flag.
 * getChild turns a group and child position into a flat row index by summing S_SECTION_ROW_NUM
 * over earlier visible groups, then formats that row. viewDidLoad decides once, at construction,
 * whether national averages are appended in brackets to values and headers.
 */
package am.ate.android.olmahjong;

import android.content.Context;

/**
 * Implements the group and child callbacks of the base adapter, and each of them branches first on
 * mRecordTableNumber.
 */
public class RecordsTableAdapter extends RisingBaseExpandableListAdapter{
	
	/**
	 * Source of every statistic, of the friend state and of the online flag. Only the two-argument
	 * constructor sets it, and it is read by checkSection and by all table 1 callbacks.
	 */
	private RecordData mRecordData;
	/**
	 * Selects the layout: RECORD_TABLE_1 (0, the default) for statistics plus yaku, or
	 * RECORD_TABLE_2 (1) for yaku only. Any other value makes getGroup and getChild return null.
	 */
	int mRecordTableNumber = 0;
	/**
	 * True only when the data is online, its average record is set and the friend state is NORMAL.
	 * It is computed once in viewDidLoad, so later changes to mRecordData do not reach it. It
	 * controls both the bracketed national average in values and the header suffix.
	 */
	boolean mIsGetAverageRecord = false;
	//=====================================================================
	/** getGroup通番 */
	private final static int E_RECORD_SECTION_RATING	= 0;
	/**
	 * Section 1 is hidden whenever the data is online or the friend state is not NORMAL, and
	 * checkSection steps over it. S_SECTION_ROW_NUM is indexed by these section numbers.
	 */
	private final static int E_RECORD_SECTION_KATINUKI	= 1;
	private final static int E_RECORD_SECTION_PAST_RANK	= 2;
	private final static int E_RECORD_SECTION_MATCH_NUM	= 3;
	private final static int E_RECORD_SECTION_RANK		= 4;
	private final static int E_RECORD_SECTION_BASE_AGARI = 5;
	private final static int E_RECORD_SECTION_TUMO_RON_AGARI  = 6;
	private final static int E_RECORD_SECTION_REACH_FU_RO_DAMA_AGARI  = 7;
	private final static int E_RECORD_SECTION_TENPAI  = 8;
	private final static int E_RECORD_SECTION_REACH  = 9;
	private final static int E_RECORD_SECTION_FU_RO  = 10;
	private final static int E_RECORD_SECTION_FURIKOMI  = 11;
	/**
	 * Hidden, together with KATINUKI, when the friend state is not NORMAL, which removes its six
	 * rows (49 to 54) from the view.
	 */
	private final static int E_RECORD_SECTION_FURIKOMI2  = 12;
	private final static int E_RECORD_SECTION_YAKU_AGARI  = 13;
	/**
	 * Number of sections in single play (offline, NORMAL state); getGroupCount subtracts the
	 * hidden sections from it.
	 */
	private final static int E_RECORD_SECTION_NUM		= 14;
	//=====================================================================
	/** getChild 全国平均通番 */
	private final static int 	E_PARAMETER_TYPE_AGARI_PERCENT		= 0; //アガリ率
	/**
	 * Indices passed to getAverageRecordParameter to fetch the national figure for a statistic.
	 * They follow the order of the averaged E_RECORD_LIST rows and have no entry for counts or
	 * maxima.
	 */
	private final static int 	E_PARAMETER_TYPE_AVERAGE_AGARI_JUNME= 1; //平均アガリ巡目
	private final static int 	E_PARAMETER_TYPE_AVERAGE_AGARI_POINT= 2; //平均アガリ点
	private final static int 	E_PARAMETER_TYPE_AVERAGE_AGARI_HAN  = 3; //平均アガリ翻
	private final static int 	E_PARAMETER_TYPE_AVERAGE_DORA_NUM	= 4; //平均ドラ枚数
	private final static int 	E_PARAMETER_TYPE_TUMO_AGARI_PERCENT= 5; //ツモアガリ率
	private final static int 	E_PARAMETER_TYPE_AVERAGE_TUMO_AGARI_POINT =6;//平均ツモアガリ点
	private final static int 	E_PARAMETER_TYPE_RON_AGARI_PERCENT= 7;//ロンアガリ率
	private final static int 	E_PARAMETER_TYPE_AVERAGE_RON_AGARI_POINT=8;//平均ロンアガリ点
	private final static int 	E_PARAMETER_TYPE_REACH_AGARI_PERCENT=9;//リーチアガリ率
	private final static int 	E_PARAMETER_TYPE_AVERAGE_REACH_AGARI_POINT=10;//平均リーチアガリ点
	private final static int 	E_PARAMETER_TYPE_FU_RO_AGARI_PERCENT=11;//副露アガリ率
	private final static int 	E_PARAMETER_TYPE_AVERAGE_FU_RO_AGARI_POINT=12;//平均副露アガリ点
	private final static int 	E_PARAMETER_TYPE_DAMA_AGARI_PERCENT=13;//ダマアガリ率
	private final static int 	E_PARAMETER_TYPE_DAMA_AGARI_POINT=14;//平均ダマアガリ点
	private final static int 	E_PARAMETER_TYPE_TENPAI_PERCENT=15;//テンパイ率
	private final static int 	E_PARAMETER_TYPE_AVERAGE_TENPAI_JUNME=16;//平均テンパイ巡目
	private final static int 	E_PARAMETER_TYPE_1ST_TENPAI_PERCENT=17;//最初にテンパイした確率
	private final static int 	E_PARAMETER_TYPE_REACH_PERCENT=18;//リーチ率
	private final static int 	E_PARAMETER_TYPE_REACH_SUCCESS_PERCENT=19;//リーチ成功率
	private final static int 	E_PARAMETER_TYPE_REACH_IPPATU_PERCENT=20;//リーチ一発率
	private final static int 	E_PARAMETER_TYPE_1ST_REACH_PERCENT=21;//先制リーチ率
	private final static int 	E_PARAMETER_TYPE_OKKAKE_REACH_PERCENT=22;//追っかけリーチ率
	private final static int 	E_PARAMETER_TYPE_FU_RO_PERCENT=23;//副露率
	private final static int 	E_PARAMETER_TYPE_FU_RO_SUCCESS_PERCENT=24; //副露アガリ成功率
	private final static int 	E_PARAMETER_TYPE_HOUJU_PERCENT=25; //放銃率
	private final static int 	E_PARAMETER_TYPE_AVERAGE_HOUJU_POINT=26; //平均放銃点
	private final static int 	E_PARAMETER_TYPE_REACH_HOUJU_PERCENT=27; //リーチ放銃率
	private final static int 	E_PARAMETER_TYPE_AVERAGE_REACH_HOUJU_POINT=28; //平均リーチ放銃点
	private final static int 	E_PARAMETER_TYPE_REACH_IPPATU_HOUJU_PERCENT=29; //リーチ一発放銃率
	private final static int 	E_PARAMETER_TYPE_AVERAGE_REACH_IPPATU_HOUJU_POINT=30; //平均リーチ一発放銃点
	private final static int 	E_PARAMETER_TYPE_OYA_HOUJU_PERCENT=31; //親への放銃率
	private final static int 	E_PARAMETER_TYPE_AVERAGE_OYA_HOUJU_POINT=32; //平均親への放銃点
	private final static int 	E_PARAMETER_TYPE_1SHANTEN_OVER_HOUJU_PERCENT=33; //2向聴以上からの放銃率
	private final static int 	E_PARAMETER_TYPE_AVERAGE_1SHANTEN_OVER_HOUJU_POINT=34; //平均2向聴以上からの放銃点
	private final static int E_PARAMETER_TYPE_NUM = 35;		/**< 通番 */
	//=====================================================================
	/** getChild */
	private final static int 	E_RECORD_LIST_RATING					= 0; //レーティング
	/**
	 * Flat row indices for the table 1 statistics, which also index sRecordString and
	 * sRecordStringFriend. Each section takes a consecutive run of them, whose length is that
	 * section's entry in S_SECTION_ROW_NUM. Row 1 is not shown online or outside NORMAL state.
	 */
	private final static int 	E_RECORD_LIST_KATINUKI_NUM				= 1; //勝ち抜き人数
	private final static int 	E_RECORD_LIST_PAST_RANK					= 2; //戦績
	private final static int 	E_RECORD_LIST_MATCH_NUM					= 3; //総試合数
	private final static int 	E_RECORD_LIST_AVERAGE_RANK				= 4; //平均順位
	private final static int 	E_RECORD_LIST_1ST						= 5; //1位
	private final static int 	E_RECORD_LIST_2ND						= 6; //2位
	private final static int 	E_RECORD_LIST_3RD						= 7; //3位
	private final static int 	E_RECORD_LIST_4TH						= 8; //4位
	private final static int 	E_RECORD_LIST_MAX_RENSYOU_NUM			= 9; //最大連勝数
	private final static int 	E_RECORD_LIST_MAX_RENTAI_NUM			= 10;//最大連対数
	private final static int 	E_RECORD_LIST_TOTAL_KYOKU_NUM			= 11;//総局数
	private final static int 	E_RECORD_LIST_AGARI_NUM					= 12;//アガリ回数
	private final static int 	E_RECORD_LIST_AGARI_PERCENT				= 13;//アガリ率
	private final static int 	E_RECORD_LIST_AVERAGE_AGARI_JUNME		= 14;//平均アガリ巡目
	private final static int 	E_RECORD_LIST_AVERAGE_AGARI_POINT		= 15;//平均アガリ点
	private final static int 	E_RECORD_LIST_AVERAGE_AGARI_HUN_NUM		= 16;//平均アガリ翻数
	private final static int 	E_RECORD_LIST_MAX_AGARI_POINT			= 17;//最大アガリ点
	private final static int 	E_RECORD_LIST_MAX_DORA_NUM				= 18;//最大ドラ枚数
	private final static int 	E_RECORD_LIST_AVERAGE_DORA_NUM			= 19;//平均ドラ枚数
	private final static int 	E_RECORD_LIST_YAKUMAN_AGARI_NUM			= 20;//役満アガリ回数
	private final static int 	E_RECORD_LIST_TUMO_AGARI_PERCENT		= 21;//ツモアガリ率

	private final static int 	E_RECORD_LIST_TUMO_AGARI_AVERAGE_POINT	= 22;//ツモアガリ平均点
	private final static int 	E_RECORD_LIST_RON_AGARI_PERCENT			= 23;//ロンアガリ率
	private final static int 	E_RECORD_LIST_RON_AGARI_AVERAGE_POINT	= 24;//ロンアガリ平均点
	private final static int 	E_RECORD_LIST_REACH_AGARI_PERCENT		= 25;//リーチアガリ率
	private final static int 	E_RECORD_LIST_REACH_AGARI_AVERAGE_POINT	= 26;//リーチアガリ平均点
	private final static int 	E_RECORD_LIST_FU_RO_AGARI_PERCENT		= 27;//副露アガリ率
	private final static int 	E_RECORD_LIST_FU_RO_AGARI_AVERAGE_POINT= 28;//副露アガリ平均点
	private final static int 	E_RECORD_LIST_DAMA_AGARI_PERCENT		= 29;//ダマアガリ率
	private final static int 	E_RECORD_LIST_DAMA_AGARI_AVERAGE_POINT	= 30;//ダマアガリ平均点
	private final static int 	E_RECORD_LIST_TENPAI_PERCENT			= 31;//テンパイ率
	private final static int 	E_RECORD_LIST_AVERAGE_TENPAI_JUNME		= 32;//平均テンパイ順目
	private final static int 	E_RECORD_LIST_1ST_TENPAI_NUM			= 33;//最初にテンパイした回数
	private final static int 	E_RECORD_LIST_1ST_TENPAI_PERCENT		= 34;//最初にテンパイした確率
	private final static int 	E_RECORD_LIST_REACH_NUM					= 35;//リーチ回数
	private final static int 	E_RECORD_LIST_REACH_PERCENT				= 36;//リーチ率
	private final static int 	E_RECORD_LIST_REACH_SUCCESS_PERCENT		= 37;//リーチ成功率
	private final static int 	E_RECORD_LIST_REACH_IPPATU_PERCENT		= 38;//リーチ一発率
	private final static int 	E_RECORD_LIST_1ST_REACH_NUM				= 39;//先制リーチ回数
	private final static int 	E_RECORD_LIST_1ST_REACH_PERCENT			= 40;//先制リーチ率
	private final static int 	E_RECORD_LIST_OKKAKE_REACH_PERCENT		= 41;//追っかけリーチ率
	private final static int 	E_RECORD_LIST_FU_RO_NUM					= 42;//副露回数
	private final static int 	E_RECORD_LIST_FU_RO_PERCENT				= 43;//副露率
	private final static int 	E_RECORD_LIST_FU_RO_AGARI_SUCCESS_PERCENT=44;//副露アガリ成功率
	private final static int 	E_RECORD_LIST_HOUJU_PERCENT				= 45; //放銃率
	private final static int 	E_RECORD_LIST_AVERAGE_HOUJU_POINT		= 46; //平均放銃点
	private final static int 	E_RECORD_LIST_REACH_HOUJU_PERCENT		= 47; //リーチ放銃率
	private final static int 	E_RECORD_LIST_AVERAVE_REACH_HOUJU_POINT	= 48;//平均リーチ放銃点
	/**
	 * Rows 49 to 54 make up section FURIKOMI2. In friend mode getChild shifts visible indices from
	 * 49 upward past 54, so these cases are reached only in NORMAL state.
	 */
	private final static int 	E_RECORD_LIST_REACH_IPPATU_HOUJU_PERCENT= 49; //リーチ一発放銃率
	private final static int 	E_RECORD_LIST_AVERAGE_REACH_IPPATU_HOUJU_POINT=50; //平均リーチ一発放銃点
	private final static int 	E_RECORD_LIST_OYA_HOUJU_PERCENT			= 51; //親への放銃率
	private final static int 	E_RECORD_LIST_AVERAGE_OYA_HOUJU_POINT	= 52; //平均親への放銃点
	private final static int 	E_RECORD_LIST_1SHANTEN_OVER_HOUJU_PERCENT=53; //2向聴以上からの放銃率
	private final static int 	E_RECORD_LIST_AVERAGE_1SHANTEN_OVER_HOUJU_POINT=54; //平均2向聴以上からの放銃点
	
	/**
	 * Count of statistic rows. A flat index at or above 55 addresses the yaku rows, and index 55 +
	 * n stands for yaku n + 1.
	 */
	private final static int 	E_RECORD_LIST_NUM						= 55;

	//=====================================================================
	
	public static final int E_RECORD_STATE_NORMAL	= 0x00000000;
	/**
	 * Friend-state values. The code here compares only against NORMAL, so MY and FRIEND both
	 * select the friend layout.
	 */
	public static final int E_RECORD_STATE_MY		= 0x00000001;
	public static final int E_RECORD_STATE_FRIEND	= 0x00000002;
	

	/**
	 * Row labels in E_RECORD_LIST order, 55 entries, used when the friend state is NORMAL.
	 * getChild indexes it with the flat row index, so its length must stay equal to
	 * E_RECORD_LIST_NUM.
	 */
	static String[] sRecordString = new String[]
					{
			"レーティング",
			"勝ち抜き人数",
			"最近の戦績",
			"総試合数",
			"平均順位",
			"１位",
			"２位",
			"３位",
			"４位",
			"最大連勝数",
			"最大連対数",
			"総局数",
			"アガリ回数",
			"アガリ率",
			"平均アガリ巡目",
			"平均アガリ点",
			"平均アガリ飜数",
			"最大アガリ点",
			"最大ドラ枚数",
			"平均ドラ枚数",
			"役満アガリ回数",
			"ツモアガリ率",
			"平均ツモアガリ点",
			"ロンアガリ率",
			"平均ロンアガリ点",
			"リーチアガリ率",
			"平均リーチアガリ点",
			"副露アガリ率",
			"平均副露アガリ点",
			"ダマアガリ率",
			"平均ダマアガリ点",
			"テンパイ率",
			"平均テンパイ巡目",
			"最初にテンパイした回数",
			"最初にテンパイした確率",
			"リーチ",
			"リーチ率",
			"リーチ成功率",
			"リーチ一発率",
			"先制リーチした回数",
			"先制リーチ率",
			"追っかけリーチ率",
			"副露数",
			"副露率",
			"副露アガリ成功率",
			"放銃率",
			"平均放銃点",
			"リーチ放銃率",
			"平均リーチ放銃点",
			"リーチ一発放銃率",
			"平均リーチ一発放銃点",
			"親への放銃率",
			"親への平均放銃点",
			"二向聴以上のときの放銃率",
			"二向聴以上のときの平均放銃点"
					};

	/**
	 * Parallel labels with the same order and length, written with half-width katakana and kanji
	 * terms. They are used when the friend state is not NORMAL, and are indexed before the
	 * friend-mode shift in getChild.
	 */
	private static String[] sRecordStringFriend = new String[]
	{
"レーティング",
"勝ち抜き人数",
"最近の戦績",
"総試合数",
"平均順位",
"１位",
"２位",
"３位",
"４位",
"最大連勝数",
"最大連対数",
"総局数",
"ｱｶﾞﾘ回数",
"ｱｶﾞﾘ率",
"平均ｱｶﾞﾘ巡目",
"平均ｱｶﾞﾘ点",
"平均ｱｶﾞﾘ飜数",
"最大ｱｶﾞﾘ点",
"最大ﾄﾞﾗ枚数",
"平均ﾄﾞﾗ枚数",
"役満ｱｶﾞﾘ回数",
"ﾂﾓｱｶﾞﾘ率",
"ﾂﾓｱｶﾞﾘ点",
"ﾛﾝｱｶﾞﾘ率",
"ﾛﾝｱｶﾞﾘ点",
"立直ｱｶﾞﾘ率",
"立直ｱｶﾞﾘ点",
"副露ｱｶﾞﾘ率",
"副露ｱｶﾞﾘ点",
"ﾀﾞﾏｱｶﾞﾘ率",
"ﾀﾞﾏｱｶﾞﾘ点",
"聴牌率",
"平均聴牌巡目",
"ﾌｧｰｽﾄ聴牌回数",
"ﾌｧｰｽﾄ聴牌率",
"立直",
"立直率",
"立直成功率",
"立直一発率",
"先制立直回数",
"先制立直率",
"追っかけ立直率",
"副露数",
"副露率",
"副露ｱｶﾞﾘ成功率",
"放銃率",
"平均放銃点",
"立直放銃率",
"立直放銃点",
"立直一発放銃率",
"立直一発放銃点",
"親放銃率",
"親平均放銃点",
"2向聴以上放銃",
"2向聴以上放銃点"

	};
	
	/**
	 * Rows per section, in E_RECORD_SECTION order. The first thirteen entries sum to 55
	 * (1+1+1+1+7+10+4+6+4+7+3+4+6), which matches E_RECORD_LIST_NUM, and the last gives the 40
	 * yaku rows. Resizing a section means moving its E_RECORD_LIST constants and labels as well.
	 */
	private static final int S_SECTION_ROW_NUM[] = 
	{
		1,	//レーティング
		1,	//勝ち抜き数			
		1,  //最近の戦績			
		1,  //総試合数			
		7,  //順位					
		10, //アガリパラメータ		
		4,  //ツモ、ロンアガリ率	
		6,  //副露、リーチ、ダマアガリ成功率	
		4,  //テンパイ率			
		7,  //リーチ率				
		3,  //副露率				
		4,  //放銃率				
		6,  //放銃率
		40, //役アガリ回数		
	};
	
	/**
	 * Number of recent placings read from getRank, so that array needs at least eight entries.
	 */
	private final static int PAST_RANK_NUM = 8;
	
	/**
	 * Values for mRecordTableNumber. RECORD_TABLE_UNKNOW is not compared anywhere here; any value
	 * other than 0 or 1 falls to the last branch of each callback.
	 */
	private final static int RECORD_TABLE_1 = 0;
	private final static int RECORD_TABLE_2 = 1;
	private final static int RECORD_TABLE_UNKNOW = 2;
	
	/**
	 * Stores the record data and computes mIsGetAverageRecord right away, so recordData's online
	 * flag, average state and friend state are read at this moment.
	 */
	public RecordsTableAdapter(Context context, RecordData recordData) {
		super(context);
		mRecordData = recordData;
		viewDidLoad();
	}
	
	/**
	 * Leaves mRecordData null and mIsGetAverageRecord false, and does not run viewDidLoad.
	 */
	public RecordsTableAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Sets mIsGetAverageRecord through three nested tests, and a false at any level gives false.
	 * For example, data that is online and has averages but is in FRIEND state gives false.
	 */
	private void viewDidLoad(){
		
		if(mRecordData.isOnline()){//オンライン時(全国平均データがある)で、かつ自分のデータのみ表示時
			if(mRecordData.isAverageRecordSet()){
				if(mRecordData.getFriendRecordState() == RecordsTableAdapter.E_RECORD_STATE_NORMAL){
					mIsGetAverageRecord = true;
				}
				else{
					mIsGetAverageRecord = false;
				}
			}else{
				mIsGetAverageRecord = false;
			}
		}else{
			mIsGetAverageRecord = false;
		}
	}
	
	/**
	 * Every callback reads mRecordTableNumber afresh, so the calls after this one follow the new
	 * layout.
	 */
	public void setRecordTableNumber(int tbl_number){
		mRecordTableNumber = tbl_number;
	}

	/**
	 * Builds one RecordsTableCell holding a label and a formatted value. For table 1 it maps the
	 * position to a flat row index, corrects it for hidden rows, then formats a statistic in the
	 * switch, or a yaku count at index 55 and above. For table 2 it formats yaku childPosition + 1
	 * directly.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {

		RecordsTableCell cellValue = new RecordsTableCell();
		if(mRecordTableNumber == RECORD_TABLE_1){
			// Starts from the row within the group and then adds the rows of earlier groups.
			int idx = childPosition;
			// Each earlier group is mapped through checkSection, so hidden sections add no rows.
			// For example, online in NORMAL state, group 1 child 0 gives idx = 0 + 1 (the one
			// rating row) = 1.
			for(int index = 0; index < groupPosition; index++){
				int section = checkSection(index);
				idx += RecordsTableAdapter.S_SECTION_ROW_NUM[section];
			}
			// checkSection drops the one-row KATINUKI section in these modes, so the flat index
			// must step over row 1. Continuing the example, idx 1 becomes 2, which is
			// E_RECORD_LIST_PAST_RANK. Index 0, the rating, lies before the hidden row and is left
			// alone.
			if(mRecordData.isOnline() || mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
				if(idx >= 1){
					idx+=1;//勝ち抜き人数の行を飛ばす
				}
			}
			// Statistic rows, plus friend-mode yaku rows that still sit below 55 before their
			// shift. Higher indices go to the yaku branch below.
			if(idx < E_RECORD_LIST_NUM){
				if(mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
					// The label is taken before the shift below, so it uses the visible index; the
					// default case later replaces it for yaku rows.
					cellValue.mTextLabel = sRecordStringFriend[idx];
					// In friend mode the FURIKOMI2 rows are hidden, so the yaku rows start at
					// visible index 49 (48 earlier rows plus the KATINUKI step). These cascading
					// tests each add one, moving any index of 49 or more up by six: 49 becomes 55
					// and 54 becomes 60. Those rows then miss every statistic case and land in
					// default.
					if(idx >= E_RECORD_LIST_REACH_IPPATU_HOUJU_PERCENT){
    					idx += 1;
					}
					if(idx >= E_RECORD_LIST_AVERAGE_REACH_IPPATU_HOUJU_POINT){
						idx += 1;
					}
					if(idx >= E_RECORD_LIST_OYA_HOUJU_PERCENT){
						idx += 1;
					}
					if(idx >= E_RECORD_LIST_AVERAGE_OYA_HOUJU_POINT){
						idx += 1;
					}
					if(idx >= E_RECORD_LIST_1SHANTEN_OVER_HOUJU_PERCENT){
						idx += 1;
					}
					if(idx >= E_RECORD_LIST_AVERAGE_1SHANTEN_OVER_HOUJU_POINT){
						idx += 1;
					}
				}
				else{
					cellValue.mTextLabel = sRecordString[idx];
				}
				// Rate getters return fractions that are multiplied by 100. A value of 0.25 shows
				// as "  25.0％" in a six-wide field, and when averages are on the national figure
				// follows in brackets with the same scaling, e.g. "(21.0)".
				switch(idx){
				case E_RECORD_LIST_RATING:				cellValue.mDetailTextLabel = String.format("%4.2f",mRecordData.getRating());								break;//レーティング
				case E_RECORD_LIST_KATINUKI_NUM:		cellValue.mDetailTextLabel = String.format("%6d人",mRecordData.getGekihaNum());								break;//勝ち抜き人数
				// Recent placings: zero entries are skipped and the rest are joined with '-'. For
				// example {1,3,0,2,0,0,0,0} gives "1-3-2", and all zeros give an empty string.
				case E_RECORD_LIST_PAST_RANK:{
					int[] aPastRank = mRecordData.getRank();
					StringBuffer str = new StringBuffer();
					// Lets the first placing written go out without a leading dash.
					boolean is_1st = true;
					for(int i = 0; i < PAST_RANK_NUM; i++){
						if(aPastRank[i]!= 0){
							if(is_1st){
								is_1st = false;
								String str_tmp = String.format("%d",aPastRank[i]);
								str.append(str_tmp);
							}
							else{
								String str_tmp = String.format("-%d",aPastRank[i]);
								str.append(str_tmp);
							}
						}
					}
					cellValue.mDetailTextLabel = str.toString();	
					}break;	
				case E_RECORD_LIST_MATCH_NUM:			cellValue.mDetailTextLabel = String.format("%6d試合",mRecordData.getMatchNum());								break;//総試合数
				case E_RECORD_LIST_AVERAGE_RANK:		cellValue.mDetailTextLabel = String.format("%6.2f位",mRecordData.getAverageRank());								break;//平均順位
				// getRankNum takes a zero-based place, 0 for first through 3 for fourth.
				case E_RECORD_LIST_1ST:					cellValue.mDetailTextLabel = String.format("%6d回",mRecordData.getRankNum(0));								break;//1位
				case E_RECORD_LIST_2ND:					cellValue.mDetailTextLabel = String.format("%6d回",mRecordData.getRankNum(1));								break;//2位
				case E_RECORD_LIST_3RD:					cellValue.mDetailTextLabel = String.format("%6d回",mRecordData.getRankNum(2));								break;//3位
				case E_RECORD_LIST_4TH:					cellValue.mDetailTextLabel = String.format("%6d回",mRecordData.getRankNum(3));								break;//4位
				case E_RECORD_LIST_MAX_RENSYOU_NUM:		cellValue.mDetailTextLabel = String.format("%6d連勝",mRecordData.getMaxRensyouNum());								break;//最大連勝数
				case E_RECORD_LIST_MAX_RENTAI_NUM:		cellValue.mDetailTextLabel = String.format("%6d連対",mRecordData.getMaxAClassNum());								break;//最大連対数
				case E_RECORD_LIST_TOTAL_KYOKU_NUM:		cellValue.mDetailTextLabel = String.format("%6d局",mRecordData.getTotalKyokuNum());								break;//総局数
				case E_RECORD_LIST_AGARI_NUM:			cellValue.mDetailTextLabel = String.format("%6d回",mRecordData.getAgariNum());										break;//アガリ回数
				case E_RECORD_LIST_AGARI_PERCENT:
					if(mIsGetAverageRecord){
						// The parameter constant selects the matching national average, which is
						// scaled by 100 like the player's own rate.
						cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getAgariPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_AGARI_PERCENT)*100);
						}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getAgariPercent()*100);
					}	
					break;//アガリ率
				case E_RECORD_LIST_AVERAGE_AGARI_JUNME:
					// The friend test comes first. viewDidLoad sets mIsGetAverageRecord only in
					// NORMAL state, so the two outer paths differ only if the friend state has
					// changed since construction.
					if(mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
						cellValue.mDetailTextLabel = String.format("%6.1f巡目", mRecordData.getAverageAgariJunme());
					}
					else{
						if(mIsGetAverageRecord){
							cellValue.mDetailTextLabel = String.format("%6.1f巡目(%.1f)",mRecordData.getAverageAgariJunme(),mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_AVERAGE_AGARI_JUNME));
						}
						else{
							cellValue.mDetailTextLabel =	String.format("%6.1f巡目", mRecordData.getAverageAgariJunme());
						}
					}
					break;//平均アガリ巡目
				case E_RECORD_LIST_AVERAGE_AGARI_POINT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f点(%.1f)",mRecordData.getAverageAgariPoint(),mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_AVERAGE_AGARI_POINT));
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f点",mRecordData.getAverageAgariPoint());
					}
					break;//平均アガリ点
				case E_RECORD_LIST_AVERAGE_AGARI_HUN_NUM:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.2f飜(%.2f)",mRecordData.getAverageAgariHan(),mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_AVERAGE_AGARI_HAN));
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.2f飜",mRecordData.getAverageAgariHan());
					}
					break;//平均アガリ飜数
				// Counts and maxima are always shown without a national average.
				case E_RECORD_LIST_MAX_AGARI_POINT:		cellValue.mDetailTextLabel = String.format("%6d点",mRecordData.getMaxAgariPoint());										break;//最大アガリ点
				case E_RECORD_LIST_MAX_DORA_NUM:		cellValue.mDetailTextLabel = String.format("%6d枚",mRecordData.getMaxDoraNum());									break;//最大ドラ枚数
				case E_RECORD_LIST_AVERAGE_DORA_NUM:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.2f枚(%.2f)",mRecordData.getAverageDoraNum(),mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_AVERAGE_DORA_NUM));
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.2f枚",mRecordData.getAverageDoraNum());
					}
					break;//平均ドラ枚数
					
				case E_RECORD_LIST_YAKUMAN_AGARI_NUM:	cellValue.mDetailTextLabel = String.format("%6d回",mRecordData.getYakumanAgariNum());								break;//役満アガリ回数
				case E_RECORD_LIST_TUMO_AGARI_PERCENT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getTumoAgariPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_TUMO_AGARI_PERCENT)*100);
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getTumoAgariPercent()*100);
					}
					break;//ツモアガリ率
					
				case E_RECORD_LIST_TUMO_AGARI_AVERAGE_POINT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f点(%.1f)",mRecordData.getAverageTumoAgariPoint(),mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_AVERAGE_TUMO_AGARI_POINT));
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f点",mRecordData.getAverageTumoAgariPoint());
					}
					break;//ツモアガリ平均点
				case E_RECORD_LIST_RON_AGARI_PERCENT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getRonAgariPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_RON_AGARI_PERCENT)*100);
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getRonAgariPercent()*100);
					}
					break;//ロンアガリ率
					
				case E_RECORD_LIST_RON_AGARI_AVERAGE_POINT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f点(%.1f)",mRecordData.getAverageRonAgariPoint(),mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_AVERAGE_RON_AGARI_POINT));
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f点",mRecordData.getAverageRonAgariPoint());
					}
					break;//ロンアガリ平均点
					
				case E_RECORD_LIST_REACH_AGARI_PERCENT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getReachAgariPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_REACH_AGARI_PERCENT)*100);
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getReachAgariPercent()*100);
					}
					break;//リーチアガリ率
					
				case E_RECORD_LIST_REACH_AGARI_AVERAGE_POINT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f点(%.1f)",mRecordData.getAverageReachAgariPoint(),mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_AVERAGE_REACH_AGARI_POINT));
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f点",mRecordData.getAverageReachAgariPoint());
					}
					break;//リーチアガリ平均点
					
				case E_RECORD_LIST_FU_RO_AGARI_PERCENT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getFuroAgariPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_FU_RO_AGARI_PERCENT)*100);
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getFuroAgariPercent()*100);
					}
					break;//副露アガリ率
					
				case E_RECORD_LIST_FU_RO_AGARI_AVERAGE_POINT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f点(%.1f)",mRecordData.getAverageFuroAgariPoint(),mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_AVERAGE_FU_RO_AGARI_POINT));
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f点",mRecordData.getAverageFuroAgariPoint());
					}
					break;//副露アガリ平均点
					
				case E_RECORD_LIST_DAMA_AGARI_PERCENT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getDamaAgariPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_DAMA_AGARI_PERCENT)*100);
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getDamaAgariPercent()*100);
					}
					break;//ダマアガリ率
					
				case E_RECORD_LIST_DAMA_AGARI_AVERAGE_POINT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f点(%.1f)",mRecordData.getAverageDamaAgariPoint(),mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_DAMA_AGARI_POINT));
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f点",mRecordData.getAverageDamaAgariPoint());
					}
					break;//ダマアガリ平均点
					
				case E_RECORD_LIST_TENPAI_PERCENT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getTempaiPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_TENPAI_PERCENT)*100);
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getTempaiPercent()*100);
					}
					break;//テンパイ率
					
				case E_RECORD_LIST_AVERAGE_TENPAI_JUNME:
					if(mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
						cellValue.mDetailTextLabel = String.format("%6.1f巡目", mRecordData.getAverageTenpaiJunme());
					}
					else{
						if(mIsGetAverageRecord){
							cellValue.mDetailTextLabel = String.format("%6.1f巡目(%.1f)",mRecordData.getAverageTenpaiJunme(),mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_AVERAGE_TENPAI_JUNME));
						}
						else{
							cellValue.mDetailTextLabel =	String.format("%6.1f巡目", mRecordData.getAverageTenpaiJunme());
						}
					}
					break;//平均テンパイ巡目
					
				case E_RECORD_LIST_1ST_TENPAI_NUM:		cellValue.mDetailTextLabel = String.format("%6d回",mRecordData.get1stTenpaiNum());									break;//最初にテンパイした回数
				case E_RECORD_LIST_1ST_TENPAI_PERCENT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.get1stTenpaiPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_1ST_TENPAI_PERCENT)*100);
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.get1stTenpaiPercent()*100);
					}
					break;//最初にテンパイした確率
					
				case E_RECORD_LIST_REACH_NUM:			cellValue.mDetailTextLabel = String.format("%6d回",mRecordData.getReachNum());										break;//リーチ回数
				case E_RECORD_LIST_REACH_PERCENT:
					// Same friend-first pattern as the average junme row; it repeats on every row
					// through the average reach houju point.
					if(mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getReachPercent()*100);
					}
					else{
						if(mIsGetAverageRecord){
							cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getReachPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_REACH_PERCENT)*100);
						}
						else{
							cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getReachPercent()*100);
						}
					}
					break;//リーチ率
					
				case E_RECORD_LIST_REACH_SUCCESS_PERCENT:
					if(mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getReachSuccessPercent()*100);
					}
					else{
						if(mIsGetAverageRecord){
							cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getReachSuccessPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_REACH_SUCCESS_PERCENT)*100);
						}
						else{
							cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getReachSuccessPercent()*100);
						}
					}
					break;//リーチ成功率
					
				case E_RECORD_LIST_REACH_IPPATU_PERCENT:
					if(mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getReachIppatuPercent()*100);
					}
					else{
						if(mIsGetAverageRecord){
							cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getReachIppatuPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_REACH_IPPATU_PERCENT)*100);
						}
						else{
							cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getReachIppatuPercent()*100);
						}
					}
					break;//リーチ一発率
					
				case E_RECORD_LIST_1ST_REACH_NUM:		cellValue.mDetailTextLabel = String.format("%6d回",mRecordData.get1stReachNum());									break;//最初にリーチした回数
				case E_RECORD_LIST_1ST_REACH_PERCENT:
					if(mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getFirstReachPercent()*100);
					}
					else{
						if(mIsGetAverageRecord){
							cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getFirstReachPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_1ST_REACH_PERCENT)*100);
						}
						else{
							cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getFirstReachPercent()*100);
						}
					}
					break;//最初にリーチした確率
					
				case E_RECORD_LIST_OKKAKE_REACH_PERCENT:
					if(mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getOkkakeReachPercent()*100);
					}
					else{
						if(mIsGetAverageRecord){
							cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getOkkakeReachPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_OKKAKE_REACH_PERCENT)*100);
						}
						else{
							cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getOkkakeReachPercent()*100);
						}
					}
					break;//追っかけリーチした確率
					
				case E_RECORD_LIST_FU_RO_NUM:			cellValue.mDetailTextLabel = String.format("%6d回",mRecordData.getFuroNum());										break;//副露回数
				case E_RECORD_LIST_FU_RO_PERCENT:
					if(mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getFuroPercent()*100);
					}
					else{
						if(mIsGetAverageRecord){
							cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getFuroPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_FU_RO_PERCENT)*100);
						}
						else{
							cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getFuroPercent()*100);
						}
					}
					break;//副露率
					
				case E_RECORD_LIST_FU_RO_AGARI_SUCCESS_PERCENT:
					if(mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getFuroAgariSuccessPercent()*100);
					}
					else{
						if(mIsGetAverageRecord){
							cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getFuroAgariSuccessPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_FU_RO_SUCCESS_PERCENT)*100);
						}
						else{
							cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getFuroAgariSuccessPercent()*100);
						}
					}
					break;//副露アガリ成功率
					
				case E_RECORD_LIST_HOUJU_PERCENT:
					if(mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getHoujuPercent()*100);
					}
					else{
						if(mIsGetAverageRecord){
							cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getHoujuPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_HOUJU_PERCENT)*100);
						}
						else{
							cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getHoujuPercent()*100);
						}
					}
					break;//放銃率
					
				case E_RECORD_LIST_AVERAGE_HOUJU_POINT:
					if(mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
						cellValue.mDetailTextLabel = String.format("%6.1f点",mRecordData.getAverageHoujuPoint());
					}
					else{
						if(mIsGetAverageRecord){
							cellValue.mDetailTextLabel = String.format("%6.1f点(%.1f)",mRecordData.getAverageHoujuPoint(),mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_AVERAGE_HOUJU_POINT));
						}
						else{
							cellValue.mDetailTextLabel = String.format("%6.1f点",mRecordData.getAverageHoujuPoint());
						}
					}
					break;//平均放銃点
					
				case E_RECORD_LIST_REACH_HOUJU_PERCENT:
					if(mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getReachHoujuPercent()*100);
					}
					else{
						if(mIsGetAverageRecord){
							cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getReachHoujuPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_REACH_HOUJU_PERCENT)*100);
						}
						else{
							cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getReachHoujuPercent()*100);
						}						
					}
					break;//リーチ放銃率
					
				case E_RECORD_LIST_AVERAVE_REACH_HOUJU_POINT:
					if(mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
						cellValue.mDetailTextLabel = String.format("%6.1f点",mRecordData.getReachHoujuPoint());
					}
					else{
						if(mIsGetAverageRecord){
							cellValue.mDetailTextLabel = String.format("%6.1f点(%.1f)",mRecordData.getReachHoujuPoint(),mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_AVERAGE_REACH_HOUJU_POINT));
						}
						else{
							cellValue.mDetailTextLabel = String.format("%6.1f点",mRecordData.getReachHoujuPoint());
						}
					}					
					break;//平均リーチ放銃点
					
				// From here on the rows test only mIsGetAverageRecord. In friend mode they are
				// never reached, because indices 49 to 54 are shifted into the default case.
				case E_RECORD_LIST_REACH_IPPATU_HOUJU_PERCENT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getReachIppatuHoujuPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_REACH_IPPATU_HOUJU_PERCENT)*100);
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getReachIppatuHoujuPercent()*100);
					}						
				break;//リーチ一発放銃率
					
				case E_RECORD_LIST_AVERAGE_REACH_IPPATU_HOUJU_POINT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f点(%.1f)",mRecordData.getAverageReachIppatuHoujuPoint(),mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_AVERAGE_REACH_IPPATU_HOUJU_POINT));
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f点",mRecordData.getAverageReachIppatuHoujuPoint());
					}						
				break;//平均リーチ一発放銃点
					
				case E_RECORD_LIST_OYA_HOUJU_PERCENT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.getOyaHoujuPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_OYA_HOUJU_PERCENT)*100);
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.getOyaHoujuPercent()*100);
					}					
				break;//親への放銃率
					
				case E_RECORD_LIST_AVERAGE_OYA_HOUJU_POINT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f点(%.1f)",mRecordData.getOyaHoujuPoint(),mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_AVERAGE_OYA_HOUJU_POINT));
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f点",mRecordData.getOyaHoujuPoint());
					}						
				break;//平均親への放銃点
					
				case E_RECORD_LIST_1SHANTEN_OVER_HOUJU_PERCENT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f％(%.1f)",mRecordData.get1ShantenMimanHoujuPercent()*100,mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_1SHANTEN_OVER_HOUJU_PERCENT)*100);
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f％",mRecordData.get1ShantenMimanHoujuPercent()*100);
					}					
				break;//2向聴以上からの放銃率
					
				case E_RECORD_LIST_AVERAGE_1SHANTEN_OVER_HOUJU_POINT:
					if(mIsGetAverageRecord){
						cellValue.mDetailTextLabel = String.format("%6.1f点(%.1f)",mRecordData.getAverage1ShantenOverHoujuPoint(),mRecordData.getAverageRecordParameter(RecordsTableAdapter.E_PARAMETER_TYPE_AVERAGE_1SHANTEN_OVER_HOUJU_POINT));
					}
					else{
						cellValue.mDetailTextLabel = String.format("%6.1f点",mRecordData.getAverage1ShantenOverHoujuPoint());
					}
				break;//平均2向聴以上からの放銃点
					
				// Reached by friend-mode yaku rows after their shift. It replaces the label with
				// YAKU_NAME[childPosition + 1] and shows that yaku's count, because within the
				// yaku section childPosition is the yaku number minus one.
				default:
					cellValue.mTextLabel = YAKU_NAME[childPosition + 1];
					cellValue.mDetailTextLabel = String.format("%4d回",mRecordData.getYakuAgariNum(childPosition+1));
					break;
				}
			}
			else{//役データ
				// Yaku rows: idx2 is the offset within the yaku section, which equals
				// childPosition there, so idx2 + 1 is the E_YAKU value. Every value from 1 to 40
				// has a case; any other value leaves the cell as it was constructed.
				int idx2 = idx - E_RECORD_LIST_NUM;
				switch(idx2+1){
				case E_YAKU_REACH:
				case E_YAKU_TANYAO:
				case E_YAKU_PINFU:
				case E_YAKU_IPPATU:
				case E_YAKU_MENZEN_TUMO:
				case E_YAKU_IIPEIKOU:
				case E_YAKU_YAKUHAI:
				case E_YAKU_RINSHAN_KAIHOU:
				case E_YAKU_CHANKAN:
				case E_YAKU_HAITEI:
				case E_YAKU_HOUTEI:
				case E_YAKU_3SYOKU_DOUJUN:
				case E_YAKU_ITTUU:
				case E_YAKU_CHANTA:
				case E_YAKU_7_TOITU:
				case E_YAKU_TOITOI:
				case E_YAKU_3ANKOU:
				case E_YAKU_HONROUTOU:
				case E_YAKU_3SYOKU_DOUPON:
				case E_YAKU_3KANTU:
				case E_YAKU_SYOU_SAN_GEN:
				case E_YAKU_DOUBLE_REACH:
				case E_YAKU_HONITU:
				case E_YAKU_JUN_CHAN:
				case E_YAKU_RYU_IISOU:
				case E_YAKU_CHINITU:
				case E_YAKU_2PEIKOU:
				case E_YAKU_4ANKOU:
				case E_YAKU_KOKUSHIMUSOU:
				case E_YAKU_TU_IISOU:
				case E_YAKU_CHIN_ROUTOU:
				case E_YAKU_SYOU_SU_SHI:
				case E_YAKU_DAI_SU_SHI:
				case E_YAKU_DAI_SAN_GEN:
				case E_YAKU_9REN_POUTOU:
				case E_YAKU_4KANTU:
				case E_YAKU_TENHOU:
				case E_YAKU_CHI_HOU:
				case E_YAKU_DORA:
				case E_YAKU_NAGASHI_MANGAN:
					{
						// Indexes by childPosition + 1, which equals idx2 + 1 here, so the switch
						// value and the shown yaku agree.
						cellValue.mTextLabel = YAKU_NAME[childPosition + 1];
						cellValue.mDetailTextLabel = String.format("%4d回",mRecordData.getYakuAgariNum(childPosition+1));
					}				
					break;
				}
			}
		}
		else if(mRecordTableNumber == RECORD_TABLE_2){
			// Table 2 is one group of 40 rows, so childPosition + 1 runs from E_YAKU_REACH (1) to
			// E_YAKU_DORA (40).
			switch(childPosition+1){
			case E_YAKU_REACH:
			case E_YAKU_TANYAO:
			case E_YAKU_PINFU:
			case E_YAKU_IPPATU:
			case E_YAKU_MENZEN_TUMO:
			case E_YAKU_IIPEIKOU:
			case E_YAKU_YAKUHAI:
			case E_YAKU_RINSHAN_KAIHOU:
			case E_YAKU_CHANKAN:
			case E_YAKU_HAITEI:
			case E_YAKU_HOUTEI:
			case E_YAKU_3SYOKU_DOUJUN:
			case E_YAKU_ITTUU:
			case E_YAKU_CHANTA:
			case E_YAKU_7_TOITU:
			case E_YAKU_TOITOI:
			case E_YAKU_3ANKOU:
			case E_YAKU_HONROUTOU:
			case E_YAKU_3SYOKU_DOUPON:
			case E_YAKU_3KANTU:
			case E_YAKU_SYOU_SAN_GEN:
			case E_YAKU_DOUBLE_REACH:
			case E_YAKU_HONITU:
			case E_YAKU_JUN_CHAN:
			case E_YAKU_RYU_IISOU:
			case E_YAKU_CHINITU:
			case E_YAKU_2PEIKOU:
			case E_YAKU_4ANKOU:
			case E_YAKU_KOKUSHIMUSOU:
			case E_YAKU_TU_IISOU:
			case E_YAKU_CHIN_ROUTOU:
			case E_YAKU_SYOU_SU_SHI:
			case E_YAKU_DAI_SU_SHI:
			case E_YAKU_DAI_SAN_GEN:
			case E_YAKU_9REN_POUTOU:
			case E_YAKU_4KANTU:
			case E_YAKU_TENHOU:
			case E_YAKU_CHI_HOU:
			case E_YAKU_DORA:
			case E_YAKU_NAGASHI_MANGAN:
				{
					cellValue.mTextLabel = YAKU_NAME[childPosition + 1];
					cellValue.mDetailTextLabel = String.format("%4d回",mRecordData.getYakuAgariNum(childPosition+1));
				}break;
			// Positions outside 0 to 39 return the cell as it was constructed, with no label set
			// here.
			default:
				break;
			}
		}
		else{
			// With an unknown table number the caller receives null rather than a cell.
			cellValue = null;
		}
		return cellValue;
	}

	/**
	 * Row count for a group: table 1 uses the S_SECTION_ROW_NUM entry of the mapped section, table
	 * 2 uses the 40 yaku, and any other table number gives 10.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Computed before the table test, so mRecordData is read here whichever table is selected.
		int section = checkSection(groupPosition);
		if(mRecordTableNumber == RECORD_TABLE_1){
			return S_SECTION_ROW_NUM[section];
		}
		else if(mRecordTableNumber == RECORD_TABLE_2){
			return 40;
		}
		else{
			return 10;
		}
	}

	/**
	 * Returns the header text: the section title in table 1, with a national-average note on
	 * sections 5 to 12 when averages are on; one fixed title in table 2; and null otherwise.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		String groupHeader = "";
		if(mRecordTableNumber == RECORD_TABLE_1){
			boolean isConnectAverage = false;
			
			// Hidden sections are skipped by checkSection; for example, group 1 online in NORMAL
			// state gets the past rank header.
			int section = checkSection(groupPosition);
			switch(section){//セクション番号からグループヘッダーを決定する
			case E_RECORD_SECTION_RATING:			groupHeader = "レーティング";			break;
			case E_RECORD_SECTION_KATINUKI:			groupHeader = "勝ち抜き人数";			break;
			case E_RECORD_SECTION_PAST_RANK:		groupHeader = "最近の戦績";			break;
			case E_RECORD_SECTION_MATCH_NUM:		groupHeader = "試合数";			break;
			case E_RECORD_SECTION_RANK:				groupHeader = "順位";			break;
			case E_RECORD_SECTION_BASE_AGARI:		groupHeader = "基本アガリ傾向";			isConnectAverage = true; break;
			case E_RECORD_SECTION_TUMO_RON_AGARI:	groupHeader = "ツモ、ロンアガリ傾向";	isConnectAverage = true; break;
			case E_RECORD_SECTION_REACH_FU_RO_DAMA_AGARI:{
				isConnectAverage = true;
				// In friend mode this header drops its last word; averages are off in that state,
				// so no suffix is added either.
				if(mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
					groupHeader = "リーチ、副露、ダマ";
					}
				   else{
					groupHeader = "リーチ、副露、ダマ傾向";
					}
    			}break;
			case E_RECORD_SECTION_TENPAI:			groupHeader = "テンパイ傾向";	isConnectAverage = true;	break;
			case E_RECORD_SECTION_REACH:			groupHeader = "リーチ傾向";		isConnectAverage = true;	break;
			case E_RECORD_SECTION_FU_RO:			groupHeader = "副露傾向";		isConnectAverage = true;	break;
			case E_RECORD_SECTION_FURIKOMI:			groupHeader = "振込み傾向";		isConnectAverage = true;	break;
			case E_RECORD_SECTION_FURIKOMI2:		groupHeader = "振込み傾向その２";		isConnectAverage = true;	break;
			case E_RECORD_SECTION_YAKU_AGARI:		groupHeader = "役アガリ回数";			break;
			}
			// Both conditions are needed: averages must be on and the section must be one that
			// shows them. The rating, rank and yaku headers never get the suffix.
			if(mIsGetAverageRecord && isConnectAverage){
				groupHeader += " (カッコ内は全国平均)";
			}
		}
		else if(mRecordTableNumber == RECORD_TABLE_2){
			groupHeader = "役アガリ回数";
		}
		else{
			// With an unknown table number the header is null.
			groupHeader = null;
		}
		return groupHeader;
	}

	/**
	 * For table 1 there are 14 groups in single play, 13 online (KATINUKI hidden), and 12 when the
	 * friend state is not NORMAL (KATINUKI and FURIKOMI2 hidden). Table 2 and unknown tables have
	 * one group. These counts must agree with the skips in checkSection.
	 */
	@Override
	public int getGroupCount() {
		int return_val = 1;
		if(mRecordTableNumber == RECORD_TABLE_1){
			// The friend test comes before the online test, so an online view in friend state also
			// gets 12 groups.
			if(mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
				return_val = E_RECORD_SECTION_NUM-2;//ローカル対戦、フレンド対戦時
			}
			else{
				if(mRecordData.isOnline()){
					return_val = E_RECORD_SECTION_NUM-1;//オンラインのとき
				}
				else{
					return_val = E_RECORD_SECTION_NUM;//シングルのとき
				}
			}
		}
		else if(mRecordTableNumber == RECORD_TABLE_2){
			return_val = 1;
		}
		return return_val;
	}
	/**
	 * Maps a visible group position to its E_RECORD_SECTION constant by stepping over hidden
	 * sections in ascending order, so the second test sees the already shifted value. In friend
	 * mode 0 stays 0, 1 becomes 2, 10 becomes 11, and 11 becomes 12 and then 13, the yaku section.
	 * Online in NORMAL state every position from 1 up shifts by one, and in single play nothing
	 * changes.
	 */
	private int checkSection(int section){
		if(mRecordData.getFriendRecordState() != RecordsTableAdapter.E_RECORD_STATE_NORMAL){
			// In friend mode 11 becomes 12 here and 13 on the next line.
			if(section >= E_RECORD_SECTION_KATINUKI){section++;}
			if(section >= E_RECORD_SECTION_FURIKOMI2){section++;}
		}else if(mRecordData.isOnline()){//オンライン時
			if(section >= E_RECORD_SECTION_KATINUKI){section++;}
		}
		return section;
	}
	//=========================================================================
	private final static int E_YAKU_NULL = 0;
	/**
	 * Yaku numbers, used as indices into YAKU_NAME and passed to getYakuAgariNum. The value 0 is
	 * the none entry, which no list row shows, since rows start at childPosition + 1.
	 */
	private final static int E_YAKU_REACH = 1;
	private final static int E_YAKU_TANYAO = 2;
	private final static int E_YAKU_PINFU = 3;
	private final static int E_YAKU_IPPATU = 4;
	private final static int E_YAKU_MENZEN_TUMO = 5;
	private final static int E_YAKU_IIPEIKOU = 6;
	private final static int E_YAKU_YAKUHAI = 7;
	private final static int E_YAKU_RINSHAN_KAIHOU = 8;
	private final static int E_YAKU_CHANKAN = 9;
	private final static int E_YAKU_HAITEI = 10;
	private final static int E_YAKU_HOUTEI = 11;
	private final static int E_YAKU_3SYOKU_DOUJUN = 12;
	private final static int E_YAKU_ITTUU = 13;
	private final static int E_YAKU_CHANTA = 14;
	private final static int E_YAKU_7_TOITU = 15;
	private final static int E_YAKU_TOITOI = 16;
	private final static int E_YAKU_3ANKOU = 17;
	private final static int E_YAKU_HONROUTOU = 18;
	private final static int E_YAKU_3SYOKU_DOUPON = 19;
	private final static int E_YAKU_3KANTU = 20;
	private final static int E_YAKU_SYOU_SAN_GEN = 21;
	private final static int E_YAKU_DOUBLE_REACH = 22;
	private final static int E_YAKU_HONITU = 23;
	private final static int E_YAKU_JUN_CHAN = 24;
	private final static int E_YAKU_2PEIKOU = 25;
	private final static int E_YAKU_CHINITU = 26;
	private final static int E_YAKU_KOKUSHIMUSOU = 27;
	private final static int E_YAKU_4ANKOU = 28;
	private final static int E_YAKU_DAI_SAN_GEN = 29;
	private final static int E_YAKU_TU_IISOU = 30;
	private final static int E_YAKU_SYOU_SU_SHI = 31;
	private final static int E_YAKU_DAI_SU_SHI = 32;
	private final static int E_YAKU_RYU_IISOU = 33;
	private final static int E_YAKU_CHIN_ROUTOU = 34;
	private final static int E_YAKU_4KANTU = 35;
	private final static int E_YAKU_9REN_POUTOU = 36;
	private final static int E_YAKU_TENHOU = 37;
	private final static int E_YAKU_CHI_HOU = 38;
	private final static int E_YAKU_NAGASHI_MANGAN = 39;
	private final static int E_YAKU_DORA = 40;
	/**
	 * One past E_YAKU_DORA, equal to the length of YAKU_NAME.
	 */
	private final static int E_YAKU_NUM = 41;
	private final static int E_YAKU_NUM_CALC = 41;

	/**
	 * Yaku names indexed by E_YAKU value: 41 entries, with index 0 never reached by the lists. The
	 * order must match the E_YAKU constants; for example, index 25 is the name for E_YAKU_2PEIKOU
	 * and index 40 is the name for E_YAKU_DORA.
	 */
	private static String[] YAKU_NAME = 
	{
		"なし","立直","断幺","平和","一発","門前清自摸和","一盃口","役牌","嶺上開花","搶槓",
		"海底摸月","河底撈魚","三色同順","一気通貫","全帯幺","七対子","対々和","三暗刻","混老頭","三色同刻",
		"三槓子","小三元","ダブル立直","混一色","純全帯幺","二盃口","清一色","国士無双","四暗刻",
		"大三元","字一色","小四喜","大四喜","緑一色","清老頭","四槓子","九蓮宝燈","天和","地和","流し満貫","ドラ",
	};

}
