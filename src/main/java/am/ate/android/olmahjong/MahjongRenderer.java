/*
 * Drives the native mahjong engine from a GLSurfaceView render thread. onSurfaceCreated gathers
 * the APK path, the files directory and a device id for MahjongNdkLib.init. onSurfaceChanged
 * records the size, notifies the scaling listener, resizes the engine and marks initialization
 * finished. onDrawFrame renders, runs the text listener, takes any requested snapshot and sleeps
 * to cap the frame rate near 30 per second. The flags mIsNeedToSnapshot and mIsInitGameFinished
 * are set by startSnapshot, pause and the surface callbacks and read in frames or through
 * isInitGameFinished.
 */
package am.ate.android.olmahjong;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MahjongRenderer implements GLSurfaceView.Renderer
{
    private Context mContext;
    private boolean mIsNeedToSnapshot = false;
    private ScreenSnapShotListener mListener;
    private DrawTextListener mTextListner;
    private ScreenScalingViewListener mScalingViewListener;
    private int mBackingWidth = 0;
    private int mBackingHeight = 0;
    private boolean mIsInitGameFinished = false;
    private final static String DATA_PATH = "/data/data/";
    private FPS mFps = new FPS();
    private static final long FPS = 30;     // フレームレート
    /**
     * Integer division gives 1000 / 30 = 33 ms, so each frame lasts at least 33 ms, about 30.3
     * frames per second at most.
     */
    private static final long TIME_FOR_ONE_FRAME = (long)(1000 / FPS);  // 1フレームあたりの有効時間[ms]

    public interface ScreenSnapShotListener
    {
        public void OnSnapshotFinish(Bitmap bitmap);
    }
    public interface DrawTextListener
    {
        public void onDrawText();
    }
    public interface ScreenScalingViewListener
    {
        public void onInitScreenScalingView(int width, int height);
    }

    public MahjongRenderer(Context context, ScreenSnapShotListener listener, DrawTextListener textListener,
            ScreenScalingViewListener scalingViewListener)
    {
        mContext = context;
        mListener = listener;
        mTextListner = textListener;
        mScalingViewListener = scalingViewListener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        String apkPath;
        try
        {
            apkPath = getApkPath();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            // Without the APK path the engine cannot be initialized, so the failure is rethrown
            // unchecked on the render thread.
            throw new RuntimeException ("Unable to locate assets, aborting...");
        }
        String filePath = getDataDirPath();
        String deviceName = Util.getDeviceId(mContext);
        // A null device id is replaced by an empty string so that init always receives a non-null
        // value.
        if (deviceName == null)
        {
            deviceName = "";
        }

        MahjongNdkLib.init(apkPath, filePath, deviceName);
     }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        mBackingWidth = width;
        mBackingHeight = height;

        mScalingViewListener.onInitScreenScalingView(width, height);
        MahjongNdkLib.resizeFromLayer(width, height);

        // Set only after the engine has its size, so isInitGameFinished is true only once a resize
        // has reached native code since the last pause.
        mIsInitGameFinished = true;
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        mFps.calcFPS();
        long rendarStartTime = System.currentTimeMillis();
        MahjongNdkLib.render();

        mTextListner.onDrawText();

        if (mIsNeedToSnapshot)
        {
            Bitmap bitmap = captureScreen(gl, mBackingWidth, mBackingHeight);
            mListener.OnSnapshotFinish(bitmap);
            mIsNeedToSnapshot = false;
        }

        // Example: if the frame took 20 ms the thread sleeps 13 ms, while at 40 ms the result is
        // -7 and no sleep happens.
        long sleepTime = TIME_FOR_ONE_FRAME - (System.currentTimeMillis() - rendarStartTime);
        if (sleepTime > 0)
        {
            try
            {
                Thread.sleep(sleepTime);
            }
            catch (InterruptedException e)
            {
                Log.e("MahjongRenderer", "EnterruptedException was occurred ");
            }
        }
    }

    private String getApkPath() throws PackageManager.NameNotFoundException
    {
        PackageManager packMgmr = mContext.getPackageManager();
        return packMgmr.getApplicationInfo(mContext.getPackageName(), 0).sourceDir;
    }

    private String getDataDirPath()
    {
        String dirPath = DATA_PATH + mContext.getPackageName() + "/files/";
        return dirPath;
    }

    public void pause()
    {
        mIsInitGameFinished = false;
        MahjongNdkLib.pause();
    }

    public void destroy()
    {
        MahjongNdkLib.destroy();
    }

    public void touchesBegan(float x, float y)
    {
        MahjongNdkLib.touchesBegan(x, y);
    }

    public void touchesMoved(float x, float y)
    {
        MahjongNdkLib.touchesMoved(x, y);
    }

    public void touchesEnded()
    {
        MahjongNdkLib.touchesEnded();
    }

    public void touchesCancelled()
    {
        MahjongNdkLib.touchesCancelled();
    }

    public void backKeyDown()
    {
        MahjongNdkLib.backKeyDown();
    }

    public void backKeyUp()
    {
        MahjongNdkLib.backKeyUp();
    }

    public void startSnapshot()
    {
        mIsNeedToSnapshot = true;
    }

    /**
     * glReadPixels fills the buffer with RGBA bytes read in native order; on a little-endian
     * device each int then holds red in its low byte, where the Bitmap expects blue, hence the
     * channel swap below.
     */
    public static final Bitmap captureScreen(GL10 gl, int w, int h)
    {
     int size = w * h;
     ByteBuffer buf = ByteBuffer.allocateDirect(size * 4);
     buf.order(ByteOrder.nativeOrder());
     gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);

     int b[] = new int[size];
     buf.asIntBuffer().get(b);

     // OpenGL rows start at the bottom, so copy them in reverse row order
     Bitmap sb = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
     // Offset size - w with stride -w starts at the last row: for w = 4 and h = 2, bitmap row 0
     // comes from b[4..7] and row 1 from b[0..3].
     sb.setPixels(b, size - w, -w, 0, 0, w, h);

     short sBuffer[] = new short[size];
     ShortBuffer sb2 = ShortBuffer.wrap(sBuffer);
     sb.copyPixelsToBuffer(sb2);

     // swap the red and blue channels of each RGB565 pixel
     for(int i = 0; i < size; i++)
     {
         short v = sBuffer[i];
         // For example 0xF800, a full top field, becomes 0x001F, while the middle 6-bit field is
         // kept as it is.
         sBuffer[i] = (short) (((v & 0x1f) << 11) | (v & 0x07e0) | ((v & 0xf800) >> 11));
     }

     // copyPixelsToBuffer advanced the position, so it is reset before the swapped pixels are
     // copied back.
     sb2.rewind();
     sb.copyPixelsFromBuffer(sb2);

     return sb;
    }

    public boolean isInitGameFinished()
    {
        return mIsInitGameFinished;
    }
}
