package com.arcsoft.mirror.ui;

/**
 * An interface to listen to events from the shutter button.
 */
public interface ShutterListener {

	/**
	 * Invoked when the enabled state changes.
	 *
	 * @param enabled
	 *            the enabled
	 */
	void onEnabledChanged(final boolean enabled) ;

	/**
	 * Called on cancel.
	 */
	void onCancel() ;
}
