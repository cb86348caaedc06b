/*
 * Lets the user drag a face's key points on a full-size FaceView, with a ThumbFaceView showing a
 * reference face and zooming to the point being edited. Each edit is copied into the shared
 * MakeupApp.imageData and sent to MakeupApp.updateFacePoints. When templatePos asks for it, the
 * current template is then re-rendered through makeupEngine. originalKeyPoints and backupKeyPoints
 * hold the screen points read in onCreate, so the points can be reset or cancelled. OK either
 * applies the points and finishes, or, when MakeupApp.settingBaseFace is set, writes the
 * daily-look base-face files and opens OneLookADayActivity. The FaceListener callbacks do nothing
 * until onCreate has built every view and set initialized.
 */
package com.arcsoft.perfect365;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.arcsoft.gesture.TwoFingerGestureDetector;
import com.arcsoft.perfect365makeupData.ImageData;
import com.arcsoft.perfect365makeupData.MaskResource;
import com.arcsoft.perfect365makeupengine.MakeupImgLoadEng;
import com.arcsoft.perfect365camera.CameraUtils;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;
import com.arcsoft.tool.WindowHelper;
import com.arcsoft.widget.FaceListener;
import com.arcsoft.widget.FaceView;
import com.arcsoft.widget.SideSliding;
import com.arcsoft.widget.ThumbFaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;

public class KeypointsActivity extends BaseActivity implements View.OnClickListener, FaceListener {

	/** log tag */
	static public String TAG = "KeypointsActivity";
	/**
	 * Set true only at the end of a full onCreate, so onPointsChanged, onIndexSelected and
	 * setFocusTarget ignore events that arrive while the views are still being set up.
	 */
	private boolean initialized = false;

	private Bitmap sourceBitmap = null;
	MaskResource pointHelper;

	private TwoFingerGestureDetector touchHandler;
	FaceView faceView;
	SideSliding thumbSliding;
	private ThumbFaceView thumbFaceView;
	SideSliding helpSliding;
	/** action bar menu items */
	MenuItem resetMenuItem = null;

	boolean _autoZoom = true;

	boolean pendingReload = false;

	/** if can zoom in */
	private boolean canZoomIn = true;

	/**
	 * Read from the "currentTemplatePos" extra, with -1 as the default. It chooses whether edits
	 * re-render a template. Negative values skip the re-render, except -2, which re-renders like
	 * any value of 0 or more.
	 */
	int templatePos = -1;

	/**
	 * Holds 48 ints, that is 24 x/y pairs in screen coordinates. It is filled in onCreate and
	 * handed to faceView. This class writes to it only in onCreate and on reset, so cancel pushes
	 * these values back.
	 */
	int[] originalKeyPoints;
	/**
	 * Copy of the creation-time points that the reset menu item restores from.
	 */
	int[] backupKeyPoints;
	/**
	 * Set from the "Keypoints" extra. When true, onStart re-renders the template every time the
	 * activity starts.
	 */
	private boolean fromKeypoints = false;
	private boolean fromDailyLook = false;

	/**
	 * resetMenuItem stays null until onCreateOptionsMenu runs, so calls made before the menu
	 * exists change nothing.
	 */
	private void updateResetItem(boolean enabled) {
		if (resetMenuItem != null) {
			resetMenuItem.setEnabled(enabled);
			if (enabled) {
				resetMenuItem.setIcon(R.drawable.keypoint_reset);
			} else {
				resetMenuItem.setIcon(R.drawable.keypoint_unreset);
			}
		}
	}

