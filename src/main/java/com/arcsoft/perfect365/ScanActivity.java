/*
 * Runs the face scan for a chosen image. onCreate starts the scan animation and a progress
 * runnable. onResume loads a rotation-corrected preview scaled by a factor of 2 and posts the
 * start message once. detectFaces passes the full bitmap to FlawlessFaceLib: with one usable face
 * the scan continues straight into ScanLoadThread, while with several a thumbnail per face is
 * added to the HairListPanel and the user picks one before pressing the use button. Detection
 * results live in static arrays shared by every instance. Outcomes reach the UI as handler
 * messages, and a back press removes pending ones.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.arcsoft.perfect365.glassedit.HairListPanel;
import com.arcsoft.perfect365camera.CameraUtils;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.WindowHelper;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

import java.util.Arrays;

public class ScanActivity extends LoadImgActivity implements View.OnClickListener {

	Handler handler4;
	HairListPanel faceListAdapter = null;
	HorizontalScrollView scrollView;
	Button useImageButton = null;
	int selectedCount = 0;
	int pendingCount = 0;
	/**
	 * Output buffers for FlawlessFaceLib.LoadImage. faceCount[0] is the number of faces,
	 * faceRotations holds one entry per face and faceRects holds four ints per face, so its 80
	 * slots cover up to 20 rectangles.
	 */
	static int[] faceCount = new int[1];
	static int[] faceRotations = new int[20];
	static int[] faceRects = new int[80];
	static byte[] faceData = new byte[760];

	private Bitmap cachedBitmap = null;
	Bitmap faceBitmap = null;
	private int imageRotation = 0;
	int selectedFace = 0;
	int progressValue = 0;
	int progressTick = 0;
	public String tag = "ScanActivity";
	
	public ImageView picView;
	
	/**
	 * A face is rejected when its right or bottom edge is at most 60, or its width or height is at
	 * most 60. Example: (10, 10, 65, 65) passes the edge test but is 55 wide, so it is too small;
	 * (100, 100, 200, 220) is 100 by 120 and is kept.
	 */
	private static boolean isFaceTooSmall(int left, int top, int right, int bottom) {
		if (right <= 60 || bottom <= 60)
			return true;
		if (right - left <= 60 || bottom - top <= 60)
			return true;
		return false;
	}

	/**
	 * Recycles the given bitmap, which may be null as it is when called from onClick, then posts
	 * message 258 to handler.
	 */
	private void finishWithBitmap(Bitmap bitmap) {
		BitmapUtils.recycleBitmap(bitmap);
		Message message = handler.obtainMessage(258, null);
		handler.sendMessage(message);
	}

	View.OnClickListener faceClickListener = new ScanItemClickListener(this);

	final void notifyScanFailed() {
		Message message = handler.obtainMessage(0, null);
		handler.sendMessage(message);
	}

	// Detects faces in the image; a single face is used directly, several are listed for selection.
	static boolean detectFaces(ScanActivity activity) {
		boolean detected = false;
		// Images reported as small skip detection entirely, clear multipleFaces and post message
		// 257.
		if (BitmapUtils.isSmallImage(activity.imagePath)) {
			MakeupApp.multipleFaces = false;
			Message message = activity.handler.obtainMessage(257, null);
			activity.handler.sendMessage(message);
		} else {
			Bitmap bitmap = BitmapUtils.loadBitmap(activity.imagePath);
			// Clearing the shared buffers keeps counts or rectangles from an earlier image from
			// showing through when the library writes fewer entries.
			Arrays.fill(faceCount, 0);
			Arrays.fill(faceRotations, 0);
			Arrays.fill(faceRects, 0);
			Arrays.fill(faceData, (byte) 0);
			FlawlessFaceLib.LoadImage(bitmap, faceCount, faceRotations, faceRects, faceData, true);
			if (faceCount[0] == 0) {
				MakeupApp.multipleFaces = false;
				BitmapUtils.recycleBitmap(bitmap);
				Message message = activity.handler.obtainMessage(1, null);
				activity.handler.sendMessage(message);
			} else {
				if (faceCount[0] == 1) {
					// A single face sits at indices 0 to 3. If it is too small, the method returns
					// false without starting the scan.
					if (isFaceTooSmall(faceRects[0], faceRects[1], faceRects[2], faceRects[3])) {
						activity.finishWithBitmap(bitmap);
						return detected;
					}
					// The full bitmap is freed before the load thread starts for face index 0.
					BitmapUtils.recycleBitmap(bitmap);
					System.gc();
					MakeupApp.multipleFaces = false;
					activity.startScanThread(0);
				} else {
					if (bitmap == null) {
						activity.notifyScanFailed();
						return detected;
					}
					MakeupApp.multipleFaces = true;
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// Face i reads its rectangle from faceRects[i*4] to faceRects[i*4+3].
					// expandRect is given the image size, then the crop is scaled to a square of
					// 60 dp in pixels and rotated by the face's sensor rotation converted to
					// degrees. After the loop, faceBitmap holds only the last thumbnail.
					for (int i = 0; i < faceCount[0]; i++) {
						Rect rect = BitmapUtils.expandRect(new Rect(faceRects[i * 4], faceRects[i * 4 + 1],
								faceRects[i * 4 + 2], faceRects[i * 4 + 3]), width, height);
						int size = BitmapUtils.dpToPx(activity, 60.0F);
						activity.faceBitmap = BitmapUtils.cropAndScaleBitmap(bitmap, rect, size, size);
						int rotation = BitmapUtils.sensorRotationToDegrees(faceRotations[i]);
						activity.faceBitmap = CameraUtils.rotateBitmap(activity.faceBitmap, rotation, false);
						activity.faceListAdapter.addBitmap(activity.faceBitmap);
					}
					BitmapUtils.recycleBitmap(bitmap);
					System.gc();
					// Switches to picking mode: the face list and use button appear, the action
					// bar shows the scan title, and the scanning animation and progress bar are
					// hidden.
					activity.faceListAdapter.render();
					activity.scrollView.setVisibility(View.VISIBLE);
					activity.useImageButton.setVisibility(View.VISIBLE);
					if (activity.actionBar != null) {
						activity.actionBar.show();
						activity.setActionBarTitle(activity.getResources().getString(R.string.scan_title));
					}
					if (activity.imageView != null) {
						activity.imageView.clearAnimation();
						activity.imageView.setVisibility(View.INVISIBLE);
					}
					if (activity.progressBar != null) {
						activity.progressBar.setVisibility(View.INVISIBLE);
					}
				}
				// Reached for one accepted face or for a listed set of faces; every other path
				// returns false.
				detected = true;
			}
		}
		return detected;
	}

	private void startScanThread(int selectedFace) {
		new ScanLoadThread(this, selectedFace).start();
	}

	@Override
	public void onClick(View view) {
		int buttonId = view.getId();

		switch (buttonId) {
		case R.id.use_this_image:
			// selectedFace indexes the same four-int block in faceRects. A too-small choice ends
			// through finishWithBitmap with nothing to recycle.
			if (isFaceTooSmall(faceRects[selectedFace * 4],
				faceRects[selectedFace * 4 + 1],
				faceRects[selectedFace * 4 + 2],
				faceRects[selectedFace * 4 + 3])) {
				finishWithBitmap((Bitmap)null);
			} else {
				showProgress(null);
				startScanThread(selectedFace);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected final void setupActionBar() {
		super.setupActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		WindowHelper.applyWindowStyle(this, getWindow());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);

		Intent intent = getIntent();
		if (intent != null) {
			imagePath = intent.getStringExtra("imageName");
		}
		
		MakeupApp.oneLookDay = intent.getBooleanExtra("oneLookDay", false);
		MakeupApp.loadInPlace = intent.getBooleanExtra("isSample", false);
		MakeupApp.scanFinished = false;

		// The rotation is computed once here and applied to the preview in onResume.
		imageRotation = BitmapUtils.getCorrectedRotation(imagePath);

		MakeupApp.stopSaveFaceInfo = false;
		picView = (ImageView) findViewById(R.id.pic_file);
		animationSet = (AnimationSet) AnimationUtils.loadAnimation(this,
				R.anim.translate_down);
		handler4 = new ScanHandler(this);
		imageView = (ImageView) findViewById(R.id.animation_scan);
		imageView.setVisibility(View.VISIBLE);
		imageView.startAnimation(animationSet);
		progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
		progressBar.setVisibility(View.VISIBLE);

		useImageButton = (Button) findViewById(R.id.use_this_image);
		useImageButton.setVisibility(View.INVISIBLE);
		useImageButton.setOnClickListener(this);

		scrollView = (HorizontalScrollView) findViewById(R.id.scan_face_scrollView);

		faceListAdapter = new HairListPanel(this, faceClickListener);
		// Progress updates run on their own thread from creation, separately from detection.
		new Thread(new ScanProgressRunnable(this)).start();
	}

	@Override
	protected void onDestroy() {
		// Releases both bitmaps and the panel, and removes pending handler4 messages 0 and 1 so
		// neither is delivered after destruction.
		BitmapUtils.recycleBitmap(cachedBitmap);
		BitmapUtils.recycleBitmap(faceBitmap);
		if (picView != null)
			picView = null;
		if(faceListAdapter !=null){
			faceListAdapter.release();
			faceListAdapter = null;
		}
		if (handler4 != null) {
			handler4.removeMessages(0);
			handler4.removeMessages(1);
			handler4 = null;
		}
		cachedBitmap = null;
		faceBitmap = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preview is reloaded only when missing or recycled, so returning to the activity
		// reuses it.
		if (cachedBitmap == null || cachedBitmap.isRecycled()) {
			int scale = 2;
			cachedBitmap = BitmapUtils.loadScaledBitmap(imagePath, scale);
			cachedBitmap = CameraUtils.rotateBitmap(cachedBitmap, imageRotation, true);
			if (cachedBitmap == null || cachedBitmap.isRecycled()) {
				notifyScanFailed();
				return;
			}
			picView.setImageBitmap(cachedBitmap);
		}
		if (cachedBitmap == null || cachedBitmap.isRecycled()) {
			notifyScanFailed();
		} else {
			// scanStarted lets the start message go out only on the first successful resume, so
			// later resumes do not restart the scan.
			if (!scanStarted) {
				handler4.sendEmptyMessage(0);
				scanStarted = true;
			}
		}
	}
	private boolean scanStarted = false;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
		// Flags cancellation and stops face info saving, then removes pending messages 0 and 1. If
		// a helper exists, it also drops the style record stored for this image.
		isCancelled = true;
		MakeupApp.stopSaveFaceInfo = true;
		handler4.removeMessages(0);
		handler4.removeMessages(1);
		if (MakeupApp.faceDeviceHelper != null) {
			MakeupApp.faceDeviceHelper.deleteStyleRecord(imagePath);
		}
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
