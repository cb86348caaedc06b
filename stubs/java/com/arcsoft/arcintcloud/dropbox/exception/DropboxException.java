// Stand-in for the Dropbox client library that the maker bundled, which no registry serves: a failed call.
package com.arcsoft.arcintcloud.dropbox.exception;

public class DropboxException extends Exception {
	public DropboxException(String message) {
		super(message);
	}

	public DropboxException(Throwable cause) {
		super(cause);
	}
}
