package com.arcsoft.perfect365.glassedit;

import android.view.View;
import android.widget.ImageView;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Template;
import com.arcsoft.perfect365makeupData.StyleData;
import com.arcsoft.perfect365makeupengine.MakeupTemplateLoader;
import com.arcsoft.tool.AppPreferences;

/**
 * OnClickListener for individual style items in the style list.
 *
 * Flow: busy guard → overlay check → find clicked index → install missing
 * template data in the background → switch style index → apply style →
 * update info badge and red point.
 */
final class StyleItemClickListener implements View.OnClickListener {
	/** Back-reference to the owning StyleController. */
	final StyleController owner;

	StyleItemClickListener(StyleController owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		Template mT = ((Template) owner.context);

		// --- Guard: prevent concurrent processing ---
		if (!mT.isBusy) {
			// Every path below clears isBusy except the two that apply a style, which return with
			// it still set.
			mT.isBusy = true;

			// If any overlay panel was open, close it and absorb this click
			if (!mT.hideMenu()) {
				// If the daily look was active, unselect its label
				if (mT.templateIndex == -2) {
					owner.listPanel.setTodayLabelSelected(false);
				}

				// --- Find which template index corresponds to the clicked view ---
				int nIndex = 0;
				// The search starts at 1, so both no match and index 0 leave nIndex at 0.
				for (int i = 1; i < MakeupApp.makeupEngine.getStyleCount(); i++) {
					if (MakeupApp.makeupEngine.getStyleList().getStyle(i).getImageView() == (ImageView) v) {
						nIndex = i;
						break;
					}
				}

				// Unless listMode is 1, tapping the last item is ignored.
				if (MakeupApp.makeupEngine.loadState != 1 && nIndex == MakeupApp.makeupEngine.getStyleCount() - 1) {
					mT.isBusy = false;
					return;
				}

				// The last item skips the template check. All others must have their data
				// installed first.
				if (nIndex != MakeupApp.makeupEngine.getStyleCount() - 1) {
					// Ensure required template data is present on the device
					String fileName = MakeupApp.makeupEngine.getStyle(nIndex).getFileName();
					if (!MakeupTemplateLoader.areTemplatesPresent(owner.context, fileName)) {
						// Missing — install in the background
						mT.isBusy = false;
						int styleId = MakeupApp.makeupEngine.getStyle(nIndex).getStyleId();
						owner.listPanel.showDownloading(styleId);
						new Thread(new StyleDownloadRunnable(this, fileName, styleId)).start();
						return;
					}
				}

				// --- Apply the style ---
				if (mT.templateIndex != nIndex) {
					mT.templateIndex = nIndex;

					// nIndex is never negative here, so comparing is set only for index 0 with
					// both hair flags off.
					if (mT.templateIndex <= 0 && mT.templateIndex != -2
							&& !MakeupApp.styleHairEnabled && !MakeupApp.userHairEnabled) {
						mT.comparing = true;
						mT.effectApplied = false;
					} else {
						mT.comparing = false;
						mT.effectApplied = true;
					}
					mT.updateCompareButton();

					if (mT.templateIndex == 0) {
						owner.applyHotStyle(0);
					} else {
						owner.applyHotStyle(mT.templateIndex);
					}

					// --- Update the badge (info button) and "new" indicator ---
					if (mT.templateIndex != 0 && mT.templateIndex != -2) {
						owner.updateBadge(mT);
						// Clear the "new" red point for this style item
						StyleController ctrl = owner;
						int mTi = mT.templateIndex;
						StyleData data = MakeupApp.makeupEngine.getStyle(mTi);
						data.getStyleName();
						int id = data.getStyleId();
						AppPreferences.setHotstyleRedPoint(ctrl.context, id, false);
						mT.refreshEditIndicator();
						return;
					}
					mT.infoLayout.setVisibility(View.INVISIBLE);
					return;
				}
				// Tapping the style already shown only releases the guard.
				mT.isBusy = false;
				return;
			}
			// Reached when hideMenu returned true: the click only closed the overlay.
			mT.isBusy = false;
		}
	}
}
