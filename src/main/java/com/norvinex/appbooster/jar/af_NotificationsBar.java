package com.norvinex.appbooster.jar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app booster's notification bar on the home screen: one line for the notifications the
 * booster service sends, which is empty while the service sends none.
 */
public class af_NotificationsBar extends TextView {

	public af_NotificationsBar(Context context) {
		super(context);
	}

	public af_NotificationsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBarColor(int color) {
		setBackgroundColor(color);
	}
}
