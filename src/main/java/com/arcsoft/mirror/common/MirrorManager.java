/*
 * A lazily created singleton that keeps the mirror's settings in the app's private preferences
 * file named "mirror". init must run before any getter or setter, since preferences stays null
 * until then and every accessor dereferences it. Each setter commits synchronously, so the value
 * is stored by the time it returns. A getter with nothing stored returns null for codes, false for
 * flags and 0 for the camera facing.
 */
package com.arcsoft.mirror.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The mirror's choices that outlive the screen: style, frame, animation, mode and camera.
 */
public final class MirrorManager {
	private static MirrorManager instance;
	private SharedPreferences preferences;

	private MirrorManager() {
	}

	/**
	 * Synchronized, so two threads asking at once still share one instance.
	 */
	public static synchronized MirrorManager getInstance() {
		if (instance == null) {
			instance = new MirrorManager();
		}
		return instance;
	}

	public final void init(Context context) {
		// The preferences are opened through the application context, so they don't depend on
		// which screen called init. A second call just reopens the same file.
		preferences = context.getApplicationContext().getSharedPreferences("mirror",
				Context.MODE_PRIVATE);
	}

	public final String getFrameSkinCode() {
		return preferences.getString("frame_skin_code", null);
	}

	public final void setFrameSkinCode(String code) {
		preferences.edit().putString("frame_skin_code", code).commit();
	}

	public final String getAnimationCode() {
		return preferences.getString("animation_code", null);
	}

	public final void setAnimationCode(String code) {
		preferences.edit().putString("animation_code", code).commit();
	}

	public final String getMakeupKey() {
		return preferences.getString("makeup_key", null);
	}

	public final void setMakeupKey(String key) {
		preferences.edit().putString("makeup_key", key).commit();
	}

	public final boolean isMakeupEnabled() {
		return preferences.getBoolean("makeup_enabled", false);
	}

	public final void setMakeupEnabled(boolean enabled) {
		preferences.edit().putBoolean("makeup_enabled", enabled).commit();
	}

	/**
	 * The mode switch is checked in video mode.
	 */
	public final boolean isSwitchChecked() {
		// Reads the key that setVideoMode writes: checked means video mode, and it defaults to
		// picture mode.
		return preferences.getBoolean("video_mode", false);
	}

	public final void setVideoMode(boolean videoMode) {
		preferences.edit().putBoolean("video_mode", videoMode).commit();
	}

	public final int getCameraFacing() {
		// 0 until a facing has been stored.
		return preferences.getInt("camera_facing", 0);
	}

	public final void setCameraFacing(int facing) {
		preferences.edit().putInt("camera_facing", facing).commit();
	}
}
