// Stand-in for the lite-http library (com.litesuits.http), which no registry serves: the members
// the app calls, over HttpURLConnection.
package com.litesuits.http.parser;

import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.Request;

import java.io.InputStream;

/** The body's length as the server states it; the body itself is not read. */
public class FileSizeParser extends DataParser<Long> {
	@Override
	public Long read(Request request, InputStream in, long length, String charSet, HttpListener listener) {
		data = length;
		return data;
	}
}
