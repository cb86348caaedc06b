// Stand-in for the lite-http library (com.litesuits.http), which no registry serves: the members
// the app calls, over HttpURLConnection.
package com.litesuits.http.listener;

import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;

/** Hears a request's progress; a parser that writes a file starts at getStartPos(). */
public class HttpListener {
	public boolean isInterrupted() {
		return false;
	}

	public long getStartPos() {
		return 0;
	}

	public void onStart(Request request) {
	}

	public void onReading(Request request, long total, int len) {
	}

	public void onEnd(Response response) {
	}
}
