// Stand-in for the lite-http library (com.litesuits.http), which no registry serves: the members
// the app calls, over HttpURLConnection.
package com.litesuits.http.request;

import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.parser.DataParser;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.request.param.HttpMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
	final String url;
	HttpMethod method = HttpMethod.Get;
	final Map<String, String> headers = new LinkedHashMap<String, String>();
	DataParser<?> dataParser;
	HttpListener httpListener;
	HttpBody httpBody;

	public Request(String url) {
		this.url = url;
	}

	public String getUrl() throws HttpClientException {
		if (url == null)
			throw new HttpClientException("no url");
		return url;
	}

	public Request setMethod(HttpMethod method) {
		this.method = method;
		return this;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public Request addHeader(String name, String value) {
		headers.put(name, value);
		return this;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public Request setDataParser(DataParser<?> parser) {
		this.dataParser = parser;
		return this;
	}

	public DataParser<?> getDataParser() {
		return dataParser;
	}

	public Request setHttpListener(HttpListener listener) {
		this.httpListener = listener;
		return this;
	}

	public HttpListener getHttpListener() {
		return httpListener;
	}

	public Request setHttpBody(HttpBody body) {
		this.httpBody = body;
		return this;
	}

	public HttpBody getHttpBody() {
		return httpBody;
	}
}
