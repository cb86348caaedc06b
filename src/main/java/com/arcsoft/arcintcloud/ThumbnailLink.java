package com.arcsoft.arcintcloud;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One size of an Instagram image at url, fetched with the account's token.
 */
final class ThumbnailLink extends ImageInfo {
	private final InstagramAccount client;
	private String url;

	ThumbnailLink(InstagramAccount client) {
		this.client = client;
	}

	final void setUrl(String url) {
		this.url = url;
	}

	/** Null when the image can't be fetched. */
	@Override
	public final InputStream openStream() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty("Authorization", "Bearer " + client.accessToken);
			return connection.getResponseCode() == 200 ? connection.getInputStream() : null;
		} catch (IOException e) {
			return null;
		}
	}
}
