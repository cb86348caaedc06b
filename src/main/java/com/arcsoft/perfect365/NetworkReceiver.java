/*
 * Recomputes the app-wide network flag on each broadcast. The flag is set true when mobile data or
 * Wi-Fi is connected or connecting, and false otherwise.
 */
package com.arcsoft.perfect365;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Each broadcast recomputes the app's network state (MakeupApp.setNetworkState) from the mobile and
 * Wi-Fi states.
 */
public class NetworkReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// A state stays null when there is no info for that network type, which counts as offline.
		NetworkInfo.State internet = null;
		NetworkInfo.State wifi = null;
		ConnectivityManager conMann = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		//mobile3G Data network
		NetworkInfo mobile = conMann.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile != null) {
			internet = mobile.getState();
		}
		NetworkInfo wifiInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null) {
			wifi = wifiInfo.getState();
		}
 
		// Mobile is checked first, and Wi-Fi decides only when mobile is neither connected nor
		// connecting. For example, mobile DISCONNECTED with Wi-Fi CONNECTING still gives true.
		if (internet == NetworkInfo.State.CONNECTED 
				||
				internet == NetworkInfo.State.CONNECTING) {
			MakeupApp.setNetworkState(true);
		} 
		else if (wifi == NetworkInfo.State.CONNECTED 
				|| 
				wifi == NetworkInfo.State.CONNECTING){
			MakeupApp.setNetworkState(true);
		} 
		else {
			MakeupApp.setNetworkState(false);
		}
	}

}
