/*
 * TextView subclass whose three constructors only forward to the parent. Its single override makes
 * the view claim focus even while another view holds real input focus.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlwaysMarqueeTextView(Context con, AttributeSet attr) {
		super(con, attr);
	}

	public AlwaysMarqueeTextView(Context con) {
		super(con);
	}

	/* Always report focus so the marquee keeps scrolling */
	@Override
	public boolean isFocused() {
		return true;
	}
}
