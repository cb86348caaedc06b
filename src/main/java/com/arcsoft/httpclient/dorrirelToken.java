/*
 * Token type that passes either a single secret or a key and secret pair straight to BaseToken.
 */
package com.arcsoft.httpclient;

public class dorrirelToken extends BaseToken {

	private static final long serialVersionUID = 2385887178385032789L;

	dorrirelToken(String consumerSecret) {
		super(consumerSecret);
	}

	public dorrirelToken(String apiKey, String apiSecret) {
		super(apiKey, apiSecret);
	}

}
