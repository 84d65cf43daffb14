/*
 * Static HTTP helpers on Apache HttpClient. getRequest, putRequest and postRequest each build a
 * request and pass it to request. request sends it on a new DefaultHttpClient with both timeouts
 * set and returns null only when sending fails. A non-200 answer is still returned, so callers
 * test it with isRequestOk, and responseToByteArray and responseToFile run that same test before
 * copying the body to memory or to a file. Each body can be read once, so only one of those two
 * should be called per response.
 */
package jp.galnovo.hokuto.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpUtil {
    /**
     * Both timeouts are in milliseconds, so 10000 gives ten seconds each.
     */
    public static final int SO_TIMEOUT_TIME = 10000;
    public static final int CONNECTION_TIMEOUT_TIME = 10000;

    ///***************************************************************************
    /**
    * 指定URLのリクエストをGETでリクエストし、リスポンスを返す。
    * HTTP通信時にエラーが発生した場合はnullが返される。
    *
    * @param requestUrl リクエスト先のURL。HTTP/HTTPSで始まる必要がある。
    * @return リスポンス。
    */
    public static HttpResponse getRequest(String requestUrl) {
        // Getインスタンスの生成
        final HttpGet httpGet = new HttpGet(requestUrl);
        // リクエスト送信
        return request(httpGet);
    }

    ///***************************************************************************
    /**
    * 指定URLのリクエストをPUTでリクエストし、リスポンスを返す。
    * HTTP通信時にエラーが発生した場合はnullが返される。
    *
    * @param requestUrl リクエスト先のURL。HTTP/HTTPSで始まる必要がある。
    * @param putData PUTによるパラメータセット。既にエンコード処理が行われている必要がある。
    * @return リスポンス。
    */
    public static HttpResponse putRequest(String requestUrl, byte[] putData) {
        // HttpPutインスタンスの生成
        final HttpPut httpPut = new HttpPut(requestUrl);
        // パラメータのセット
        httpPut.setEntity(new ByteArrayEntity(putData));
        // リクエスト送信
        return request(httpPut);
    }

    ///***************************************************************************
    /**
    * 指定URLのリクエストをPOSTでリクエストし、リスポンスを返す。
    * HTTP通信時にエラーが発生した場合はnullが返される。
    *
    * @param requestUrl リクエスト先のURL。HTTP/HTTPSで始まる必要がある。
    * @param postData POSTによるパラメータセット。既にエンコード処理が行われている必要がある。
    * @return リスポンス。
    */
    public static HttpResponse postRequest(String requestUrl, byte[] postData) {
        // HttpPostインスタンスの生成
        final HttpPost httpPost = new HttpPost(requestUrl);
        // パラメータのセット
        httpPost.setEntity(new ByteArrayEntity(postData));
        // リクエスト送信
        return request(httpPost);
    }

    ///***************************************************************************
    /**
    * 指定のリクエストを送信し、リスポンスを返す。
    * HTTP通信時にエラーが発生した場合はnullが返される。
    *
    * @param httpRequest リクエスト。
    * @return リスポンス。
    */
    public static HttpResponse request(HttpUriRequest httpRequest) {
        // HTTPクライアントの生成
        final DefaultHttpClient httpClient = new DefaultHttpClient();
        // タイムアウトの設定
        final HttpParams connectionParams = httpClient.getParams();
        // The connection timeout bounds establishing the connection, while the socket timeout
        // bounds each wait for data, so a slow but steady reply can take longer than ten seconds
        // overall.
        HttpConnectionParams.setConnectionTimeout(connectionParams, CONNECTION_TIMEOUT_TIME);
        HttpConnectionParams.setSoTimeout(connectionParams, SO_TIMEOUT_TIME);
        // リクエスト送信
        HttpResponse httpResponse = null;
        // Only ClientProtocolException and IOException, which includes timeouts, are turned into a
        // null result; the status code is not examined here.
        try {
            httpResponse = httpClient.execute(httpRequest);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return httpResponse;
    }

    ///***************************************************************************
    /**
    * リクエストが正常終了しているかを調べる。
    *
    * @param httpResponse リクエストより受け取ったリスポンス。
    * @return リクエストが正常終了していればtrue
    */
    public static boolean isRequestOk(HttpResponse httpResponse) {
        // ステータスコードの取得
        final int statusCode = httpResponse.getStatusLine().getStatusCode();
        // Only exactly 200 counts; other 2xx codes such as 201 or 204 return false.
        if (statusCode == HttpStatus.SC_OK) {
            return true;
        }

        return false;
    }

    ///***************************************************************************
    /**
    * リスポンスの中身をバイト配列で取得し返す。
    * エラーが発生した場合はnullが返される。
    *
    * @param httpResponse リクエストより受け取ったリスポンス。
    * @return リスポンスの中身。
    */
    public static byte[] responseToByteArray(HttpResponse httpResponse) {
        byte[] content = null;
        // A non-200 response returns null without touching the body.
        if (!isRequestOk(httpResponse)) {
            return content;
        }

        // リスポンスより入力ストリームの取得
        try (final BufferedInputStream bufferInputStream
                    = new BufferedInputStream(httpResponse.getEntity().getContent())) {
            // 入力ストリームより読み込み
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int readSize = 0;
            // Copies in chunks of at most 8192 bytes until read returns -1; e.g. a 20000-byte body
            // may arrive as 8192, 8192 and 3616 bytes, though any read may return less.
            final byte[] cache = new byte[8192];
            while (-1 != (readSize = bufferInputStream.read(cache))) {
                byteArrayOutputStream.write(cache, 0, readSize);
            }

            // リソースの開放
            content = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        } catch (IllegalStateException e) {
            // getContent throws IllegalStateException when the entity's stream was already
            // consumed. Exceptions raised while reading leave content null, so any bytes read are
            // dropped. One raised only when closing the input stream returns the body already
            // copied.
            e.printStackTrace();
            return content;
        } catch (IOException e) {
            e.printStackTrace();
            return content;
        }

        return content;
    }

    ///***************************************************************************
    /**
    * リスポンスの中身をファイル保存する。
    * エラーが発生した場合はfalseが返される。
    *
    * @param httpResponse リクエストより受け取ったリスポンス。
    * @param filepath 保存先ファイルパス。
    * @return 正常に保存が完了したらtrue
    */
    public static boolean responseToFile(HttpResponse httpResponse, String filepath) {
        // Same 200 check as responseToByteArray; for any other code the file is not created.
        if (!isRequestOk(httpResponse)) {
            return false;
        }

        try {
            // ファイルの生成
            final File file = new File(filepath);
            // FileUtil.createFile prepares the target; a false result stops before any stream is
            // opened.
            if (!FileUtil.createFile(file)) {
                return false;
            }

            // リスポンスより入力ストリームの取得、ファイルへ書き込み（リソースは閉じる）
            try (final BufferedInputStream bufferInputStream
                        = new BufferedInputStream(httpResponse.getEntity().getContent());
                    final BufferedOutputStream bufferedOutputStream
                        = new BufferedOutputStream(new FileOutputStream(filepath, false))) {
                // The FileOutputStream opened with append false truncates an existing file, and
                // closing the resources at the end of the try flushes the buffered output into it.
                int readSize = 0;
                final byte[] cache = new byte[8192];
                while (-1 != (readSize = bufferInputStream.read(cache))) {
                    bufferedOutputStream.write(cache, 0, readSize);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // True means every byte was copied and both streams closed without error.
        return true;
    }
}
