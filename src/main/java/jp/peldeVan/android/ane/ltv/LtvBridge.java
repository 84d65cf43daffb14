/*
 * Exposes LTV reporting to an Adobe AIR native extension. Each FREFunction reads its arguments
 * from the FREObject array and works on one static LtvManager, which is built lazily over a shared
 * AdManager from the calling context's activity. SetParamFunction accumulates key/value parameters
 * in that manager, and the send functions report a result ID, optionally with a user ID, then
 * clear the parameters, so parameters set beforehand apply to the next send only. Failures are
 * printed with their cause, and every call returns null to the caller.
 */
package jp.peldeVan.android.ane.ltv;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import jp.peldeVan.android.AdManager;
import jp.peldeVan.android.LtvManager;
import jp.peldeVan.android.ane.PeldeVanContext;

public final class LtvBridge {
    public static LtvManager ltvManager;

    public final class SetParamFunction implements FREFunction {
        public FREObject call(final FREContext context, final FREObject[] args) {
            try {
                ensureManagers(context);
                String key = args[0].getAsString();
                String val = args[1].getAsString();
                // Both values are read as strings, so numeric parameters arrive as text; a missing
                // argument throws and is only printed.
                ltvManager.addParam(key, val);
            } catch (Exception e) {
                e.printStackTrace();
                final Throwable cause = e.getCause();
                if (cause != null) cause.printStackTrace();
            }
            return null;
        }
    }

    public final class SendLtvFunction implements FREFunction {
        public FREObject call(final FREContext context, final FREObject[] args) {
            try {
                final int resultId = args[0].getAsInt();
                // Passing null selects the overload without a user ID in sendLtvWithParams.
                sendLtvWithParams(context, resultId, null);
            } catch (Exception e) {
                e.printStackTrace();
                final Throwable cause = e.getCause();
                if (cause != null) cause.printStackTrace();
            }
            return null;
        }
    }

    public final class SendLtvWithNameFunction implements FREFunction {
        public FREObject call(final FREContext context, final FREObject[] args) {
            try {
                final int resultId = args[0].getAsInt();
                final String userId = args[1].getAsString();
                sendLtvWithParams(context, resultId, userId);
            } catch (Exception e) {
                e.printStackTrace();
                final Throwable cause = e.getCause();
                if (cause != null) cause.printStackTrace();
            }
            return null;
        }
    }

    private static void sendLtvWithParams(final FREContext context, final int resultId,
                                          final String userId) {
        ensureManagers(context);
        if (userId == null) ltvManager.sendLtvConversion(resultId);
        else ltvManager.sendLtvConversion(resultId, userId);
        // Clearing happens only after a send returns; if the send throws, the accumulated
        // parameters stay for the next call.
        ltvManager.clearParam();
    }

    private static void reset() {
        // Clears both managers so that the next ensureManagers call rebuilds them from the context
        // it is given.
        AdManagerHolder.adManager = null;
        ltvManager = null;
    }

    // Lazily creates the shared AdManager and LtvManager.
    private static void ensureManagers(final FREContext context) {
        // The context must be an PeldeVanContext. Any other context throws here, and the calling
        // function catches it.
        if (AdManagerHolder.adManager == null) {
            AdManagerHolder.adManager = new AdManager(((PeldeVanContext) context).getActivity());
        }
        // Built after the AdManager because the LtvManager wraps it.
        if (ltvManager == null) ltvManager = new LtvManager(AdManagerHolder.adManager);
    }
}
