/*
 * Sends GET, PUT and POST requests through Apache HttpClient and turns the response body into a
 * byte array or a file. Each verb helper builds its request and hands it to request, which creates
 * a new client with 10-second timeouts and returns null instead of throwing when the call fails.
 * Callers have to check that result for null before passing it to responseToByteArray or
 * responseToFile. Both of those first require status 200 through isRequestOk, then read the
 * entity's content stream to its end.
 */
package com.android.vending.billing.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP通信ユーティリティ
 */
public final class HttpUtil {

    /**
     * Connect timeout in milliseconds (10 seconds), applied to every client built in request.
     */
    public static final int CONNECTION_TIMEOUT_TIME = 10000;
    /**
     * Socket read timeout in milliseconds: a read that waits longer for data fails with an
     * IOException, which request turns into a null result.
     */
    public static final int SO_TIMEOUT_TIME = 10000;

    /**
     * HTTPリクエスト・GET
     * @param url リクエストURL
     * @return HttpResponse
     */
    public static HttpResponse getRequest(String url) {
        HttpGet httpGet = new HttpGet(url);
        return request(httpGet);
    }

    /**
     * HTTPリクエスト・PUT
     * @param url リクエストURL
     * @param putData PUTデータ
     * @return HttpResponse
     */
    public static HttpResponse putRequest(String url, byte[] putData) {
        HttpPut httpPut = new HttpPut(url);

        // The byte array is sent as the raw request body.
        httpPut.setEntity(new ByteArrayEntity(putData));

        return request(httpPut);
    }

    /**
     * HTTPリクエスト・POST
     * @param url リクエストURL
     * @param postData POSTデータ
     * @return HttpResponse
     */
    public static HttpResponse postRequest(String url, byte[] postData) {
        HttpPost httpPost = new HttpPost(url);

        httpPost.setEntity(new ByteArrayEntity(postData));

        return request(httpPost);
    }

    // HTTPリクエスト
    public static HttpResponse request(final HttpUriRequest httpRequest) {
        // A fresh client is made for each call, so no connections or cookies carry over between
        // requests.
        final HttpClient httpClient =  new DefaultHttpClient();
        final HttpParams httpParams = httpClient.getParams();
        HttpResponse response = null;

        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT_TIME);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT_TIME);
        try {
            // Protocol and I/O failures, timeouts included, are only logged; response then stays
            // null and is returned as null.
            response =  httpClient.execute(httpRequest);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * リクエストステータス確認
     * @param response HttpResponse
     * @return 成功 true 失敗 false
     */
    public static boolean isRequestOk(final HttpResponse response) {
        // A null response throws NullPointerException here, so the null from request must be
        // filtered out before this call.
        final int requestCode = response.getStatusLine().getStatusCode();
        boolean result = false;
        // Only 200 counts as success; 201, 204 or a redirect code all give false.
        if (requestCode == HttpStatus.SC_OK) {
            result = true;
        }
        return result;
    }

    /**
     * HTTPレスポンスボディをByte配列に変換
     * @param response HttpResponse
     * @return byte配列
     */
    public static byte[] responseToByteArray(final HttpResponse response) {
        byte[] result = null;
        // Returns null both for a non-200 status and for a failed read; an empty 200 body gives a
        // zero-length array instead.
        if (isRequestOk(response)) {
            try (final BufferedInputStream inBuffer =
                    new BufferedInputStream(response.getEntity().getContent())) {
                final ByteArrayOutputStream cacheStream = new ByteArrayOutputStream();
                // Copies in 8192-byte chunks until read returns -1 at end of stream;
                // try-with-resources then closes the input stream.
                final byte[] cache = new byte[8192];
                int readSize = 0;
                while (-1 != (readSize = inBuffer.read(cache))) {
                    cacheStream.write(cache, 0, readSize);
                }
                result = cacheStream.toByteArray();
                cacheStream.close();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * HTTPレスポンスボディをファイルに保存
     * @param response HTTPレスポンス 
     * @param filepath ファイルパス
     * @return 処理結果 成功:true 失敗:false
     */
    public static boolean responseToFile(final HttpResponse response, final String filepath) {
        final boolean result = false;
        if (isRequestOk(response)) {
            try {
                final File file = new File(filepath);
                // A missing file is created after any missing parent directories; if createNewFile
                // still reports false, the method returns false.
                if (!file.exists()) {
                    final File dir = file.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    if (!file.createNewFile()) {
                        return result;
                    }
                }
                // Opening with append false truncates an existing file, so the body replaces its
                // old contents. If the copy fails midway, the partly written file stays on disk
                // and false is returned.
                try (final BufferedInputStream inBuffer =
                        new BufferedInputStream(response.getEntity().getContent());
                        final BufferedOutputStream outBuffer =
                        new BufferedOutputStream(new FileOutputStream(filepath, false))) {
                    final byte[] cache = new byte[8192];
                    int readSize = 0;
                    while (-1 != (readSize = inBuffer.read(cache))) {
                        outBuffer.write(cache, 0, readSize);
                    }
                }
                return true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
