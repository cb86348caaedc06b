package com.arcsoft.mirror.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The shutter: tells its listener when it is pressed or let go, and when it is clicked.
 */
public class ShutterButton extends ImageView {
	private ShutterListener listener;
	private boolean oldPressed;

	public ShutterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setOnShutterButtonListener(ShutterListener listener) {
		this.listener = listener;
	}

	/**
	 * A release is told after the click has been handled, a press at once.
	 */
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		final boolean pressed = isPressed();
		if (pressed != oldPressed) {
			if (!pressed) {
				post(new ShutterButtonTask(this, pressed));
			} else {
				applyEnabled(pressed);
			}
			oldPressed = pressed;
		}
	}

	final void applyEnabled(boolean pressed) {
		if (listener != null) {
			listener.onEnabledChanged(pressed);
		}
	}

	@Override
	public boolean performClick() {
		boolean result = super.performClick();
		if (listener != null) {
			listener.onCancel();
		}
		return result;
	}
}
