package com.norvinex.adUnitJAR.utils;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Thread runnable that you can specify to show a Toast.
 *
 */
public class ToastMsgRunOnUIThread implements Runnable {
	boolean isLong = true;
	Activity activity;
	String message;
	
	public ToastMsgRunOnUIThread(Activity $theActivity, final String $message, boolean $isLongMsg) {
		activity = $theActivity;
		message = $message;
		isLong = $isLongMsg;
	}
	
	/**
	 * Shows the assigned message and centers it on the screen w/ the requested duration
	 */
	@Override
	public void run() {
		Toast toast = Toast.makeText(activity, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
