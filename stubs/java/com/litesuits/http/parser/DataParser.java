// Stand-in for the lite-http library (com.litesuits.http), which no registry serves: the members
// the app calls, over HttpURLConnection.
package com.litesuits.http.parser;

import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.Request;

import java.io.IOException;
import java.io.InputStream;

/** Turns a response body into a value of type T. */
public abstract class DataParser<T> {
	protected T data;
	protected int readLength;

	/** Reads the body; listener may be null. */
	public abstract T read(Request request, InputStream in, long length, String charSet, HttpListener listener) throws IOException;

	public T getData() {
		return data;
	}

	public int getReadedLength() {
		return readLength;
	}
}
