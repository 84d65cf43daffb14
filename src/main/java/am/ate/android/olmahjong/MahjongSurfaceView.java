/*
 * Hosts the game's OpenGL view: init installs the EGL context factory, config chooser, sound
 * controller and renderer, and the view then forwards touch and back-key input to that renderer.
 * Input and lifecycle calls are wrapped in queueEvent, so the renderer's handlers run on the GL
 * render thread rather than the UI thread. Whether the back key goes to the renderer or to the
 * default view handling depends on the game phase read from the native library. The phase integer
 * is turned into a GamePhase by position, so the enum's order must match the native numbering.
 */
package am.ate.android.olmahjong;

import am.ate.android.olmahjong.gl.ConfigChooser;
import am.ate.android.olmahjong.gl.ContextFactory;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class MahjongSurfaceView extends GLSurfaceView {
	
    /**
     * Assigned only in init; until then it is null, and isInitGameFinished is the only method here
     * that checks for that.
     */
    private MahjongRenderer mRenderer;
	
	/**
	 * Neither constructor creates a renderer, so init must run before the view handles input or
	 * lifecycle calls.
	 */
	public MahjongSurfaceView(Context context) {
		super(context);
	}
	
    /**
     * Layout constructor. Call {@link #init} to set up the renderer.
     *
     * @param context
     * @param attrs
     */
    public MahjongSurfaceView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
    
    /**
     * The context factory and config chooser are set before setRenderer, because GLSurfaceView
     * only accepts them before a renderer is attached. SoundController is initialised before the
     * renderer is built.
     */
    public void init(FontDrawBase font_draw, MahjongRenderer.ScreenSnapShotListener listener, MahjongRenderer.DrawTextListener mTextListner, MahjongRenderer.ScreenScalingViewListener saling_view, ConfigChooser.IllegalConfigListener illegal_cofig_listener) {
        setEGLContextFactory(new ContextFactory());
        setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0, illegal_cofig_listener));
        // set media sound.
        SoundController.init(getContext());
        // set renderer.
		this.mRenderer = new MahjongRenderer(getContext(), listener, mTextListner, saling_view);
        setRenderer(mRenderer);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean ret = true;
		// Pulls the pointer index out of the action bits and looks up that pointer's id. For a
		// plain ACTION_DOWN or ACTION_MOVE the index is 0.
		int idx = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int pid = event.getPointerId(idx);
		// Only events from pointer id 0 reach the renderer. Events from any later finger are
		// consumed (true is returned) without being forwarded.
		if(pid > 0) {
			// only the first pointer is handled; others are consumed.
			ret = true;
		} else {
			final int action = event.getAction() & MotionEvent.ACTION_MASK;
			// Coordinates are always read from pointer index 0 of the event and captured as
			// finals, so the queued runnable uses the values from the moment of the event.
			final float x = event.getX();
			final float y= event.getY();
			
			switch(action){
			    case MotionEvent.ACTION_DOWN:
			    	queueEvent(new Runnable(){
			            public void run() {
			            	mRenderer.touchesBegan(x,y);
			            }});
			    	ret = true;
			    	break;
			    case MotionEvent.ACTION_MOVE:
			    	queueEvent(new Runnable(){
			            public void run() {
			            	mRenderer.touchesMoved(x,y);
			            }});
			    	ret = true;
			    	break;
			    case MotionEvent.ACTION_UP:
			    // A secondary-pointer release whose pointer id is 0 also ends the touch, the same
			    // as the final ACTION_UP.
			    case MotionEvent.ACTION_POINTER_UP:
			    	queueEvent(new Runnable(){
			            public void run() {
			            	mRenderer.touchesEnded();
			            }});
			    	ret = true;
			    	break;
			    case MotionEvent.ACTION_CANCEL:
			    	queueEvent(new Runnable(){
			            public void run() {
			            	mRenderer.touchesCancelled();
			            }});
			    	ret = true;
			    	break;
			    default:
			    	// Any other masked action gets the default view handling.
			    	ret = super.onTouchEvent(event);
			    	break;
			}
		}
    	return ret;
    }
    
    @Override 
    public boolean dispatchKeyEvent(final KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
    
    @Override 
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
    	
		boolean ret = true;
		
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	
	        // long press is not accept.
	        if(event.getRepeatCount() < 1) {
	        	
	        	// The native phase is mapped by position. Unknown values become E_GAME_PHASE_MAX,
	        	// which, like E_GAME_PHASE_TITLE, is not listed and so reaches default.
	        	final int game_phase = MahjongNdkLib.getGameState();
	        	
	        	switch(GamePhase.valueOf(game_phase)) {
		        	case E_GAME_PHASE_OBTAIN_MEDAL:
	    	        case E_GAME_PHASE_CHECK_ONLINE_SAVEDATA_BEFORE_ONLINE_BATTLE:
		        	case E_GAME_PHASE_LEVEL_EXPLAIN:
		        	case E_GAME_PHASE_SAVEDATA_ONLINE_UPDATE_BEFORE_MENU:
		        	case E_GAME_PHASE_SEISEKI:
		        	case E_GAME_PHASE_RANKING:
					case E_GAME_PHASE_SETTING:
					case E_GAME_PHASE_FRIEND_MANAGEMENT:
				    case E_GAME_PHASE_CHARA_SELECT:
				    case E_GAME_PHASE_SAVEDATA_ONLINE_UPDATE:
				    case E_GAME_PHASE_RATING_CHOICE:
				    case E_GAME_PHASE_FRIENDLY_MATCH_MENU:
				    case E_GAME_PHASE_FRIENDLY_ROOM:
				    case E_GAME_PHASE_FRIENDLY_MATCHING:
				    case E_GAME_PHASE_MATCHING_WAIT:
				    case E_GAME_PHASE_GAME_INIT:
				    case E_GAME_PHASE_GAME:
				    case E_GAME_PHASE_QUEST_TITLE:
				    case E_GAME_PHASE_FRIENDLY_CHECK_ONLINE_DATA:
				    case E_GAME_PHASE_FRIENDLY_REPLAY_MATCHING:
				    case E_GAME_PHASE_CLASS_INFO:
				    case E_GAME_PHASE_KUJI:
				    case E_GAME_PHASE_TWEET_BONUS_INFO:
				    case E_GAME_PHASE_END:
					case E_GAME_PHASE_BATTLE_SELECT:
					case E_GAME_PHASE_BATTLE_VS_DISP:
					case E_GAME_PHASE_BATTLE_GAME_RESULT:
					case E_GAME_PHASE_BATTLE_ENEMY_LIST:
					case E_GAME_PHASE_BATTLE_CLEAR:
					case E_GAME_PHASE_LEVEL_CERTIFICATE:
		            	// For these phases the renderer handles back, and returning true keeps the
		            	// press from getting the default back handling.
		            	queueEvent(new Runnable(){
		                    public void run() {
		                    	mRenderer.backKeyDown();
		                    }});
	            		ret = true;
	            		break;
		        	case E_GAME_PHASE_GAME_MENU_FROM_OFFLINE:
		        	case E_GAME_PHASE_GAME_MENU_FROM_RISING_BATTLE:
					case E_GAME_PHASE_GAME_MENU_FROM_ONLINE_BATTLE_TONPU:
					case E_GAME_PHASE_GAME_MENU_FROM_ONLINE_BATTLE_1KYOKU:
					case E_GAME_PHASE_GAME_MENU_FROM_FRIENDLY_MATCH:
				    case E_GAME_PHASE_GAME_MENU_FROM_QUEST:
				    case E_GAME_PHASE_GAME_MENU:
			    	{
			        	// on the main menu, fall through to the default handling.
			            if(!MahjongNdkLib.isMainMenu()) {
			            	queueEvent(new Runnable(){
			                    public void run() {
			                    	mRenderer.backKeyDown();
			                    }});
				    		ret = true;
			            	break;
		            	}
			    	}
		        	default:
		        		ret =  super.onKeyDown(keyCode, event);
		        		break;
		        }
	        } else {
	            ret =  super.onKeyDown(keyCode, event);
	        }
        } else {
            ret =  super.onKeyDown(keyCode, event);
        }
    	return ret;
    }
    
    @Override 
    public boolean onKeyUp(int keyCode, final KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// backKeyUp is queued for every back release, including releases whose press was
        	// passed to super, and the method still returns super's result.
        	queueEvent(new Runnable(){
                public void run() {
                	mRenderer.backKeyUp();
                }});
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    	// The renderer's pause runs later on the render thread, while SoundController is paused at
    	// once on the calling thread.
    	queueEvent(new Runnable(){
            public void run() {
        		mRenderer.pause();
            }});
    	SoundController.onPause();
    }
    
    /**
     * This is not a GLSurfaceView callback, so the owner must call it explicitly. The renderer's
     * destroy is queued, and sound is torn down immediately.
     */
    public void onDestroy() {
    	queueEvent(new Runnable(){
            public void run() {
        		mRenderer.destroy();
            }});
    	SoundController.onDestroy();
    }

    /**
     * Reloads sound resources before resuming playback. onResume does not call this, so the owner
     * invokes it separately.
     */
    public void onSoundResume() {
    	SoundController.loadResource(getContext());
    	SoundController.onResume();
    }
    
    public void excuteSnapshot() {
    	// Called directly on the caller's thread, not through queueEvent.
    	mRenderer.startSnapshot();
    }
    
    public boolean isInitGameFinished() {
    	// Returns false before init has created the renderer.
    	if(mRenderer != null){
    		return mRenderer.isInitGameFinished();
    	}
    	return false;
    }
    
	/**
	 * The constant order is the contract with the native phase integers, so inserting or
	 * reordering constants changes which phase a given number maps to.
	 */
	public enum GamePhase {
		E_GAME_PHASE_TITLE, // タイトル画面
		E_GAME_PHASE_CHECK_ONLINE_SAVEDATA_BEFORE_ONLINE_BATTLE, // ネット対戦->モード選択前（オンライン対戦時のセーブデータチェック）
		E_GAME_PHASE_LEVEL_EXPLAIN, // ガイド説明画面
		E_GAME_PHASE_SAVEDATA_ONLINE_UPDATE_BEFORE_MENU, // メニュー開始前（オンラインデータ更新）
		E_GAME_PHASE_TWEET_BONUS_INFO, // 未発行のツイート報酬が存在チェック
		E_GAME_PHASE_GAME_MENU, // メニュー開始
		E_GAME_PHASE_SEISEKI, // 対戦成績
		E_GAME_PHASE_RANKING, // ランキング
		E_GAME_PHASE_SETTING, // 設定（未）
		E_GAME_PHASE_FRIEND_MANAGEMENT, // フレンド管理画面
		E_GAME_PHASE_CHARA_SELECT, //キャラ選択画面
		E_GAME_PHASE_SAVEDATA_ONLINE_UPDATE, // セーブデータ更新
		E_GAME_PHASE_RATING_CHOICE, // レート選択画面（ネット麻雀時）
		E_GAME_PHASE_FRIENDLY_CHECK_ONLINE_DATA, //友人対戦->モード選択前（更新データチェック）
		E_GAME_PHASE_FRIENDLY_MATCH_MENU, // 友人対戦メニュー
		E_GAME_PHASE_FRIENDLY_ROOM, // ルーム
		E_GAME_PHASE_FRIENDLY_MATCHING, // ルーム内ルーム参加待ち
		E_GAME_PHASE_FRIENDLY_REPLAY_MATCHING, // リプレイ（再戦）用のマッチング待ち
		E_GAME_PHASE_MATCHING_WAIT, // マッチング待機
		E_GAME_PHASE_GAME_INIT, // ゲーム初期化(点棒電光掲示板など)
		E_GAME_PHASE_GAME, // ゲーム
		E_GAME_PHASE_QUEST_TITLE, // クエストタイトル
		E_GAME_PHASE_CLASS_INFO, // クラス確認（未）
		E_GAME_PHASE_KUJI, // くじ引き演出
		E_GAME_PHASE_END, // ゲーム終了
		E_GAME_PHASE_BATTLE_SELECT,			// ライジングバトルモード選択
		E_GAME_PHASE_BATTLE_VS_DISP,        // ライジングバトル、VS.の表示
		E_GAME_PHASE_BATTLE_GAME_RESULT,    // ライジングバトル 
		E_GAME_PHASE_BATTLE_ENEMY_LIST,    // 敵選択画面
		E_GAME_PHASE_BATTLE_CLEAR,    // ライジングバトルクリア演出
		E_GAME_PHASE_LEVEL_CERTIFICATE,
		E_GAME_PHASE_OBTAIN_MEDAL, // Game内でのメダル獲得不可演出.
		E_GAME_PHASE_GAME_MENU_FROM_OFFLINE, 		// メニュー開始（ローカルの公開ボタン押下時）
		E_GAME_PHASE_GAME_MENU_FROM_RISING_BATTLE, 	// メニュー開始（ライジング対戦モード中断時）
		E_GAME_PHASE_GAME_MENU_FROM_ONLINE_BATTLE_TONPU, 	// メニュー開始（ネット対戦 東風戦の対戦中断時）
		E_GAME_PHASE_GAME_MENU_FROM_ONLINE_BATTLE_1KYOKU, 	// メニュー開始（ネット対戦 １局戦中断時）
		E_GAME_PHASE_GAME_MENU_FROM_FRIENDLY_MATCH,	// メニュー開始（友人対戦モード中断時）
		E_GAME_PHASE_GAME_MENU_FROM_QUEST,	// メニュー開始（クエストモード中断時）
		E_GAME_PHASE_MAX;

		// out-of-range indices map to E_GAME_PHASE_MAX.
		public static GamePhase valueOf(int index) {
			// Example: valueOf(5) gives E_GAME_PHASE_GAME_MENU, the sixth constant. With 39
			// constants, -1 or 39 gives E_GAME_PHASE_MAX.
			GamePhase[] values = values();
			return index >= 0 && index < values.length ? values[index] : E_GAME_PHASE_MAX;
		}
	}
}
