/*
 * Defines a dot-prefixed cache directory path under the external storage root.
 */
package com.arcsoft.PhotoJourni.media;

import android.os.Environment;

public final class CacheConfig {
	public static final String CACHE_DIR = Environment
			.getExternalStorageDirectory().toString() + "/.arc_cache";
}
