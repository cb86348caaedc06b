// Stand-in for the lite-http library (com.litesuits.http), which no registry serves: the members
// the app calls, over HttpURLConnection.
package com.litesuits.http.exception;

public class HttpClientException extends HttpException {
	private static final long serialVersionUID = 1L;

	public HttpClientException(String message) {
		super(message);
	}
}
