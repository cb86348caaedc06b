// Stand-in for the Dropbox client library that the maker bundled, which no registry serves: the token was refused (401).
package com.arcsoft.arcintcloud.dropbox.exception;

public class DropboxUnlinkedException extends DropboxServerException {
	public DropboxUnlinkedException(String body) {
		super(401, body);
	}
}
