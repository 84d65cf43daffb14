/*
 * Test double that passes a MockConnection built from the given status through HttpResponse's
 * constructor. It then overrides resultAsString and getResponseCode to return the supplied text
 * and code, while resultAsByte still returns whatever the parent read.
 */
package jp.co.evbelio.jakomo.jakomo4j.http;

import jp.co.evbelio.jakomo.jakomo4j.JakomoException;

public class HttpResponseMock extends HttpResponse {
	private String responseText = null;
	private int statusCode = 0;

	public HttpResponseMock(String responseText) throws JakomoException {
		super(new MockConnection(200));
		this.responseText = responseText;
		this.statusCode = 200;
	}

	public HttpResponseMock(String responseText, int statusCode)
			throws JakomoException {
		super(new MockConnection(statusCode));
		this.responseText = responseText;
		this.statusCode = statusCode;
	}

	@Override
	public String resultAsString() {
		return responseText;
	}

	@Override
	public int getResponseCode() {
		return statusCode;
	}
}
