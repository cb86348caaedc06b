package com.arcsoft.PhotoJourni.thumbcache;

import android.content.Context;
import android.content.SharedPreferences;

import com.arcsoft.PhotoJourni.app.GalleryApp;
import com.arcsoft.PhotoJourni.ui.PatternCell;

import java.util.ArrayList;
import java.util.List;

/**
 * The app lock settings: whether the lock is on, the saved pattern (one digit row * 3 + column per
 * cell) and the flag that asks the next screen to unlock.
 */
public final class AppConfig {
	private static final String PREFS = "app_lock";
	private final SharedPreferences prefs;

	public AppConfig(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static SharedPreferences store() {
		return GalleryApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public final boolean isLockEnabled() {
		return prefs.getBoolean("lock_enabled", false);
	}

	public final void enableLock() {
		prefs.edit().putBoolean("lock_enabled", true).commit();
	}

	public final void disableLock() {
		prefs.edit().putBoolean("lock_enabled", false).commit();
	}

	public final boolean needsUnlock() {
		return prefs.getBoolean("needs_unlock", false);
	}

	public final void refresh() {
		prefs.edit().putBoolean("needs_unlock", isLockEnabled()).commit();
	}

	public final void clearNeedsUnlock() {
		prefs.edit().putBoolean("needs_unlock", false).commit();
	}

	public final void clear() {
		prefs.edit().clear().commit();
	}

	public static String patternToString(List<PatternCell> cells) {
		StringBuilder sb = new StringBuilder();
		for (PatternCell cell : cells) {
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}

	public static List<PatternCell> stringToPattern(String text) {
		List<PatternCell> cells = new ArrayList<PatternCell>();
		for (int i = 0; i < text.length(); i++) {
			int index = text.charAt(i) - '0';
			cells.add(new PatternCell(index / 3, index % 3));
		}
		return cells;
	}

	public static void savePattern(List<PatternCell> cells) {
		store().edit().putString("pattern", patternToString(cells)).commit();
	}

	public static boolean matchesSavedPattern(List<PatternCell> cells) {
		String saved = store().getString("pattern", null);
		return saved != null && saved.equals(patternToString(cells));
	}

	/**
	 * True once a pattern has been saved; without one, turning the lock on goes through login
	 * and the pattern page first.
	 */
	public static boolean isSignedIn() {
		return store().getString("pattern", null) != null;
	}
}
