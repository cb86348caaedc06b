// Stand-in for the Dropbox client library that the maker bundled, which no registry serves: a user's access token and secret.
package com.arcsoft.arcintcloud.dropbox;

public final class AccessTokenPair {
	public final String key;
	public final String secret;

	public AccessTokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
