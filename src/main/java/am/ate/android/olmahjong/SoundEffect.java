/*
 * Wraps a SoundPool for short effects and keeps one volume pair that is applied on each play call.
 * Effects load from resources, from asset files, or through loadFromDetour, which writes a
 * byte-transformed copy of an asset into the cache directory and loads that copy. init must be
 * called before any load, and again after onPause, because onPause releases the pool; play and
 * playLoop check only for a null pool.
 */
package am.ate.android.olmahjong;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.galnovo.hokuto.util.FileUtil;

/**
 * 効果音を管理するクラス
 */
public class SoundEffect {
    private SoundPool _pool = null;
    private float _leftVolume  = 1.0f;
    private float _rightVolume = 1.0f;

    public boolean init( int maxStreams )
    {
        // Streams use the music audio stream; the return value is always false and carries no
        // result.
        _pool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        return false;
    }

    /**
     * リソースから効果音を読み込む
     * @param context
     * @param resource_id
     * @return
     */
    public int loadFromResource( Context context, int resource_id )
    {
        return _pool.load( context, resource_id, 1 );
    }



    /**
     * assetsフォルダから効果音を読み込む
     * @param context
     * @param assets_filepath
     * @return
     */
    public int loadFromAssets( Context context, String assets_filepath )
    {
        try ( AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd( assets_filepath ) ) {
            // Returns the pool's sound ID; an asset that cannot be opened returns -1 after the
            // error is logged.
            return _pool.load( assetFileDescriptor, 0 );
        } catch ( IOException e ) {
            System.out.println("error : It failed in reading " + assets_filepath);
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * assetsフォルダから効果音を読み込んでキャッシュ展開する
     * @param context
     * @param assets_filepath
     * @return
     */
    public int loadFromDetour(Context context, String assets_filepath){
        // Each byte of the asset is XORed with this constant before it reaches the cache file, and
        // SoundPool then reads that file.
        final byte xor_val = (byte)0xcd;
        int ret_val = -1;
        
        File cacheSe = new File( context.getCacheDir(), assets_filepath);
        try {
            FileUtil.createFile(cacheSe);
        } catch (IOException e) {
            e.printStackTrace();
            return ret_val;
        }
        try {
            BufferedInputStream bis = new BufferedInputStream(context.getAssets().open( assets_filepath ), 1024);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cacheSe), 1024);
            byte[] cache = new byte[8192];
            int readSize = 0;
            // Only the first readSize bytes of the buffer are transformed and written, since the
            // last read can fill it only partly.
            while((readSize = bis.read(cache)) != -1 )
            {
                for(int i = 0; i < readSize; ++i){
                    cache[i] ^= xor_val;
                }
                //ファイルに書き出し
                bos.write(cache, 0, readSize);
            }
            bos.close();
            bis.close();
            
        } catch (IOException e) {
            e.printStackTrace();
            return ret_val;
        }
        //SEの設定
        ret_val = _pool.load(cacheSe.getPath(), 0);
        return ret_val;
    }
    
    public void removeCache(Context context, String assets_filepath)
    {
        File cacheSe = new File( context.getCacheDir(), assets_filepath );
        if(cacheSe.exists())
        {
            cacheSe.delete();
        }
    }

    public void onResume()
    {
    }
    public void onPause()
    {
        if( _pool != null ) {
            _pool.release();
        }
    }

    public void setVolume( float leftVolume, float rightVolume )
    {
        // The values are only stored: they apply to streams started by later play calls, not to
        // streams already sounding.
        _leftVolume  = leftVolume;
        _rightVolume = rightVolume;
    }


    public void play( int soundID, int priority )
    {
        play( soundID, priority, 1.0f );
    }

    public void play( int soundID, int priority, float rate )
    {
        if( _pool != null ) {
            // A loop count of 0 plays the sound once, and a rate of 1.0f is normal speed.
            _pool.play( soundID, _leftVolume, _rightVolume, priority, 0, rate );
        }
    }

    /**
     * 効果音のループ再生
     * @param soundID
     * @param priority
     */
    public void playLoop( int soundID, int priority )
    {
        if( _pool != null ) {
            playLoop( soundID, priority, 1.0f );
        }
    }

    public void playLoop( int soundID, int priority, float rate )
    {
        if( _pool != null ) {
            // A loop count of -1 repeats the sound until its stream is stopped.
            _pool.play( soundID, _leftVolume, _rightVolume, priority, -1, rate );
        }
    }
}
