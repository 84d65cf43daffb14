/*
 * Shows a custom toast at the top centre of the screen, built from the notification layout with
 * the message set in its toast_message view. The work is posted to the activity's UI thread, so
 * callers on any thread can use it.
 */
package jp.co.evbelio.jakomo;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class Notification extends Toast {
    public Notification(Context context) {
        super(context);
    }

    public static void createAndShow(Activity activity, int message, int duration) {
        // Resolves the string resource id first, then defers to the String overload.
        createAndShow(activity, activity.getString(message), duration);
    }

    public static void createAndShow(final Activity activity, final String message, final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(activity);
                View layout = activity.getLayoutInflater().inflate(R.layout.notification,
                        null);

                TextView text = (TextView) layout.findViewById(R.id.toast_message);
                text.setText(message);

                toast.setDuration(duration);
                toast.setView(layout);
                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
