/*
 * Captures the status, message and full body of one connection at construction time, so the
 * connection can be closed right afterwards. Callers then read the raw bytes, or text that
 * resultAsString decodes and logs.
 */
package jp.co.evbelio.jakomo.jakomo4j.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import jp.co.evbelio.jakomo.jakomo4j.JakomoException;
import jp.co.evbelio.jakomo.jakomo4j.util.Log;

public class HttpResponse implements HttpResponseCode {

	/**
	 * Stays -1 only until the constructor reads the real code.
	 */
	private int mResponseCode = -1;
	private String mResponseMessage = null;
	private byte[] mResult = null;

	/**
	 * For a status below 400 the body is read fully into memory; a failed read throws
	 * JakomoException. For 400 and above the constructor always throws JakomoException with the
	 * code and message, so no error response object is ever returned.
	 */
	HttpResponse(HttpURLConnection con) throws JakomoException {
		try {
			this.mResponseCode = con.getResponseCode();
			this.mResponseMessage = con.getResponseMessage();
		} catch (NullPointerException e) {
			// A NullPointerException from the connection is treated as 401. Since 401 is not below
			// BAD_REQUEST, control goes straight to the throwing branch.
			this.mResponseCode = UNAUTHORIZED;
			this.mResponseMessage = "UNAUTHORIZED";
		} catch (IOException e) {
			throw new JakomoException("Failed to communicate.",
					JakomoException.ErrorType.IO);
		}

		if (BAD_REQUEST > this.mResponseCode) {
			try (InputStream in = con.getInputStream()) {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					byteArrayOutputStream.write(buf, 0, len);
				}
				this.mResult = byteArrayOutputStream.toByteArray();
			} catch (Exception e) {
				throw new JakomoException("Failed to communicate.",
						JakomoException.ErrorType.IO);
			}
		} else {
			try {
				// The message is fetched again from the connection here. If that fetch fails, the
				// error becomes a generic IO failure without the status code.
				throw new JakomoException(this.mResponseCode, con
						.getResponseMessage());
			} catch (IOException e) {
				throw new JakomoException("Failed to communicate.",
						JakomoException.ErrorType.IO);
			}
		}
	}

	public int getResponseCode() {
		return this.mResponseCode;
	}

	public String getResponseMessage() {
		return this.mResponseMessage;
	}

	public byte[] resultAsByte() {
		return this.mResult;
	}

	public String resultAsString() {
		try {
			// Every Java platform must support UTF-8, so the null return after the catch is not
			// reached in practice.
			String str = new String(this.mResult, "UTF-8");
			Log.println("result = " + str);
			return str;
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}

	/**
	 * Lets the caller pick the charset. An unknown charset name throws instead of returning null.
	 */
	public String resultAsString(String encode)
			throws UnsupportedEncodingException {
		String str = new String(this.mResult, encode);
		Log.println("result = " + str);
		return str;
	}

}
