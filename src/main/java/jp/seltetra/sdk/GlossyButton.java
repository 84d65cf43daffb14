/*
 * Builds a button whose background switches between two GlossyDrawable gradients with scaled
 * corner radius 10: the idOn color while pressed or focused, the idOff color otherwise.
 */
package jp.seltetra.sdk;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

public class GlossyButton extends Button {
	GlossyButton(Context context,int idOff,int idOn){
		super(context);
		//ボタンのStateList作成
		StateListDrawable glossyStates = new StateListDrawable();

		//押下時ドロアブル
		GlossyDrawable glossyOn = new GlossyDrawable(idOn);
		glossyOn.setCornerRadius(Seltetra.scalePixel(10));
		// StateListDrawable takes the first matching entry in the order added, so pressed and
		// focused must come before enabled, which a pressed button also is.
		glossyStates.addState(
				new int[] { android.R.attr.state_pressed }, 
				glossyOn);
		glossyStates.addState(
				new int[] { android.R.attr.state_focused }, 
				glossyOn);

		//通常ドロアブル
		GlossyDrawable glossyOff = new GlossyDrawable(idOff);
		glossyOff.setCornerRadius(Seltetra.scalePixel(10));
		glossyStates.addState(
				new int[] { android.R.attr.state_enabled }, 
				glossyOff);
		glossyStates.addState(
				new int[] { android.R.attr.state_empty }, 
				glossyOff);

		setBackgroundDrawable(glossyStates);
	}
}
