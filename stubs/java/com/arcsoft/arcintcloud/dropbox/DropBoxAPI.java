// Stand-in for the Dropbox client library that the maker bundled, which no registry serves: the calls on files.
package com.arcsoft.arcintcloud.dropbox;

import com.arcsoft.arcintcloud.dropbox.exception.DropboxException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class DropBoxAPI {

	public enum ThumbSize {
		ICON_32x32(32, 32), ICON_64x64(64, 64), ICON_128x128(128, 128), ICON_256x256(256, 256),
		BESTFIT_320x240(320, 240), BESTFIT_480x320(480, 320), BESTFIT_640x480(640, 480),
		BESTFIT_960x640(960, 640), BESTFIT_1024x768(1024, 768);

		final String size;

		ThumbSize(int width, int height) {
			size = width + "x" + height;
		}
	}

	public enum ThumbFormat { JPEG, PNG }

	/** A thumbnail of the file at path that fits the size. */
	public static InputStream a(b session, String path, ThumbSize size, ThumbFormat format) throws DropboxException {
		String url = RESTUtility.a("api-content.dropbox.com", "/thumbnails/" + session.c() + path,
				new String[] { "size", size.size, "format", format.name() });
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty("Authorization", session.header());
			if (connection.getResponseCode() != 200) {
				RESTUtility.parse(connection);
			}
			return connection.getInputStream();
		} catch (IOException e) {
			throw new DropboxException(e);
		}
	}

	/** The metadata of path; with list, a folder's children come in f.n. */
	public static f a(b session, String path, boolean list, k runner) throws DropboxException {
		return new f((JSONObject) RESTUtility.a(RESTUtility.RequestMethod.GET, "api.dropbox.com",
				"/metadata/" + session.c() + path, new String[] { "list", String.valueOf(list) }, session, runner));
	}

	/** An upload of length bytes to path that keeps an existing file, storing under a new name. */
	public static g a(b session, String path, InputStream input, long length, h listener) throws DropboxException {
		return upload(session, path, input, length, listener, false);
	}

	/** An upload of length bytes to path that replaces an existing file. */
	public static g b(b session, String path, InputStream input, long length, h listener) throws DropboxException {
		return upload(session, path, input, length, listener, true);
	}

	private static g upload(b session, String path, InputStream input, long length, h listener, boolean overwrite)
			throws DropboxException {
		if (!session.f()) {
			throw new DropboxException("not linked");
		}
		String url = RESTUtility.a("api-content.dropbox.com", "/files_put/" + session.c() + path,
				new String[] { "overwrite", String.valueOf(overwrite) });
		return new g(url, session, input, length, listener);
	}
}
