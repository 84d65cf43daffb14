/*
 * Paints one segment of a row of joined segments as a two-tone gloss. The upper half of the clip
 * bounds gets a light gradient derived from the given color, and the lower half fades from that
 * color to a darker shade. The constructor derives every color once. Draw then lays out both
 * halves and adds a 1-pixel border whose rounded corners depend on nPosition, counting from 0 at
 * the left up to nMaxPosition - 1 at the right.
 */
package jp.seltetra.sdk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * 上に表示する何かのツールバーを作成するための、グラデーション
 * ・位置番号が小さいほど、左側(Left)　に位置する。
 * ・すべて同じ色
 *
 */
public class GlossyButton2 extends ShapeDrawable {

	private GradientDrawable topDrawable;
	private GradientDrawable bottomDrawable;
	private int borderColor;
	private int nPosition;
	private int nMaxPosition;
	
    private static final int RED_MASK   = 0x00ff0000;
    private static final int GREEN_MASK = 0x0000ff00;
    private static final int BLUE_MASK  = 0x000000ff;
    private static final int ALPHA_MASK = 0xff000000;

	/**
	 * @param iColor 色　ARGB
	 * @param iPosition 位置
	 * @param iMaxPosition 最大 position
	 * 
	 */
	GlossyButton2(int iColor, int iPosition, int iMaxPosition){
		super();
		borderColor = Color.argb(0x80, 0x5f, 0x5f, 0x87);

		nPosition = iPosition;
		nMaxPosition = iMaxPosition;

		// Figure out what the colors are
        int red = iColor & RED_MASK;// &RED符号削除
        // Channels stay at their bit positions rather than being shifted down, and the input alpha
        // is dropped; every derived color gets full alpha from ALPHA_MASK.
        int green = iColor & GREEN_MASK;
        int blue = iColor & BLUE_MASK;

        // These calculations assume we want more brightness in the reflected color
        // so we move each component closer to white (0xff)
        int lighterRed = (int)(0x00ff0000 - (0x00ff0000 - (float)red) * 0.50f) & RED_MASK;// &RED符号削除
        // Each channel moves halfway to 255 in place, and the mask drops the fraction that spills
        // into lower channels: red 0x40 gives 0xff0000 - 0xbf0000 * 0.5 = 0x9f8000, masked to
        // 0x9f0000.
        int lighterGreen = (int)(0x0000ff00 - (0x0000ff00 - (float)green) * 0.50f) & GREEN_MASK;
        int lighterBlue = (int)(0x000000ff - (0x000000ff - (float)blue) * 0.50f) & BLUE_MASK;
        int lightedColor = lighterRed | lighterGreen | lighterBlue;

        int lighterRed2 = (int)(0x00ff0000 - (0x00ff0000 - (float)red) * 0.80f) & RED_MASK;// &RED符号削除
        // The 0.80 step gives a tint nearer the base color: red 0x40 becomes 255 - 191 * 0.8 =
        // 102.2, kept as 0x66.
        int lighterGreen2 = (int)(0x0000ff00 - (0x0000ff00 - (float)green) * 0.80f) & GREEN_MASK;
        int lighterBlue2 = (int)(0x000000ff - (0x000000ff - (float)blue) * 0.80f) & BLUE_MASK;
        int lightedColor2 = lighterRed2 | lighterGreen2 | lighterBlue2;
        

        // The top half fades from the 50% tint to the 80% tint.
        int[] colorsT = new int[] { 
        		(ALPHA_MASK | lightedColor),
        		(ALPHA_MASK | lightedColor2)};
        topDrawable = new GradientDrawable(
                          GradientDrawable.Orientation.TOP_BOTTOM,
                          colorsT);		

        float fDarken = 0.70f;
        
		// Calculate the darker reflection colors
        int darkenedRed = (int)(red * fDarken) & RED_MASK;
        // Scaling to 70% also relies on the mask: red 0x40 gives 44.8, kept as 0x2c.
        int darkenedGreen = (int)(green * fDarken) & GREEN_MASK;
        int darkenedBlue = (int)(blue * fDarken) & BLUE_MASK;

        int darkedColor_s = (ALPHA_MASK | red | green | blue);        
        int darkedColor_e = (ALPHA_MASK | darkenedRed | darkenedGreen | darkenedBlue);        
        
        int[] colorsB = new int[] { darkedColor_s, darkedColor_e};
        bottomDrawable = new GradientDrawable(
                          GradientDrawable.Orientation.TOP_BOTTOM,
                          colorsB);		
	}