	@Override
	public final void onPointsChanged(Point[] points) {
		// The active flag blocks a second render while one is still pending. It is set true before
		// the progress dialog appears and cleared only when a bitmap comes back.
		if (initialized && !active) {
			UserManager.logEvent(getString(R.string.event_name_KeyPoints),
					getString(R.string.KeyPoints_key_category),
					getString(R.string.KeyPoints_Change_Point));
			active = true;
			showProgress(null);
			MakeupApp.keyPointsChanged = true;
			updateResetItem(true);

			// The array is sized from originalKeyPoints (48), not from points.length. Point i goes
			// to slots 2i and 2i+1, so 24 points fill it exactly.
			int[] pArray = new int[originalKeyPoints.length];

			for (int i = 0; i < points.length; i++) {
				pArray[i * 2] = points[i].x;
				pArray[i * 2 + 1] = points[i].y;
			}
			// 更新人脸点
			MakeupApp.imageData.setKeyPointArray(pArray);
			getApplication();
			// 要即时更新效果
			MakeupApp.updateFacePoints(MakeupApp.imageData
					.getAllKeyPointArray());
			// For example, templatePos -1 only pushes the points and closes the progress dialog.
			// Values -2, 0 and 5 all take the else branch and re-render the template with the new
			// points.
			if (templatePos < 0 && templatePos != -2) {
				active = false;
				dismissProgress();
			} else {
				// Styles are recycled before getBitmapForFace, so the template is rebuilt from the
				// updated face points instead of a cached result.
				MakeupApp.makeupEngine.recycleStyles();
				Bitmap b = MakeupApp.makeupEngine.getBitmapForFace(templatePos,
						false, templateLoader, 1);
				// When getBitmapForFace returns null, active stays true and the progress stays up,
				// so later point changes and all menu actions are ignored until active is cleared
				// elsewhere.
				if (b != null) {
					faceView.setBitmap(b);
					active = false;
					dismissProgress();
				}
			}
		}
	}

	@Override
	public final void onReset() {
		// Called back by FaceView through FaceListener. The thumbnail's zoom is undone along with
		// the main view's reset.
		thumbFaceView.zoomBack();
	}

	@Override
	public final void onIndexSelected(int index) {
		if (initialized) {
			thumbFaceView.zoomToKeyPoint(index);
		}
	}

	/**
	 * areaindex 0 to 4 logs a focus event for face, left eye, right eye, nose or lip. Any other
	 * index logs nothing but is still passed to focusFeature.
	 */
	private void setFocusTarget(int areaindex) {
		if (initialized) {
			String value = "";
			if (areaindex == 0) {
				value = getString(R.string.focus_face);
				UserManager.logEvent(
						getString(R.string.event_name_KeyPoints),
						getString(R.string.keypoint_focus),
						value);
			} else if (areaindex == 1) {
				value = getString(R.string.focus_left_eye);
				UserManager.logEvent(
						getString(R.string.event_name_KeyPoints),
						getString(R.string.keypoint_focus),
						value);
			} else if (areaindex == 2) {
				value = getString(R.string.focus_right_eye);
				UserManager.logEvent(
						getString(R.string.event_name_KeyPoints),
						getString(R.string.keypoint_focus),
						value);
			} else if (areaindex == 3) {
				value = getString(R.string.focus_nose);
				UserManager.logEvent(
						getString(R.string.event_name_KeyPoints),
						getString(R.string.keypoint_focus),
						value);
			} else if (areaindex == 4) {
				value = getString(R.string.focus_lip);
				UserManager.logEvent(
						getString(R.string.event_name_KeyPoints),
						getString(R.string.keypoint_focus),
						value);

			}
			faceView.focusFeature(areaindex);
		}
	}

