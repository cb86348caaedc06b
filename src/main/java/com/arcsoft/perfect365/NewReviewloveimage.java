/*
 * Shows the favourite at the intent's index, read from the shared favourites store into picture,
 * which both save and Effects reuse. Save shows progress and starts ReviewloveimageAccessThread;
 * runInBackground writes the file and reports message 3 to the handler, leaving the outcome in
 * saveSucceeded and savedPath. Share opens the share chooser with request 4121, and its result
 * codes lead back into save or on to the painting screen. The heart only flips isLoved, and the
 * removal itself waits for finish.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.arcsoft.oilpainting.OilPaintActivity;
import com.arcsoft.perfect365makeupData.LoveData;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.StringArrayUtils;
import com.arcsoft.tool.UserManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One favourite picture, large: it can be saved to the gallery folder, shared, or taken off the
 * favourites with the heart button, which takes effect when the screen is left.
 */
public class NewReviewloveimage extends BaseActivity implements View.OnClickListener {
	Handler handler;
	/**
	 * Index into MakeupApp.loveData; it is 0 when the intent carries no index.
	 */
	int currentImage = 0;
	/**
	 * Starts true because the picture is already a favourite. finish checks it only once, so
	 * toggling the heart off and on again before leaving keeps the picture.
	 */
	boolean isLoved = true;
	View indicatorView;
	ImageView pictureView;
	View loveButton;
	Bitmap picture;
	boolean saveSucceeded = false;
	String savedPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_love_image);
		handler = new ReviewloveimageHandler(this);
		currentImage = getIntent().getIntExtra(MakeupApp.loveNumberKey, 0);
		pictureView = (ImageView) findViewById(R.id.review_love_picture);
		indicatorView = findViewById(R.id.review_love_indicator);
		loveButton = findViewById(R.id.review_love_button);
		loveButton.setOnClickListener(new ReviewloveimageClickListener(this));
		findViewById(R.id.review_love_save).setOnClickListener(this);
		findViewById(R.id.review_love_share).setOnClickListener(this);
		refreshUi();
		updateLoveButton();
	}

	/** Shows the favourite picture. */
	final void refreshUi() {
		picture = MakeupApp.loveData.getOneLoveImgBmp(currentImage);
		pictureView.setImageBitmap(picture);
	}

	/**
	 * The index is not used; only the flag changes, and updateLoveButton has to follow for the
	 * button to show it.
	 */
	final void markLoved(int index) {
		isLoved = true;
	}

	/**
	 * The index is not used here either; call updateLoveButton afterwards.
	 */
	final void unmarkLoved(int index) {
		isLoved = false;
	}

	final void updateLoveButton() {
		loveButton.setSelected(isLoved);
	}

	/** Saves the picture to the gallery folder; the handler reports it (3). */
	final void runInBackground() {
		String galleryDir = MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365/";
		FileUtils.ensureDirectory(galleryDir);
		// Locale.US keeps the digits of the file name ASCII whatever the device language is.
		savedPath = galleryDir + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
		try {
			saveSucceeded = FileUtils.saveBitmapAsJpeg(savedPath, picture);
		} catch (IOException e) {
			saveSucceeded = false;
		}
		// This message is sent whether the save worked or not, so the handler must tell the two
		// apart by saveSucceeded.
		handler.sendEmptyMessage(3);
	}

	final void prepareCountdown() {
		showKiipCountdown(kiipMenuItem);
	}

	final void trackEvent(String event) {
		UserManager.logEvent(getString(R.string.event_name_favorite), getString(R.string.home_key_category), event);
	}

	@Override
	public void onClick(View view) {
		// active is set when a save starts, so any further tap on save or share is ignored while
		// it is set.
		if (active) {
			return;
		}
		if (view.getId() == R.id.review_love_save) {
			active = true;
			showProgress(null);
			new ReviewloveimageAccessThread(this).start();
		} else if (view.getId() == R.id.review_love_share) {
			MakeupApp.favoriteImagePath = MakeupApp.loveData.getOneLoveImgName(currentImage);
			Intent intent = new Intent(this, ShareChooseActivity.class);
			intent.putExtra("isFromMyFavorite", true);
			startActivityForResult(intent, 4121);
		}
	}

	/**
	 * The share screen's own entries, by the codes it hands back: Save, and Effects (the painting
	 * screen on the picture, with the face kept with it).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 4129) {
			// Going through onClick keeps the same active guard and progress dialog as a direct
			// tap on save.
			onClick(findViewById(R.id.review_love_save));
		} else if (resultCode == 101) {
			// The face data stored under this favourite's name; its rectangle and key-point
			// strings are turned into int arrays for the painting screen.
			LoveData kept = MakeupApp.faceDeviceHelper.getLoveDataByName(MakeupApp.loveData.getOneLoveImgName(currentImage));
			FileUtils.ensureDirectory(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/");
			// This path is fixed, so each Effects run overwrites the copy left by the one before.
			String path = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/recent_for_emotion.jpg";
			BitmapUtils.saveBitmapAsJpeg(picture, path);
			Intent intent = new Intent(this, OilPaintActivity.class);
			intent.putExtra("imagePath", path);
			intent.putExtra("faceRect", StringArrayUtils.splitInts(kept.getImgFaceRectArray()));
			intent.putExtra("faceOutline", StringArrayUtils.splitInts(kept.getImgFaceKeyPointArray()));
			startActivity(intent);
		}
	}

	/** A picture taken off the favourites is removed as the screen closes. */
	@Override
	public void finish() {
		if (!isLoved) {
			MakeupApp.loveData.removeOneLoveImg(currentImage);
			// RESULT_OK tells the opening screen that the favourites changed; when nothing is
			// removed, the result is left as it was.
			setResult(RESULT_OK);
		}
		super.finish();
	}
}
