/*
 * Maps a provider name to a new CloudStorage instance, matching the name case-insensitively
 * against a fixed set of names. Both overloads pass appId and secret to the chosen class. Only
 * BoxProvider also gets the Android Context, and the second overload adds the extra context string
 * to every constructor. A name that matches none of them yields null.
 */
package com.arcsoft.arcintcloud;

import android.content.Context;

public final class CloudStorageFactory {

	/**
	 * providerName must not be null here: equalsIgnoreCase is called on it directly, so a null
	 * name throws NullPointerException.
	 */
	public static CloudStorage createProvider(Context brokerContext, String providerName, String appId, String secret) {
		
		CloudStorage provider = null;		
		// Example: "DropBox" matches "dropbox" and creates DropboxStorage(appId, secret).
		if (providerName.equalsIgnoreCase("skydrive"))
			provider = new SkyDriveAccount(appId, secret);
		else if (providerName.equalsIgnoreCase("googledrive"))
			provider = new GoogleDriveService(appId, secret);
		else if (providerName.equalsIgnoreCase("dropbox"))
			provider = new DropboxStorage(appId, secret);
		else if (providerName.equalsIgnoreCase("facebook"))
			provider = new FacebookAccount(appId, secret);	
		else if (providerName.equalsIgnoreCase("twitter"))
			provider = new TwitterAccount(appId, secret);	
		else if (providerName.equalsIgnoreCase("flickr"))
			provider = new FlickrAccount(appId, secret);	
		else if (providerName.equalsIgnoreCase("box"))
			provider = new BoxProvider(brokerContext, appId, secret);	
		else if (providerName.equalsIgnoreCase("instagram"))
			provider = new InstagramAccount(appId, secret);	
			
		return provider;
	}
	
	/**
	 * For DropboxStorage the three arguments land as (uid, token, secret), so context must be the
	 * kind of Base64 JSON document that DropboxStorage.serialize produces.
	 */
	public static CloudStorage createProvider(Context brokerContext, String providerName, String appId, String secret, String context) {
		CloudStorage provider = null;
		// Unlike the first overload, a null name is tolerated here and simply returns null.
		if (providerName != null) {
			if (providerName.equalsIgnoreCase("skydrive"))
				provider = new SkyDriveAccount(appId, secret, context);
			else if (providerName.equalsIgnoreCase("googledrive"))
				provider = new GoogleDriveService(appId, secret, context); 
			else if (providerName.equalsIgnoreCase("dropbox"))
				provider = new DropboxStorage(appId, secret, context);
			else if (providerName.equalsIgnoreCase("facebook"))
				provider = new FacebookAccount(appId, secret, context);	
			else if (providerName.equalsIgnoreCase("twitter"))
				provider = new TwitterAccount(appId, secret, context);	
			else if (providerName.equalsIgnoreCase("flickr"))
				provider = new FlickrAccount(appId, secret, context);	
			else if (providerName.equalsIgnoreCase("box"))
				provider = new BoxProvider(brokerContext, appId, secret, context);	
			else if (providerName.equalsIgnoreCase("instagram"))
				provider = new InstagramAccount(appId, secret, context);	
		}
		return provider;
	}
	
}
