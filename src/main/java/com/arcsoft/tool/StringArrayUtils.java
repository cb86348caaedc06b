/*
 * Turns int arrays and string lists into comma-separated text, and reads joinInts text back into
 * ints; an empty or null array gives "", which splitInts turns back into an empty array.
 */
package com.arcsoft.tool;

import java.util.List;

public final class StringArrayUtils {

	/**
	 * Comma-separated, e.g. {1, 2, 3} gives "1,2,3"; null gives "".
	 */
	public static String joinInts(int[] values) {
		StringBuilder text = new StringBuilder();
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (i > 0) {
					text.append(',');
				}
				text.append(values[i]);
			}
		}
		return text.toString();
	}

	/**
	 * The ints of a text that joinInts wrote, e.g. "1,2,3" gives {1, 2, 3}.
	 */
	public static int[] splitInts(String text) {
		// Needed because splitting "" gives one empty part, which Integer.parseInt would reject.
		if (text.isEmpty()) {
			return new int[0];
		}
		String[] parts = text.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// A part that is not a plain integer, such as " 2", throws NumberFormatException.
			values[i] = Integer.parseInt(parts[i]);
		}
		return values;
	}

	public static String joinStrings(List<String> values) {
		StringBuilder text = new StringBuilder();
		if (values != null) {
			for (int i = 0; i < values.size(); i++) {
				if (i > 0) {
					text.append(',');
				}
				text.append(values.get(i));
			}
		}
		return text.toString();
	}

	public static boolean hasNewerVersion(String current, String latest) {
		return VersionUtils.isNewerVersion(current, latest);
	}
}
