/*
 * Stand-in for the au Market licence client (au smart pass), which no registry here serves. It
 * always refuses: bind reports that au Market is not installed, and licence and EZ number requests
 * answer that au Market cannot be reached (-98).
 */
package com.kddi.market.alml.lib;

import android.content.Context;

import java.util.Map;

public class ALMLClient {
    private static final int NOT_INSTALLED = -1;
    private static final int CANNOT_CONNECT = -98;

    public interface IALMLClientCallback {
        void onAuthorizeLicenseResult(int authCode, String license, String errMsg, Map<String, Object> map);
    }

    public interface IEZNumberCallback {
        void onGetEZNumberResult(int authCode, String eznumber, Map<String, Object> map);
    }

    public int bind(Context context) {
        return NOT_INSTALLED;
    }

    public void authorizeLicense(String packageName, IALMLClientCallback callback, long cacheSeconds, String seed) {
        callback.onAuthorizeLicenseResult(CANNOT_CONNECT, null, "au Market cannot be reached", null);
    }

    public void getEZNumber(String packageName, IEZNumberCallback callback) {
        callback.onGetEZNumberResult(CANNOT_CONNECT, null, null);
    }

    public void clearCache(Context context) {
    }

    public void unbind() {
    }
}
