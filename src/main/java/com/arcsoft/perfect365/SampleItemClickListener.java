/*
 * Opens a sample photo when the activity is not already busy. It sets the active flag, shows
 * progress and logs the sample number. It then stores the sample folder as the fragment's
 * sampleImageName and starts loading it through the hosting LoadImgActivity.
 */
package com.arcsoft.perfect365;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

final class SampleItemClickListener implements AdapterView.OnItemClickListener {
	
	final GetPhotoFragment fragment;
	
	SampleItemClickListener(GetPhotoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!((BaseActivity)fragment.getActivity()).active) {
            ((BaseActivity)fragment.getActivity()).active = true;
            ((BaseActivity)fragment.getActivity()).showProgress(null);
            UserManager.logEvent(fragment.getString(R.string.home_get_photo),
    				fragment.getString(R.string.Samples_key_category),
    				fragment.getString(R.string.event_name_Samples) +
    				MakeupApp.shopLoader.getSampleNo(position));
            // Unlike the recent click, active stays set here; the fragment's onStart clears it
            // when the fragment starts again.
            fragment.sampleImageName = MakeupApp.shopLoader.getSampleFolder(position);
            ((LoadImgActivity)fragment.getActivity()).startImageLoad(
            		fragment.getActivity(), ((LoadImgActivity)fragment.getActivity()).handler, fragment.sampleImageName, true, false, false);
		}
	}
}
