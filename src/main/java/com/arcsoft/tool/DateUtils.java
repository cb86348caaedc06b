package com.arcsoft.tool;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app stores and shows them. The server sends times as "yyyy-MM-dd HH:mm:ss" in UTC,
 * and the app appends " +0000".
 */
public final class DateUtils {
	private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss Z";

	public static String currentDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
	}

	public static String formatTime(long when) {
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(when));
	}

	static Date parse(String date) {
		try {
			return new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(date);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * The time from now in words, e.g. "5 minutes ago"; the text itself when it is no date.
	 */
	public static String timeAgo(String date, Context context) {
		Date time = parse(date);
		if (time == null) {
			return date;
		}
		return android.text.format.DateUtils.getRelativeTimeSpanString(time.getTime(),
				System.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
	}

	/**
	 * Newer dates first; a text that is no date sorts after every date.
	 */
	public static int compareDates(String first, String second) {
		Date a = parse(first);
		Date b = parse(second);
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : 1) : -1;
		}
		return b.compareTo(a);
	}
}
