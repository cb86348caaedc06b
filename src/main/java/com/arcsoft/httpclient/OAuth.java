/*
 * Builds the oauth_* parameters for one request and signs them with HMAC-SHA1, keyed by the
 * consumer secret and, when a BaseToken is given, its token secret. The signature covers the url's
 * query parameters and the extra parameters as well, but only the oauth_* list is returned. The
 * caller must therefore still send the extra parameters itself.
 */
package com.arcsoft.httpclient;

import android.util.Base64;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OAuth 1.0 request signing (HMAC-SHA1) for a consumer key and secret.
 */
final class OAuth {
	final String consumerKey;
	final String consumerSecret;

	OAuth(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	/**
	 * URLEncoder produces form encoding, so its + for space, bare * and encoded ~ are rewritten to
	 * the percent form the signature base needs. A null becomes the empty string.
	 */
	static String percent(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The oauth_* parameters of a request, oauth_signature last, signed over the method, the url
	 * (without its query), the url's query parameters and the extra ones; token may be null.
	 */
	List<dorrirelParameter> getOAuthParameters(String method, String url, List<dorrirelParameter> extra, BaseToken token) {
		List<dorrirelParameter> oauth = new ArrayList<dorrirelParameter>();
		oauth.add(new dorrirelParameter("oauth_consumer_key", consumerKey == null ? "" : consumerKey));
		// A dashless random UUID gives a fresh 32-hex-character nonce on each call.
		oauth.add(new dorrirelParameter("oauth_nonce", UUID.randomUUID().toString().replace("-", "")));
		oauth.add(new dorrirelParameter("oauth_signature_method", "HMAC-SHA1"));
		oauth.add(new dorrirelParameter("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
		if (token != null && token.getToken() != null)
			oauth.add(new dorrirelParameter("oauth_token", token.getToken()));
		oauth.add(new dorrirelParameter("oauth_version", "1.0"));

		// This is a copy, so the query and extra parameters are signed but never added to the
		// returned list.
		List<dorrirelParameter> all = new ArrayList<dorrirelParameter>(oauth);
		if (extra != null)
			all.addAll(extra);
		String base = url;
		try {
			URI uri = new URI(url);
			if (uri.getRawQuery() != null) {
				for (String pair : uri.getRawQuery().split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0)
						all.add(new dorrirelParameter(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8")));
				}
				// The base url drops everything from the first '?'. If the url fails to parse, the
				// catch leaves base as the whole url and its query unsigned.
				base = url.substring(0, url.indexOf('?'));
			}
		} catch (Exception e) {
		}
		List<dorrirelParameter> encoded = new ArrayList<dorrirelParameter>();
		for (dorrirelParameter p : all)
			encoded.add(new dorrirelParameter(percent(p.key), percent(p.value)));
		// Sorting happens after encoding, using dorrirelParameter's own ordering.
		Collections.sort(encoded);
		StringBuilder params = new StringBuilder();
		for (dorrirelParameter p : encoded) {
			if (params.length() > 0)
				params.append('&');
			params.append(p.key).append('=').append(p.value);
		}
		String signatureBase = method.toUpperCase() + "&" + percent(base) + "&" + percent(params.toString());
		// With no token or no token secret, the key ends in a bare '&'; for example, consumer
		// secret abc gives "abc&".
		String key = percent(consumerSecret) + "&" + percent(token == null ? null : token.getTokenSecret());
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			oauth.add(new dorrirelParameter("oauth_signature",
					Base64.encodeToString(mac.doFinal(signatureBase.getBytes("UTF-8")), Base64.NO_WRAP)));
		} catch (Exception e) {
			// If signing fails, the list is returned without oauth_signature.
			e.printStackTrace();
		}
		return oauth;
	}
}
