package com.arcsoft.httpclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;

/**
 * The app's HTTP client for its web API and the share services: GET, form POST and multipart
 * upload over HttpURLConnection, answers read as UTF-8 text. Passwords travel only as encrypt()
 * gives them. A status of 400 or more throws, so callers fall back to their error marker.
 */
public class EncryptedHttpClient {
	static final int TIMEOUT = 20000;
	static final String BOUNDARY = "----EncryptedHttpClientBoundary";

	/** The password as the web API takes and keeps it: the hex MD5 of its UTF-8 bytes. */
	public static String encrypt(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String encodePassword(String password) {
		return encrypt(password);
	}

	static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(method);
		return conn;
	}

	static byte[] readAll(HttpURLConnection conn) throws IOException {
		InputStream in = null;
		try {
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			if (in != null)
				in.close();
			conn.disconnect();
		}
	}

	static byte[] send(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = open(url, body == null ? "GET" : "POST");
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		return readAll(conn);
	}

	static String text(byte[] bytes) throws IOException {
		return new String(bytes, "UTF-8");
	}

	static String form(List<dorrirelParameter> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (dorrirelParameter p : params) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(p.key, "UTF-8")).append('=').append(URLEncoder.encode(p.value, "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** A multipart body of the params and the files, each file under the field name given. */
	static byte[] multipart(List<dorrirelParameter> params, String fileField, List<byte[]> files) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null) {
			for (dorrirelParameter p : params) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.key + "\"\r\n\r\n"
						+ p.value + "\r\n").getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (int i = 0; i < files.size(); i++) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField
						+ "\"; filename=\"" + fileField + i + ".jpg\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes("UTF-8"));
				out.write(files.get(i) == null ? new byte[0] : files.get(i));
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	public static String get(String url) throws IOException {
		return text(send(url, null, null));
	}

	public static String request(String url) throws IOException {
		return get(url);
	}

	public static String fetch(String url) throws IOException {
		return get(url);
	}

	public static String fetchContent(String url) throws IOException {
		return get(url);
	}

	public static String requestString(String url) throws IOException {
		return get(url);
	}

	public String httpGet(String url) throws IOException {
		return get(url);
	}

	public String sendRequest(String url) throws IOException {
		return get(url);
	}

	/** GETs the url, letting the HTTP cache answer when it can. */
	public String fetchCached(String url) throws IOException {
		HttpURLConnection conn = open(url, "GET");
		conn.setUseCaches(true);
		return text(readAll(conn));
	}

	/** GETs the url with the params (already "a=b&c=d") added to its query. */
	public String fetchUrl(String url, String params) throws IOException {
		if (params == null || params.length() == 0)
			return get(url);
		return get(url + (url.indexOf('?') < 0 ? "?" : "&") + params);
	}

	public String doGet(String url, List<dorrirelParameter> params) throws IOException {
		return fetchUrl(url, form(params));
	}

	public static String doPost(String url, List<dorrirelParameter> params) throws IOException {
		return text(send(url, "application/x-www-form-urlencoded", form(params).getBytes("UTF-8")));
	}

	/** POSTs the params (already "a=b&c=d") as a form. */
	public String post(String url, String params) throws IOException {
		return text(send(url, "application/x-www-form-urlencoded", params.getBytes("UTF-8")));
	}

	/** A GET, a form POST of postData, or a multipart POST of the params and files, as given. */
	public String fetch(String url, List<dorrirelParameter> params, String postData, List<byte[]> fileData) throws IOException {
		if (fileData != null)
			return uploadDataList(url, params, "file", fileData);
		if (postData != null)
			return post(url, postData);
		if (params != null)
			return doPost(url, params);
		return get(url);
	}

	public static byte[] postBytes(String url, byte[] data) throws IOException {
		return send(url, "application/octet-stream", data);
	}

	public static String uploadDataList(String url, List<dorrirelParameter> params, String fileField, List<byte[]> files) throws IOException {
		return text(send(url, "multipart/form-data; boundary=" + BOUNDARY, multipart(params, fileField, files)));
	}

	public static String postPictures(String url, List<dorrirelParameter> params, String fileField, List<byte[]> pictures) throws IOException {
		return uploadDataList(url, params, fileField, pictures);
	}

	/** Uploads one file with the params and returns the HTTP status. */
	public int uploadData(String url, List<dorrirelParameter> params, String fileField, byte[] data) throws IOException {
		HttpURLConnection conn = open(url, "POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		out.write(multipart(params, fileField, java.util.Collections.singletonList(data)));
		out.close();
		int status = conn.getResponseCode();
		conn.disconnect();
		return status;
	}
}
