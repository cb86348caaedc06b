package com.arcsoft.mirror.ui;

/** Task that applies a state to the shutter button. */
/* package */final class ShutterButtonTask implements Runnable {

	/** The hosted shutter button. */
	final ShutterButton button ;
	final boolean pressed ;

	/**
	 * Instantiates a new task for the shutter button.
	 * 
	 * @param button
	 *            the hosted shutter button
	 * @param pressed
	 *            the state to apply
	 */
	/* package */ShutterButtonTask(final ShutterButton button, final boolean pressed) {
		this.button = button ;
		this.pressed = pressed ;
	}

	/**
	 * Lets the state be applied later, e.g. when posted to a handler; pressed goes to applyEnabled
	 * unchanged.
	 */
	public final void run() {
		button.applyEnabled(pressed);
	}
}
