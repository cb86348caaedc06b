/*
 * Runs a live mirror screen on the front camera, or on the back camera when the device has no
 * front one. It streams preview frames into an Engine that draws them through a GLSurfaceView and
 * lets the user take photos or record video with makeup styles, animated effects and frames
 * applied. The Android lifecycle callbacks and the surface callbacks drive cameraState:
 * startPreview sets 1, takePicture sets 3, and resetPreview and releaseCamera set 0, and each
 * change enables or disables the on-screen controls. onCreate opens the camera on one helper
 * thread and then blocks on a second thread's monitor until startPreview notifies it. The bars and
 * dialogs report back through the listener interfaces. The chosen style, effect and frame codes
 * are copied into MirrorManager and the saved-instance Bundle so they outlive recreation.
 */
package com.arcsoft.mirror;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.media.CameraProfile;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.PhotoJourni.app.PhotoActivity;
import com.arcsoft.mirror.common.ApiHelper;
import com.arcsoft.mirror.common.MediaStoreWriter;
import com.arcsoft.mirror.common.MediaUtils;
import com.arcsoft.mirror.common.MirrorManager;
import com.arcsoft.mirror.common.Thumbnail;
import com.arcsoft.mirror.engine.BeautyShot;
import com.arcsoft.mirror.engine.Engine;
import com.arcsoft.mirror.engine.OnProcessListener;
import com.arcsoft.mirror.engine.OnRecorderListener;
import com.arcsoft.mirror.ui.AnimationView;
import com.arcsoft.mirror.ui.Applicable;
import com.arcsoft.mirror.ui.Cancellable;
import com.arcsoft.mirror.ui.DownloadRequestListener;
import com.arcsoft.mirror.ui.DownloadResultCallback;
import com.arcsoft.mirror.ui.Dismissable;
import com.arcsoft.mirror.ui.EffectBar;
import com.arcsoft.mirror.ui.FaceView;
import com.arcsoft.mirror.ui.FrameView;
import com.arcsoft.mirror.ui.MenuBar;
import com.arcsoft.mirror.ui.PopupManager;
import com.arcsoft.mirror.ui.Refreshable;
import com.arcsoft.mirror.ui.Rotatable;
import com.arcsoft.mirror.ui.RotateImageView;
import com.arcsoft.mirror.ui.RotateLayout;
import com.arcsoft.mirror.ui.SettingControlPanel;
import com.arcsoft.mirror.ui.ShutterButton;
import com.arcsoft.mirror.ui.ShutterListener;
import com.arcsoft.mirror.ui.SkinBar;
import com.arcsoft.mirror.ui.SkinBarListener;
import com.arcsoft.mirror.ui.SwitchButton;
import com.arcsoft.perfect365makeupData.FormattedFeatureData;
import com.arcsoft.perfect365makeupData.EffectItem;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.PurchaseIAPActivity;
import com.arcsoft.perfect365.alipay.AliPayDialog;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.EmailSharer;
import com.arcsoft.tool.UserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements every callback interface itself, so the camera, the engine, the GL view, the focus
 * manager and the bars all call back into this single object and share its fields.
 */
