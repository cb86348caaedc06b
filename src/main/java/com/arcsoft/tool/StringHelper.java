/*
 * isBlank also counts text that trim leaves empty, such as "  ", as empty.
 */
package com.arcsoft.tool;

public final class StringHelper {

	public static boolean isEmpty(String text) {
		return StringUtil.isEmpty(text);
	}

	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}
}
