/*
 * Draws a text view over a rounded panel inset 6 pixels from the clip bounds: an opaque cream
 * fill, then a 2-pixel frame in a darker shade, drawn as a ring with matching inner corners. The
 * text is drawn again at the end so it sits on top of the panel that covers the first pass.
 */
package jp.seltetra.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.widget.TextView;

public class DressyTextView extends TextView {
	// Colors.
	final int backColor  = Color.argb(255, 0xff, 0xf4, 0xd5);
	final int frameColor = Color.argb(255, 0xff, 0xea, 0xa9);

	public DressyTextView(Context context) {
		super(context);
	}
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = canvas.getClipBounds();
		bounds.top+=6;bounds.left+=6;bounds.right-=6;bounds.bottom-=6;

		float fls[]={8f,8f,8f,8f,8f,8f,8f,8f};
		RectF inset=new RectF(2,2,2,2);

		ShapeDrawable rrs;

		//背景矩形
		rrs = new ShapeDrawable(new RoundRectShape(fls, null, null));
		rrs.setBounds(bounds);
		rrs.getPaint().setColor(backColor);
		rrs.draw(canvas);
		//枠線
		rrs = new ShapeDrawable(new RoundRectShape(fls, inset, fls));
		rrs.setBounds(bounds);
		rrs.getPaint().setColor(frameColor);
		rrs.draw(canvas);
		super.onDraw(canvas);
	}
}
