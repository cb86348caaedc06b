/*
 * Untyped key-value map: get returns null for a missing key and casts unchecked, so a wrong type
 * throws at the caller.
 */
package com.arcsoft.PhotoJourni.app;

import java.util.HashMap;

public final class KeyValueStore {

	private HashMap<Object, Object> values = new HashMap<Object, Object>();

	@SuppressWarnings("unchecked")
	public final <T> T get(Object key) {
		return (T) values.get(key);
	}
	
	public final void clear() {
		values.clear();
	}

	public final void put(Object key, Object value) {
		values.put(key, value);
	}
}
