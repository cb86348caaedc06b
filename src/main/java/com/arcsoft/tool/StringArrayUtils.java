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
