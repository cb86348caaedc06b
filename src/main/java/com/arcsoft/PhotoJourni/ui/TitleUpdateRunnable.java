/*
 * Positions the title icon against the title text by reading the container and label widths,
 * picking an alignment and giving the icon new layout params.
 */
package com.arcsoft.PhotoJourni.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.DimenRes;
import com.arcsoft.PhotoJourni.IdRes;

final class TitleUpdateRunnable implements Runnable {
	final TitleBarLayout titleBar;
	final TextView label;
	final RelativeLayout container;
	final ImageView icon;

	TitleUpdateRunnable( final TitleBarLayout titleBar, final RelativeLayout container, final TextView label,
			final ImageView icon ) {
		this.titleBar = titleBar;
		this.container = container;
		this.label = label;
		this.icon = icon;
	}

	@Override
	public final void run() {
		// -2 is WRAP_CONTENT for both dimensions.
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( -2, -2 );
		final int margin = (int) titleBar.getResources().getDimension( DimenRes.title_icon_margin ),
					bottom = (int) titleBar.getResources().getDimension( DimenRes.title_icon_bottom_margin );

		// If the label is at least as wide as the container plus the margin, the icon aligns with
		// the end anchor; for example, margin 8, container 100 and label 110 give 108 <= 110.
		// Otherwise the icon sits to the right of the title anchor, offset by the margin.
		if ( container.getWidth() + margin <= label.getWidth() ) {
			layoutParams.addRule( RelativeLayout.ALIGN_RIGHT, IdRes.title_end_anchor );
		} else {
			layoutParams.addRule( RelativeLayout.RIGHT_OF, IdRes.title_anchor );
			layoutParams.leftMargin = margin;
		}

		layoutParams.bottomMargin = bottom;
		layoutParams.addRule( RelativeLayout.ALIGN_BOTTOM, IdRes.title_anchor );
		icon.setLayoutParams( layoutParams );
	}
}
