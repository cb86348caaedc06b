/*
 * Shows the photo files passed in the launching intent one at a time in a ScaleFlipperView and
 * lets the user keep one. onCreate loads the starting photo and wires the flipper. onComplete
 * fills a window of pages around the current index, and each onPageChanged shifts that window by
 * one page. The busy flag blocks page turns, the home action and the submit button until
 * onBitmapReady or an early exit clears it.
 */
package com.arcsoft.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.arcsoft.perfect365.CaptureViewActivity;
import com.arcsoft.perfect365.LoadImgActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.ScanActivity;
import com.arcsoft.perfect365camera.CameraUtils;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.picture.util.PictureUtils;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;
import com.arcsoft.widget.ScaleFlipperView;
import com.arcsoft.widget.PageChangeListener;
import com.arcsoft.widget.OnCompleteListener;
import com.arcsoft.widget.BitmapCallback;

import java.io.IOException;
import java.util.ArrayList;

public class ReviewCameraFourPhotoActivity extends LoadImgActivity implements View.OnClickListener, PageChangeListener, OnCompleteListener, BitmapCallback {

	/**
	 * 源图
	 */
	public ArrayList<String> imageNames;

	/**
	 * 滚动列表容器
	 */
	ScaleFlipperView scaleFlipper;

	/**
	 * 源图数量
	 */
	int imageCount = 1;

	/**
	 * 确认图片按钮
	 */
	Button submitButton;

	int currentIndex = 0;

	/**
	 * 进度条句柄
	 */
	Handler progressHandler;

	/**
	 * 进度条
	 */
	ProgressBar photoProgressBar;

	/**
	 * Number of pages kept loaded around the current one; with 5, halfWindow is 2 and centerSlot
	 * is 5 - 1 - 2 = 2, so slots 0..4 hold indices currentIndex-2..currentIndex+2.
	 */
	int windowSize = 5;

	int halfWindow = windowSize / 2;
	int centerSlot = windowSize - 1 - windowSize / 2;
	int[] slotIndices = new int[windowSize];
	/**
	 * Starting photo, decoded in onCreate before the views are set up; onComplete hands it to the
	 * flipper and then recycles it.
	 */
	private Bitmap currentBitmap = null;

	/**
	 * Set while a page turn or the hand-over of the chosen photo runs, so a second tap waits.
	 */
	boolean busy = false;

	/**
	 * Index of the neighbouring page: one lower when isLeft is true, one higher otherwise, with no
	 * range check, so callers test the result against 0 and imageCount - 1.
	 */
	private static int stepIndex(int currentIndex, boolean isLeft) {
		return isLeft ? currentIndex - 1 : currentIndex + 1;
	}

	/**
	 * Decodes the photo through BitmapUtils.loadScaledBitmap with argument 2 and turns it by the
	 * EXIF rotation read from the same file; nImageIndex must be a valid position in imageNames.
	 */
	private Bitmap loadBitmap(int nImageIndex) {
		String mImageName = imageNames.get(nImageIndex);
		int nGIndex = CaptureViewActivity.readExifRotation(mImageName);
		return CameraUtils.rotateBitmap(BitmapUtils.loadScaledBitmap(mImageName, 2), nGIndex, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_camera_four_photo);
    
		Intent intent = getIntent();
		if (intent != null) {
			// Extras nameList and currentNumber give the file paths and the starting position;
			// imageNames must be non-null and currentIndex inside it, since loadBitmap reads it
			// directly below.
			imageNames = intent.getStringArrayListExtra("nameList");
			currentIndex = intent.getIntExtra("currentNumber", 0);
			imageCount = imageNames.size();
		}
    
		//先加载中间图片，让用户第一时间能看到
		currentBitmap = loadBitmap(currentIndex);
		
		progressHandler = new ProgressHandler(this);
		scaleFlipper = (ScaleFlipperView) findViewById(R.id.review_camera_four_photo_scrolllayout);
		scaleFlipper.setPageCount(imageCount);
		scaleFlipper.setCurrentIndex(currentIndex);
		scaleFlipper.setFlipListener(this);
		scaleFlipper.setSizeListener(this);
		scaleFlipper.setFlipCallback(this);
		scaleFlipper.attachRenderer();
		
		submitButton = (Button) findViewById(R.id.camera_four_submitBtn);
		submitButton.setOnClickListener(this);

		//屏幕中心位置的进度条，表明该图片正在加载
		photoProgressBar = (ProgressBar) findViewById(R.id.review_camera_four_photo_rogress);
		photoProgressBar.setVisibility(View.VISIBLE);

		// The title is one-based, so currentIndex 2 of 10 photos reads "3 / 10".
		setActionBarTitle(currentIndex + 1 + " / " + imageCount);
	}

