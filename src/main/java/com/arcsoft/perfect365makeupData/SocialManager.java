/*
 * Keeps six OAuth share clients and, from the language code, points three share slots at either
 * the Chinese or the other set. Each client's name, token and secret are saved in the
 * "share_accounts" preferences under keys ending in its place in clients(): Sina 0, QQ 1, Sohu 2,
 * Facebook 3, Twitter 4, Flickr 5. The constructor loads them, every logout clears a client and
 * saves everything, and the agents and flags are plain holders.
 */
package com.arcsoft.perfect365makeupData;

import android.content.Context;
import android.content.SharedPreferences;

import com.arcsoft.httpclient.OAuthShareClient;
import com.arcsoft.httpclient.TwitterAgent;
import com.arcsoft.httpclient.dorrirelToken;
import com.arcsoft.weibo.facebook.FacebookAgent;
import com.arcsoft.weibo.sina.SinaWeibo;

/**
 * The share accounts the app signs in to: one OAuthShareClient a service (Sina, QQ and Sohu for
 * language code 0; Facebook, Twitter and Flickr otherwise), the Facebook and Sina agents, and the
 * signed-in names and tokens, kept in the "share_accounts" preferences.
 */
public class SocialManager {
	/**
	 * Public and writable, so other code can read or change the user lookup address.
	 */
	public static String sohuUserShowUrl = "http://api.t.sohu.com/users/show.json";

	/**
	 * The application context is kept so a passed activity isn't held.
	 */
	final Context context;
	public final OAuthShareClient sinaClient = new OAuthShareClient("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", null, null, null);
	public final OAuthShareClient qqClient = new OAuthShareClient("YOUR_QQ_APP_KEY", "YOUR_QQ_APP_SECRET", null, null, null);
	public final OAuthShareClient sohuClient = new OAuthShareClient("YOUR_SOHU_APP_KEY", "YOUR_SOHU_APP_SECRET", null, null, null);
	public final OAuthShareClient facebookClient = new OAuthShareClient(null, null);
	public final OAuthShareClient twitterClient = new OAuthShareClient("YOUR_TWITTER_APP_KEY", "YOUR_TWITTER_APP_SECRET", null, null, null);
	public final OAuthShareClient flickrClient = new OAuthShareClient("YOUR_FLICKR_APP_KEY", "YOUR_FLICKR_APP_SECRET",
			"https://www.flickr.com/services/oauth/request_token", "https://www.flickr.com/services/oauth/access_token",
			"https://www.flickr.com/services/oauth/authorize");
	// the same clients under the names the screens use
	public final OAuthShareClient facebookChannel = facebookClient;
	/**
	 * Aliases of the same objects, so a login through one name is seen through the other.
	 */
	public final OAuthShareClient flickrChannel = flickrClient;
	public final OAuthShareClient twitterAuth = twitterClient;
	/**
	 * Chosen once in the constructor from the language code and never changed.
	 */
	public final OAuthShareClient firstShareClient;
	public final OAuthShareClient secondShareClient;
	public final OAuthShareClient thirdShareClient;
	public final TwitterAgent twitterAgent = new TwitterAgent();

	/**
	 * Null until a setter supplies one.
	 */
	FacebookAgent facebookAgent;
	SinaWeibo sinaAgent;
	boolean loggedIn;
	boolean following;
	boolean accountUpdated;

	public SocialManager(Context context) {
		// The application context outlives any activity that builds the manager.
		this.context = context.getApplicationContext();
		boolean chinese = com.arcsoft.perfect365.MakeupApp.languageCode == 0;
		firstShareClient = chinese ? sinaClient : facebookClient;
		secondShareClient = chinese ? qqClient : twitterClient;
		thirdShareClient = chinese ? sohuClient : flickrClient;
		// At construction every client is empty, so all saved accounts are read.
		loadAuth(false);
	}

	/**
	 * Returns a new array each call; its order is the index in every preference key, so reordering
	 * it would mix up stored accounts.
	 */
	OAuthShareClient[] clients() {
		return new OAuthShareClient[] { sinaClient, qqClient, sohuClient, facebookClient, twitterClient, flickrClient };
	}

	SharedPreferences prefs() {
		return context.getSharedPreferences("share_accounts", Context.MODE_PRIVATE);
	}

	/** Reads the saved names and tokens; with reset, they are read again even where one is held. */
	public void loadAuth(boolean reset) {
		OAuthShareClient[] clients = clients();
		for (int i = 0; i < clients.length; i++) {
			// Without reset a held name is kept; with reset a missing key gives null, clearing the
			// name.
			if (reset || clients[i].userName == null)
				clients[i].userName = prefs().getString("name" + i, null);
			// A token is only rebuilt when its key exists, so a client stays logged out after save
			// removed the key.
			if ((reset || clients[i].accessToken == null) && prefs().contains("token" + i))
				clients[i].accessToken = new dorrirelToken(prefs().getString("token" + i, null), prefs().getString("secret" + i, null));
		}
	}

	/** Keeps the signed-in names and tokens. */
	public void save() {
		SharedPreferences.Editor editor = prefs().edit();
		OAuthShareClient[] clients = clients();
		for (int i = 0; i < clients.length; i++) {
			editor.putString("name" + i, clients[i].userName);
			// SharedPreferences.Editor.putString with null removes the key, which is how a
			// logged-out token disappears from storage.
			editor.putString("token" + i, clients[i].accessToken == null ? null : clients[i].accessToken.getToken());
			editor.putString("secret" + i, clients[i].accessToken == null ? null : clients[i].accessToken.getTokenSecret());
		}
		// commit writes synchronously on the calling thread and returns only once done.
		editor.commit();
	}

	public void saveSession() {
		save();
	}

	/**
	 * Clears the client in memory, then saves all six, so the removed keys stop loadAuth from
	 * bringing the account back.
	 */
	void logout(OAuthShareClient client) {
		client.userName = null;
		client.accessToken = null;
		save();
	}

	public void logoutFirstSns() {
		logout(sinaClient);
	}

	public void logoutSecondSns() {
		logout(qqClient);
	}

	public void logoutThirdSns() {
		logout(sohuClient);
	}

	public void logoutSecondOtherSns() {
		logout(twitterClient);
	}

	public void logoutThirdOtherSns() {
		logout(flickrClient);
	}

	/** The accounts are read in the constructor, so they are ready once it has run. */
	public void waitForInit() {
	}

	public FacebookAgent getFacebookAgent() {
		return facebookAgent;
	}

	public void setFacebookAgent(FacebookAgent agent) {
		facebookAgent = agent;
	}

	public SinaWeibo getSinaAgent() {
		return sinaAgent;
	}

	public void setSinaAgent(SinaWeibo agent) {
		sinaAgent = agent;
	}

	/**
	 * Same field as getSinaAgent.
	 */
	public SinaWeibo getSinaWeibo() {
		return sinaAgent;
	}

	public void setSinaWeibo(SinaWeibo agent) {
		sinaAgent = agent;
	}

	public void setLoginState(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	public void setAccountUpdated(boolean updated) {
		accountUpdated = updated;
	}
}
