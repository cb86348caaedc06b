package com.arcsoft.perfect365.glassedit;

import android.content.Intent;
import android.view.View;

import com.arcsoft.perfect365.DownloadHairsActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;

/**
 * OnClickListener for the "more hairstyles" button in the hair item layout.
 * Launches DownloadHairsActivity.
 * Also removes the red-point indicator and saves the badge state to preferences.
 */
final class HairMoreClickListener implements View.OnClickListener {
	/** Back-reference to the owning HairStyleBar. */
	final HairStyleBar owner;

	HairMoreClickListener(HairStyleBar owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// The activity is started before the version check, so it opens on every click.
		Intent intent = new Intent();
		intent.setClass(owner.context, DownloadHairsActivity.class);
		owner.context.startActivity(intent);

		// With a blank version nothing is saved and the red point stays, matching the comparison
		// in HairStyleBar.populateItems.
		if (!BitmapUtils.isBlank(MakeupApp.hairStylesVersion)) {
			AppPreferences.saveConfigBadge(owner.context, "hair_styles", MakeupApp.hairStylesVersion);
			v.findViewById(R.id.redpoint_view).setVisibility(View.GONE);
		}
	}
}
