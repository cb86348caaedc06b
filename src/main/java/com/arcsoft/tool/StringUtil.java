/*
 * Null and zero-length text both count as empty; spaces do not.
 */
package com.arcsoft.tool;

public final class StringUtil {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
