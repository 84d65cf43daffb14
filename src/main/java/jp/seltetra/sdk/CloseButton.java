/*
 * Draws a round close button: a white disc, a black disc span smaller inside it that leaves a
 * white ring, and a white plus made of two lines. Rotating the canvas 45 degrees about the centre
 * turns the plus into an X, and save and restore keep that rotation from reaching later drawing.
 */
package jp.seltetra.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.Button;

public class CloseButton extends Button {
	private int width, height, span;

	public CloseButton(Context ctx,int w,int h) {
		super(ctx);
		width  = Seltetra.scalePixel(w);
		height = Seltetra.scalePixel(h);
		span = Seltetra.scalePixel(4);
		this.setBackgroundDrawable(null);
		this.setLayoutParams(new ViewGroup.LayoutParams(width,height));
	}

	protected void onDraw(Canvas canvas) {
		Paint paintW=new Paint();
		paintW.setColor(Color.WHITE);
		paintW.setStrokeWidth(span);
		paintW.setAntiAlias(true);
		Paint paintB=new Paint();
		paintB.setColor(Color.BLACK);
		paintB.setAntiAlias(true);
		canvas.save();
		canvas.rotate(45f, width/2, height/2);
		canvas.drawCircle(width/2, height/2, width/2, paintW);
		canvas.drawCircle(width/2, height/2, width/2-span, paintB);
		// Integer maths: with width 40 the line runs from 10 to 30.
		canvas.drawLine(width/4, height/2, width/4*3, height/2, paintW);
		canvas.drawLine(width/2,height/4, width/2, height/4*3, paintW);
		canvas.restore();
	}
}
