/*
 * Marks the tapped face item selected: its tag becomes selectedFace, the adapter's selection is
 * reset to that index, and the item's hair_image_selected view is shown.
 */
package com.arcsoft.perfect365;

import android.view.View;

import com.arcsoft.perfect365yi.R;

final class ScanItemClickListener implements View.OnClickListener {

	final ScanActivity activity;
	
	ScanItemClickListener(
			final ScanActivity candidate) {
		activity = candidate;
	}
	
	@Override
	public void onClick(View v) {
		// The tag must read as a decimal integer, otherwise parseInt throws.
		activity.selectedFace = Integer.parseInt(v.getTag().toString());
		activity.faceListAdapter.clearSelection();
		activity.faceListAdapter.setSelectedIndex(activity.selectedFace);
		v.findViewById(R.id.hair_image_selected).setVisibility(View.VISIBLE);
	}

}
