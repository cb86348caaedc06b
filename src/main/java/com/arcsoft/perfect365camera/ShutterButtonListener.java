package com.arcsoft.perfect365camera;

/**
 * Receives press changes (flag true when pressed) and every performClick from ShutterButton.
 */
public interface ShutterButtonListener
{

	void onPressedChanged(ShutterButton shutterbutton, boolean flag);

    void onShutterClick(ShutterButton shutterbutton);
}
