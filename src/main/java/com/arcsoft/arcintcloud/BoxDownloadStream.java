package com.arcsoft.arcintcloud;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Wraps the body of a GET to source.url sent with the provider's bearer token. A bad URL, an I/O
 * error or any status but 200 leaves the wrapped stream empty.
 */
final class BoxDownloadStream extends FilterInputStream {
	private BoxDownloadStream(BoxDownloadSource source) {
		super(null);
		this.source = source;
		InputStream real = null;
		try {
			 source.connection = ((HttpURLConnection)new URL(source.url).openConnection());
			 source.connection.setDoInput(true);
			 source.connection.setUseCaches(false);
			 source.connection.setRequestMethod("GET");
			 source.connection.setRequestProperty("Authorization", "Bearer " + source.provider.accessToken);
			 if (HttpURLConnection.HTTP_OK == source.connection.getResponseCode())
				 real = source.connection.getInputStream();
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		
		in = real != null ? real : new ByteArrayInputStream(new byte[0]);
	}

	/**
	 * The byte parameter only separates this constructor from the private one.
	 */
	BoxDownloadStream(BoxDownloadSource source, byte dummy) {
		this(source);
	}
	
	@Override
	public final void close() throws IOException {
		if (in != null)
			super.close();
		// Disconnects after closing the body so the connection is released.
		if (source.connection != null)
			source.connection.disconnect();
	}

	
	final BoxDownloadSource source;
}
