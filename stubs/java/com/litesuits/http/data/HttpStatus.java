// Stand-in for the lite-http library (com.litesuits.http), which no registry serves: the members
// the app calls, over HttpURLConnection.
package com.litesuits.http.data;

public class HttpStatus {
	public final int code;
	public final String description;

	public HttpStatus(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public boolean isSuccess() {
		return code >= 200 && code < 300;
	}

	@Override
	public String toString() {
		return code + " " + description;
	}
}
