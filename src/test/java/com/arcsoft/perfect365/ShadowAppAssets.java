package com.arcsoft.perfect365;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * For the tests only (robolectric.properties names it): Robolectric's asset manager lists every
 * file below a folder ("Style" gives "1/info.txt", "1/1.png", ...) where a device lists the
 * folder's own entries ("1", ...). Here each listed path is cut to its first name, as on a device.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAppAssets extends ShadowArscAssetManager14 {
	@Implementation(minSdk = 34)
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
		if (all == null) {
			return null;
		}
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		for (String name : all) {
			int slash = name.indexOf('/');
			names.add(slash < 0 ? name : name.substring(0, slash));
		}
		return names.toArray(new String[0]);
	}
}
