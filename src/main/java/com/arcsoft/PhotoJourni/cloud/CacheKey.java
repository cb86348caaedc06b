package com.arcsoft.PhotoJourni.cloud;

public final class CacheKey {
	public String key;

	/**
	 * The hash follows the key, so a null key makes hashCode throw.
	 */
	@Override
	public final int hashCode() {
		return key.hashCode();
	}

}