	@Override
	protected final void setupActionBar() {
		// Both branches set the same back logo, with an empty title and no up arrow. Only devices
		// other than Mx2/Mx3 also call WindowHelper.setupWindow, matching the full-screen theme
		// that onCreate gives Mx2/Mx3.
		if (MakeupApp.isMx2 || MakeupApp.isMx3) {
			super.setupActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(false);
				actionBar.setLogo(R.drawable.back_logo);
				actionBar.setTitle("");
			}
		} else {
			super.setupActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(false);
				actionBar.setLogo(R.drawable.back_logo);
				actionBar.setTitle("");
			}
			WindowHelper.setupWindow(this, getWindow());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setTheme has to come before super.onCreate and setContentView, or the theme would not
		// apply to the inflated layout.
		if (MakeupApp.isMx2 || MakeupApp.isMx3) {
			setTheme(R.style.MyFullScreenTheme);
		} else {
			setTheme(R.style.MyTheme);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keypoints_new);
		// Without the shared image data and face engine there are no points to edit, so the
		// activity goes back to main. None of the views below are then set up, and initialized
		// stays false.
		if (MakeupApp.imageData == null || MakeupApp.faceEngine == null) {
			goToMain(this);
			return;
		}
		faceView = (FaceView) findViewById(R.id.keypoints_faceview);
		faceView.setLandmarkListener(this);
		zoomButton = (ImageButton) findViewById(R.id.keypoint_zoomBtn);
		zoomButton.setOnClickListener(this);
		whatButton = (ImageButton) findViewById(R.id.keypoint_whatBtn);
		whatButton.setOnClickListener(this);
		okButton = (Button) findViewById(R.id.keypoint_ok);
		cancelButton = (Button) findViewById(R.id.keypoint_cancle);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		thumbSliding = (SideSliding) findViewById(R.id.keypoints_thumb);
		thumbSliding.setOnSlideListener(new KeypointsScaleListener(this));
		thumbFaceView = (ThumbFaceView) findViewById(R.id.thumb_view);
		helpSliding = (SideSliding) findViewById(R.id.keypoints_help_sliding);
		helpSliding.setOnSlideListener(new KeypointsHelpListener(this));

		KeypointsTouchHandler touchListener = new KeypointsTouchHandler(this,
				faceView);
		touchHandler = new TwoFingerGestureDetector(this, touchListener);

		/** incoming intent */
		Intent intent = getIntent();
		if (intent != null) {
			// The "dailylook" extra is read only here. onStart re-reads the other two extras on
			// every start.
			templatePos = intent.getIntExtra("currentTemplatePos", -1);
			fromKeypoints = intent.getBooleanExtra("Keypoints", false);
			fromDailyLook = intent.getBooleanExtra("dailylook", false);
		}

		if (sourceBitmap != null) {
			if (!sourceBitmap.isRecycled()) {
				sourceBitmap.recycle();
			}
			sourceBitmap = null;
		}

		// The plain source image is shown when templatePos is 0 or less and no look was applied or
		// edited. Otherwise the engine's rendered face for templatePos is requested, with a null
		// loader and mode 0.
		if ((templatePos <= 0) && !MakeupApp.lookApplied && !MakeupApp.lookEdited) {
			sourceBitmap = MakeupApp.imageData.getBitmap(this, false);
		} else {
			sourceBitmap = MakeupApp.makeupEngine.getBitmapForFace(templatePos, true, null, 0);
		}
		// Falls back to the plain image whenever the engine returns no bitmap.
		if (sourceBitmap == null) {
			sourceBitmap = MakeupApp.imageData.getBitmap(this, false);
		}

		faceView.setViewSize(MakeupApp.screenWidth, MakeupApp.screenHeight);
		faceView.setBitmap(sourceBitmap);
		faceView.prepareImage();

		// The null checks keep the arrays if they already exist. Arrays.fill then clears them
		// before the copy.
		if (originalKeyPoints == null) {
			originalKeyPoints = new int[48];
		}

		if (backupKeyPoints == null) {
			backupKeyPoints = new int[48];
		}

		Arrays.fill(originalKeyPoints, 0);
		Arrays.fill(backupKeyPoints, 0);

		// Copies only the first 48 entries of the screen key-point array into both arrays, so the
		// backup and the working copy start out identical.
		for (int i = 0; i < backupKeyPoints.length; i++) {
			backupKeyPoints[i] = MakeupApp.imageData.getScreenKeyPointArray()[i];
		}
		for (int i = 0; i < originalKeyPoints.length; i++) {
			originalKeyPoints[i] = MakeupApp.imageData.getScreenKeyPointArray()[i];
		}

		faceView.setLandmarks(originalKeyPoints);

		pointHelper = new MaskResource(this);
		// The reference thumbnail is a 97.5dp square, converted to pixels for the current screen
		// density.
		final int width = BitmapUtils.dpToPx(this, 97.5f);
		final int height = BitmapUtils.dpToPx(this, 97.5f);

