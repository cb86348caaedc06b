package com.arcsoft.perfect365.database;

/**
 * Style names as stored may hold line breaks and stray spaces; this makes one clean line of them.
 */
public final class StyleText {

    /** One line without surrounding spaces; "" for none. */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\s+", " ").trim();
    }
}
