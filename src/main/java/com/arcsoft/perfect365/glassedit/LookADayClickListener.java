package com.arcsoft.perfect365.glassedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.OneLookADayActivity;
import com.arcsoft.perfect365.Template;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.DailyLook;
import com.arcsoft.tool.FileUtils;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

import java.io.IOException;

/**
 * OnClickListener for the "Daily Look" button in the style list.
 *
 * When the user taps the button, this listener:
 *   1. Guards against concurrent clicks
 *   2. Hides the red-point indicator on the list view
 *   3. If neither preference flag is set yet, saves the current state and
 *      opens the "One Look A Day" activity
 *   4. Otherwise, switches to the daily look (index -2) and renders it
 */
final class LookADayClickListener implements View.OnClickListener {
	/** Back-reference to the owning StyleController. */
	final StyleController owner;

	LookADayClickListener(StyleController owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		Template mT = ((Template) owner.context);

		// --- Guard: prevent concurrent processing ---
		if (!mT.isBusy) {
			mT.isBusy = true;

			// If any overlay panel was open, close it and absorb this click
			if (mT.hideMenu()) {
				mT.isBusy = false;
				return;
			}
			// Clear the daily-look new indicator
			MakeupApp.makeupDataStore.markDailyShown();
			owner.listPanel.redPointView.setVisibility(View.GONE);

			// First time → save state + open the daily look activity
			if (!AppPreferences.isBaseFaceSet(mT)
					&& !AppPreferences.hasJumpedDailyRating(mT)) {
				AppPreferences.markDailyRatingJumped(mT);
				// Persist the current image and engine state before opening the activity
				StyleController ctrl = owner;

				// The image data, a JPEG of it and the face engine are persisted only when
				// present. The model snapshot goes to MakeupApp.cachedValue either way.
				if(MakeupApp.imageData != null){
					FileUtils.writeObjectToFile(ctrl.context, "com.arcsoft.perfect365.ser.lookdataimgdatasrc",MakeupApp.imageData);

					FileUtils.ensureDirectory(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/onelookaday/");
					String path = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/onelookaday/template.jpg";
					Bitmap bitmap = MakeupApp.imageData.getBitmap(ctrl.context, false);
					// A failed JPEG write is only logged, and the activity still opens.
					try {
						FileUtils.saveBitmapAsJpeg(path, bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The bitmap is recycled right after writing and is not used again here.
					if(bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle();
					}
				}
				if(MakeupApp.faceEngine != null){
					FileUtils.writeObjectToFile(ctrl.context, "com.arcsoft.perfect365.ser.lookdataloadengsrc", MakeupApp.faceEngine);
				}
				MakeupApp.cachedValue = FlawlessFaceLib.SaveModel();
				Intent intent = new Intent();
				intent.setClass(mT, OneLookADayActivity.class);
				intent.putExtra("isBack", true);
				mT.startActivity(intent);
			} else {
				mT.infoLayout.setVisibility(View.INVISIBLE);
				// Tapping while the daily look is shown only releases the guard.
				if (mT.templateIndex == -2) {
					// Already showing daily look — just reset the guard
					mT.isBusy = false;
					return;
				}

				// Switch to the daily look
				mT.templateIndex = -2;

				// Highlight the daily look button in the list
				owner.listPanel.setTodayLabelSelected(true);

				// With templateIndex at -2 this takes the else branch: comparing becomes false and
				// effectApplied true.
				if (mT.templateIndex <= 0 && mT.templateIndex != -2
						&& !MakeupApp.styleHairEnabled && !MakeupApp.userHairEnabled) {
					mT.comparing = true;
					mT.effectApplied = false;
				} else {
					mT.comparing = false;
					mT.effectApplied = true;
				}
				mT.updateCompareButton();

				MakeupApp.makeupEngine.selectStyle(mT.templateIndex);
				if (mT.templateIndex == -2) {
					// --- Render today's daily look ---
					String newLookText = StyleController.loadDailyText(mT, DailyLook.pickDailyLook(mT));
					MakeupApp.makeupEngine.loadModel(newLookText);
					// Saved after loadStyleText, so both models hold the daily look as the
					// baseline.
					mT.savedModel = FlawlessFaceLib.SaveModel();
					mT.originalModel = mT.savedModel;
					MakeupApp.makeupEngineHelper.loadFromPath(mT.savedModel);

					mT.currentBitmap = MakeupApp.makeupEngine.getBitmapForFace(mT.templateIndex, false, owner.handler, 1);
					MakeupApp.makeupEngine.selectStyle(mT.templateIndex);
					if (mT.currentBitmap != null) {
						owner.imageView.loadBitmap(mT.currentBitmap, 0);
					} else {
						mT.applyHair(null);
					}
				} else {
					MakeupApp.makeupEngine.loadStyleModel(0);
					mT.savedModel = FlawlessFaceLib.SaveModel();
					mT.originalModel = mT.savedModel;
					MakeupApp.makeupEngineHelper.loadFromPath(mT.savedModel);

					mT.currentBitmap = MakeupApp.makeupEngine.getBitmapForFace(mT.templateIndex, false, owner.handler, 1);
					MakeupApp.makeupEngine.selectStyle(mT.templateIndex);
					if (mT.currentBitmap != null) {
						owner.imageView.loadBitmap(mT.currentBitmap, 0);
					}
				}
			}

			// Both branches end here, so isBusy is always cleared after a handled tap.
			mT.isBusy = false;
		}
	}
}