		thumbFaceView.setViewSize(width, height);
		thumbFaceView.setBitmap(pointHelper.bitmap);
		thumbFaceView.setKeyPoints(pointHelper.landmarks);
		thumbFaceView.prepare();
		// Starts focused on the whole face (area 0), which matches canZoomIn starting true.
		faceView.focusFeature(0);
		faceView.enableLandmarkPoints();

		thumbSliding.setVisibility(View.VISIBLE);
		thumbSliding.slide(true, false);
		initialized = true;
		progressDialog = createProgressDialog(false);

		// The loader is handed to getBitmapForFace with mode 1 on every later re-render. It is
		// created here, before onStart can use it.
		templateLoader = new KeypointsHandler(this);
	}

	/**
	 * Runs after onCreate and again each time the activity returns to the foreground. It uses the
	 * same templatePos rule as onPointsChanged, but leaves the active flag alone.
	 */
	@Override
	protected void onStart() {
		/** incoming intent */
		Intent intent = getIntent();
		if (intent != null) {
			templatePos = intent.getIntExtra("currentTemplatePos", -1);
			fromKeypoints = intent.getBooleanExtra("Keypoints", false);
		}

		if (fromKeypoints) {
			showProgress(null);
			if (templatePos < 0 && templatePos != -2) {
				dismissProgress();
			} else {
				MakeupApp.makeupEngine.recycleStyles();
				Bitmap b = MakeupApp.makeupEngine.getBitmapForFace(templatePos,
						false, templateLoader, 1);
				if (b != null) {
					faceView.setBitmap(b);
					dismissProgress();
				}
			}

		}
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.keypoints_actionbar_items, menu);
		resetMenuItem = menu.findItem(R.id.actionbar_item_reset);
		// Reset starts disabled. It is enabled by the first point change and disabled again after
		// a reset.
		updateResetItem(false);
		setTransparentTitle(getResources().getString(R.string.keypoints_title));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While a render is pending, every menu item, including home, falls through to the
		// superclass unhandled.
		if (active) {
			return super.onOptionsItemSelected(item);
		}

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.actionbar_item_reset: {
			UserManager.logEvent(
					getString(R.string.event_name_KeyPoints),
					getString(R.string.KeyPoints_key_category),
					getString(R.string.KeyPoints_Reset));
			// Reset only restores points if MakeupApp.keyPointsChanged is set. This class never
			// clears that flag, so once it is set, later resets restore again.
			if (MakeupApp.keyPointsChanged) {
				showProgress(null);

				// 还原点
				if (backupKeyPoints != null) {
					for (int i = 0; i < originalKeyPoints.length; i++) {
						originalKeyPoints[i] = backupKeyPoints[i];
					}
					faceView.setLandmarks(originalKeyPoints);
				}
				// 更新人脸点
				MakeupApp.imageData.setKeyPointArray(originalKeyPoints);
				getApplication();
				// 要即时更新效果
				MakeupApp.updateFacePoints(MakeupApp.imageData
						.getAllKeyPointArray());
				if (templatePos < 0 && templatePos != -2) {
					dismissProgress();
				} else {
					MakeupApp.makeupEngine.recycleStyles();
					Bitmap b = MakeupApp.makeupEngine.getBitmapForFace(
							templatePos, false, templateLoader, 1);
					if (b != null) {
						faceView.setBitmap(b);
						active = false;
						dismissProgress();
					}
				}
			}
			// The reset item is disabled even when nothing was restored.
			updateResetItem(false);
		}

			break;
		case R.id.actionbar_item_save_keypoints: {
			// Keeps the text between the first and last "/" of photoPath. For example,
			// "/sdcard/DCIM/a.jpg" gives "sdcard/DCIM", so files go to
			// Perfect365Sample/sdcard/DCIM.
			String path = MakeupApp.photoPath;
			String pPath = path.substring(path.indexOf("/") + 1,
					path.lastIndexOf("/"));
			String name = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/Perfect365Sample/" + pPath;
			FileUtils.ensureDirectory(name);

			String pointpath = name + "/FacePoints.txt";
			File saveFile = new File(pointpath);
			// The old file is deleted first, so each save replaces the earlier contents instead of
			// adding to them.
			if (saveFile.exists()) {
				saveFile.delete();

			}
			try {
				OutputStream out = new FileOutputStream(saveFile);
				OutputStreamWriter os = new OutputStreamWriter(out, "UTF-8");
				String content = "KeyPoint= {";

				// Writes one "x, y," line per point pair, wrapped in "KeyPoint= {" and "}". For
				// example, two points give "KeyPoint= {10, 20,\n30, 40,\n}".
				for (int i = 0; i < MakeupApp.imageData
						.getAllKeyPointArray().length; i = i + 2) {
					content += String.format("%d, ",
							MakeupApp.imageData
									.getAllKeyPointArray()[i]);
					content += String.format("%d,\n",
							MakeupApp.imageData
									.getAllKeyPointArray()[i + 1]);
				}
				content += "}";
				os.write(content);
				os.flush();
				out.close();
				os.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			String frpath = name + "/FaceRect.txt";
			File saveRectFile = new File(frpath);
			if (saveRectFile.exists()) {
				saveRectFile.delete();
			}
			try {
				OutputStream out = new FileOutputStream(saveRectFile);
				// Uses the first four face-rect values, written as "FaceRect= {a ,b ,c ,d}".
				String content = "FaceRect= {"
						+ MakeupApp.imageData
								.getFaceRectArray()[0]
						+ " ,"
						+ MakeupApp.imageData
								.getFaceRectArray()[1] + " ,"
						+ MakeupApp.imageData
								.getFaceRectArray()[2] + " ,"
						+ MakeupApp.imageData
								.getFaceRectArray()[3];
				content += "}";
				out.write(content.getBytes());
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			String path_size = name + "/SampleSize.txt";
			File file_size = new File(path_size);
			if (file_size.exists()) {
				file_size.delete();
			}
			try {
				Bitmap bitmap = MakeupApp.imageData.getBitmap(this, false);
				OutputStream out = new FileOutputStream(file_size);
				// Records the source bitmap's size as "SampleSize = {w,h}", for example
				// "SampleSize = {640,480}".
				String content = "SampleSize = {" + bitmap.getWidth() + ","
						+ bitmap.getHeight();
				content += "}";
				out.write(content.getBytes());
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			showToast("保存成功！！");
			break;
		}
		}

		return super.onOptionsItemSelected(item);
	}

	private Button okButton;
	private Button cancelButton;
	private ImageButton zoomButton;
	private ImageButton whatButton;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keypoint_zoomBtn:
			// Each press toggles between focusing the whole face (area 0) and the nose (area 3),
			// and swaps the button background to match.
			if (canZoomIn) {
				canZoomIn = false;
				setFocusTarget(0);
				zoomButton
						.setBackgroundResource(R.drawable.keypoint_zoomin);
			} else {
				canZoomIn = true;
				setFocusTarget(3);
				zoomButton
						.setBackgroundResource(R.drawable.keypoint_zoomout);
			}
			break;

		case R.id.keypoint_whatBtn:
			String whatMsg = getString(R.string.keypoint_what);
			// Any earlier info dialog is dismissed and dropped before a new one is built, so at
			// most one is kept in the dialog field.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = null;
			}
			dialog = new Dialog(this, R.style.Dialog);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_keypoint_info, null);
			TextView messageTV = (TextView) view.findViewById(R.id.title_msg);
			messageTV.setText(whatMsg);
			dialog.addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Button positiveButton = (Button) view
					.findViewById(R.id.positiveButton);
			positiveButton.setText(getString(R.string.dialog_positive));
			positiveButton.setOnClickListener(new DismissDialogClickListener(this));

			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();

			// The dialog width is set after show(), to the screen's full pixel width.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			WindowManager.LayoutParams p = dialog.getWindow()
					.getAttributes();
			p.width = dm.widthPixels;
			dialog.getWindow().setAttributes(p);
			break;
		case R.id.keypoint_cancle:
			// Pushes the creation-time points back into imageData and the engine before leaving,
			// which discards any edits already sent. Both base-face and edit flags are cleared.
			MakeupApp.imageData.setKeyPointArray(originalKeyPoints);
			getApplication();
			MakeupApp.updateFacePoints(MakeupApp.imageData
					.getAllKeyPointArray());
			MakeupApp.settingBaseFace = MakeupApp.editKeypoints = false;
			finish();
			break;
		case R.id.keypoint_ok:
			/** check points change and if satisfy daily look */
			/** create baseFace cache thumb nail and index file */
			UserManager.logEvent(getString(R.string.event_name_KeyPoints),
					getString(R.string.KeyPoints_key_category),
					getString(R.string.KeyPoints_OK_Button));
			// In normal editing the points are applied. In base-face mode the daily-look files are
			// written, and OneLookADayActivity opens whether or not writing succeeded.
			if (MakeupApp.settingBaseFace == false) {
				applyKeyPoints();
			} else {
				boolean result = prepareDailyLook();
				if (!result) {
					showToast(getString(R.string.failed_set_baseFace));
					// After a failure, partly written files are removed and the base-face
					// preference is cleared, so no half-built base face is left behind.
					FileUtils.deleteRecursively(MakeupApp.sdcardPath
							+ "/.com.arcsoft.perfect365/onelookaday/");
					AppPreferences
							.setBaseFace(KeypointsActivity.this,
									false);
				}
				Intent intent = new Intent();
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing OneLookADayActivity instance in the
				// task instead of stacking a new one, and the extra marks that it was reached from
				// here.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("fromKeyPoint", true);
				intent.setClass(KeypointsActivity.this,
						OneLookADayActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				finish();
			}
			break;

		}
	}

	/**
	 * Returns false if any step throws. This covers a null bitmap or face-rect array, a failed
	 * crop, and failed writes or reads. Files already written before the failure are left in
	 * place.
	 */
	private boolean prepareDailyLook() {
		try {
			FileUtils.ensureDirectory(MakeupApp.sdcardPath
					+ "/.com.arcsoft.perfect365/onelookaday/");
			String baseFacePath = MakeupApp.sdcardPath
					+ "/.com.arcsoft.perfect365/onelookaday/onelookaday.jpg";
			String thumPath = MakeupApp.sdcardPath
					+ "/.com.arcsoft.perfect365/onelookaday/onelookadaythunmb.jpg";
			FileUtils.deleteFile(MakeupApp.sdcardPath
					+ "/.com.arcsoft.perfect365/onelookaday/onelookaday_after.jpg");
			Bitmap bitmap = MakeupApp.imageData.getBitmap(this, false);
			int[] faceRectArray = MakeupApp.faceEngine
					.getImgFaceRectArray();
			final int width = bitmap.getWidth();
			final int height = bitmap.getHeight();

			// The face rect array holds four ints per face. For example, FaceID 1 reads entries 4
			// through 7 as left, top, right, bottom.
			Rect rect = new Rect(faceRectArray[4 * MakeupImgLoadEng.FaceID],
					faceRectArray[4 * MakeupImgLoadEng.FaceID + 1],
					faceRectArray[4 * MakeupImgLoadEng.FaceID + 2],
					faceRectArray[4 * MakeupImgLoadEng.FaceID + 3]);

			Rect expand = BitmapUtils.expandRect(rect, width, height);
			// The expanded face rect is cropped and scaled to a 60dp square thumbnail.
			final int dstSize = BitmapUtils.dpToPx(this, 60.0f);
			Bitmap thumnail = BitmapUtils.cropAndScaleBitmap(bitmap,
					expand, dstSize, dstSize);

			/** rotate the thumbnail by the face orientation */
			int[] faceOrientArray = MakeupApp.faceEngine
					.getImgFaceOrientArray();
			// The face's sensor rotation is turned into degrees so the thumbnail is saved upright.
			int orienation = BitmapUtils.sensorRotationToDegrees(faceOrientArray[MakeupImgLoadEng.FaceID]);

			Bitmap rotatedThumbnail = CameraUtils.rotateBitmap(
					thumnail, orienation, false);

			FileUtils.saveBitmapAsJpeg(thumPath, rotatedThumbnail);
			FileUtils.saveBitmapAsJpeg(baseFacePath, bitmap);

			// The current image data and face engine are serialized under fixed names next to the
			// JPEGs, so the daily look can be rebuilt later.
			FileUtils.writeObjectToFile(KeypointsActivity.this,
					"com.arcsoft.perfect365.ser.lookdataimgdata", MakeupApp.imageData);
			FileUtils.writeObjectToFile(KeypointsActivity.this,
					"com.arcsoft.perfect365.ser.lookdataloadeng", MakeupApp.faceEngine);

			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			if (rotatedThumbnail != null && !rotatedThumbnail.isRecycled()) {
				rotatedThumbnail.recycle();
			}
			AppPreferences.setBaseFace(KeypointsActivity.this,
					true);

			// When requested, the shared objects are swapped for the serialized "src" copies. The
			// old ones are uninitialized first, and photoPath follows the restored engine's file
			// name.
			if (MakeupApp.reloadSourceAfterBaseFace) {
				if (MakeupApp.imageData != null) {
					MakeupApp.imageData.uninit();
				}
				MakeupApp.imageData = (ImageData) FileUtils.readObjectFromFile(
						KeypointsActivity.this,
						"com.arcsoft.perfect365.ser.lookdataimgdatasrc");
				if (MakeupApp.faceEngine != null) {
					MakeupApp.faceEngine.unInit();
				}
				MakeupApp.faceEngine = (MakeupImgLoadEng) FileUtils.readObjectFromFile(
						KeypointsActivity.this,
						"com.arcsoft.perfect365.ser.lookdataloadengsrc");
				if (MakeupApp.faceEngine != null) {
					MakeupApp.photoPath = MakeupApp.faceEngine.mFileName;
				}
			}

			System.gc();

		} catch (Exception e) {
			// Every failure is reduced to false; the exception is only printed.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the activity goes to the two-finger gesture detector and counts as
		// consumed.
		touchHandler.onTouchEvent(event);
		return true;
	}

	KeypointsHandler templateLoader;

	/**
	 * Builds the same 48-slot x/y array as onPointsChanged, from the view's current landmarks.
	 */
	private void applyKeyPoints() {
		Point[] pArray = faceView.getLandmarks();
		int[] pointAarray = new int[originalKeyPoints.length];
		for (int i = 0; i < pArray.length; i++) {
			pointAarray[i * 2] = pArray[i].x;
			pointAarray[i * 2 + 1] = pArray[i].y;
		}
		// Stops at the first slot that differs from the creation-time points and sets
		// keyPointsChanged. If all slots match, the flag keeps whatever value it already had.
		for (int i = 0; i < originalKeyPoints.length; i++) {
			if (pointAarray[i] == originalKeyPoints[i]) {
				continue;
			} else {
				MakeupApp.keyPointsChanged = true;
				break;
			}
		}

		if (MakeupApp.keyPointsChanged) {
			// 更新人脸点
			MakeupApp.imageData.setKeyPointArray(pointAarray);
			getApplication();
			// 要即时更新效果
			MakeupApp.updateFacePoints(MakeupApp.imageData
					.getAllKeyPointArray());
		}
		// When opened from the daily look, the updated image data is written back over its
		// serialized copy. This happens whether or not the points changed.
		if (fromDailyLook) {
			FileUtils.writeObjectToFile(KeypointsActivity.this,
					"com.arcsoft.perfect365.ser.lookdataimgdata", MakeupApp.imageData);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Clears both mode flags like cancel does, but leaves in place any points already pushed
		// to imageData.
		MakeupApp.settingBaseFace = MakeupApp.editKeypoints = false;
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each release is followed by nulling the field, so a view or bitmap is never released
		// twice here.
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		if (faceView != null) {
			faceView.release();
			faceView = null;
		}
		if (pointHelper != null) {
			pointHelper.release();
			pointHelper = null;
		}
		if (thumbFaceView != null) {
			thumbFaceView.release();
			thumbFaceView = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
	}
}
