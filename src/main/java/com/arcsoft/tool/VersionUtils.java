package com.arcsoft.tool;

/**
 * Compares dotted version names number by number, e.g. "3.9.1" is older than "3.10".
 */
public final class VersionUtils {

    /**
     * True when other is a newer version than current. A blank or unreadable version is never
     * newer.
     */
    public static boolean isNewerVersion(String current, String other) {
        if (StringHelper.isBlank(current) || StringHelper.isBlank(other)) {
            return false;
        }
        String[] a = current.trim().split("\\.");
        String[] b = other.trim().split("\\.");
        try {
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
                int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
                if (x != y) {
                    return y > x;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    public static boolean needsUpdate(String current, String latest) {
        return isNewerVersion(current, latest);
    }
}
