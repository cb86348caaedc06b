package com.arcsoft.picture.util;

import java.util.Locale;

/**
 * Pinyin spellings of names, for sorting and searching contacts: each Chinese character becomes
 * its first pinyin reading (through pinyin4j), other characters stay as they are, lower-cased.
 */
public final class PinyinHelper {

    private static String readingOf(char c) {
        String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
        if (readings == null || readings.length == 0) {
            return String.valueOf(c).toLowerCase(Locale.getDefault());
        }
        // drop the tone number at the end, e.g. "zhang1" -> "zhang"
        return readings[0].replaceAll("[0-9]", "");
    }

    /**
     * With initialsOnly, each character gives only its first letter.
     */
    public static String toPinyin(String text, boolean initialsOnly) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                String reading = readingOf(text.charAt(i));
                sb.append(initialsOnly && reading.length() > 0 ? reading.substring(0, 1) : reading);
            }
        }
        return sb.toString();
    }

    /**
     * The first letter of the first character's reading, or 0 for an empty text.
     */
    public static char firstLetterIndex(String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        String reading = readingOf(text.charAt(0));
        return reading.length() == 0 ? 0 : reading.charAt(0);
    }

    /**
     * True when the typed letters match the start of the name's full pinyin or its initials.
     */
    public final boolean matchesPinyin(String name, String typed) {
        if (name == null || typed == null || typed.length() == 0) {
            return false;
        }
        String key = typed.toLowerCase(Locale.getDefault());
        return toPinyin(name, false).startsWith(key) || toPinyin(name, true).startsWith(key);
    }
}
