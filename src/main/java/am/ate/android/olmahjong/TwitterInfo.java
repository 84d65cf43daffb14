/*
 * Carries a message, an image and an editable flag between callers through plain setters and
 * getters, and clear frees the image.
 */
package am.ate.android.olmahjong;

import android.graphics.Bitmap;

public class TwitterInfo{
    private String mMessage;
    private Bitmap mBitmap;
    /** メッセージの書き換えが可能かどうか*/
    private boolean mIsEditable;
    
    public void setMessage(final String message)
    {
        mMessage = message; 
    }
    
    
    public void setBitmap(final Bitmap bitmap)
    {
        mBitmap = bitmap;
    }
    
    
    public void setEditable(final boolean isEditable)
    {
        mIsEditable = isEditable;
    }
    
    
    public String getMessage()
    {
        return mMessage;
    }
    
    
    public Bitmap getBitmap()
    {
        return mBitmap;
    }
    
    
    public boolean isEditable()
    {
        return mIsEditable;
    }


    /**
     * Recycles the bitmap but keeps the reference, so getBitmap afterwards returns a recycled
     * bitmap that cannot be drawn.
     */
    public void clear() {
        if(mBitmap != null && !mBitmap.isRecycled()){
            mBitmap.recycle();
        }
    }


}
