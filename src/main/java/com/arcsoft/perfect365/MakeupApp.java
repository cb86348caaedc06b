package com.arcsoft.perfect365;

import android.app.Application;
import android.content.Context;

/**
 * The application: holds the state that the screens, engines and services share.
 */
public class MakeupApp extends Application {
	public static MakeupApp instance;
	public static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
	}
}
