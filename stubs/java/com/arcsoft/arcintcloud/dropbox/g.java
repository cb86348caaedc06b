// Stand-in for the Dropbox client library that the maker bundled, which no registry serves: one upload, sent when b() is called.
package com.arcsoft.arcintcloud.dropbox;

import com.arcsoft.arcintcloud.dropbox.exception.DropboxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class g {
	private final String url;
	private final b session;
	private final InputStream input;
	private final long length;
	private final h listener;
	private final k runner = new k();

	g(String url, b session, InputStream input, long length, h listener) {
		this.url = url;
		this.session = session;
		this.input = input;
		this.length = length;
		this.listener = listener;
	}

	/** Stops the upload. */
	public final void a() {
		runner.a();
	}

	/** Sends the bytes, reporting progress to the listener, and returns the stored file's metadata. */
	public final f b() throws DropboxException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			runner.set(connection);
			connection.setRequestMethod("PUT");
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(length);
			connection.setRequestProperty("Authorization", session.header());
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = connection.getOutputStream();
			byte[] buffer = new byte[16384];
			long done = 0;
			int n;
			while (done < length && (n = input.read(buffer, 0, (int) Math.min(buffer.length, length - done))) > 0) {
				out.write(buffer, 0, n);
				done += n;
				if (listener != null) {
					listener.a(done, length);
				}
			}
			out.close();
			return new f((JSONObject) RESTUtility.parse(connection));
		} catch (IOException e) {
			throw new DropboxException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
