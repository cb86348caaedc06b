/*
 * RelativeLayout subclass that adds no behaviour; its single constructor only passes the context
 * and XML attributes on.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ActionBar extends RelativeLayout {
	private static final String TAG = ActionBar.class.getSimpleName();

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
