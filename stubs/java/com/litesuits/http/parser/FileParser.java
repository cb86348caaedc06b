// Stand-in for the lite-http library (com.litesuits.http), which no registry serves: the members
// the app calls, over HttpURLConnection.
package com.litesuits.http.parser;

import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.Request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/** Writes the body into a file, from the listener's start position on. */
public class FileParser extends DataParser<File> {
	public FileParser(File file) {
		data = file;
	}

	public FileParser(String path) {
		this(new File(path));
	}

	@Override
	public File read(Request request, InputStream in, long length, String charSet, HttpListener listener) throws IOException {
		if (data.getParentFile() != null)
			data.getParentFile().mkdirs();
		RandomAccessFile out = new RandomAccessFile(data, "rwd");
		try {
			out.seek(listener == null ? 0 : listener.getStartPos());
			byte[] buffer = new byte[8192];
			int n;
			while ((listener == null || !listener.isInterrupted()) && (n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				readLength += n;
				if (listener != null)
					listener.onReading(request, length, n);
			}
		} finally {
			out.close();
		}
		return data;
	}
}
