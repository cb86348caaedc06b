// Stand-in for the lite-http library (com.litesuits.http), which no registry serves: the members
// the app calls, over HttpURLConnection.
package com.litesuits.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.parser.DataParser;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs a request on the calling thread over HttpURLConnection and wraps the outcome in a
 * BasicResponse. Status and headers are recorded first. A non-success status or any exception is
 * stored as the response's exception instead of thrown. The body goes to the request's parser or
 * is buffered into bytes that getString, getBitmap and getObject decode. Some values are fixed:
 * the charset is always UTF-8 whatever the server sends, getTryTimes is always 1, getRedirectTimes
 * is always 0, and newApacheHttpClient ignores its context.
 */
public class LiteHttpClient {
	static final int TIMEOUT = 30000;

	public static LiteHttpClient newApacheHttpClient(Context context) {
		return new LiteHttpClient();
	}

	/** Runs the request on this thread; failures come back inside the response. */
	public Response execute(Request request) {
		BasicResponse response = new BasicResponse(request);
		long start = System.currentTimeMillis();
		HttpListener listener = request.getHttpListener();
		HttpURLConnection conn = null;
		try {
			if (listener != null)
				listener.onStart(request);
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(request.getMethod().method());
			for (Map.Entry<String, String> h : request.getHeaders().entrySet())
				conn.setRequestProperty(h.getKey(), h.getValue());
			if (request.getHttpBody() != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", request.getHttpBody().getContentType());
				OutputStream out = conn.getOutputStream();
				out.write(request.getHttpBody().getBytes());
				out.close();
			}
			response.status = new HttpStatus(conn.getResponseCode(), conn.getResponseMessage());
			List<NameValuePair> headers = new ArrayList<NameValuePair>();
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if (h.getKey() != null)
					for (String v : h.getValue())
						headers.add(new NameValuePair(h.getKey(), v));
			}
			response.headers = headers.toArray(new NameValuePair[0]);
			response.length = conn.getContentLengthLong();
			response.charSet = "UTF-8";
			if (!response.status.isSuccess())
				throw new HttpException("HTTP " + response.status);
			InputStream in = conn.getInputStream();
			try {
				if (request.getDataParser() != null) {
					request.getDataParser().read(request, in, response.length, response.charSet, listener);
				} else {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0)
						bytes.write(buffer, 0, n);
					response.bytes = bytes.toByteArray();
				}
			} finally {
				in.close();
			}
		} catch (HttpException e) {
			response.exception = e;
		} catch (Exception e) {
			response.exception = new HttpException(e);
		} finally {
			if (conn != null)
				conn.disconnect();
			response.useTime = System.currentTimeMillis() - start;
			if (listener != null)
				listener.onEnd(response);
		}
		return response;
	}

	/** Runs a request and gives what the parser made of it, or null when it failed. */
	public <T> T execute(String url, DataParser<T> parser, HttpMethod method) {
		Response response = execute(new Request(url).setMethod(method).setDataParser(parser));
		return response.isSuccess() ? parser.getData() : null;
	}

	static final class BasicResponse implements Response {
		final Request request;
		HttpStatus status;
		NameValuePair[] headers;
		HttpException exception;
		byte[] bytes;
		String charSet;
		long length;
		long useTime;

		BasicResponse(Request request) {
			this.request = request;
		}

		public boolean isSuccess() {
			return exception == null && status != null && status.isSuccess();
		}

		public NameValuePair[] getHeaders() {
			return headers;
		}

		public HttpStatus getHttpStatus() {
			return status;
		}

		public <T> T getObject(Class<T> clazz) {
			return new com.google.gson.Gson().fromJson(getString(), clazz);
		}

		public <T> T getObjectWithMockData(Class<T> clazz, String jsonData) {
			return new com.google.gson.Gson().fromJson(jsonData, clazz);
		}

		public String getString() {
			try {
				return bytes == null ? null : new String(bytes, charSet);
			} catch (IOException e) {
				return null;
			}
		}

		public String getCharSet() {
			return charSet;
		}

		public byte[] getBytes() {
			return bytes;
		}

		public InputStream getInputStream() {
			return bytes == null ? null : new ByteArrayInputStream(bytes);
		}

		public long getContentLength() {
			return length;
		}

		public long getFileSize() {
			File file = getFile();
			return file == null ? 0 : file.length();
		}

		public File getFile() {
			Object data = request.getDataParser() == null ? null : request.getDataParser().getData();
			return data instanceof File ? (File) data : null;
		}

		public Bitmap getBitmap() {
			return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}

		public HttpException getException() {
			return exception;
		}

		public Request getRequest() {
			return request;
		}

		public int getTryTimes() {
			return 1;
		}

		public int getRedirectTimes() {
			return 0;
		}

		public long getUseTime() {
			return useTime;
		}

		public DataParser<?> getDataParser() {
			return request.getDataParser();
		}

		public void printInfo() {
			android.util.Log.i("LiteHttp", status + " " + useTime + "ms");
		}

		public int getReadedLength() {
			return request.getDataParser() == null ? (bytes == null ? 0 : bytes.length)
					: request.getDataParser().getReadedLength();
		}
	}
}
