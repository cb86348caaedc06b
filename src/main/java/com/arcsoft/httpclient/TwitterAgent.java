package com.arcsoft.httpclient;

import java.io.InputStream;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * The app's Twitter account over twitter4j: the authorization link, the tokens of the sign-in,
 * and posting a picture.
 */
public class TwitterAgent {
	Twitter twitter;
	RequestToken requestToken;
	AccessToken accessToken;
	String screenName;

	public Twitter getTwitter() {
		return twitter;
	}

	public void setTwitter(Twitter twitter) {
		this.twitter = twitter;
		requestToken = null;
	}

	/** The page where the user allows the app, or null when Twitter can't be reached. */
	public String getAuthorizationUrl(String consumerKey, String consumerSecret) {
		try {
			twitter.setOAuthConsumer(consumerKey, consumerSecret);
			requestToken = twitter.getOAuthRequestToken();
			return requestToken.getAuthorizationURL();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public RequestToken getRequestToken() {
		return requestToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
		screenName = accessToken == null ? null : accessToken.getScreenName();
	}

	/** The token of the signed-in session, or null before sign-in. */
	public String getSessionToken() {
		return accessToken == null ? null : accessToken.getToken();
	}

	/** Whether sign-in has ended with an access token. */
	public boolean isTwitterAuthComplete() {
		return accessToken != null;
	}

	public String getScreenName() {
		return screenName;
	}

	/** Tweets the message with the picture; false when it can't be posted. */
	public boolean shareImage(InputStream image, String message) {
		if (twitter == null || accessToken == null)
			return false;
		try {
			StatusUpdate update = new StatusUpdate(message);
			update.setMedia("image.jpg", image);
			twitter.updateStatus(update);
			return true;
		} catch (TwitterException e) {
			e.printStackTrace();
			return false;
		}
	}
}
