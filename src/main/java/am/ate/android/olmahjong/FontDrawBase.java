/*
 * Draws a list of text items, each with its own position, colour and size, on a transparent View.
 * Callers replace the list with setDrawFont or empty it with clearFontData. onDraw then walks the
 * list, holding the list's lock, and paints each item with one shared anti-aliased Paint. All
 * constructors route through init, so the list and the Paint exist whatever way the view is
 * inflated.
 */
package am.ate.android.olmahjong;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;
import java.util.Vector;

/**
 * フォント描画ベースクラス
 *
 */
public class FontDrawBase extends View
{
	public static final int FONT_LIST_SIZE = 256;
	Vector<FontData> mDrawFontList;
	private Paint mPaint;

	/**
	 * コンストラクタ
	 * @param context
	 */
	public FontDrawBase(Context context)
	{
		super(context);
		
		init();
	}

	/**
	 * コンストラクタ
	 * @param context
	 * @param dispRect
	 */
	public FontDrawBase(Context context, Rect dispRect)
	{
		super(context);
		
		init();
	}
	
	/**
	 * コンストラクタ
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public FontDrawBase(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		init();
	}

	/**
	 * コンストラクタ
	 * @param context 
	 * @param attrs
	 */
	public FontDrawBase(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		init();
	}

	/**
	 * 初期化処理
	 */
	private void init()
	{
		// The background has alpha zero, so views underneath show through the text layer.
		setBackgroundColor(Color.argb(0x00, 0x00, 0x00, 0x00));
		mDrawFontList = new Vector<FontData>();
		// setSize fills the list with null slots, which onDraw skips.
		mDrawFontList.setSize(FONT_LIST_SIZE);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		setVisibility(View.VISIBLE);
	}
	
	/* (非 Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.TRANSPARENT);
		
		Paint p = mPaint;
		// Vector's own methods lock on the same object, so clear or addAll cannot run in the
		// middle of this iteration.
		synchronized (mDrawFontList)
		{
			Iterator<FontData> it = mDrawFontList.iterator();
			while (it.hasNext())
			{
				FontData font_data = (FontData)it.next();

				// Null slots and items without text are skipped instead of drawn.
				if (font_data != null && font_data.mText != null) {

				String pString = font_data.mText;
				PointF point = font_data.mLocation;

				p.setColor(font_data.mColor);
				p.setTextSize(font_data.mFontSize);
				canvas.drawText(pString, point.x, point.y, p);
				}
			}
		}
	}
	
	/**
	 * フォントを設定する
	 * @param font
	 */
	public void setDrawFont(Vector<FontData> font)
	{
		mDrawFontList.clear();
		mDrawFontList.addAll(font);
	}
	
	/**
	 * フォントを消去する
	 */
	public void clearFontData()
	{
		mDrawFontList.clear();
	}
}
