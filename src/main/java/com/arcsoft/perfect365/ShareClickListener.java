package com.arcsoft.perfect365;

import android.view.View;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;

final class ShareClickListener implements View.OnClickListener {
	final ShareBaseAcitivity activity;
	
	ShareClickListener(ShareBaseAcitivity inCandidate) {
		activity = inCandidate;
	}
	
	@Override
	public void onClick(View view) {
		// busy blocks repeated clicks until this toggle, or the authorization it starts, has
		// finished.
		if (activity.active)
			return;
		activity.active = true;

		// An unknown view id falls back to index 0.
		int index = 0;
		switch (view.getId()) {
		case R.id.weibo_1:
			index = 0;
			break;

		case R.id.weibo_2:
			index = 1;
			break;

		case R.id.weibo_3:
			index = 2;
			break;
		}

		activity.selectedNetwork = index;
		Boolean checked = activity.checkedStates.get(index);
		// Index 0 takes its token from the share key chosen by languageCode; other indexes use
		// that network's accessToken.
		String token = MakeupApp.languageCode == 0 ? (index == 0 ? activity.shareKeyDefault
				: activity.networks[index].accessToken) : (index == 0 ? activity.shareKeyLocal
				: activity.networks[index].accessToken);
		// Turning on a network with no token starts authorization. busy stays true and nothing is
		// toggled yet.
		if (!checked && BitmapUtils.isBlank(token)) {
			activity.authorize(activity.selectedNetwork);
		} else {
			checked = !checked;
			activity.checkedStates.set(index, checked);
			activity.updateViews();
			activity.persistChecked();
			activity.active = false;
		}
	}
}
