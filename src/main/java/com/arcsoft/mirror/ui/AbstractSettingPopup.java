package com.arcsoft.mirror.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The popup of a setting button; it turns with its button.
 */
public abstract class AbstractSettingPopup extends RotateLayout {
	public AbstractSettingPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void onRotate(int degrees) {
		setOrientation(degrees);
	}
}
