package com.arcsoft.perfect365camera;

/**
 * Receives press changes and every performClick from ShutterButton.
 */
public interface ShutterButtonListener
{

	void onPressedChanged(ShutterButton button, boolean pressed);

    void onShutterClick(ShutterButton button);
}
