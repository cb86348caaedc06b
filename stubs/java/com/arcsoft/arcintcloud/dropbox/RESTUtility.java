// Stand-in for the Dropbox client library that the maker bundled, which no registry serves: builds, signs and sends the REST calls.
package com.arcsoft.arcintcloud.dropbox;

import com.arcsoft.arcintcloud.dropbox.exception.DropboxException;
import com.arcsoft.arcintcloud.dropbox.exception.DropboxServerException;
import com.arcsoft.arcintcloud.dropbox.exception.DropboxUnlinkedException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONTokener;

public final class RESTUtility {

	public enum RequestMethod { GET, POST }

	/**
	 * Where the hosts "api.dropbox.com" and "api-content.dropbox.com" are reached, e.g.
	 * "http://127.0.0.1:8080"; null means at their own names over https.
	 */
	public static String server = null;

	/** Sends one call and returns its parsed JSON answer (a JSONObject or JSONArray). */
	public static Object a(RequestMethod method, String host, String path, String[] params, b session, k runner)
			throws DropboxException {
		HttpURLConnection connection = null;
		try {
			String query = encode(params);
			String url = a(host, path, null);
			if (method == RequestMethod.GET && query.length() > 0) {
				url += "?" + query;
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (runner != null) {
				runner.set(connection);
			}
			connection.setRequestMethod(method.name());
			connection.setRequestProperty("Authorization", session.header());
			if (method == RequestMethod.POST) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			return parse(connection);
		} catch (IOException e) {
			throw new DropboxException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** The full URL of a call, with the params as its query; a pair whose value is null is left out. */
	public static String a(String host, String path, String[] params) {
		String base = server != null ? server : "https://" + host;
		String url = base + "/1" + encodePath(path);
		String query = encode(params);
		return query.length() > 0 ? url + "?" + query : url;
	}

	/** Reads a date in the form the server writes, e.g. "Sat, 21 Aug 2010 22:31:20 +0000"; null if it isn't one. */
	public static Date a(String date) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(date);
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	static Object parse(HttpURLConnection connection) throws IOException, DropboxException {
		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		String body = in == null ? "" : read(in);
		if (status == 401) {
			throw new DropboxUnlinkedException(body);
		}
		if (status != 200) {
			throw new DropboxServerException(status, body);
		}
		try {
			return new JSONTokener(body).nextValue();
		} catch (JSONException e) {
			throw new DropboxException(e);
		}
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	static String encodePath(String path) {
		try {
			return URLEncoder.encode(path, "UTF-8").replace("%2F", "/").replace("+", "%20");
		} catch (IOException e) {
			return path;
		}
	}

	private static String encode(String[] params) {
		StringBuilder query = new StringBuilder();
		for (int i = 0; params != null && i + 1 < params.length; i += 2) {
			if (params[i] != null && params[i + 1] != null) {
				try {
					query.append(query.length() > 0 ? "&" : "").append(params[i]).append('=')
							.append(URLEncoder.encode(params[i + 1], "UTF-8"));
				} catch (IOException e) {
				}
			}
		}
		return query.toString();
	}
}
