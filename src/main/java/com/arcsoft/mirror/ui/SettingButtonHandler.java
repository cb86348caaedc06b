package com.arcsoft.mirror.ui;

import android.os.Handler;
import android.os.Message;

// This class is a handler for the setting button to process messages.
/* package */ final class SettingButtonHandler extends Handler {
	final AbstractSettingButton button ;
	
	private SettingButtonHandler(final AbstractSettingButton button) {
		this.button = button ;
	}

	/**
	 * The marker byte is not used. It only gives this constructor a different signature from the
	 * private one.
	 */
	SettingButtonHandler(final AbstractSettingButton button, final byte marker) {
		this(button) ;
	}
	
	public final void handleMessage(final Message msg) {
		// Only what 0 is handled; other messages are ignored.
		switch(msg.what) {
		    // Dismiss the pop-up window.
		    case 0:
		    	this.button.dismissPopup() ;
		    	break ;
		}
	}
}
