package com.arcsoft.mirror.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The panel of setting buttons; its popups close together.
 */
public class SettingControlPanel extends RotateLayout {
	private static PopupManager popups;

	public SettingControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		popups = PopupManager.getInstance(context);
	}

	/**
	 * Closes every popup of the panel's screen.
	 */
	public static void dismissAll() {
		if (popups != null) {
			popups.dismissOthers(null);
		}
	}

	/**
	 * The camera switch has a use only with more than one camera.
	 */
	public final void setNumberOfCameras(int count) {
		setVisibility(count > 1 ? VISIBLE : GONE);
	}
}
