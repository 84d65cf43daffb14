/*
 * A plain view that only sets a white background when drawn; it keeps the context it was built
 * with.
 */
package am.ate.android.olmahjong;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class ResCopyView extends View {
	Context	m_activity;
    // Constructor
	public ResCopyView(final Context activity) {
		super(activity);
		m_activity = activity;
	}

	protected void onDraw(Canvas canvas) {
		setBackgroundColor(Color.WHITE);
    }
}
