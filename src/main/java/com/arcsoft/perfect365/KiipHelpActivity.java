package com.arcsoft.perfect365;

import android.os.Bundle;
import android.view.View;

import com.arcsoft.perfect365yi.R;

/**
 * Explains the rewards a user can earn in the app; the button closes it.
 */
public class KiipHelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kiip_help);
		findViewById(R.id.kiip_help_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
