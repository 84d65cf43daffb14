package am.ate.android.olmahjong;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 非同期にHTTP要求を行うクラス
 *
 */
public class HttpAsyncRequest extends SimpleAsyncTask
{
	private HttpPost mHttpRequest = null;
	private String mDeviceId = null;
	private String mVersion = null;
	private String mRisingID = null;
	private String mToken = null;

	/**
	 * コンストラクタ
	 * @param device_id
	 * @param version
	 * @param rising_id
	 * @param token
	 */
	public HttpAsyncRequest(String device_id, String version, String rising_id, String token){
		mDeviceId = device_id;
		mVersion = version;

		// Without a rising_id, the token is also ignored and no gid/token query is added.
		if (rising_id != null)
		{
			mRisingID = rising_id;
			mToken = token;
		}
	}

	/* (非 Javadoc)
	 * @see am.ate.android.olmahjong.SimpleAsyncTask#run()
	 */
	@Override
	protected boolean run()
	{
		// setParam must run first, and run clears the request afterwards, so each setParam serves
		// one run.
		HttpResponse res = HttpUtil.request(mHttpRequest);

		boolean result = false;
		// Native callbacks are made only while holding MahjongNdkLib.isNetworkThreadLocked.
		synchronized (MahjongNdkLib.isNetworkThreadLocked){
			if (res == null){
				MahjongNdkLib.didFailWithError();	//通信失敗
			} else {
				if (HttpUtil.isRequestOk(res)){
					byte[] data = HttpUtil.responseToByteArray(res);
					if (data != null){
						MahjongNdkLib.connectionDidFinishLoading(data,data.length,res.getStatusLine().getStatusCode());
					}
				} else {
					MahjongNdkLib.didFailWithError();	//通信失敗
				}
				// The result is true whenever a response arrived, even with a failure status. An
				// OK response with a null body triggers no callback.
				result = true;
			}
		}
		mHttpRequest = null;

		return result;
	}

	/**
	 * パラメータ設定
	 * @param urlFormat
	 * @param post_data
	 */
	public void setParam(String urlFormat, byte[] post_data)
	{
		// The body is "data=" followed by the raw post_data bytes, not URL-encoded. 3 bytes of
		// post_data give an 8-byte body.
		byte[] head = "data=".getBytes();
		ByteBuffer buf = ByteBuffer.allocate(head.length+post_data.length);
		buf.put(head);
		buf.put(post_data);

		// urlFormat is a format string filled with the device id and then the version. The query
		// appended below begins with '&', so urlFormat must already contain one.
		String url = String.format(urlFormat, mDeviceId, mVersion);
		if (mRisingID != null){
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("gid", mRisingID));
			list.add(new BasicNameValuePair("token", mToken));

			// URLEncodedUtils.format percent-encodes each name and value as UTF-8.
			url = url +"&"+URLEncodedUtils.format(list, "utf-8");
		}

		mHttpRequest = new HttpPost(url);
		mHttpRequest.setEntity(new ByteArrayEntity(buf.array()));
	}
}
