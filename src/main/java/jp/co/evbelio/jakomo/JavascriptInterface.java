package jp.co.evbelio.jakomo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JavascriptInterface {
    private Activity mActivity;

    public JavascriptInterface(final Activity activity) {
        mActivity = activity;
    }

    public void startActivity(final String text) throws JSONException {
        final JSONObject call = new JSONObject(text);
        final Uri data = Uri.parse("jakomo://" + mActivity.getPackageName() + "." + call.getString("uri"));
        final Intent intent = new Intent(Intent.ACTION_VIEW, data);
        intent.setPackage(mActivity.getPackageName());
        if (call.has("params")) {
            final JSONObject params = call.getJSONObject("params");
            final Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                // getString coerces non-string values such as numbers to their string form.
                final String value = params.getString(key);
                intent.putExtra(key, value);
            }
        }
        mActivity.startActivityForResult(intent, OAuth.REQUEST_CODE);
    }

}
