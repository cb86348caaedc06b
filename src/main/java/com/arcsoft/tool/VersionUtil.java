package com.arcsoft.tool;

public final class VersionUtil {

	public static boolean isVersionNewer(String current, String other) {
		return VersionUtils.isNewerVersion(current, other);
	}
}