	/**
	 * Releases the handler, progress bar, starting bitmap and path list; the null checks let
	 * onBackPressed and then onDestroy both call it.
	 */
	private void showNoFaceDialog() { //清除内存
		
		if (progressHandler != null) {
			progressHandler = null;
		}
		if (photoProgressBar != null) {
			photoProgressBar = null;
		}
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if (imageNames != null) {
			imageNames.clear();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While busy, the home action goes to super without leaving the screen.
		if (busy) {
			return super.onOptionsItemSelected(item);
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			if (scaleFlipper != null) {
				scaleFlipper.reset();
			}
			MakeupApp.cameraPhotoPicked = false;
			Intent intent = new Intent();
			// The cancelled result still carries the index on screen under selectIndex.
			intent.putExtra("selectIndex", currentIndex);
			setResult(RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		MakeupApp.cameraPhotoPicked = false;
		showNoFaceDialog();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (scaleFlipper != null) {
			scaleFlipper.reset();
		}
		MakeupApp.cameraPhotoPicked = false;
		Intent intent = new Intent();
		intent.putExtra("selectIndex", currentIndex);
		setResult(RESULT_CANCELED, intent);
		showNoFaceDialog();
		super.onBackPressed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// An IllegalArgumentException from the flipper goes to MakeupApp.handleTouchError, and
			// the event is reported as consumed.
			return scaleFlipper.onTouch(scaleFlipper, event);
		} catch (IllegalArgumentException exception) {
			MakeupApp.handleTouchError();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_four_submitBtn:
			String file = imageNames.get(currentIndex);
			if (busy) //防止跳转过程中重复点击
				break;
			// Set here and cleared on each early exit; on success the flag stays set while the
			// photo is handed on.
			busy = true;
			if (PictureUtils.isEmpty(file)) {
				busy = false;
				break;
			}
			UserManager.logEvent(getString(R.string.event_name_camera),
					getString(R.string.camera_key_category),
					getString(R.string.camera_pick_image));
			String savePath = MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365/";
			FileUtils.ensureDirectory(savePath);
			// The copy keeps the source file name, so "/x/y/IMG_1.jpg" becomes savePath +
			// "IMG_1.jpg"; the broadcast asks the media scanner to index that copy.
			String destFile = savePath + file.substring(file.lastIndexOf("/") + 1);
			try {
				FileUtils.copyFile(file, destFile);
				Uri uri = Uri.parse("file://" + destFile);
				Intent intentBroadcast = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
				sendBroadcast(intentBroadcast);
			} catch (IOException e) { 
				busy = false;
				e.printStackTrace();
				break;
			}
			MakeupApp.cameraPhotoPicked = true;
			if (destFile != null) {
				// A copy that already has a style record under its path goes through
				// startImageLoad; any other copy is sent to ScanActivity, and this screen closes.
				if (MakeupApp.faceDeviceHelper != null
						&& MakeupApp.faceDeviceHelper.hasStyleRecordByName(destFile)) {
					startImageLoad(this, handler, destFile, false, true, true);
				} else {
					MakeupApp.scanFromCamera = true;
					Intent intent = new Intent();
					intent.putExtra("imageName", destFile);
					intent.putExtra("isSample", false);
					intent.putExtra("oneLookDay", MakeupApp.oneLookDay);
					intent.setClass(this, ScanActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onBitmapReady(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		busy = false;
		progressHandler.sendEmptyMessage(ProgressHandler.GONE); 
	}

	@Override
	public final void onPageChanged(int pageno) {
		if (busy)
			return;
		busy = true;
		if (pageno == 0) {
			//往前翻页
			if (currentIndex == 0) {
				busy = false;
				return;
			}
			// Going back, the page halfWindow ahead leaves the window: from index 5 with
			// halfWindow 2, page 7 is reset, and if the flipper then reports 4, page 2 is loaded.
			if (currentIndex + halfWindow <= imageCount - 1) {
				scaleFlipper.resetPage(currentIndex+halfWindow);			
			}
			currentIndex = scaleFlipper.getCurrentIndex();
			setActionBarTitle(currentIndex + 1 + " / " + imageCount);
			int loadIndex = currentIndex - halfWindow;
			// When no page is left to load, nothing is queued, so busy is cleared here rather than
			// in onBitmapReady.
			if (loadIndex >= 0) {
				Bitmap bmp = loadBitmap(loadIndex);
				scaleFlipper.queuePageBitmap(loadIndex, bmp);				
			} else {
				busy = false;
			}
		} else if (1 == pageno) {
			//往后翻页
			if (currentIndex >= imageCount - 1) {
				busy = false;
				return;
			}
			// Mirror of the backward case: from index 5, page 3 is reset, and if the flipper
			// reports 6, page 8 is loaded when it exists.
			if (currentIndex - halfWindow >= 0) {
				scaleFlipper.resetPage(currentIndex - halfWindow);			
			}
			currentIndex = scaleFlipper.getCurrentIndex();
			setActionBarTitle(currentIndex + 1 + " / " + imageCount);
			int loadIndex = currentIndex + halfWindow;
			if (loadIndex <= imageCount - 1) {
				Bitmap bmp = loadBitmap(loadIndex);
				scaleFlipper.queuePageBitmap(loadIndex, bmp);
			} else {
				busy = false;
			}
		}
	}

	@Override
	public final void onComplete() {
		int i;
		//各槽位对应的图片序号
		int[] tgtloc = slotIndices;

		//写定中间图片的信息
		tgtloc[centerSlot] = currentIndex;
		//填充缓冲图
		for (i = 1; i <= halfWindow; i++) {
			boolean isFront = true;
			int nextPage = stepIndex(tgtloc[centerSlot - (i - 1)], isFront);
			tgtloc[centerSlot - i] = nextPage;
		}
		for (i = 1; i <= halfWindow; i++) {
			boolean isFront = false;
			int nextPage = stepIndex(tgtloc[centerSlot + (i - 1)], isFront);
			tgtloc[centerSlot + i] = nextPage;
		}
		//加载中间图
		if (currentBitmap == null || currentBitmap.isRecycled()) {
			currentBitmap = loadBitmap(currentIndex); 
		}
		scaleFlipper.setPageBitmap(currentIndex, currentBitmap);
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		//填充所有缓冲图
		for (i = 0; i < windowSize; i++) {
			if (tgtloc[i] >= 0 && tgtloc[i] <= imageCount - 1) {
				if (tgtloc[i] != tgtloc[centerSlot]) {
					Bitmap bmp = loadBitmap(tgtloc[i]);
					scaleFlipper.queuePageBitmap(tgtloc[i], bmp);
				}
			}
		}
		
		// Hides the progress bar that onCreate showed, once the whole window has been queued.
		progressHandler.sendEmptyMessage(ProgressHandler.GONE);
	}
}
