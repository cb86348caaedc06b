package com.arcsoft.arcintcloud;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

//do not make it public, this type should be accessed only in this package.
final class UrlResponseStream extends FilterInputStream {
	final UrlDownloadSource source;
	
	/**
	 * Connects and waits for the response inside the constructor. On any error or non-200 status,
	 * in is an empty stream and no data is available.
	 */
	UrlResponseStream(UrlDownloadSource source) {
		super(null);
		this.source = source;

		InputStream s = null;
		try {
			final URL url = new URL(source.url);
			// The cast requires an https URL. A plain http connection cannot be cast to
			// HttpsURLConnection.
			source.connection = (HttpsURLConnection) url.openConnection();
			source.connection.setDoInput(true);
			source.connection.setUseCaches(false);
			source.connection.setRequestMethod("GET");

			final int code = source.connection.getResponseCode();
			if (HttpURLConnection.HTTP_OK == code) {
				s = source.connection.getInputStream();
			}

		} catch (MalformedURLException e) {

		} catch (IOException e) {
			s = null;
		}

		// Assigned after the try block so that every failure path leaves in empty rather than
		// half-set.
		super.in = s != null ? s : new ByteArrayInputStream(new byte[0]);
	}
	
	@Override
	public final int available() throws IOException {
		return super.available();
	}

	@Override
	public final void close() throws IOException {
		// The body stream is closed before disconnect, so the connection is released only once its
		// data is no longer read.
		if (null != in)
			super.close();
		if (null != source.connection)
			source.connection.disconnect();
	}

	/**
	 * Sets a mark position in this InputStream. 
	 *
	 * @param readlimit the number of bytes to be able to read before 
	 * invalidating the mark.
	 */	
	@Override
	public final synchronized void mark(int readlimit) {
		super.mark(readlimit);		
	}

	/**
	 * Indicates whether this InputStream supports mark() and reset().
	 *
	 * @return true if mark() and reset() are supported, false otherwise.
	 */	
	@Override
	public final boolean markSupported() {
		return super.markSupported();		
	}

	/**
	 * Reads and returns a single byte from this InputStream.
	 * @return the byte read, or -1 if the end of this Stream is reached.
	 * @throws  IOException if an error occurs while reading from this Stream.
	 */	
	@Override
	public final int read() throws IOException {
		return super.read();   
	}  

	/**
	 * Reads bytes from this InputStream and stores them in the byte array b.
	 * The number of bytes successfully read is returned. 
	 * 
	 * @return  the number of bytes read or -1 if the end of the stream 
	 *          is reached.
	 * @throws  IOException if an error occurs while reading from this Stream. 
	 */	
	@Override
	public final int read(byte[] buffer, int offset, int length) 
		throws IOException {
		return super.read(buffer, offset, length);
	}

	/**
	 * Repositions this InputStream to the position at the time the mark() method 
	 * was called last on this InputStream. 
	 * 
	 * @throws IOException if an error occurs while reseting this InputStream.
	 */	
	@Override
	public final synchronized void reset() throws IOException {
		super.reset();   
	} 

	/**
	 * Skips n bytes in this InputStream. The number of bytes actually skipped
	 * is returned.
	 * 
	 * @return  the number of bytes actually skipped
	 * @throws  IOException if an error occurs while skipping bytes.
	 */	
	@Override
	public final long skip(long n) throws IOException {
		return super.skip(n);
	}
}
