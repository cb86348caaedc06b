/*
 * Wraps an HTTP entity whose body is gzip-compressed so that readers get decompressed bytes. Each
 * getContent call opens a new GZIPInputStream over the wrapped stream.
 */
package com.arcsoft.arcintcloud;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class GzipHttpEntity extends HttpEntityWrapper {
	public GzipHttpEntity(HttpEntity entity) {
		super(entity);
	}

	@Override
	public final InputStream getContent() {
		try {
			// Constructing the stream reads the gzip header, so an IOException can arise here;
			// rethrow lets it escape even though getContent declares none.
			return new GZIPInputStream(wrappedEntity.getContent());
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	public final long getContentLength() {
		// The wrapped entity's length counts compressed bytes, which differs from what the
		// decompressing stream yields.
		return -1; // the actual content length is unknown
	}

	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
