/*
 * ImageButton that carries an integer checkState, set to 0 in construction; the two-argument
 * constructor delegates with default style 0.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CheckBoxEx extends ImageButton {
	int checkState;

	public CheckBoxEx(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CheckBoxEx(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		checkState = 0;
	}
}
