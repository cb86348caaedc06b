package com.arcsoft.perfect365;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.arcsoft.perfect365yi.R;

/**
 * A small floating tip over the current screen; its close button hides it for good.
 */
public class MyFloatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_float);
		MakeupApp.isFloatShowing = true;
		findViewById(R.id.float_close).setOnClickListener(new MyFloatCloseListener(this));
	}

	/** Remembers that the tip was closed. */
	final void saveFloatPref() {
		getSharedPreferences("float_tip", Context.MODE_PRIVATE).edit().putBoolean("closed", true).commit();
	}
}
