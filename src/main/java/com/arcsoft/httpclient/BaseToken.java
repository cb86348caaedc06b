package com.arcsoft.httpclient;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * An OAuth token and its secret, with the other parameters of the reply that carried them
 * ("oauth_token=..&oauth_token_secret=..&name=..") and the user they belong to.
 */
public class BaseToken implements Serializable {
	private static final long serialVersionUID = 1L;

	String token;
	String tokenSecret;
	String userName;
	String userId;
	final HashMap<String, String> parameters = new HashMap<String, String>();

	/** Reads a token reply of "key=value" pairs joined by '&'. */
	BaseToken(String reply) {
		if (reply != null) {
			for (String pair : reply.trim().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					try {
						parameters.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					} catch (Exception e) {
						parameters.put(pair.substring(0, eq), pair.substring(eq + 1));
					}
				}
			}
		}
		token = parameters.get("oauth_token");
		tokenSecret = parameters.get("oauth_token_secret");
	}

	BaseToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
