package com.arcsoft.mirror.ui;

import android.view.View;

/**
 * The listener to select the clicked frame.
 */
final class SkinBarClickListener implements View.OnClickListener {
	/** The hosted frame bar. */
	final SkinBar skinBar;

	/**
	 * Instantiates a new listener to select the clicked frame.
	 * 
	 * @param skinBar
	 *            the hosted frame bar
	 */
	SkinBarClickListener(final SkinBar skinBar) {
		this.skinBar = skinBar;
	}

	// Occurs when a view is clicked.
	public final void onClick(final View v) {
		// Only handle not-selected frames.
		if (!v.isSelected()) {
			// Tags hold the frame index as an Integer. An untagged view skips the lookup but still
			// becomes the selected view.
			final Object tag = v.getTag();
			if (tag != null) {
				final int index = (Integer) tag;
				if (index >= skinBar.frames.size()) {
					// Ignore invalid indexes.
					return;
				} else {
					// Get the selected frame.
					final SkinItem item = skinBar.frames.get(index);
					// A frame with a bundle list cancels message 16 and goes to the listener. The
					// early return leaves the selection highlight unchanged.
					if (item.hasBundleList()) {
						// Remove the pending message.
						skinBar.handler
								.removeMessages(16);
						// Notify the listener.
						if (skinBar.listener != null) {
							skinBar.listener.onSkinSelected(item);
						}
						return;
					} else {
						// Select the frame item.
						skinBar.onFrameClicked(item);
					}
				}
			}
			// Clear all other selected frames.
			for (int i = 0; i < skinBar.frameContainer.getChildCount(); i++) {
				// Only FrameItemView children are cleared; other children keep their state.
				final View iView = skinBar.frameContainer.getChildAt(i);
				if (iView instanceof FrameItemView) {
					iView.setSelected(false);
				}
			}
			// Select the current clicked view.
			v.setSelected(true);
		}
	}
}