	public void draw(Canvas canvas) {
		//原点決め、クリッピング
		Rect myBounds = canvas.getClipBounds();
		//座標＆サイズ
		Rect boundsT = new Rect(myBounds);
		// Halves are cut from the clip bounds, not from getBounds. With an odd height such as 41,
		// each half is 21 rows and the two share the middle row.
		boundsT.bottom -= (myBounds.height()/2);
		
		// Set the bounds and draw
		topDrawable.setBounds(boundsT);
		topDrawable.draw(canvas);

		//座標＆サイズ
		Rect boundsB = new Rect(myBounds);
		boundsB.top += (myBounds.height()/2);

		bottomDrawable.setBounds(boundsB);
		bottomDrawable.draw(canvas);
		// Draw a border around the gradient
		
		RectF inset=new RectF(1,1,1,1);
		ShapeDrawable rrs;

		// An inner rectangle inset by 1, with the same radii, turns each rounded shape into a
		// 1-pixel ring; a lone segment rounds all four corners by 8.
		if( nMaxPosition == 1 ){
			//すべて　角を丸くする。
			float[] flL={8f,8f,8f,8f,8f,8f,8f,8f};
			rrs = new ShapeDrawable(new RoundRectShape(flL, inset, flL));
			rrs.setBounds(myBounds);
			rrs.getPaint().setColor(borderColor);
			rrs.draw(canvas);
		}else
		if( nPosition == 0 ){
			//左部 角を丸くする。
			float[] flL={8f,8f,0f,0f,0f,0f,8f,8f};
			// Radii run top-left, top-right, bottom-right, bottom-left as x,y pairs, so only the
			// left corners are rounded; the right edge is moved one pixel outward.
			rrs = new ShapeDrawable(new RoundRectShape(flL, inset, flL));
			myBounds.right += 1;
			rrs.setBounds(myBounds);
			rrs.getPaint().setColor(borderColor);
			rrs.draw(canvas);
		}else
		if( nPosition == nMaxPosition - 1 ){
			//右部 角を丸くする。
			float[] flR={0f,0f,8f,8f,8f,8f,0f,0f};
			// With nMaxPosition 3, position 2 takes these right-rounded corners and position 1
			// falls through to the plain rectangle.
			rrs = new ShapeDrawable(new RoundRectShape(flR, inset, flR));
			rrs.setBounds(myBounds);
			rrs.getPaint().setColor(borderColor);
			rrs.draw(canvas);
		}else{
			//矩形（円調なし）
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);			
			paint.setColor(borderColor);
		
			// A Rect's bottom is exclusive, so the bottom is pulled up one pixel to keep the lower
			// stroke inside the clip.
			myBounds.bottom -= 1;
			canvas.drawRect(myBounds, paint);
		}
	}

	public int getOpacity() {
		// We don't know.
		return 0 /* PixelFormat.UNKNOWN */;
	}

	public void setAlpha(int alpha) {
		// Alpha and color filter reach only the two gradients; the border shapes are created anew
		// in each draw and ignore them.
		topDrawable.setAlpha(alpha);
		bottomDrawable.setAlpha(alpha);
	}

	public void setColorFilter(ColorFilter colorFilter) {
		topDrawable.setColorFilter(colorFilter);
		bottomDrawable.setColorFilter(colorFilter);
	}

	/**
	 * Set the desired corner radii
	 * @param radiusTL
	 * @param radiusTR
	 * @param radiusBL
	 * @param radiusBR
	 */
	public void setCornerRadius(float radiusTL, float radiusTR,
									float radiusBL, float radiusBR){
		float[] radiiT = new float[8];
		// The top half takes the given top radii with square bottom corners, and the bottom half
		// the reverse, so together they form one rounded shape with a straight middle joint; the
		// border radii stay at 8.
		radiiT[0] = radiiT[1] = (float)radiusTL;
		radiiT[2] = radiiT[3] = (float)radiusTR;
		
		radiiT[4] = radiiT[5] = 0.0f;
		radiiT[6] = radiiT[7] = 0.0f;

		topDrawable.setCornerRadii(radiiT);
		
		float[] radiiB = new float[8];
		radiiB[0] = radiiB[1] = 0.0f;
		radiiB[2] = radiiB[3] = 0.0f;
		
		radiiB[4] = radiiB[5] = (float)radiusBR;
		radiiB[6] = radiiB[7] = (float)radiusBL;
		
		bottomDrawable.setCornerRadii(radiiB);
	}
}
