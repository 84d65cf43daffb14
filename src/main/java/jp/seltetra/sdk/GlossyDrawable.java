/*
 * Paints a two-half gloss over the canvas clip bounds with the same color math as GlossyButton2,
 * but with no border. The top half is a light gradient and the lower half fades from the base
 * color to a 70% shade. GlossyButton uses it as a button background, and setCornerRadius rounds
 * the outer corners of both halves with one radius.
 */
package jp.seltetra.sdk;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class GlossyDrawable extends Drawable {

	private GradientDrawable topDrawable;
	private GradientDrawable bottomDrawable;
	
    private static final int RED_MASK   = 0x00ff0000;
    private static final int GREEN_MASK = 0x0000ff00;
    private static final int BLUE_MASK  = 0x000000ff;
    private static final int ALPHA_MASK = 0xff000000;

	GlossyDrawable(int color) {
		super();

		// Figure out what the colors are
        int red = color & RED_MASK;// &RED符号削除
        // The input alpha is dropped; each output color is forced opaque.
        int green = color & GREEN_MASK;
        int blue = color & BLUE_MASK;

        // These calculations assume we want more brightness in the reflected color
        // so we move each component closer to white (0xff)
        int lighterRed = (int)(0x00ff0000 - (0x00ff0000 - (float)red) * 0.50f) & RED_MASK;// &RED符号削除
        // Channels move toward 255 in place and are masked so the fraction spilled into lower bits
        // is dropped: green 0x80 gives 0xff00 - 0x7f00 * 0.5 = 0xbf80, masked to 0xbf00.
        int lighterGreen = (int)(0x0000ff00 - (0x0000ff00 - (float)green) * 0.50f) & GREEN_MASK;
        int lighterBlue = (int)(0x000000ff - (0x000000ff - (float)blue) * 0.50f) & BLUE_MASK;
        int lightedColor = lighterRed | lighterGreen | lighterBlue;

        int lighterRed2 = (int)(0x00ff0000 - (0x00ff0000 - (float)red) * 0.80f) & RED_MASK;// &RED符号削除
        int lighterGreen2 = (int)(0x0000ff00 - (0x0000ff00 - (float)green) * 0.80f) & GREEN_MASK;
        int lighterBlue2 = (int)(0x000000ff - (0x000000ff - (float)blue) * 0.80f) & BLUE_MASK;
        int lightedColor2 = lighterRed2 | lighterGreen2 | lighterBlue2;
        

        int[] colorsT = new int[] { 
        		(ALPHA_MASK | lightedColor),
        		(ALPHA_MASK | lightedColor2)};
        topDrawable = new GradientDrawable(
                          GradientDrawable.Orientation.TOP_BOTTOM,
                          colorsT);		

        float fDarken = 0.70f;
        
		// Calculate the darker reflection colors
        int darkenedRed = (int)(red * fDarken) & RED_MASK;
        // Darkening also masks: green 0x80 * 0.7 = 89.6, kept as 0x59.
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
		// With an odd height the two halves overlap by one row, so no gap shows between them.
		boundsT.bottom -= (myBounds.height()/2);
		
		// Set the bounds and draw
		topDrawable.setBounds(boundsT);
		topDrawable.draw(canvas);

		//座標＆サイズ
		Rect boundsB = new Rect(myBounds);
		boundsB.top += (myBounds.height()/2);

		bottomDrawable.setBounds(boundsB);
		bottomDrawable.draw(canvas);
	}


	public int getOpacity() {
		// We don't know.
		return 0 /* PixelFormat.UNKNOWN */;
	}

	public void setAlpha(int alpha) {
		// Alpha and filter go to both halves so the two stay matched.
		topDrawable.setAlpha(alpha);
		bottomDrawable.setAlpha(alpha);
	}

	public void setColorFilter(ColorFilter colorFilter) {
		topDrawable.setColorFilter(colorFilter);
		bottomDrawable.setColorFilter(colorFilter);
	}

	/**
	 * Set the desired corner radius
	 * @param radius
	 */
	public void setCornerRadius(float radius){
		float[] radiiT = new float[8];
		// The top half gets the radius on its top-left and top-right with square lower corners,
		// and the bottom half gets it on bottom-right and bottom-left, so the pair reads as one
		// rounded rectangle with a straight joint in the middle.
		radiiT[0] = radiiT[1] = (float)radius;
		radiiT[2] = radiiT[3] = (float)radius;
		
		radiiT[4] = radiiT[5] = 0.0f;
		radiiT[6] = radiiT[7] = 0.0f;

		topDrawable.setCornerRadii(radiiT);
		
		float[] radiiB = new float[8];
		radiiB[0] = radiiB[1] = 0.0f;
		radiiB[2] = radiiB[3] = 0.0f;
		
		radiiB[4] = radiiB[5] = (float)radius;
		radiiB[6] = radiiB[7] = (float)radius;
		
		bottomDrawable.setCornerRadii(radiiB);
	}
}
