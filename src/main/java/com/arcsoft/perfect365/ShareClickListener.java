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

		activity.selectedIndex = index;
		Boolean checked = activity.selectedAccounts.get(index);
		// Index 0 takes the signed-in name chosen by languageCode; other indexes use that
		// network's user name.
		String token = MakeupApp.languageCode == 0 ? (index == 0 ? activity.weiboUserName
				: activity.sharePhotos[index].userName) : (index == 0 ? activity.facebookUserName
				: activity.sharePhotos[index].userName);
		// Turning on a network with no signed-in name starts authorization. busy stays true and nothing is
		// toggled yet.
		if (!checked && BitmapUtils.isBlank(token)) {
			activity.selectShareTarget(activity.selectedIndex);
		} else {
			checked = !checked;
			activity.selectedAccounts.set(index, checked);
			activity.refreshAccountViews();
			activity.updateCharCount();
			activity.active = false;
		}
	}
}
