// Stand-in for the Dropbox client library that the maker bundled, which no registry serves: the app's key and secret.
package com.arcsoft.arcintcloud.dropbox;

public final class AppKeyPair {
	public final String key;
	public final String secret;

	public AppKeyPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
