package am.ate.android.olmahjong;

import android.graphics.Color;
import android.graphics.PointF;

/**
 * フォントデータクラス
 *
 */
public class FontData
{
	///文字
	String mText;
	///座標
	PointF mLocation;
	///色（ARGBタイプ）
	int mColor;
	///フォントサイズ
	float mFontSize;
	
	/**
	 * コンストラクタ
	 */
	public FontData()
	{
		// The defaults are empty text, colour 0 (alpha 0, so fully transparent) and size 0, so
		// this draws nothing visible.
		mText = "";
		mLocation = new PointF();
		mFontSize = 0;
		mColor = 0;
	}

	/**
	 * コンストラクタ
	 * @param x
	 * @param y
	 * @param FontSize
	 * @param r
	 * @param g
	 * @param b
	 * @param a
	 * @param Text
	 */
	public FontData(float x, float y, float FontSize, int r, int g, int b, int a, String Text)
	{
		mText = Text;
		mLocation = new PointF();
		mLocation.x = x;
		mLocation.y = y;
		// Color.argb takes alpha first, so r, g, b, a are reordered here. Each part is 0..255.
		mColor = Color.argb(a, r, g, b);
		mFontSize = FontSize;
	}
}
