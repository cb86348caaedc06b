/*
 * Map key wrapping one string. equals compares the strings and treats two null keys as equal, but
 * hashCode throws NullPointerException while key is null.
 */
package com.arcsoft.PhotoJourni.cloud;

public final class CacheKey {
	public String key;

	@Override
	public final int hashCode() {
		return key.hashCode();
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof CacheKey)) return false;
		String other = ((CacheKey) o).key;
		return key == null ? other == null : key.equals(other);
	}

}
