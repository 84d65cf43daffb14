/*
 * Holds the game's sound state in static fields and forwards lifecycle events to one Bgm player
 * and one SoundEffect pool. init must run first, because it creates those players and the
 * effect-name map. loadResource then expands each entry of seList into the pool and records the
 * returned ID under its name. onPause releases the pool and sets isLoadSoundEffect, so the next
 * loadResource builds a new pool and reloads everything. play looks effect IDs up by name, and
 * playBGM swaps the music track.
 */
package am.ate.android.olmahjong;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public class SoundController {
    /** サウンド同時再生数 */
    public static final int MIXING_CHANNEL_MAX_SE = 2;
    private static String[]  seList = new String[]{
        "cancel", "decide", "kaminari", "dahai_normal", "dahai_strong", "hai_asobi",
        "hai_choice", "pon_f", "pon_m", "chi_f", "chi_m", "kan_f", "kan_m", 
        "reach_f", "reach_m", "ron_f", "ron_m", "tumo_f", "tumo_m", 
        "tempai_f", "tempai_m", "not_tempai_f", "not_tempai_m",
        "coin", "chi_n", "konkai_ateam",
    };
    
    private static String[] bgmList = new String[]{
        "game_result","agari_result", "battle1", "battle_wait", "thema", "battle_all_last", 
    };
    private static Context  mContext   = null;
    private static Bgm      mBgm       = null;
    private static boolean isBgmActive = false;
    /** 現在再生中のBGMファイル名  */
    private static String playBgmName= "";
    private static SoundEffect mSoundEffect = null;
    private static HashMap<String, Integer> mSEAttachMap = null;
    private static boolean isLoadSoundEffect = true;
    private static Vibrator mVibrator = null;

    /**
     * onDestroy時 サウンド関連の破棄
     */
    public static void onDestroy(){
        if(isBgmActive){
            SoundController.mBgm.onDestroy();
            isBgmActive = false;
        }
        
        //サウンドファイルを削除する
        File dir = new File(mContext.getCacheDir(), "sound");
        FileUtil.deleteDerectory(dir);
    }
    /**
     * onPause時に呼び
     * サウンド関連のポーズ処理
     */
    public static void onPause(){
        if(isBgmActive){
            SoundController.mBgm.onPause();
        }
        // Marks the pool as needing a reload, because SoundEffect.onPause releases it on the next
        // line.
        isLoadSoundEffect = true;
        SoundController.mSoundEffect.onPause();
    }
    /**
     * onResume時に呼び
     * サウンド関連の復帰処理
     */
    public static void onResume(){
        if(isBgmActive){
            SoundController.mBgm.onResume();
        }
    }
    
    /**
     * 
     * サウンド関連のインスタンス生成
     * @param context
     */
    public static void init(Context context){
        mContext = context;
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // BGM
        mBgm =  new Bgm();
        isBgmActive = true;

        // Se
        mSoundEffect = new SoundEffect();
        mSEAttachMap = new HashMap<String, Integer>();

        mBgm.setVolume(1, 1);
    }

    public static void loadResource( Context context){
        mContext = context;
        if(isLoadSoundEffect){
            SoundController.mSoundEffect.init(MIXING_CHANNEL_MAX_SE);
            for(int i = 0; i < seList.length; ++i){
                int soundID = SoundController.mSoundEffect.loadFromDetour(context, "sound/" + seList[i]);
                SoundController.mSEAttachMap.put(seList[i], soundID);
            }
            isLoadSoundEffect = false;
        }
    }

    public static void setSE_Volume(float se_volume){
        SoundController.mSoundEffect.setVolume(se_volume, se_volume);
    }
    public static void play(String sound_name){
        // sound_name must be one of the seList names loaded by loadResource; any other name makes
        // get return null, and unboxing that null throws a NullPointerException.
        SoundController.mSoundEffect.play(SoundController.mSEAttachMap.get(sound_name), 0);
    }
    public static void setBGM_Volume(float bgm_volume){
        if(isBgmActive){
            SoundController.mBgm.setVolume(bgm_volume, bgm_volume);
        }
    }
    public static void playBGM(String bgm_name, int is_loop){
        // Requesting the track that is already playing does nothing, and stopAllBGM does not clear
        // playBgmName, so after a stop the same name cannot restart the track through this method.
        if(!TextUtils.equals(playBgmName, bgm_name)){
            SoundController.mBgm.stop();
            // Deletes any cached copy of each listed track before the new one is loaded;
            // battle_reach is not in bgmList, so its cached file survives and is written only when
            // absent.
            for(int i = 0; i < bgmList.length; ++i){
                File file = new File(mContext.getCacheDir(),  "sound/" + bgmList[i]);
                if(file.exists())
                {
                    file.delete();
                }
            }
            File file = new File(mContext.getCacheDir(),  "sound/battle_reach") ;
            if(!file.exists())
            {
                MahjongNdkLib.loadFile(file.getPath(), "sound/battle_reach");
            }
            SoundController.mBgm.loadFromDetour(mContext, "sound/" + bgm_name);
            SoundController.mBgm.setLooping((0 != is_loop) ? true : false);
            SoundController.mBgm.play();
            playBgmName = bgm_name;
        }
    }
    public static void stopAllBGM(){
        if(isBgmActive){
            SoundController.mBgm.stop();
        }
    }
    /**
     * 振動させる
     */
    public static void setVibrate() {
        if(mVibrator != null){
            mVibrator.vibrate( 500 );
        }
    }
}
