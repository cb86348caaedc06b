// Stand-in for the Dropbox client library that the maker bundled, which no registry serves: the server answered with an error status.
package com.arcsoft.arcintcloud.dropbox.exception;

public class DropboxServerException extends DropboxException {
	/** The HTTP status, e.g. 404 or 507 (no space left). */
	public final int error;

	public DropboxServerException(int error, String body) {
		super("HTTP " + error + ": " + body);
		this.error = error;
	}
}
