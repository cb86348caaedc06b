// Stand-in for the OpenUDID library (org.OpenUDID), which no registry serves: it keeps one random
// id per app in its preferences, made on the first sync.
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public final class OpenUDID_manager {
	private static String openUDID;

	/** Reads the stored id, or makes and stores one. */
	public static synchronized void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
		String id = prefs.getString("openudid", null);
		if (id == null) {
			id = Long.toHexString(new SecureRandom().nextLong());
			prefs.edit().putString("openudid", id).commit();
		}
		openUDID = id;
	}

	/** The id, or null before sync. */
	public static synchronized String getOpenUDID() {
		return openUDID;
	}
}
