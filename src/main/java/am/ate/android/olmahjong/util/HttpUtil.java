/*
 * Builds OkHttp GET, PUT and POST requests, runs them synchronously with fixed timeouts, and turns
 * the reply into a byte array or a file. The Response from request() may be null after an I/O
 * failure, and both converters accept that: they close an unsuccessful response themselves and
 * report failure as null or false.
 */
package am.ate.android.olmahjong.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import jp.galnovo.hokuto.util.FileUtil;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpUtil {

    /**
     * Values are milliseconds: 10 * 1000 is 10 seconds, and the socket value serves as both read
     * and write timeout.
     */
    public final static int CONNECTION_TIMEOUT_TIME = 10 * 1000;
    public final static int SO_TIMEOUT_TIME = 10 * 1000;

    public static Request getRequest(String url) {
        return new Request.Builder().url(url).get().build();
    }

    public static Request putRequest(String url, byte[] putData) {
        RequestBody body = RequestBody.create(putData);
        return new Request.Builder().url(url).put(body).build();
    }

    /**
     * The URL is parsed first, so a malformed address yields null instead of the exception the
     * builder would throw; callers must check for null.
     */
    public static Request postRequest(String url, byte[] postData) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        RequestBody body = RequestBody.create(postData);
        return new Request.Builder().url(httpUrl).post(body).build();
    }

    /**
     * A new client is built per call and the call blocks the current thread; an IOException, a
     * timeout included, is printed and becomes a null return.
     */
    public static Response request(Request request) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECTION_TIMEOUT_TIME, TimeUnit.MILLISECONDS)
                .writeTimeout(SO_TIMEOUT_TIME, TimeUnit.MILLISECONDS)
                .readTimeout(SO_TIMEOUT_TIME, TimeUnit.MILLISECONDS)
                .build();

        Response response;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    public static boolean isRequestOk(Response response) {
        return response != null && response.isSuccessful();
    }

    /**
     * A null or non-2xx response gives null, and a non-null one is closed first; otherwise the
     * whole body is read into memory, and a read error also gives null.
     */
    public static byte[] responseToByteArray(Response response) {
        if (!isRequestOk(response)) {
            if (response != null) {
                response.close();
            }
            return null;
        }

        byte[] byteArray = null;
        try {
            byteArray = response.body().bytes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    public static boolean responseToFile(Response response, String filepath) {
        if (!isRequestOk(response)) {
            if (response != null) {
                response.close();
            }
            return false;
        }
        boolean result = true;
        try {
            // Writing happens only if FileUtil.createFile reports true; otherwise the response is
            // closed and false returned.
            if (!FileUtil.createFile(new File(filepath))) {
                response.close();
                result = false;
            } else {
                // Append is false, so an existing file is overwritten with the full body.
                try (FileOutputStream fileStream = new FileOutputStream(filepath, false)) {
                    fileStream.write(response.body().bytes());
                }

                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
