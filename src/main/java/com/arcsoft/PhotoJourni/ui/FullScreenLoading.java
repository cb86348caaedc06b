/*
 * LinearLayout that fills itself from the full_screen_loading layout resource; both constructors
 * inflate into this view, so XML and code-created instances get the same children.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.arcsoft.PhotoJourni.LayoutRes;

public class FullScreenLoading extends LinearLayout
{
	private Context	context;

	public FullScreenLoading(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflateLayout(context);
	}

	public FullScreenLoading(Context context)
	{
		super(context);
		inflateLayout(context);
	}

	private void inflateLayout(Context context)
	{
		this.context = context;
		inflate(context, LayoutRes.full_screen_loading, this);
	}
}