@SuppressLint("NewApi")
public class CameraActivity extends ActivityBase implements
		GLSurfaceView.Renderer, SurfaceHolder.Callback,
		View.OnTouchListener, FocusListener, LocationStateListener,
		OnProcessListener, OnRecorderListener, DownloadRequestListener,
		ShutterListener, Refreshable, SkinBarListener,
		DownloadResultCallback, Applicable, Cancellable, Dismissable {
	/**
	 * Replaced with a fresh instance by initializeFirstTime and resumeCamera, after any previous
	 * one is shut down; onPause shuts it down and clears it.
	 */
	PictureSaveThread overlayHelper;
	/**
	 * Created near the end of onCreate. setOrientation forwards to its acquire (2 when recording
	 * starts, 3 when it finishes), and onPause releases it.
	 */
	private BoxFileStream orientationHelper;
	/**
	 * Display rotation last read by updateDisplayOrientation; surfaceChanged compares the current
	 * rotation against it to decide whether the preview orientation must be recomputed.
	 */
	int displayRotation;
	/**
	 * Degrees passed to Camera.setDisplayOrientation; the same value goes to the focus manager,
	 * the face view and the GL engine so overlays match the preview.
	 */
	int displayOrientation;
	/**
	 * Set first thing in onPause and cleared by openCamera; while it is set, startPreview, touches
	 * and shutter presses return without doing anything.
	 */
	boolean finishing;
	/**
	 * Set once at the end of initializeFirstTime; openCamera and surfaceChanged use it to choose
	 * between posting message 2 and calling resumeCamera.
	 */
	boolean initialized;

	ContentResolver contentResolver;
	LocationTracker locationProvider;
	long shutterStartTime;
	long captureStartTime;
	long captureEndTime;
	long captureDelay;
	long previewStartTime;
	long lastFrameTime;
	long cameraOpenTime;
	/**
	 * Holds either the number of pictures estimated to fit, as computed in updateStorageHint, or a
	 * negative status from MediaStoreWriter.getAvailableSpace; the shutter refuses to capture when
	 * it is zero or below.
	 */
	private long remainingStorage;
	/**
	 * Bit mask handed to applyParameters by applyPendingParameters, using the same bits 1 and 4
	 * that applyParameters tests; cleared once applied or when there is no camera.
	 */
	int pendingFlags;
	/**
	 * Working parameters, re-read from the camera at the start of applyParameters and after each
	 * intermediate setParameters, so they reflect what the driver accepted; takePicture and
	 * updateBeautyFrame read them.
	 */
	Camera.Parameters cameraParameters;
	/**
	 * Used only by readCameraCapabilities to query what the opened camera supports.
	 */
	private Camera.Parameters pendingParameters;

	/**
	 * These four flags are computed by readCameraCapabilities; applyParameters sets focus areas,
	 * metering areas and the AE/AWB locks only when the matching flag is true.
	 */
	private boolean focusAreasSupported;
	private boolean meteringAreasSupported;
	private boolean exposureLockSupported;
	private boolean whiteBalanceLockSupported;

	/**
	 * Set by surfaceChanged and cleared by surfaceDestroyed; openCamera only continues first-time
	 * or resume setup while it is non-null.
	 */
	private SurfaceHolder surfaceHolder = null;
	OrientationListener orientationListener;
	/**
	 * Device rotation in degrees, or -1 when none is known; takePicture and the video start then
	 * use a rotation of 0.
	 */
	int captureRotation = -1;
	int zoomLevel = 0;
	ShutterButton shutterButton;
	TextView countdownView;
	/**
	 * Set through markCameraHardwareFailed and markCameraDisabled. openCamera returns at once
	 * while either is set, and onCreate shows the matching toast after joining the open thread.
	 */
	boolean cameraHardwareFailed = false;
	boolean cameraDisabled = false;
	/**
	 * Guards the face-view setup in onCameraReady so it runs once per preview session; it is
	 * cleared when the preview stops, when the camera is released and when a picture is taken.
	 */
	private boolean initFlag = false;
	Thumbnail lastPhoto;
	RotateImageView thumbnailView;
	private AnimationView animationView;
	View closeButton;
	private View frameLayout;
	PreviewFrameLayout previewFrame;
	CloudSearchTask faceDetectHelper;
	FaceView faceView;
	RotateLayout focusIndicatorLayout;
	SettingControlPanel settingPanel;
	public long timestampB;
	/**
	 * Bundle code a purchase was started for in onSkinSelected; onActivityResult consumes it when
	 * downloading the bought frames, and onPurchaseItem drops it.
	 */
	private String frameBundleCode;
	/**
	 * Key of the frame chosen in onDownloadRequest; it is mirrored into MirrorManager and the
	 * saved state and is used for the title and for purchase checks at the shutter.
	 */
	private String frameSkinCode;

	private ContentObserver mediaObserver;

	private OnScreenHint onScreenHint;
	private byte[] lastPreviewData;
	FocusManager focusManager;
	private String sceneMode;
	int cameraId;

	private GLSurfaceView glPreview;
	private SurfaceTexture previewTexture;

	private View topBar;
	EffectBar effectBar;
	MenuBar menuBar;
	private SkinBar skinBar;
	SwitchButton modelSwitch;
	private TextView titleView;

	FrameView frameView;
	boolean videoMode;
	boolean recording;
	String videoPath;
	ContentValues videoValues;

	private String lastAnimationName;
	/**
	 * Non-null only while an effect animation runs; updateTitleText uses it to choose its branch.
	 */
	private String animationName;
	private String animationCode;
	public long timestampC;
	public long timestampD;
	public long timestampE;
	public String animationPath;
	public String[] animationArgs;

	/**
	 * Engine animation position captured by takePicture; reset to 0 whenever onComplete starts a
	 * new animation.
	 */
	public long animationPosition = 0L;

	/**
	 * Posted by startPreview when autoFocusCapture is set, so a shutter press made during focusing
	 * or capturing is carried out once the preview is running again.
	 */
	private Runnable delayedCapture = new DelayedCapture(this);

	/**
	 * 0 means no preview, 1 means the preview is running, and 3 means a picture is being taken;
	 * only setCameraState writes it, so the controls stay in step.
	 */
	private int cameraState = 0;
	/**
	 * Set when the shutter is pressed while focusing or capturing and cleared when a snap starts
	 * directly; while set, startPreview keeps the current touch focus and posts delayedCapture.
	 */
	private boolean autoFocusCapture = false;

	private boolean receiverRegistered = false;

	/**
	 * takePicture passes these three in the ShutterCallback, raw and postview positions of
	 * Camera.takePicture; previewCallback receives preview frames through setPreviewCallbacks.
	 */
	private final AnimationListener previewCallback = new AnimationListener(this,
			(byte) 0);
	private final BoxCloud rawCallback = new BoxCloud(this, (byte) 0);
	private final CloudAccountInfo jpegCallback = new CloudAccountInfo(this,
			(byte) 0);
	private final BarListener shutterCallback = new BarListener(this, (byte) 0);
	private final AutoFocusListener touchListenerHelper = new AutoFocusListener(
			this, (byte) 0);
	private final BoxTokenRefresher zoomListener = new BoxTokenRefresher();
	/**
	 * Receives the messages posted in this class: 2 while first-time setup is pending, 3 two
	 * minutes after the last interaction, 4 to retry parameters, 5 and 9 after the preview starts,
	 * 8 with recording progress and 11 for the debounced menu refresh.
	 */
	final Handler uiHandler = new MainHandler(this, (byte) 0);
	Engine engine = new Engine();
	/**
	 * makeupLoaded, makeupPath and makeupKey are set together by onStyleDownloadRequest: all three
	 * are filled when the style bytes could be read and reset otherwise.
	 */
	boolean makeupLoaded = false;
	String makeupPath = null;
	private String makeupKey = null;

	/**
	 * Guarded by its own monitor in updateBeautyFrame and onDestroy; onDestroy releases it and
	 * sets it to null, which updateBeautyFrame checks.
	 */
	BeautyShot beautyShot = new BeautyShot();

	private final BroadcastReceiver mediaReceiver = new MediaStateReceiver(
			this);

	/**
	 * Size of the preview frames while the callbacks are installed and 0 otherwise; onCameraReady
	 * and the video start only use them when both are positive.
	 */
	int previewHeight = 0;
	int previewWidth = 0;

	/**
	 * Both threads are started and joined inside onCreate and then set to null; startPreview
	 * notifies cameraInitThread's monitor to release the wait in onCreate.
	 */
	Thread cameraOpenThread = new Thread(new CameraStartTask(this));
	Thread cameraInitThread = new Thread(new PreviewRestarter(this));

	/**
	 * Computes the clockwise preview rotation from the sensor mounting angle and the display
	 * rotation, compensating for the mirror effect on the front camera. For a front camera mounted
	 * at 270 on a display rotated 90, (270+90)%360=0 and then (360-0)%360=0. For a back camera at
	 * 90 with rotation 0, (90-0+360)%360=90.
	 */
	final void updateDisplayOrientation() {
		displayRotation = DisplayUtil.getDisplayRotation(this);
		int cameraId = this.cameraId;
		int degrees = displayRotation;
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, info);
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		displayOrientation = result;
		camera.setDisplayOrientation(result);
		if (faceView != null) {
			faceView.onProgress(result);
		}
	}

	/**
	 * Stops a running preview and always ends in state 0. The callbacks are removed before
	 * stopPreview so that no frame arrives for a stopped preview. Clearing initFlag lets
	 * onCameraReady set up the face view again after a restart.
	 */
	private void resetPreview() {
		if (camera != null && cameraState != 0) {
			setPreviewCallbacks(false);
			camera.cancelAutoFocus();
			camera.stopPreview();
			initFlag = false;
		}
		setCameraState(0);
		focusManager.onPreviewStopped();
	}

	/**
	 * Reports idle when the preview is running with no capture, or when the focus manager has
	 * finished focusing; the back key, the thumbnail and parameter updates wait on it.
	 */
	final boolean isCameraIdle() {
		return cameraState == 1 || focusManager.isFocusCompleted();
	}

	/**
	 * Removes any pending message 3 and posts it again two minutes out, so each call pushes the
	 * timeout back while the screen is kept on.
	 */
	private void keepScreenOn() {
		uiHandler.removeMessages(3);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		uiHandler.sendEmptyMessageDelayed(3, 120000L);
	}

	/**
	 * Must run after the camera is opened and before applyParameters, because the support flags it
	 * sets decide which settings applyParameters touches. Focus areas count as supported only when
	 * at least one area is allowed and auto focus mode is listed.
	 */
	final void readCameraCapabilities() {
		pendingParameters = camera.getParameters();
		focusManager.initializeParameters(pendingParameters);
		if (ApiHelper.SUPPORTS_FOCUS_AREAS) {
			focusAreasSupported = pendingParameters.getMaxNumFocusAreas() > 0
					&& isValueSupported(Camera.Parameters.FOCUS_MODE_AUTO,
							pendingParameters.getSupportedFocusModes());
		} else {
			focusAreasSupported = false;
		}
		if (ApiHelper.SUPPORTS_METERING_AREAS) {
			meteringAreasSupported = pendingParameters
					.getMaxNumMeteringAreas() > 0;
		} else {
			meteringAreasSupported = false;
		}
		if (ApiHelper.SUPPORTS_AUTO_EXPOSURE_LOCK) {
			exposureLockSupported = pendingParameters
					.isAutoExposureLockSupported();
		} else {
			exposureLockSupported = false;
		}
		if (ApiHelper.SUPPORTS_AUTO_WHITE_BALANCE_LOCK) {
			whiteBalanceLockSupported = pendingParameters
					.isAutoWhiteBalanceLockSupported();
		} else {
			whiteBalanceLockSupported = false;
		}
	}

	/**
	 * Debounces menu refreshes: each call drops the pending message 11 and posts a new one, so
	 * several calls within 100 ms lead to a single refresh.
	 */
	private void scheduleMenuRefresh() {
		uiHandler.removeMessages(11);
		uiHandler.sendEmptyMessageDelayed(11, 100L);
	}

	/**
	 * Does nothing unless recording. It deletes the file being written, so a recording interrupted
	 * by back or pause leaves nothing behind, and it restores the controls that the recording
	 * start hid.
	 */
	private void stopVideoRecording() {
		if (recording) {
			recording = false;
			updateTitleText();
			engine.stopRecord();
			if (!TextUtils.isEmpty(videoPath)) {
				new File(videoPath).delete();
			}
			videoPath = null;
			effectBar.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.VISIBLE);
			modelSwitch.setVisibility(View.VISIBLE);
			thumbnailView.setVisibility(View.VISIBLE);
			countdownView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the recording label while recording. With an effect active, the effect's name is
	 * appended only for a paid effect whose code has no purchase flag set ("original" counts as
	 * free). Otherwise the app name is shown with the current frame's label appended.
	 */
	final void updateTitleText() {
		if (recording) {
			titleView.setText(R.string.mi_recording);
		} else if (animationName != null) {
			if ("original".equalsIgnoreCase(animationCode)) {
				titleView.setText(getString(R.string.mi_app_name));
			} else {
				EffectItem item = effectBar.findEffectByName(animationCode);
				if (item.isFree()
						|| AppPreferences.isImageInfoFlagSet(this, item.getCode())) {
					titleView.setText(getString(R.string.mi_app_name));
				} else {
					titleView.setText(getString(R.string.mi_app_name) + "-"
							+ item.getName());
				}
			}
		} else {
			String text = getString(R.string.mi_app_name);
			if (skinBar != null) {
				String skinTitle = skinBar.getFrameLabel(frameSkinCode);
				text += skinTitle;
			}
			titleView.setText(text);
		}
	}

	static boolean markCameraHardwareFailed(CameraActivity activity) {
		activity.cameraHardwareFailed = true;
		return true;
	}

	static boolean markCameraDisabled(CameraActivity activity) {
		activity.cameraDisabled = true;
		return true;
	}

	// Animates the captured picture from the preview area into the thumbnail.
	private void animateCapture(Bitmap bitmap) {
		// Both rectangles are built in screen coordinates, so the animation can travel between
		// views with different parents; the same location array is reused for both lookups.
		if (animationView != null) {
			int[] location = new int[2];
			previewFrame.getLocationOnScreen(location);
			Rect from = new Rect(location[0], location[1], location[0]
					+ previewFrame.getWidth(), location[1]
					+ previewFrame.getHeight());
			thumbnailView.getLocationOnScreen(location);
			Rect to = new Rect(location[0], location[1], location[0]
					+ thumbnailView.getWidth(), location[1]
					+ thumbnailView.getHeight());
			animationView.startAnimation(bitmap, from, to);
		}
	}

	@SuppressLint("NewApi")
	private void setPreviewDisplay(SurfaceHolder holder) {
		// From Honeycomb on, the preview goes to previewTexture and the holder is ignored; on
		// older releases it goes to the holder. Any failure releases the camera and finishes the
		// activity.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				camera.setPreviewTexture(previewTexture);
			} else {
				camera.setPreviewDisplay(holder);
			}
		} catch (Throwable ex) {
			releaseCamera();
			this.finish();
		}
	}

	/**
	 * Does the one-time setup the first time a surface and a camera are both ready: orientation
	 * tracking, location, storage hint, thumbnail, focus manager, media receiver and face view.
	 * initialized is set only at the end, so every later call is a no-op.
	 */
	static void initializeFirstTime(CameraActivity activity) {
		if (!activity.initialized) {
			activity.orientationListener = new OrientationListener(activity,
					activity);
			activity.orientationListener.enable();
			activity.locationProvider.refresh();
			activity.updateStorageHint();
			activity.contentResolver = activity.getContentResolver();
			activity.updateThumbnail();
			activity.faceView = (FaceView) activity
					.findViewById(R.id.face_view);
			if (activity.previewFrame == null) {
				activity.previewFrame = (PreviewFrameLayout) activity
						.findViewById(R.id.frame);
			}
			activity.previewFrame.setOnTouchListener(activity);
			activity.focusIndicatorLayout = (RotateLayout) activity
					.findViewById(R.id.focus_indicator_rotate_layout);
			// The front camera is mirrored, so the focus manager must flip touch coordinates to
			// match what the user sees.
			boolean mirror = CameraHolder.getInstance().getCameraInfos()[activity.cameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
			activity.focusManager.initialize(activity.focusIndicatorLayout,
					activity.previewFrame, activity.faceView, activity,
					mirror, activity.displayOrientation);
			activity.overlayHelper = new PictureSaveThread(activity);
			Window window = activity.getWindow();
			// With automatic brightness, raise the window brightness for the mirror
			if (Settings.System.getInt(activity.getContentResolver(),
					"screen_brightness_mode", 0) == 1) {
				WindowManager.LayoutParams attributes = window.getAttributes();
				attributes.screenBrightness = 0.7F;
				window.setAttributes(attributes);
			}
			activity.registerMediaReceiver();
			activity.onCameraReady();
			activity.initialized = true;
			// The idle handler runs once the main message queue has emptied, after the rest of the
			// startup work.
			Looper.myQueue().addIdleHandler(new IdleQueueHandler(activity));
		}
	}

	static void showCaptureAnimation(CameraActivity activity, Bitmap bitmap) {
		activity.animateCapture(bitmap);
	}

	static void restartPreview(CameraActivity activity, boolean throwOnError) {
		activity.startPreview(throwOnError);
	}

	static void processPreview(CameraActivity activity, byte[] data,
			int width, int height) {
		activity.engine.processPreview(data, width, height);
	}

	/**
	 * Returns false for a null list, which the camera returns when a feature is not supported at
	 * all.
	 */
	private static boolean isValueSupported(String value, List<String> supported) {
		return supported != null && supported.indexOf(value) >= 0;
	}

	/**
	 * States 0 and 1 enable the controls, 2 and 3 disable them, and any other value is stored
	 * without touching them.
	 */
	private void setCameraState(int state) {
		this.cameraState = state;
		switch (state) {
		case 0:
		case 1:
			setControlsEnabled(true);
			break;
		case 2:
		case 3:
			setControlsEnabled(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Applies the pending flags at once when the camera is idle. When it is busy, it retries
	 * through message 4 after one second, posting at most one retry at a time. With no camera, the
	 * flags are simply dropped.
	 */
	static void applyPendingParameters(CameraActivity activity) {
		activity.pendingFlags |= 0;
		if (activity.camera == null) {
			activity.pendingFlags = 0;
		} else if (activity.isCameraIdle()) {
			activity.applyParameters(activity.pendingFlags);
			activity.pendingFlags = 0;
		} else if (!activity.uiHandler.hasMessages(4)) {
			activity.uiHandler.sendEmptyMessageDelayed(4, 1000L);
		}
	}

	private void setOrientation(int orientation) {
		orientationHelper.acquire(orientation);
	}

	/**
	 * Rotates each of the five rotatable overlays to the given orientation, skipping any that has
	 * not been created yet.
	 */
	static void setOrientationIndicator(CameraActivity activity, int orientation) {
		for (Rotatable rotatable : new Rotatable[] { activity.thumbnailView,
				activity.focusIndicatorLayout, activity.faceView,
				activity.faceDetectHelper, activity.settingPanel }) {
			if (rotatable != null) {
				rotatable.setOrientation(orientation);
			}
		}
	}

	/**
	 * On Ice Cream Sandwich and later, it queues three reusable buffers of width*height*3/2 bytes,
	 * the 12 bits per pixel of the default NV21 preview format; 640x480 gives 460800 bytes each.
	 * Older releases clear the plain callback and set it again. The recorded size is reset to 0
	 * when callbacks stop.
	 */
	private void setPreviewCallbacks(boolean enable) {
		if (enable) {
			final Camera.Size previewSize = camera.getParameters().getPreviewSize();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				camera.addCallbackBuffer(new byte[previewSize.width * previewSize.height * 3 / 2]);
				camera.addCallbackBuffer(new byte[previewSize.width * previewSize.height * 3 / 2]);
				camera.addCallbackBuffer(new byte[previewSize.width * previewSize.height * 3 / 2]);
				camera.setPreviewCallbackWithBuffer(previewCallback);
			} else {
				camera.setPreviewCallback(null);
				camera.setPreviewCallback(previewCallback);
			}
			previewWidth = previewSize.width;
			previewHeight = previewSize.height;
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				camera.setPreviewCallbackWithBuffer(null);
			} else {
				camera.setPreviewCallback(null);
			}
			previewWidth = 0;
			previewHeight = 0;
		}

	}

	/**
	 * Each control is null-checked, so this can run before onCreate has looked the views up or
	 * after onDestroy has cleared the bars.
	 */
	private void setControlsEnabled(boolean enable) {
		SettingControlPanel panel = settingPanel;
		if (thumbnailView != null) {
			thumbnailView.setEnabled(enable);
		}
		if (closeButton != null) {
			closeButton.setEnabled(enable);
		}

		if (effectBar != null) {
			effectBar.setEnabled(enable);
		}
		if (menuBar != null) {
			menuBar.setEnabled(enable);
		}
		if (skinBar != null) {
			skinBar.setEnabled(enable);
		}
		if (modelSwitch != null) {
			modelSwitch.setEnabled(enable);
		}
	}

	/**
	 * Called when the engine finishes a recording. It restores the controls and, if the file
	 * exists, inserts it into MediaStore with its final size and duration. It then broadcasts
	 * NEW_VIDEO and animates a thumbnail made from the video into the thumbnail view.
	 */
	static void onRecordingFinished(CameraActivity activity, long duration) {
		activity.setOrientation(3);
		activity.recording = false;
		activity.updateTitleText();
		activity.setControlsEnabled(true);
		activity.effectBar.setVisibility(View.VISIBLE);
		activity.closeButton.setVisibility(View.VISIBLE);
		activity.modelSwitch.setVisibility(View.VISIBLE);
		activity.thumbnailView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(activity.videoPath)
				&& new File(activity.videoPath).exists()) {
			Uri videoTable = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			// Size and duration are known only now, so they are added to the values prepared when
			// recording started.
			activity.videoValues.put("_size",
					Long.valueOf(new File(activity.videoPath).length()));
			activity.videoValues.put("duration", Long.valueOf(duration));
			Uri videoUri = null;
			try {
				videoUri = activity.contentResolver.insert(videoTable,
						activity.videoValues);
				activity.sendBroadcast(new Intent(
						"android.hardware.action.NEW_VIDEO", videoUri));
			} catch (Exception e) {
				// a failed insert only leaves the thumbnail unchanged
			}
			// A failed insert leaves videoUri null, so no thumbnail is built, but videoPath is
			// still cleared below.
			if (videoUri != null) {
				Bitmap bitmap = Thumbnail.createVideoThumbnail(
						activity.videoPath, activity.previewFrame.getWidth());
				if (bitmap != null) {
					activity.lastPhoto = new Thumbnail(videoUri, bitmap, 0);
					activity.animateCapture(activity.lastPhoto.getBitmap());
				}
			}
			activity.videoPath = null;
		}
	}

	/**
	 * Restarts the preview in a fixed order: stop any old preview, attach the display, orient it,
	 * apply every parameter, signal onCreate's wait, and then start the preview and its callbacks.
	 * It does nothing once the activity is finishing.
	 */
	private void startPreview(boolean throwOnError) {
		if (finishing || isFinishing()) {
			return;
		}

		focusManager.prepareForPreview();

		if (cameraState != 0) {
			resetPreview();
		}
		setPreviewDisplay(surfaceHolder);
		if (camera == null) {
			// The monitor is notified even when there is no camera, so the wait in onCreate cannot
			// block forever.
			if (cameraInitThread != null) {
				synchronized (cameraInitThread) {
					cameraInitThread.notify();
				}
			}
			return;
		}
		updateDisplayOrientation();
		// When a capture is pending, the current focus is kept so that delayedCapture uses it;
		// otherwise continuous focus is cancelled and touch focus is reset.
		if (!autoFocusCapture) {
			if ("continuous-picture".equals(focusManager.getFocusMode())) {
				camera.cancelAutoFocus();
			}
			focusManager.resetTouchFocus();
		}

		// Passing -1 sets every bit, so both the frame-rate group and the focus/size group are
		// applied.
		applyParameters(-1);

		if (cameraInitThread != null) {
			synchronized (cameraInitThread) {
				cameraInitThread.notify();
			}
		}

		// With throwOnError the failure goes to the caller as StartPreviewException; without it
		// the camera is released and the activity finishes.
		try {
			camera.startPreview();
			setPreviewCallbacks(true);
		} catch (Throwable ex) {
			if (throwOnError) {
				throw new StartPreviewException("startPreview failed", ex);
			}
			releaseCamera();
			this.finish();
		}

		setCameraState(1);
		focusManager.onPreviewStarted();
		uiHandler.sendEmptyMessageDelayed(9, 1000L);
		if (autoFocusCapture) {
			uiHandler.post(delayedCapture);
		}
	}

	/**
	 * Applies camera settings in groups selected by the flags bits, then always ends with
	 * setParameters, even when flags is 0. Sizes and scene mode are written and re-read as soon as
	 * they change, because later steps depend on the values the driver accepted.
	 */
	private void applyParameters(int flags) {
		cameraParameters = camera.getParameters();
		// flag 1: preview frame rate and recording related settings
		if ((flags & 1) != 0) {
			// Picks the highest frame rate the camera supports, or leaves the rate alone when the
			// list is null.
			List<Integer> rates = cameraParameters
					.getSupportedPreviewFrameRates();
			if (rates != null) {
				Integer maxRate = Collections.max(rates);
				cameraParameters.setPreviewFrameRate(maxRate);
			}
			if (ApiHelper.SUPPORTS_RECORDING_HINT) {
				cameraParameters.setRecordingHint(false);
			}
			if ("true".equals(cameraParameters
					.get("video-stabilization-supported"))) {
				cameraParameters
						.set("video-stabilization", "false");
			}
		}
		// flag 4: focus, sizes, scene mode, exposure, flash and white balance
		if ((flags & 4) != 0) {
			if (exposureLockSupported) {
				cameraParameters.setAutoExposureLock(focusManager
						.getAeAwbLock());
			}
			if (whiteBalanceLockSupported) {
				cameraParameters
						.setAutoWhiteBalanceLock(focusManager
								.getAeAwbLock());
			}
			if (focusAreasSupported) {
				cameraParameters.setFocusAreas(focusManager
						.getFocusAreas());
			}
			if (meteringAreasSupported) {
				cameraParameters
						.setMeteringAreas(focusManager.getMeteringAreas());
			}
			Camera.Size oldPictureSize = cameraParameters.getPictureSize();

			// First pass keeps only 4:3 sizes within 0.001 of 640/480 and picks the height closest
			// to 480. From 1280x720 (skipped, ratio 1.78), 800x600 (diff 120) and 640x480 (diff
			// 0), it picks 640x480.
			final double ASPECT_TOLERANCE = 0.001;
			List<Camera.Size> sizes = cameraParameters.getSupportedPreviewSizes();

			Camera.Size optimalSize = null;
			if (sizes != null) {
				double minDiff = Double.MAX_VALUE;
				double targetRatio = (double) 640 / 480;
				int targetHeight = 480;
				for (Camera.Size size : sizes) {
					double ratio = (double) size.width / size.height;
					if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
						continue;
					if (Math.abs(size.height - targetHeight) < minDiff) {
						optimalSize = size;
						minDiff = Math.abs(size.height - targetHeight);
					}
				}

				// When no 4:3 size exists, it falls back to the size whose pixel count is closest
				// to 307200, the pixel count of 640x480.
				if (optimalSize == null) {
					minDiff = Double.MAX_VALUE;
					int targetPixelNumber = 640 * 480;
					for (Camera.Size size : sizes) {
						if (Math.abs(size.width * size.height - targetPixelNumber) < minDiff) {
							optimalSize = size;
							minDiff = Math.abs(size.width * size.height
									- targetPixelNumber);
						}
					}
				}
			}

			if (!cameraParameters.getPreviewSize().equals(optimalSize)) {
				cameraParameters.setPreviewSize(optimalSize.width,
						optimalSize.height);
				camera.setParameters(cameraParameters);
				cameraParameters = camera.getParameters();
			}

			String previewSize;
			previewSize = "Preview size is " + optimalSize.width + "x"
					+ optimalSize.height;

			// BoxDownloadStream.applyPictureSize picks the picture size; if that changes it, the
			// menu is refreshed so it shows the new size.
			BoxDownloadStream.applyPictureSize(cameraParameters);
			final Camera.Size currentPictureSize = cameraParameters.getPictureSize();
			if (!currentPictureSize.equals(oldPictureSize)) {
				scheduleMenuRefresh();
			}

			frameLayout = findViewById(R.id.frame_layout);
			previewFrame = (PreviewFrameLayout) findViewById(R.id.frame);
			// The preview frame takes the aspect of the picture size, so 2592x1944 gives 1.333 and
			// the on-screen area matches the saved image.
			previewFrame.setAspectRatio((double) currentPictureSize.width
					/ currentPictureSize.height);

			// The second pass replaces the first choice with the supported preview size that
			// DisplayUtil finds best for the picture aspect, so the preview matches the picture
			// shape.
			final Camera.Size previewSize_m = DisplayUtil.getOptimalPreviewSize(
					cameraParameters.getSupportedPreviewSizes(),
					(double) currentPictureSize.width
							/ currentPictureSize.height);
			if (!cameraParameters.getPreviewSize().equals(previewSize_m)) {
				cameraParameters.setPreviewSize(previewSize_m.width,
						previewSize_m.height);
				camera.setParameters(cameraParameters);
				cameraParameters = camera.getParameters();
			}
			previewSize = "Preview size is " + previewSize_m.width + "x"
					+ previewSize_m.height;

			// Uses the default scene mode from resources when the camera supports it. Otherwise it
			// keeps the camera's current mode, treating null as auto.
			sceneMode = getString(R.string.mi_pref_camera_scenemode_default);

			if (isValueSupported(sceneMode,
					cameraParameters.getSupportedSceneModes())) {
				if (!cameraParameters.getSceneMode().equals(sceneMode)) {
					cameraParameters.setSceneMode(sceneMode);
					camera.setParameters(cameraParameters);
					cameraParameters = camera.getParameters();
				}
			} else {
				sceneMode = cameraParameters.getSceneMode();
				if (sceneMode == null) {
					sceneMode = Camera.Parameters.SCENE_MODE_AUTO;
				}
			}

			int jpegQuality = CameraProfile.getJpegEncodingQualityParameter(
					cameraId, CameraProfile.QUALITY_HIGH);

			cameraParameters.setJpegQuality(jpegQuality);

			// Exposure compensation is reset to 0 only when the supported range contains 0.
			int maxEV = cameraParameters.getMaxExposureCompensation();
			if (cameraParameters.getMinExposureCompensation() <= 0 && maxEV >= 0) {
				cameraParameters.setExposureCompensation(0);
			}

			// Flash, white balance and the focus mode are set only in auto scene mode. In other
			// scene modes the camera's own focus mode becomes the focus manager's override, so the
			// scene mode controls focus.
			if (Camera.Parameters.SCENE_MODE_AUTO.equals(sceneMode)) {

				String flashMode = getString(R.string.mi_pref_camera_flashmode_default);
				List<String> supportedFlash = cameraParameters
						.getSupportedFlashModes();
				if (isValueSupported(flashMode, supportedFlash)) {
					cameraParameters.setFlashMode(flashMode);
				} else {
					flashMode = cameraParameters.getFlashMode();
					if (flashMode == null) {
						flashMode = getString(R.string.mi_pref_camera_flashmode_no_flash);
					}
				}

				String whiteBalance = getString(R.string.mi_pref_camera_whitebalance_default);
				if (isValueSupported(whiteBalance,
						cameraParameters.getSupportedWhiteBalance())) {
					cameraParameters.setWhiteBalance(whiteBalance);
				} else {
					whiteBalance = cameraParameters.getWhiteBalance();
				}

				focusManager.overrideFocusMode((String) null);
				cameraParameters.setFocusMode(focusManager.getFocusMode());
			} else {
				focusManager.overrideFocusMode(cameraParameters
						.getFocusMode());
			}
		}
		camera.setParameters(cameraParameters);

	}

	/**
	 * Reads a whole file into memory. An "asset:" prefix (6 characters) selects the APK assets, so
	 * "asset:styles/a.dat" opens "styles/a.dat"; any other path is read from the file system. It
	 * returns null for an empty path, an empty file, a short read or an IOException, and the
	 * stream is always closed.
	 */
	final byte[] readBytes(String skinPath) {
		byte[] result = null;
		if (!TextUtils.isEmpty(skinPath)) {
			InputStream is = null;
			if (skinPath.startsWith("asset:")) {
				skinPath = skinPath.substring(6);
				try {
					is = getAssets().open(skinPath);
					int available = is.available();
					if (available > 0) {
						byte[] data = new byte[available];
						if (is.read(data, 0, available) == available) {
							result = data;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				try {
					is = new FileInputStream(skinPath);
					int available = is.available();
					if (available > 0) {
						byte[] data = new byte[available];
						if (is.read(data, 0, available) == available) {
							result = data;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Hands the frame view's full pixels to BeautyShot at the current picture size, height first.
	 * It locks the same monitor as onDestroy so the object is not released mid-call, and it does
	 * nothing until the camera parameters exist.
	 */
	static void updateBeautyFrame(CameraActivity activity) {
		if (activity.beautyShot != null && activity.frameView != null
				&& activity.cameraParameters != null) {
			Camera.Size pictureSize = activity.cameraParameters.getPictureSize();
			int height = pictureSize.height;
			int width = pictureSize.width;
			synchronized (activity.beautyShot) {
				activity.beautyShot.setFrame(activity.frameView.readFullPixels(),
						height, width);
			}
		}
	}

	/**
	 * Queries the newest gallery thumbnail only when none is cached or its URI no longer resolves,
	 * and only when storage is not reporting an error; a missing thumbnail clears the view.
	 */
	final void updateThumbnail() {
		if (lastPhoto == null
				|| !MediaUtils.isUriValid(lastPhoto.getUri(),
						contentResolver)) {
			if (this.remainingStorage >= 0) {
				lastPhoto = Thumbnail.getLastThumbnail(contentResolver);
			}
		}
		if (lastPhoto != null) {
			thumbnailView.setBitmap(lastPhoto.getBitmap());
		} else {
			thumbnailView.setBitmap(null);
		}
	}

	/**
	 * Redoes the per-resume half of initializeFirstTime: orientation, location, media receiver, a
	 * new overlayHelper, storage hint and thumbnail.
	 */
	private void resumeCamera() {
		orientationListener.enable();
		locationProvider.refresh();
		registerMediaReceiver();
		if (overlayHelper != null) {
			overlayHelper.shutdown();
		}
		overlayHelper = new PictureSaveThread(this);

		updateStorageHint();
		updateThumbnail();

	}

	/**
	 * Returns true only when the menu bar cancelled a pending update or the skin bar dismissed its
	 * selector, in which case the effect bar's menu buttons are shown again. Callers treat true as
	 * meaning the touch or key is used up; dismissing the setting panels alone returns false.
	 */
	final boolean closeOpenPanels() {
		if (settingPanel != null) {
			SettingControlPanel panel = settingPanel;
			SettingControlPanel.dismissAll();
		}

		if (menuBar != null && menuBar.cancelPendingUpdate()) {
			effectBar.showMenuButtons(true);
		} else if (skinBar != null && skinBar.dismissSelector()) {
			effectBar.showMenuButtons(true);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Converts free space into a picture count by reserving 8,000,000 bytes and allowing 1,500,000
	 * bytes per picture: 38,000,000 bytes gives (38,000,000-8,000,000)/1,500,000 = 20. From 1 up
	 * to 8,000,000 bytes becomes 0, negative status values pass through unchanged, and any result
	 * below 1 shows a hint. The hint is cancelled once space is available again.
	 */
	final void updateStorageHint() {
		remainingStorage = MediaStoreWriter.getAvailableSpace();
		final long RESERVED_SPACE_IN_BYTES = 8000000;
		if (remainingStorage > RESERVED_SPACE_IN_BYTES) {
			remainingStorage = (remainingStorage - RESERVED_SPACE_IN_BYTES)
					/ 1500000;
		} else if (remainingStorage > 0) {
			remainingStorage = 0;
		}
		String message = null;
		if (remainingStorage == -1) {
			message = getString(R.string.mi_no_storage);
		} else if (remainingStorage == -2) {
			message = getString(R.string.mi_preparing_sd);
		} else if (remainingStorage == -3) {
			message = getString(R.string.mi_access_sd_fail);
		} else if (remainingStorage < 1) {
			message = getString(R.string.mi_not_enough_space);
		}

		if (message != null) {
			// The hint view is inflated once; later calls only change its message text and expect
			// the message view to be present.
			if (onScreenHint == null) {
				OnScreenHint hint = new OnScreenHint(this);

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View view = inflater.inflate(R.layout.mi_on_screen_hint, null);
				((TextView) view.findViewById(R.id.message)).setText(message);

				hint.view = view;
				onScreenHint = hint;
			} else {
				OnScreenHint hint = onScreenHint;
				if (hint.view == null) {
					throw new RuntimeException(
							"This OnScreenHint was not created with OnScreenHint.makeText()");
				}
				TextView textView = (TextView) hint.view
						.findViewById(R.id.message);
				if (textView == null) {
					throw new RuntimeException(
							"This OnScreenHint was not created with OnScreenHint.makeText()");
				}
				textView.setText(message);
			}
			onScreenHint.show();
		} else if (onScreenHint != null) {
			onScreenHint.cancel();
			onScreenHint = null;
		}
	}

	/**
	 * The file data scheme is required because these media broadcasts carry file URIs, and a
	 * filter without it would not match them. The flag lets onPause unregister exactly once.
	 */
	final void registerMediaReceiver() {
		IntentFilter iF = new IntentFilter();
		iF.addAction(Intent.ACTION_MEDIA_MOUNTED);
		iF.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		iF.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		iF.addAction(Intent.ACTION_MEDIA_CHECKING);
		iF.addDataScheme("file");
		registerReceiver(mediaReceiver, iF);
		receiverRegistered = true;
	}

	static void setIdleState(CameraActivity activity) {
		activity.setCameraState(1);
	}

	/**
	 * Drops this activity's use of the camera through CameraHolder and resets the preview state;
	 * the callbacks are removed first so no frame arrives after release.
	 */
	private void releaseCamera() {
		if (camera != null) {
			setPreviewCallbacks(false);
			CameraHolder.getInstance().unlock();
			initFlag = false;
			camera.setZoomChangeListener(null);
			camera = null;
			setCameraState(0);
			focusManager.onPreviewStopped();
		}
	}

	/**
	 * Opens the camera and starts the preview when no preview is running, showing a toast and
	 * returning on hardware or policy failure. It then runs first-time or resume setup if a
	 * surface exists and restarts the screen-on timer. When the preview is up, it records the open
	 * time and posts message 5 after 100 ms.
	 */
	@Override
	protected final void openCamera() {
		if (cameraHardwareFailed || cameraDisabled) {
			return;
		}
		finishing = false;
		lastFrameTime = 0;
		if (cameraState == 0) {
			try {
				camera = DisplayUtil
						.openCameraDevice(this, cameraId);
				readCameraCapabilities();
				startPreview(false);
				onCameraReady();
			} catch (CameraHardwareException ex) {
				DisplayUtil.showToast(this,
						R.string.mi_cannot_connect_camera);
				return;
			} catch (CameraDisabledException ex) {
				DisplayUtil.showToast(this, R.string.mi_camera_disabled);
				return;
			}
		}
		if (surfaceHolder != null) {
			if (!initialized) {
				uiHandler.sendEmptyMessage(2);
			} else {
				resumeCamera();
			}
		}
		keepScreenOn();
		if (cameraState == 1) {
			cameraOpenTime = SystemClock.uptimeMillis();
			uiHandler.sendEmptyMessageDelayed(5, 100);
		}
		PopupManager.getInstance(this)
				.dismissOthers((View) null);
	}

	/**
	 * Called from the engine. It forwards the remaining count to the handler as message 8, cast to
	 * int, and once the count reaches zero or below it posts an ActivityTimeTask carrying the
	 * start value.
	 */
	@Override
	public final void onRecordProgress(long start, long remaining) {
		long frames = remaining;

		Message message = Message
				.obtain(uiHandler, 8, (int) frames, 0);

		uiHandler.sendMessage(message);
		if (frames <= 0) {
			uiHandler.post(new ActivityTimeTask(this, start));
		}
	}

	/**
	 * After a purchase, the frame selection is reset to the current frame and any pending bundle
	 * code is dropped.
	 */
	@Override
	public final void onPurchaseItem(ShopItem sfd) {
		dismissProgress();
		super.onPurchaseItem(sfd);
		if (skinBar != null) {
			skinBar.resetFrame(frameSkinCode);
			frameBundleCode = null;
		}
	}

	/**
	 * Opens the purchase screen for the selected frame bundle; the result comes back to
	 * onActivityResult under request code apiCode1030.
	 */
	@Override
	public final void onSkinSelected(FormattedFeatureData formattedFeatureData) {
		frameBundleCode = formattedFeatureData.getCode();
		Intent intent = new Intent();
		intent.setClass(this, PurchaseIAPActivity.class);
		intent.putExtra("Code", formattedFeatureData.getCode());
		intent.putExtra("PreviewTitle", formattedFeatureData.getPreviewTitle());
		intent.putExtra("PreviewUrl", formattedFeatureData.getPreviewUrl());
		intent.putExtra("Price", formattedFeatureData.getPrice());
		intent.putExtra("BundleList", formattedFeatureData.getBundleCodes());
		intent.putExtra("Alipay", formattedFeatureData.getAlipay());
		intent.putExtra("Store", formattedFeatureData.getStore());
		intent.putExtra("Description", formattedFeatureData.getDescription());
		intent.putExtra("IsFree", false);
		startActivityForResult(intent, UserManager.apiCode1030);
	}

	/**
	 * Loads the chosen frame image into the frame view, records its key in MirrorManager, and
	 * updates the title and the menu.
	 */
	@Override
	public final void onDownloadRequest(String key, String path) {
		if (frameView != null) {
			frameView.loadImage(path);
		}
		this.frameSkinCode = key;
		MirrorManager.getInstance().setFrameSkinCode(frameSkinCode);
		updateTitleText();
		scheduleMenuRefresh();
	}

	/**
	 * An empty path stops the current animation. Otherwise the animation starts, mirrored for the
	 * front camera, from position 0, and its path and arguments are kept for later use.
	 */
	@Override
	public final void onComplete(String key, String name, String path, String[] parameters) {
		animationCode = key;
		if (TextUtils.isEmpty(path)) {
			this.animationName = null;
			engine.stopAnimation();
		} else {
			Camera.CameraInfo cameraInfo = CameraHolder
					.getInstance().getCameraInfos()[cameraId];
			this.animationName = name;
			engine.startAnimation(path, parameters,
					cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
			animationPath = path;
			animationArgs = parameters;
			animationPosition = 0;
		}
		updateTitleText();
		MirrorManager.getInstance().setAnimationCode(animationCode);
	}

	@Override
	public final void onEnabledChanged(boolean enabled) {
		if (finishing) {
			return;
		}
		if (closeOpenPanels()) {
			return;
		}
		if (cameraState == 3) {
			return;
		}
		if (!enabled) {
			return;
		}
		if (!isCameraIdle() || remainingStorage <= 0) {
			return;
		}
	}

	@Override
	public final void onFrame(final byte[] data, final int width, final int height) {
		// Moves engine frames onto the UI thread; runOnUiThread runs the task at once when it is
		// already called on that thread.
		runOnUiThread(new FrameResultRunnable(this, width, height, data));
	}

	/**
	 * Prepares the face view once per preview session, guarded by initFlag: orientation, mirroring
	 * for the front camera, and the preview size when callbacks are active. It then turns
	 * detection on.
	 */
	@Override
	public final void onCameraReady() {
		if (!initFlag) {
			initFlag = true;
			if (faceView == null) {
				faceView = (FaceView) findViewById(R.id.face_view);
			}
			faceView.onHideEnd();
			faceView.setVisibility(View.VISIBLE);
			faceView.onProgress(displayOrientation);
			Camera.CameraInfo cameraInfo = CameraHolder.getInstance()
					.getCameraInfos()[cameraId];
			faceView.setMirror(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
			if (previewWidth > 0 && previewHeight > 0) {
				faceView.setPreviewSize(previewWidth, previewHeight);
			}
			faceView.setDetectionEnabled(true);
		}
	}

	@Override
	public final void onStyleDownloadRequest(String code, String path) {
		// When the style file cannot be read, the makeup state is cleared, and the null bytes are
		// still handed to loadStyle.
		byte[] skinData = readBytes(path);
		if (skinData != null) {
			this.makeupLoaded = true;
			this.makeupKey = code;
			this.makeupPath = path;
		} else {
			this.makeupLoaded = false;
			this.makeupKey = null;
			this.makeupPath = null;
		}
		engine.loadStyle(skinData);
		lastAnimationName = null;
		updateTitleText();
		MirrorManager.getInstance().setMakeupKey(makeupKey);
		MirrorManager.getInstance().setMakeupEnabled(makeupLoaded);
	}

	/**
	 * Captures a still picture. It returns false while a capture is running or with no camera;
	 * otherwise it stops preview callbacks, sets the JPEG rotation and GPS tags, starts the
	 * capture and enters state 3.
	 */
	@Override
	public final boolean takePicture() {

		if (cameraState == 3) {
			return false;
		}

		if (camera == null) {
			return false;
		}
		setPreviewCallbacks(false);
		captureStartTime = System.currentTimeMillis();
		captureDelay = 0;
		lastPreviewData = null;

		Camera.Parameters p = cameraParameters;
		int cameraId = this.cameraId;
		// JPEG rotation from the device rotation: a front camera mounted at 270 with rotation 90
		// gives (270-90+360)%360=180; a back camera at 90 with rotation 90 gives (90+90)%360=180.
		int degree = 0;
		int rotation = captureRotation;
		if (rotation != -1) {
			Camera.CameraInfo cameraInfo = CameraHolder.getInstance()
					.getCameraInfos()[cameraId];
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				degree = (cameraInfo.orientation - rotation + 360) % 360;
			} else {
				degree = (cameraInfo.orientation + rotation) % 360;
			}
		}
		p.setRotation(degree);
		Location loc = locationProvider.getCurrentLocation();
		Camera.Parameters gps = cameraParameters;
		// Old GPS tags are removed and the timestamp is set to now. Coordinates are written only
		// when latitude and longitude are not both zero. Altitude defaults to 0, and a non-zero
		// fix time replaces the timestamp.
		gps.removeGpsData();
		gps.setGpsTimestamp(System.currentTimeMillis() / 1000);
		if (loc != null) {
			double lat = loc.getLatitude();
			double lon = loc.getLongitude();
			boolean hasLatLon = (lat != 0.0d) || (lon != 0.0d);
			if (hasLatLon) {
				gps.setGpsLatitude(lat);
				gps.setGpsLongitude(lon);
				gps.setGpsProcessingMethod(loc.getProvider().toUpperCase());
				if (loc.hasAltitude()) {
					gps.setGpsAltitude(loc.getAltitude());
				} else {
					gps.setGpsAltitude(0);
				}
				if (loc.getTime() != 0) {
					gps.setGpsTimestamp(loc.getTime() / 1000);
				}
			}
		}
		camera.setParameters(cameraParameters);

		// By Camera.takePicture's parameter order, rawCallback fills the shutter slot,
		// shutterCallback the raw slot, jpegCallback the postview slot, and a CloudCall holding
		// the location receives the JPEG.
		camera.takePicture(rawCallback, shutterCallback,
				jpegCallback, new CloudCall(this, loc));

		animationPosition = engine.getAnimationCurrentPosition();

		// Clearing initFlag makes onCameraReady set up the face view again when the preview
		// restarts after the capture.
		initFlag = false;
		setCameraState(3);
		return true;

	}

	@Override
	protected final void onHideBars() {
		super.onHideBars();
		if (popupDialog != null) {
			popupDialog.hide();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Handles a shutter press. It logs the frame and style in use, then blocks capture for an
	 * unpurchased paid effect in video mode or a frame that still needs buying, showing the store
	 * or Alipay purchase dialog instead. It also refuses when storage is short. In video mode it
	 * starts a recording; in photo mode it snaps at once or defers the snap until focusing ends.
	 */
	@Override
	public final void onCancel() {
		UserManager.logEvent(getString(R.string.flurry_mirror),
				getString(R.string.home_key_category),
				getString(R.string.flurry_shutter));
		if (finishing) {
			return;
		}
		if (closeOpenPanels()) {
			return;
		}
		if (videoMode) {
			UserManager.logEvent(getString(R.string.flurry_mirror_shoot),
					getString(R.string.flurry_Framestyles_Video),
					frameSkinCode != null ? frameSkinCode : "none");
		} else {
			UserManager.logEvent(getString(R.string.flurry_mirror_shoot),
					getString(R.string.flurry_Framestyles_Photo),
					frameSkinCode != null ? frameSkinCode : "none");
		}
		if (videoMode) {
			UserManager.logEvent(getString(R.string.flurry_mirror_shoot),
					getString(R.string.flurry_Hotstyles_Video),
					makeupKey != null ? makeupKey : "none");
		} else {
			UserManager.logEvent(getString(R.string.flurry_mirror_shoot),
					getString(R.string.flurry_Hotstyles_Photo),
					makeupKey != null ? makeupKey : "none");
		}

		// Paid effects are checked only in video mode, and only when no purchase flag is stored
		// for the item's code.
		if (!(animationCode == null || "original"
				.equalsIgnoreCase(animationCode))) {
			EffectItem item = effectBar
					.findEffectByName(animationCode);
			if (item != null && !(item.isFree())) {
				if (videoMode) {
					if (!(AppPreferences
							.isImageInfoFlagSet(this, item.getCode()))) {
						if (0 != MakeupApp.storeType) {
							showPurchaseDialog(
									getString(R.string.mi_dialog_txt),
									R.string.dialog_negative, item.getStore(),
									item.getCode(), null);
						} else {
							String userId = EmailSharer.getUserId(this);
							aliPayDialog = new AliPayDialog(
									this, userId, item.getCode(),
									item.getAlipay());
							aliPayDialog
									.showBuyDialog(
											R.string.dialog_negative,
											getString(R.string.mi_dialog_txt));
						}
						return;
					}
				}
			}
		}

		// A frame that the skin bar still reports as downloadable blocks capture in both modes.
		if (frameSkinCode != null && skinBar != null) {
			FormattedFeatureData item = skinBar.getDownloadableFrame(frameSkinCode);
			if (item != null) {
				if (0 != MakeupApp.storeType) {
					showPurchaseDialog(getString(R.string.mi_dialog_txt),
							R.string.dialog_negative, item.getStore(),
							item.getCode(), null);
				} else {
					String userId = EmailSharer.getUserId(this);
					aliPayDialog = new AliPayDialog(
							this, userId, item.getCode(),
							item.getAlipay());
					aliPayDialog.showBuyDialog(
							R.string.dialog_negative,
							getString(R.string.mi_dialog_txt));
				}
				return;
			}
		}

		if (remainingStorage <= 0) {
			String msg = "Not enough space or storage not ready. remaining="
					+ remainingStorage;
			return;
		}
		String msg = "onShutterButtonClick: mCameraState=" + cameraState;

		if (videoMode) {
			if (!recording) {
				// Recording needs preview callbacks to be active, since the video uses the preview
				// frame size; with no size known the press does nothing.
				int videoWidth = previewWidth;
				int videoHeight = previewHeight;
				if (videoWidth > 0 && videoHeight > 0) {

					int rotation = captureRotation;
					int orientation = 0;
					if (rotation != -1) {
						Camera.CameraInfo cameraInfo = CameraHolder
								.getInstance().getCameraInfos()[cameraId];
						if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							orientation = (cameraInfo.orientation - rotation + 360) % 360;
						} else {
							orientation = (cameraInfo.orientation + rotation) % 360;
						}
					}

					Camera.CameraInfo cameraInfo = CameraHolder
							.getInstance().getCameraInfos()[cameraId];
					long currentTime = System.currentTimeMillis();
					Date date = new Date(currentTime);
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							getString(R.string.mi_video_file_name_format));
					String title = dateFormat.format(date);
					String displayName = title + ".mp4";
					String videoPath = MediaStoreWriter.directory
							+ "/" + displayName;
					int videoWidth1 = videoWidth;
					int videoHeight1 = videoHeight;
					// The MediaStore row is prepared now; onRecordingFinished adds size and
					// duration and inserts it.
					videoValues = new ContentValues(7);
					videoValues.put(MediaStore.Video.Media.TITLE, title);
					videoValues.put(MediaStore.Video.Media.DISPLAY_NAME,
							displayName);
					videoValues.put(MediaStore.Video.Media.DATE_TAKEN,
							currentTime);
					videoValues.put(MediaStore.Video.Media.MIME_TYPE,
							"video/mp4");
					videoValues.put(MediaStore.Video.Media.DATA, videoPath);
					videoValues.put(MediaStore.Video.Media.RESOLUTION,
							Integer.toString(videoWidth1)
									+ "x"
									+ Integer.toString(videoHeight1));
					Location loc = locationProvider.getCurrentLocation();
					if (loc != null) {
						videoValues.put(MediaStore.Video.Media.LATITUDE,
								loc.getLatitude());
						videoValues.put(MediaStore.Video.Media.LONGITUDE,
								loc.getLongitude());
					}

					boolean mirror = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
					// The frame overlay is scaled to the video size, height first, so the recorded
					// frames include the chosen frame.
					boolean flag = engine.startRecord(videoPath, videoWidth1,
							videoHeight1, 3L, orientation, mirror,
							frameView.getScaledPixels(videoHeight1, videoWidth1));
					// On success, the controls are disabled and hidden until recording ends; on
					// failure, the file that was started is deleted.
					if (flag) {
						setOrientation(2);
						recording = true;
						this.videoPath = videoPath;
						setControlsEnabled(false);
						effectBar.setVisibility(View.INVISIBLE);
						closeButton.setVisibility(View.INVISIBLE);
						modelSwitch.setVisibility(View.INVISIBLE);
						thumbnailView.setVisibility(View.INVISIBLE);
						updateTitleText();
					} else {
						new File(videoPath).delete();
						this.videoPath = null;
					}

				}
			}
		} else if (!focusManager.isFocusing()
				&& cameraState != 3) {
			autoFocusCapture = false;
			focusManager.doSnap();
		} else {
			autoFocusCapture = true;
		}

	}

	/**
	 * After focusing, the preview returns to idle and bit 4 re-applies focus areas, metering and
	 * the AE/AWB locks from the focus manager.
	 */
	@Override
	public final void onAutoFocusDone() {
		camera.cancelAutoFocus();
		setCameraState(1);
		applyParameters(4);

	}

	/**
	 * The GL view renders only on request, so each processed frame from the engine triggers one
	 * onDrawFrame.
	 */
	@Override
	public final void onProcessed() {
		if (glPreview != null) {
			glPreview.requestRender();
		}
	}

	/**
	 * Logs the effect click, pauses the menu bar gate and hides the effect bar's menu buttons.
	 */
	@Override
	public final void apply() {
		UserManager.logEvent(getString(R.string.flurry_mirror),
				getString(R.string.home_key_category),
				getString(R.string.flurry_effect_click));
		menuBar.pauseGate();
		effectBar.hideMenuButtons(true);
	}

	/**
	 * Logs the frame event, refreshes the skin bar selection and hides the effect bar's menu
	 * buttons.
	 */
	@Override
	public final void cancel() {
		UserManager.logEvent(getString(R.string.flurry_mirror),
				getString(R.string.flurry_frame),
				getString(R.string.flurry_frame));
		skinBar.refreshSelection();
		effectBar.hideMenuButtons(true);
	}

	@Override
	public final void onRefresh() {
		effectBar.showMenuButtons(true);
	}

	@Override
	public final void dismiss() {
		scheduleMenuRefresh();
	}

	@Override
	public final void refresh() {
		updateThumbnail();
	}

	/**
	 * On a successful purchase, each returned item code gets its purchase flag set, and the skin
	 * bar downloads those frames for the pending bundle.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if (requestCode == UserManager.apiCode1030
				&& resultCode == RESULT_OK && result != null) {
			ArrayList<String> restoreCodes = result
					.getStringArrayListExtra("bundleitem_code");
			if (restoreCodes != null) {
				for (String itemCode : restoreCodes) {
					AppPreferences.setImageInfoFlag(this,
							itemCode);
				}
				if (skinBar != null) {
					skinBar.downloadFrames(frameBundleCode, restoreCodes);
					frameBundleCode = null;
				}
			}
		}
	}

	/**
	 * Back is ignored while the camera is busy, and it first closes any open panel. Otherwise it
	 * stops and discards a running recording before leaving.
	 */
	@Override
	public void onBackPressed() {
		if (!isCameraIdle()) {
			return;
		}
		if (closeOpenPanels()) {
			return;
		}
		stopVideoRecording();
		super.onBackPressed();
	}

	/**
	 * Sets up the screen while the camera opens on cameraOpenThread. It then starts
	 * cameraInitThread and waits until startPreview signals it, finally joining both threads and
	 * restoring the last chosen style and effect on a fresh start.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MirrorManager.getInstance().init(this);
		DisplayUtil.init((Context) this);
		// Prefers the front camera and falls back to the back one; with neither, the activity
		// shows a toast and finishes.
		cameraId = CameraHolder.getInstance().getFrontCameraId();
		if (cameraId < 0) {
			cameraId = CameraHolder.getInstance().getBackCameraId();
			if (cameraId < 0) {
				Toast.makeText(this,
						R.string.mi_only_support_front_camera,
						Toast.LENGTH_LONG).show();
				this.finish();
				return;
			}
		}
		drawer = createDrawer(true);

		String[] defaultFocusModes = getResources()
				.getStringArray(
						R.array.mi_pref_camera_focusmode_default_array);
		focusManager = new FocusManager(defaultFocusModes);
		// Started before the layout is inflated, so opening the camera runs in parallel with view
		// setup until the join below.
		cameraOpenThread.start();
		setContentView(R.layout.mi_camera);

		shutterButton = (ShutterButton) findViewById(R.id.shutter_button);
		shutterButton.setOnShutterButtonListener(this);
		shutterButton.setVisibility(View.VISIBLE);
		shutterButton.setEnabled(false);

		animationView = (AnimationView) findViewById(R.id.touch_view);
		animationView.setOnTouchListener(new MirrorTouchListener(this));
		animationView.setAnimationEndListener(this);

		thumbnailView = (RotateImageView) findViewById(R.id.thumbnail);
		thumbnailView.initialize();
		thumbnailView.reset();

		effectBar = (EffectBar) findViewById(R.id.effect_bar);
		// Bar states come from the keys written in onSaveInstanceState; on a fresh start every bar
		// begins collapsed with the menu buttons shown.
		if (savedInstanceState != null) {
			boolean shown = savedInstanceState
					.getBoolean("mirror.show_effect_bar");
			effectBar.setExpanded(shown);
		} else {
			effectBar.setExpanded(false);
		}
		effectBar.setEffectListener((Applicable) this);
		effectBar.setBarListener((Cancellable) this);
		effectBar.setAnimationListener((DownloadResultCallback) this);

		menuBar = (MenuBar) findViewById(R.id.menu_bar);
		menuBar.setListener(this);
		menuBar.setHandler(uiHandler);
		if (savedInstanceState != null) {
			boolean shown = savedInstanceState
					.getBoolean("mirror.show_menu_bar");
			if (shown) {
				menuBar.setGateEnabled(false);
				effectBar.hideMenuButtons(false);
			} else {
				menuBar.setGatePaused(false);
				effectBar.showMenuButtons(false);
			}
		} else {
			menuBar.setGatePaused(false);
			effectBar.showMenuButtons(false);
		}

		skinBar = (SkinBar) findViewById(R.id.skin_scroll_view);
		skinBar.setListener(this);
		if (savedInstanceState != null) {
			boolean shown = savedInstanceState
					.getBoolean("mirror.show_skin_bar");
			if (shown) {
				skinBar.scrollToSelected(false);
				effectBar.hideMenuButtons(false);
			} else {
				skinBar.setSelectorEnabled(false);
				effectBar.showMenuButtons(false);
			}
		} else {
			skinBar.setSelectorEnabled(false);
			effectBar.showMenuButtons(false);
		}
		WindowManager wm = getWindowManager();
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();
		// Short and long sides are taken regardless of orientation, so a 1080x1920 display gives
		// 1080 and 1920 in either rotation.
		int shortSide = width > height ? height : width;
		int longSize = width < height ? height : width;

		skinBar.setMediaSize(shortSide, longSize);
		frameSkinCode = MirrorManager.getInstance().getFrameSkinCode();
		skinBar.setSelectedFrame(frameSkinCode);
		topBar = findViewById(R.id.top_bar);
		closeButton = findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new CloseClickListener(this));
		modelSwitch = (SwitchButton) findViewById(R.id.switch_model);
		modelSwitch
				.setOnCheckedChangeListener(new ModeToggleListener(this));
		modelSwitch.setChecked(MirrorManager.getInstance().isSwitchChecked());
		titleView = (TextView) findViewById(R.id.mirror_title);
		updateTitleText();

		frameView = (FrameView) findViewById(R.id.picture_frame);
		frameView.setListener(this);

		scheduleMenuRefresh();

		faceDetectHelper = new CloudSearchTask(this);

		final WindowManager.LayoutParams attributes = getWindow()
				.getAttributes();
		if (ApiHelper.SUPPORTS_SYSTEM_UI_VISIBILITY) {
			attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		getWindow().setAttributes(attributes);
		engine.init();
		engine.setOnProcessListener(this);
		engine.setOnRecorderListener(this);

		countdownView = (TextView) findViewById(R.id.countdown);
		SurfaceView glView = (SurfaceView) findViewById(R.id.camera_preview);
		SurfaceHolder holder = glView.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			previewTexture = new SurfaceTexture(1);
		}
		// OpenGL ES 2 with an RGBA8888 config, a 16-bit depth buffer and a translucent surface;
		// rendering happens only when onProcessed requests it.
		glPreview = (GLSurfaceView) findViewById(R.id.camera_gl_preview);
		glPreview.setEGLContextClientVersion(2);
		glPreview.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		glPreview.setRenderer(this);
		glPreview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		glPreview.getHolder().setFormat(PixelFormat.TRANSLUCENT);

		// After the join, any failure flagged by the open thread shows a toast and skips the rest
		// of the setup.
		try {
			cameraOpenThread.join();
			cameraOpenThread = null;
			if (cameraHardwareFailed) {
				DisplayUtil.showToast(this, R.string.mi_cannot_connect_camera);
				return;
			}
			if (cameraDisabled) {
				DisplayUtil.showToast(this, R.string.mi_camera_disabled);
				return;
			}
		} catch (InterruptedException ex) {
		}

		locationProvider = new LocationTracker(this, this);
		// The thread is started while this monitor is held, so the notify in startPreview, which
		// needs the same monitor, cannot happen before wait releases it.
		synchronized (cameraInitThread) {
			cameraInitThread.start();
			try {
				cameraInitThread.wait();
			} catch (InterruptedException ex) {
			}
		}
		settingPanel = (SettingControlPanel) findViewById(R.id.setting_panel);
		if (settingPanel != null) {
			SettingControlPanel panel = settingPanel;
			panel.setNumberOfCameras(CameraHolder
					.getInstance().getCameraCount());
		}

		orientationHelper = new BoxFileStream();

		try {
			cameraInitThread.join();
		} catch (InterruptedException ex) {
		}
		cameraInitThread = null;

		// Only a fresh start reads the selection back from MirrorManager; a restart gets it in
		// onRestoreInstanceState.
		if (savedInstanceState == null) {
			MirrorManager mm = MirrorManager.getInstance();
			if (mm.isMakeupEnabled()) {
				makeupKey = mm.getMakeupKey();
				if (!TextUtils.isEmpty(makeupKey)) {
					menuBar.setSelectedStyle(makeupKey);
				} else {
					menuBar.clearSelection();
				}
			}
			animationCode = mm.getAnimationCode();
			if (animationCode != null) {
				effectBar.selectEffectByName(animationCode);
			}
		}

		mediaObserver = new MediaObserver(this, uiHandler);

	}

	/**
	 * Releases the engine, the bars, BeautyShot and the animation view. BeautyShot is released
	 * under its own monitor to exclude updateBeautyFrame.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (engine != null) {
			engine.recycle();
		}
		uiHandler.removeMessages(11);
		if (effectBar != null) {
			effectBar.unregisterUpdates();
			effectBar = null;
		}

		if (menuBar != null) {
			menuBar.release();
			menuBar = null;
		}

		if (skinBar != null) {
			skinBar.release();
			skinBar = null;
		}

		synchronized (beautyShot) {
			beautyShot.uninit();
			beautyShot.recycle();
			beautyShot = null;
		}

		if (animationView != null) {
			// Checked again inside the lock, because the field may have been cleared between the
			// outer test and acquiring the monitor.
			synchronized (animationView) {
				if (animationView != null) {
					animationView.recycle();
					animationView = null;
				}
			}
		}

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		engine.glRender();
	}

	/**
	 * finishing is set first so that callbacks arriving during teardown do nothing. It then
	 * discards any recording, stops the preview, releases the camera and stops the orientation,
	 * receiver, hint and handler work started on resume.
	 */
	@Override
	protected void onPause() {
		finishing = true;
		stopVideoRecording();
		resetPreview();
		releaseCamera();

		if (orientationHelper != null) {
			orientationHelper.release();
		}

		uiHandler.removeMessages(3);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (faceView != null) {
			faceView.onHideEnd();
		}
		if (initialized) {
			orientationListener.disable();
			if (overlayHelper != null) {
				overlayHelper.shutdown();
				overlayHelper = null;
			}
		}
		if (receiverRegistered) {
			unregisterReceiver(mediaReceiver);
			receiverRegistered = false;
		}
		if (locationProvider != null) {
			locationProvider.refresh();
		}
		if (onScreenHint != null) {
			onScreenHint.cancel();
			onScreenHint = null;
		}
		lastPreviewData = null;
		uiHandler.removeMessages(2);
		uiHandler.removeMessages(5);
		uiHandler.removeMessages(9);
		focusManager.removeMessages();
		super.onPause();
		if (glPreview != null) {
			glPreview.onPause();
		}
	}

	/**
	 * Reads the same keys onSaveInstanceState writes and reselects the saved style and effect in
	 * the bars.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		this.makeupLoaded = state.getBoolean("mirror.makeup");
		this.makeupKey = state.getString("mirror.makeup_key");
		if (makeupLoaded) {
			menuBar.setSelectedStyle(makeupKey);
		} else {
			menuBar.setSelectedStyle((String) null);
		}
		this.animationName = state.getString("mirror.animation_name");
		this.animationCode = state.getString("mirror.animation_code");
		if (animationCode != null) {
			effectBar.selectEffectByName(animationCode);
		}
		frameBundleCode = state.getString("mirror.frame_bundle_code");
		frameSkinCode = state.getString("mirror.frame_skin_code");
	}

	/**
	 * The support toast is shown unless the region is "C".
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (glPreview != null) {
			glPreview.onResume();
		}

		String region = MakeupApp.getRegion();
		if (region == null || !region.equals("C"))
			showToastWithDuration(getString(R.string.main_support_mirror), 1);
	}

	/**
	 * The keys written here must match onCreate and onRestoreInstanceState, which read them back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("mirror.show_effect_bar", effectBar.isExpanded());
		outState.putBoolean("mirror.show_menu_bar", menuBar.isGateOpen());
		outState.putBoolean("mirror.show_skin_bar", skinBar.isSelectorActive());
		outState.putBoolean("mirror.makeup", makeupLoaded);
		outState.putString("mirror.makeup_key", makeupKey);
		outState.putString("mirror.animation_name", animationName);
		outState.putString("mirror.animation_code", animationCode);
		outState.putString("mirror.frame_bundle_code", frameBundleCode);
		outState.putString("mirror.frame_skin_code", frameSkinCode);
	}

	/**
	 * Watches external images so the handler is told when the gallery changes; registration errors
	 * are only printed.
	 */
	@Override
	public void onStart() {
		super.onStart();
		ContentResolver resolver = getContentResolver();
		if (resolver != null) {
			try {
				resolver.registerContentObserver(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
						mediaObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		ContentResolver cr = getContentResolver();
		if (cr != null && mediaObserver != null && mediaObserver != null) {
			try {
				cr.unregisterContentObserver(mediaObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Passes the new GL surface size to the engine.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		this.engine.glChanged(w, h);
	}

	/**
	 * Initializes the engine's GL state with front-camera mirroring and the current display
	 * orientation.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Camera.CameraInfo cameraInfo = CameraHolder.getInstance()
				.getCameraInfos()[cameraId];
		engine.glInit(
				cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT,
				displayOrientation);
	}

	/**
	 * Opens the photo browser on the save directory when the camera is idle and a thumbnail
	 * exists. It passes RGB_565 as the bitmap config before Honeycomb or in region "A" and
	 * ARGB_8888 otherwise, as the enum ordinal.
	 */
	public void onThumbnailClicked(View v) {
		if (!isCameraIdle()) {
			return;
		}
		if (lastPhoto == null) {
			return;
		}

		try {
			UserManager.logEvent(getString(R.string.flurry_mirror),
					getString(R.string.home_key_category),
					getString(R.string.flurry_view_photo));
			Intent intent = new Intent(this, PhotoActivity.class);
			intent.setAction("photo_browser");
			int bitmapConfig = Bitmap.Config.ARGB_8888.ordinal();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				bitmapConfig = Bitmap.Config.RGB_565.ordinal();
			} else if ("A".equals(MakeupApp.getRegion()))
				bitmapConfig = Bitmap.Config.RGB_565.ordinal();
			String[] paths = { MediaStoreWriter.directory };
			Bundle infoBundle = new Bundle();
			infoBundle.putStringArray("key_browser_paths", paths);
			infoBundle.putInt("key_bitmap_config", bitmapConfig);
			intent.putExtras(infoBundle);
			startActivity(intent);
		} catch (ActivityNotFoundException activityNotFoundException) {
			Toast.makeText(this, "PhotoJourniBrowser Not Found!!",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Always returns false, so the event keeps propagating; its only effect is closing an open
	 * panel when the camera is ready and not capturing.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (finishing || camera == null || !initialized) {
			return false;
		}
		if (cameraState == 3) {
			return false;
		}

		if (closeOpenPanels()) {
			return false;
		}

		return false;
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		keepScreenOn();
	}

	/**
	 * Stores the holder and, with a camera present, either starts the preview from state 0 or
	 * re-orients it and re-attaches the display when the surface is new. It then runs first-time
	 * or resume setup.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (holder.getSurface() == null) {
			return;
		}
		String message = "surfaceChanged. w=" + w + ". h=" + h;
		surfaceHolder = holder;
		if (camera != null && !finishing && !isFinishing()) {
			if (cameraState == 0) {
				startPreview(false);
				onCameraReady();
			} else {
				if (DisplayUtil.getDisplayRotation(this) != displayRotation) {
					updateDisplayOrientation();
				}
				if (holder.isCreating()) {
					setPreviewDisplay(holder);
				}
			}
			if (!initialized) {
				uiHandler.sendEmptyMessage(2);
			} else {
				resumeCamera();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview is stopped before the holder is dropped, so the camera never draws into a
		// destroyed surface.
		resetPreview();
		this.surfaceHolder = null;
	}

}
