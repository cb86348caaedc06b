package com.arcsoft.mirror.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * Switches the mirror between pictures (off) and clips (on).
 */
public class SwitchButton extends ToggleButton {
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
