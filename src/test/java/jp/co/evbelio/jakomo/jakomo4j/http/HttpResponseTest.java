/*
 * Checks that HttpResponse reports a 200 answer whose body fails mid-read as a JakomoException of
 * type IO, rather than building a response.
 */
package jp.co.evbelio.jakomo.jakomo4j.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.evbelio.jakomo.jakomo4j.JakomoException;

import junit.framework.TestCase;

public class HttpResponseTest extends TestCase {

	/**
	 * A body that breaks off while it is read is a failed request, not an answer without a body.
	 */
	public void testBodyReadErrorFails() throws IOException {
		// This connection never touches the network: connect and disconnect do nothing, the status
		// is always 200, and the first read of the body throws.
		HttpURLConnection con = new HttpURLConnection(new URL("http://localhost/")) {
			@Override
			public int getResponseCode() {
				return HTTP_OK;
			}

			@Override
			public InputStream getInputStream() {
				return new InputStream() {
					@Override
					public int read() throws IOException {
						throw new IOException("connection reset");
					}
				};
			}

			@Override
			public void connect() {
			}

			@Override
			public void disconnect() {
			}

			@Override
			public boolean usingProxy() {
				return false;
			}
		};
		// The test passes only if the constructor throws; reaching fail means the read error was
		// swallowed.
		try {
			new HttpResponse(con);
			fail("no answer");
		} catch (JakomoException e) {
			assertEquals(JakomoException.ErrorType.IO, e.getErrorType());
		}
	}
}
