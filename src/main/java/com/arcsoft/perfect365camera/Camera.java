/*
 * Runs the camera screen: it opens a device through CameraHolder, sets display orientation,
 * picture size, a preview size of matching aspect, flash and focus, and streams preview frames to
 * previewCallback while a face-tracking plugin driven through ATI_Plugin reports faces back
 * through notifyCallback. onCreate opens the camera, either on a joined worker thread or directly.
 * onResume creates captureController and restarts the preview, surfaceChanged attaches the surface
 * and asks for one-time setup through mainHandler message 2, and onPause releases the camera and
 * plugin state. Captures start from onShutterClick, the self-timer in updateCountdown or
 * resetPreview, and all of them end in onCaptureDone. The flags paused, capturing, finishing,
 * ready, previewState and focusState, read by the handlers here, decide which user actions are
 * accepted.
 */
package com.arcsoft.perfect365camera;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.facetrackingv20.MFaceResult;
import com.arcsoft.imageframeworkv20.plugin.ATI_Notify;
import com.arcsoft.imageframeworkv20.plugin.ATI_NotifyCallback;
import com.arcsoft.imageframeworkv20.plugin.ATI_Plugin;
import com.arcsoft.perfect365.BaseActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.UserManager;
import com.arcsoft.tool.VibrationUtils;
import com.arcsoft.tool.WindowHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Camera extends BaseActivity implements SurfaceHolder.Callback, android.view.View.OnClickListener, ShutterButtonListener{
	
	static {
		// Loading in the static initializer puts the native framework in place before onCreate
		// calls loadFacePlugin or onResume calls initPlugin.
		System.loadLibrary("ati_framework_v2.0.2");
		
		// 设置FW回调oject函数为java层ATI_Notify.mNotifyCb
		ATI_Plugin.setAppCbNotify(ATI_Notify.mNotifyCb);
	}
	
	/**
	 * AUTO_CAMERA shoots as soon as the shutter is clicked, while SELFPORTRAIT_CAMERA makes
	 * onShutterClick only set captureRequested.
	 */
	static final int AUTO_CAMERA = 0;
	static final int SELFPORTRAIT_CAMERA = 1;
	
	static final String AUTO_FOCUS_ON = "auto";
	
	AnimationSet countdownAnimation;
	/**
	 * Index into the flash cycle that updateFlashMode maps: 0 is on, 1 is off and 2 is auto. The
	 * flash button advances it modulo 3, and the front camera forces it to 1.
	 */
	int flashModeIndex = 2;
	
	ImageView deviceSwitchButton;
	ImageView flashButton;
	ImageView burstButton;
	ImageView toolsButton;
	Button backButton;
	SwitchAnimation switchAnimation;
	ShutterButton shutterButton;
	
	// Preview Data
	private String focusMode;
	private String flashMode;
	
	int lastOrientation = -1;
	int orientationCompensation = 0;
	/**
	 * A value of 1 means the preview is running and idle, and canTakePicture requires it.
	 * autoFocus skips cancelAutoFocus when this is 2.
	 */
	int previewState = 1;
	FocusRectangle focusRect;
	
	int captureMode = SELFPORTRAIT_CAMERA;//是否选择自拍模式
	
	android.hardware.Camera camera;
	android.hardware.Camera.Parameters cameraParameters;
	private SurfaceHolder surfaceHolder = null;

	boolean startPreviewFailed = false;
	
	PictureSaver captureController = null;
	private boolean previewRunning = false;
	ToneGenerator toneGenerator;
	/**
	 * 0 is idle, 1 is focusing, 2 is set by onCaptureDone when a capture arrives while focus is
	 * still running, 3 is focus succeeded and 4 is focus failed. updateFocusRect draws each state.
	 */
	public int focusState = 0;
	
	private boolean receiverRegistered = false;
	CameraOrientationListener orientationSensor;
	FrameLayout previewFrame;
	private SurfaceView previewSurface;

	// Inner Classes
	final ShutterTimingCallback shutterListener = new ShutterTimingCallback(this, (byte) 0);
	final EmptyPictureCallback focusListener = new EmptyPictureCallback(this, (byte) 0);
	final EmptyPictureCallback timerListener = new EmptyPictureCallback(this, (byte) 0);
	private final AutoFocusListener autoFocusListener = new AutoFocusListener(this, (byte) 0);
	private final PreviewFrameProcessor previewCallback = new PreviewFrameProcessor(this, (byte) 0);
	private OnScreenHint hintView;

	MediaPlayer focusSound;
	long focusStartTime, shutterCallbackTime, rawPictureCallbackTime, jpegPictureCallbackTime, captureStartTime;
	// what the callbacks measure: focus and shutter lag, and the time to a failed capture
	long focusLockTime, lastUiTime, lastInteractionTime, elapsedTimeBase;
	// a face result is waiting in delayHandler
	boolean messagePending;
	public long previewFrameTime, faceDetectStartTime, faceDetectEndTime;

	// free space on the storage, or a negative error state
	int storageStatus;
	
	boolean initialized;
	boolean paused;
	boolean finishing;
	boolean capturing;
	boolean captureRequested;
	
	boolean burstMode = false;
	/**
	 * Reset to 4 before each burst or timed capture.
	 */
	int burstCount = 4;

	ContentResolver contentResolver;

	// Handlers
	Handler mainHandler = null, focusHandler = null, delayHandler = null;

	// preview size
	int previewWidth = 640, previewHeight = 480;
	
	// libFW face detection
	int pluginId = 10;
	/**
	 * Handle returned by registerNotify, kept so onDestroy can pass it to unRegisterNotify.
	 */
	private int notifyId = -1;

	// image resolution
	Size pictureSize = null;
	
	RectView faceView = null;
	
	ImageView countdownView = null;
	
	boolean ready = false;
	boolean timerRunning = false;
	/**
	 * These two flags step the countdown so each image shows only once. countdownPending is raised
	 * when the 3 image shows and lets the 2 image appear. countdownStage is raised at the 2 image
	 * and lets the 1 image appear.
	 */
	boolean countdownPending = false;
	boolean countdownStage = false;
	String statusText = "";
	
	int cameraCount;
	
	boolean errorShown = false;
	
	boolean selfCaptureEnabled = true;
	boolean showFixDialog = true;// 是否显示fix弹出后面自己取消掉
	boolean fixDialogNeeded = true;
	/**
	 * Cleared when loadPlugin or initPlugin returns nonzero, which skips the matching teardown in
	 * onDestroy or onPause.
	 */
	private boolean pluginLoaded = true;
	private boolean pluginInited = true;
	Dialog fixDialog = null;
	
	int screenWidth = 0;
	int screenHeight = 0;
	
	/**
	 * Zero means the self-timer has not started. updateCountdown stamps it on the first tick, and
	 * cancelTimer zeroes it again.
	 */
	long timerStartTime = 0;
	private final BroadcastReceiver screenReceiver = new ScreenReceiver(this);
	
	MFaceResult faceResult = null;
	private ATI_NotifyCallback notifyCallback = new CallbackForwarder(this);
	
	/**
	 * Raised while onClick handles a button and checked at the start of onClick.
	 */
	private boolean clickBusy = false;
	boolean firstResume = true;//第一次启动相机的参数设置
	
	/**
	 * Detaches the preview and zoom callbacks before handing the device back to CameraHolder,
	 * passing whether the preview was running. It then clears camera and previewRunning so the
	 * next startPreviewInternal opens the device again. With no camera open it does nothing.
	 */
	final void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.setZoomChangeListener(null);
			CameraHolder.getInstance().release(previewRunning);
			camera = null;
			previewRunning = false;
		}
	}

	// Called on every countdown tick of the self-timer; takes the picture after three seconds.
	final void updateCountdown() {
		if (timerStartTime == 0) {
			timerStartTime = System.currentTimeMillis();
		}
		// The elapsed time picks the stage, checked from the longest down: past 3000 ms it
		// captures, past 2000 ms it shows 1, past 1000 ms it shows 2, and otherwise the first tick
		// shows 3. For example, a tick at 2500 ms with countdownStage true swaps in timer_1 and
		// clears countdownStage, so later ticks in that window do nothing.
		if (System.currentTimeMillis() - timerStartTime > 3000) {
			timerRunning = false;
			burstCount = 4;
			// The front camera (id 1) goes straight to onCaptureDone. The back camera starts
			// autofocus first, so onCaptureDone finds focusState 1 and turns it into 2 instead of
			// shooting at once.
			if (MakeupApp.cameraId == 1) {
				// Frames stop reaching previewCallback and old face rectangles are cleared before
				// the shot.
				camera.setPreviewCallback(null);
				if (faceView != null) {
					faceView.clearRects();
				}
				// This check comes after the callback is detached, so a capture already under way
				// or a closing screen returns here without starting a second one.
				if (capturing || finishing) {
					return;
				}
				capturing = true;
				disableBackButton();
				onCaptureDone();
			} else {
				camera.setPreviewCallback(null);
				if (faceView != null) {
					faceView.clearRects();
				}
				if (capturing || finishing) {
					return;
				}
				capturing = true;
				disableBackButton();
				autoFocus(true);
				onCaptureDone();
			}
			VibrationUtils.vibrate(this, true);
		} else if (System.currentTimeMillis() - timerStartTime > 2000) {
			if (countdownStage && !capturing) {
				VibrationUtils.vibrate(this, false);
				countdownStage = false;
				countdownView.setBackgroundResource(R.drawable.timer_1);
				countdownView.startAnimation(countdownAnimation);
			}
			timerRunning = false;
			countdownPending = false;
		} else if (System.currentTimeMillis() - timerStartTime > 1000) {
			if (countdownPending && !capturing) {
				VibrationUtils.vibrate(this, false);
				countdownStage = true;
				countdownPending = false;
				countdownView.setBackgroundResource(R.drawable.timer_2);
				countdownView.startAnimation(countdownAnimation);
			}
			timerRunning = false;
		} else if (!timerRunning && !capturing) {
			if (focusSound != null) {
				if (focusSound.isPlaying()) {
					focusSound.pause();
				}
				focusSound.seekTo(0);
				focusSound.start();
			}
			VibrationUtils.vibrate(this, false);
			timerRunning = true;
			countdownPending = true;
			countdownView.setBackgroundResource(R.drawable.timer_3);
			countdownView.startAnimation(countdownAnimation);
		}
	}

	/**
	 * Wraps startPreviewInternal for callers that do not handle the checked exception. On a
	 * hardware failure it records startPreviewFailed, which makes onResume skip further restarts,
	 * queues the error message and returns false. Otherwise it returns true, including when
	 * startPreviewInternal returned early.
	 */
	final boolean restartPreview() {
		try {
			startPreviewInternal();
		} catch (CameraHardwareException e) {
			MakeupApp.logDebug();
			startPreviewFailed = true;
			showCameraError();
			return false;
		}
		return true;
	}

	/**
	 * errorShown limits this to a single message 20, even if several preview attempts fail, and
	 * nothing in this class clears it.
	 */
	final void showCameraError() {
		MakeupApp.logDebug();
		if (!errorShown) {
			errorShown = true;
			MakeupApp.logDebug();
			if (mainHandler != null) {
				MakeupApp.logDebug();
				mainHandler.sendEmptyMessage(20);
			}
		}
	}
	
	final void startPreviewInternal() throws CameraHardwareException
	{
		// Does nothing while paused or closing, so a surface change that lands during onPause
		// cannot reopen the camera.
		if (paused || isFinishing()) {
			return;
		}

		// Any failure to open the device, checked or not, comes out as CameraHardwareException, so
		// restartPreview and onCreate handle it in one place.
		try {
			if (camera == null) {
				try {
					camera = CameraHolder.getInstance().open(MakeupApp.cameraId);
				} catch (CameraHardwareException e) {
					throw new CameraHardwareException(e);
				}
			}
		} catch (Exception e) {
			throw new CameraHardwareException(e);
		}

		// A running preview is stopped before the display and parameters change.
		if (previewRunning) {
			stopPreview();
		}

		try{
			// 第一步：初始化
			setPreviewDisplay(surfaceHolder);
			// 将camera设为指定的显示方向
			int cameraId = MakeupApp.cameraId;
			android.hardware.Camera mCameraDevice = camera;
			int base = MakeupApp.displayOrientationOffset;
			int orientation;
			CameraInfo info = new CameraInfo();
			android.hardware.Camera.getCameraInfo(cameraId, info);
			int rotation = CameraUtils.getDisplayRotation(this);
			// The front camera mirrors, so the sum is inverted. For example, sensor orientation
			// 270 with rotation 0 gives 270, then (360-270)%360=90, and then
			// MakeupApp.displayOrientationOffset is added. For the back camera, orientation 90
			// with rotation 90 gives (90-90+360)%360=0.
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
				orientation = (info.orientation + rotation) % 360;
				orientation = (360 - orientation) % 360;  // compensate the mirror
				orientation = (orientation + base) % 360;
			} else {  // back-facing
				orientation = (info.orientation - rotation + 360) % 360;
			}
			mCameraDevice.setDisplayOrientation(orientation);
			
			//第二步：设置 相机各参数
			cameraParameters = camera.getParameters();
			// A picture size saved in the camera_config preferences is tried first. Without one,
			// the code falls back to CameraPrefs.applyPictureSize.
			String ccc = getSharedPreferences("camera_config", Context.MODE_PRIVATE).getString("pref_camera_picturesize_key", null);
			if (ccc == null) {
				CameraPrefs.applyPictureSize(this, cameraParameters);
			} else {
				CameraPrefs.trySetPictureSize(ccc, cameraParameters.getSupportedPictureSizes(), cameraParameters);
			}
			// 得到设置相片大小
			pictureSize = cameraParameters.getPictureSize();
			// Message 18 is sent only after pictureSize is set, so its handler can read it.
			mainHandler.sendEmptyMessage(18);
			// 调整预览图片尺寸 to 图片尺寸等比例下相应尺寸
			Size size = chooseOptimalSize(cameraParameters.getSupportedPreviewSizes(),(double) pictureSize.width/ pictureSize.height);
			if (size != null) {
				Size old = cameraParameters.getPreviewSize();
				// The parameters are pushed and read back only when the size really changes, which
				// keeps cameraParameters matching the device.
				if (old.equals(size)) {
					previewWidth = old.width;
					previewHeight = old.height;
				} else {
					cameraParameters.setPreviewSize(size.width, size.height);
					previewWidth = size.width;
					previewHeight = size.height;
					camera.setParameters(cameraParameters);
					cameraParameters = camera.getParameters();
				}
			}
			// 第三步 设置预览回调
			camera.setPreviewCallback(previewCallback);

			String jpeg = getString(R.string.pref_camera_jpegquality_default);
			cameraParameters.setJpegQuality(JpegQuality.getJpegQuality(jpeg));

			updateFlashMode();

			List<String> supportedFocus = cameraParameters.getSupportedFocusModes();
			focusMode = cameraParameters.getFocusMode();
			// With the front camera, an auto focus mode is replaced by the first mode the device
			// lists among fixed, infinity, EDOF and macro, tried in that order.
			if(MakeupApp.cameraId==1&&focusMode.equals(AUTO_FOCUS_ON)){
				focusMode=android.hardware.Camera.Parameters.FOCUS_MODE_FIXED;
				if (isModeSupported(focusMode, supportedFocus)) {
					cameraParameters.setFocusMode(focusMode);
				} else {
					focusMode=android.hardware.Camera.Parameters.FOCUS_MODE_INFINITY;
					if (isModeSupported(focusMode, supportedFocus)) {
						cameraParameters.setFocusMode(focusMode);
					} else {
						focusMode=android.hardware.Camera.Parameters.FOCUS_MODE_EDOF;
						if (isModeSupported(focusMode, supportedFocus)) {
							cameraParameters.setFocusMode(focusMode);
						}else{
							focusMode=android.hardware.Camera.Parameters.FOCUS_MODE_MACRO;
							if (isModeSupported(focusMode, supportedFocus)) {
								cameraParameters.setFocusMode(focusMode);
							}
						}
					}
				}
			}
			MakeupApp.logDebug();
			camera.setParameters(cameraParameters);
		}
		catch (Exception e)
		{
			// Any configuration failure returns quietly without starting the preview and without
			// reporting an error.
			return;
		}
		
		try
		{
			// 第四步：开启预览
			camera.startPreview();
		}
		catch (Throwable ex)
		{
			return;
		}
		// Only a successful startPreview marks the preview as running and idle.
		previewRunning = true;
		previewState = 1;
	}

	/**
	 * This does not clear previewRunning; surfaceDestroyed and releaseCamera do that themselves.
	 * Message 19 is sent even when no preview was running.
	 */
	final void stopPreview() {
		if (camera != null && previewRunning) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
		}
		mainHandler.sendEmptyMessage(19);
	}

	/**
	 * The preview must be idle (1) and no focus cycle active (0). Switching cameras, leaving the
	 * screen and starting autofocus all require this.
	 */
	final boolean canTakePicture() {
		return previewState == 1 && focusState == 0;
	}

	/**
	 * Each call restarts a two-minute window. The pending message 4 is dropped and sent again
	 * 120000 ms ahead, so it arrives only after two minutes with no further call.
	 */
	private void keepScreenOn() {

		mainHandler.removeMessages(4);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mainHandler.sendEmptyMessageDelayed(4, 2 * 60 * 1000);
	}

	final void updateBurstButton() {
		if (burstMode) {
			burstButton.setImageResource(R.drawable.camera_btn_bruston);
		} else {
			burstButton.setImageResource(R.drawable.camera_btn_brustoff);
		}
	}
	/**
	 * The icon and the camera parameter change together, because updateFlashMode runs last.
	 */
	private void updateFlashButton() {
		if (flashModeIndex == 0) {
			flashButton.setImageResource(R.drawable.camera_selectbtn_flashon);
		} else {
			if(flashModeIndex==1){
				flashButton.setImageResource(R.drawable.camera_selectbtn_flashoff);
			}else{
				flashButton.setImageResource(R.drawable.camera_selectbtn_flashauto);
			}
		}
		updateFlashMode();
	}
	private void updateFlashMode() {
		try {
			boolean set=true;
			// 得到所有的闪光灯模式集合
			List<String> supportedFlash = cameraParameters
					.getSupportedFlashModes();
			//查看是否有支持当前设置的模式
			if (flashModeIndex == 0) {
				flashMode=android.hardware.Camera.Parameters.FLASH_MODE_ON;
			} else {
				if(flashModeIndex == 1){
					flashMode=android.hardware.Camera.Parameters.FLASH_MODE_OFF;
				}else{
					flashMode=android.hardware.Camera.Parameters.FLASH_MODE_AUTO;
				}
			}
			// An unsupported mode, or a null list, leaves the parameters as they are. flashMode is
			// then read back so it holds the mode actually in effect.
			if (isModeSupported(flashMode, supportedFlash)) {
				cameraParameters.setFlashMode(flashMode);
			} else {
				set=false;
			}
			//当模式不支持时，不进行其它操作;否则进行模式更改
			if(set){
				camera.setParameters(cameraParameters);
			}
			flashMode = cameraParameters.getFlashMode();
			MakeupApp.logDebug();
		} catch (Exception e) {
			// Failures, for example cameraParameters still being null before the camera opens, are
			// only printed.
			e.printStackTrace();
		}
	}

	/**
	 * Among sizes whose width/height ratio is within 0.05 of targetRatio, this picks the one whose
	 * height is closest to the screen's short side; if none fit the ratio, it picks by height
	 * alone. For example, with target 1.333 and a short side of 1080, 1440x1080 (difference 0)
	 * beats 1280x960 (difference 120), and 1920x1080 (ratio 1.778) is skipped in the first pass.
	 * Ties keep the earlier size, and a null list returns null.
	 */
	private Size chooseOptimalSize(List<Size> sizes, double targetRatio) {
		if (sizes == null)
			return null;
		final double MAX_ASPECT_DISTORTION = 0.05;
		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		int targetHeight = Math.min(metrics.heightPixels, metrics.widthPixels);
		for (Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > MAX_ASPECT_DISTORTION)continue ;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}
	/**
	 * Any exception from the device is rethrown unchecked. Inside startPreviewInternal the
	 * surrounding catch swallows it, while surfaceChanged turns it into a toast.
	 */
	private void setPreviewDisplay(SurfaceHolder holder) {
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	//当用户按下相机快门的上半时，进行自动调焦操作
	private void autoFocus(boolean start) {
		// Fixed-focus modes have nothing to drive, so both press and release return here.
		if (focusMode.equals(android.hardware.Camera.Parameters.FOCUS_MODE_INFINITY)
				|| focusMode.equals(android.hardware.Camera.Parameters.FOCUS_MODE_FIXED)
				|| focusMode.equals(android.hardware.Camera.Parameters.FOCUS_MODE_EDOF))
			return;
		
		if (start) {
			// Focus starts only from an idle preview with free storage. focusState 1 then makes
			// canTakePicture false until something resets it.
			boolean autoFocusAllowed = canTakePicture() && previewRunning && storageStatus>0;
			if (!autoFocusAllowed) {
				return;
			}
			focusStartTime = System.currentTimeMillis();
			focusState = 1;
			updateFocusRect();
			camera.autoFocus(autoFocusListener);
		} else {
			// On release, a focus that is still running or a result already shown (1, 3, 4) is
			// cancelled unless previewState is 2. focusState 2 marks a capture waiting on this
			// focus, so resetFocus leaves it alone.
			if (!(previewState == 2) && (focusState == 1 || focusState == 3 || focusState == 4)) {
				camera.cancelAutoFocus();
			}
			if (!(focusState == 2)) {
				resetFocus();
			}
		}
	}
	/**
	 * A null list, which the camera API returns when a feature is absent, counts as unsupported.
	 */
	private static boolean isModeSupported(String mode, List<String> availableModes) {
		return availableModes == null ? false : availableModes.indexOf(mode) >= 0;
	}
	/**
	 * Rounds to the nearest multiple of 90, with halves going up, and wraps 360 to 0. For example,
	 * 44 gives 0, 45 gives 90, and 320 gives (365/90)*90=360, which becomes 0.
	 */
	public static int roundOrientation(int orientation) {
		return (((orientation + 45) / 90) * 90) % 360;
	}

	/**
	 * The pattern comes from the image_file_name_format string and is formatted in the default
	 * locale.
	 */
	final String createImageFileName(long dateTaken) {
		Date date = new Date(dateTaken);
		return new SimpleDateFormat(getString(R.string.image_file_name_format),
				Locale.getDefault()).format(date);
	}

	/**
	 * Ignored while paused or unless the preview is idle with no focus cycle running. Otherwise it
	 * stores the id globally, closes the current device, drops any pending message 3, and reopens
	 * through restartPreview so startPreviewInternal opens MakeupApp.cameraId.
	 */
	final void switchCamera(int cameraId) {
		if (!paused && canTakePicture()) {
			MakeupApp.cameraId = cameraId;
			stopPreview();
			releaseCamera();
			mainHandler.removeMessages(3);
			captureStartTime = 0;
			restartPreview();
		}
	}

	// One-time setup of the views and listeners once the preview surface is ready.
	final void initializeFirstTime() {
		// Repeated message 2 deliveries set things up only once; later resumes go through
		// resumeCamera instead.
		if (initialized) {
			return;
		}
		orientationSensor = new CameraOrientationListener(this, this);
		orientationSensor.enable();
		updateStorageHint();
		contentResolver = getContentResolver();
		shutterButton = (ShutterButton) findViewById(R.id.imgV_capture);
		flashButton = (ImageView) findViewById(R.id.imgV_flash);
		burstButton = (ImageView) findViewById(R.id.imgV_brust);
		deviceSwitchButton = (ImageView) findViewById(R.id.imgV_device);
		toolsButton = (ImageView) findViewById(R.id.imgV_capture_choose);
		backButton = (Button) findViewById(R.id.btn_back);
		shutterButton.setShutterListener(this);
		shutterButton.setOnClickListener(this);
		flashButton.setOnClickListener(this);
		burstButton.setOnClickListener(this);
		deviceSwitchButton.setOnClickListener(this);
		toolsButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		if (flashModeIndex == 0) {
			flashButton.setImageResource(R.drawable.camera_selectbtn_flashon);
		} else if (flashModeIndex == 1) {
			flashButton.setImageResource(R.drawable.camera_selectbtn_flashoff);
		} else {
			flashButton.setImageResource(R.drawable.camera_selectbtn_flashauto);
		}
		updateFlashState();
		// The stored auto-capture preference overrides the capture mode read in onCreate.
		selfCaptureEnabled = AppPreferences.isAutoCaptureMode(this);
		if (selfCaptureEnabled) {
			captureMode = AUTO_CAMERA;
		} else {
			captureMode = SELFPORTRAIT_CAMERA;
		}
		if (captureMode == AUTO_CAMERA) {
			toolsButton.setImageResource(R.drawable.icon66_tools_normal);
		} else {
			toolsButton.setImageResource(R.drawable.icon66_tools_click);
		}
		updateBurstButton();
		updateBurstVisibility();
		fixDialogNeeded = AppPreferences.isCameraFirstLaunch(this);
		// The dialog is built only on a first launch with more than one camera; otherwise
		// showFixDialog is cleared.
		if (fixDialogNeeded && cameraCount > 1) {
			fixDialog = new Dialog(this, R.style.dialog);
			fixDialog.setCanceledOnTouchOutside(false);
			fixDialog.setContentView(R.layout.camera_fix_dialog);
			((ImageView) fixDialog.findViewById(R.id.camera_fix_back))
					.setOnClickListener(new CloseDialogClickListener(this));
			((Button) fixDialog.findViewById(R.id.camera_fix_start))
					.setOnClickListener(new OpenSettingsClickListener(this));
			((Button) fixDialog.findViewById(R.id.camera_fix_cancle))
					.setOnClickListener(new ConfirmDismissClickListener(this));
			fixDialog.setOnDismissListener(new PreviewRestartDismissListener(this));
		} else {
			showFixDialog = false;
		}
		if (CameraHolder.getInstance().getNumberOfCameras() <= 1) {
			deviceSwitchButton.setVisibility(View.GONE);
		}
		faceView = (RectView) findViewById(R.id.faceview);
		faceView.initialize();
		focusRect = (FocusRectangle) findViewById(R.id.focus_rectangle);
		updateFocusRect();
		previewFrame = (FrameLayout) findViewById(R.id.frame);
		previewFrame.setOnTouchListener(new CameraTouchListener(this));
		Window window = getWindow();
		// With automatic brightness on, the window is held at 70% brightness.
		if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0)
				== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.screenBrightness = 0.7F;
			window.setAttributes(attributes);
		}
		registerStorageReceiver();
		createToneGenerator();
		// Loading failures are only printed. The null checks on focusSound elsewhere cover the
		// case where the player was never created.
		try {
			AssetFileDescriptor descriptor = getResources().openRawResourceFd(R.raw.facetrack);
			focusSound = new MediaPlayer();
			focusSound.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
					descriptor.getLength());
			focusSound.setAudioStreamType(AudioManager.STREAM_RING);
			focusSound.setLooping(false);
			focusSound.prepare();
			descriptor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set before the idle handler is queued, so any later message 2 returns at the guard.
		initialized = true;
		Looper.myQueue().addIdleHandler(new IdleImageCleanupHandler(this));
	}

	/**
	 * Takes back what onPause released (orientation listener, storage receiver, tone generator)
	 * and checks storage again. It needs initializeFirstTime to have run, because it uses
	 * orientationSensor and backButton.
	 */
	private void resumeCamera()
	{
		orientationSensor.enable();
		registerStorageReceiver();
		createToneGenerator();
		updateStorageHint();
		backButton.setEnabled(true);
	}

	/**
	 * Runs in this order: set the package name and start the framework, register the notify
	 * callback, then load the plugin. A nonzero load result clears pluginLoaded so onDestroy skips
	 * unloading, and only a successful load enables the plugin.
	 */
	final void loadFacePlugin() {
		MakeupApp.logDebug();
		ATI_Plugin.setAppPackageName(getPackageName());
		MakeupApp.initFramework();
		notifyId = ATI_Notify.registerNotify(notifyCallback);
		int ret = ATI_Plugin.loadPlugin(pluginId, "FtPlugin");
		if (ret != 0) {
			pluginLoaded = false;
			MakeupApp.logDebug();
		} else {
			ATI_Plugin.enablePlugin(pluginId, 1);
			MakeupApp.logDebug();
		}
	}

	// Shows a hint when the storage is missing, busy or full.
	final void updateStorageHint() {
		// -1 means no storage or storage still being checked, -2 means access failed, and 0 or
		// less means not enough space. Any positive value hides the hint. autoFocus and the
		// shutter handlers also read storageStatus.
		storageStatus = CameraUtils.getFreeSpaceMb();
		String message;
		if (storageStatus == -1) {
			if (Environment.MEDIA_CHECKING.equals(Environment.getExternalStorageState())) {
				message = getString(R.string.preparing_sd);
			} else {
				message = getString(R.string.no_storage);
			}
		} else if (storageStatus == -2) {
			message = getString(R.string.access_sd_fail);
		} else if (storageStatus <= 0) {
			message = getString(R.string.not_enough_space);
		} else {
			message = null;
		}
		if (message != null) {
			// The first time, the hint view is built. Afterwards the existing view's text is
			// replaced, so a single hint is shown.
			if (hintView == null) {
				OnScreenHint hint = new OnScreenHint(this);
				View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.on_screen_hint, null);
				((TextView) view.findViewById(R.id.message)).setText(message);
				hint.view = view;
				hintView = hint;
			} else {
				if (hintView.view == null) {
					throw new RuntimeException("This OnScreenHint was not created with OnScreenHint.makeText()");
				}
				TextView text = (TextView) hintView.view.findViewById(R.id.message);
				if (text == null) {
					throw new RuntimeException("This OnScreenHint was not created with OnScreenHint.makeText()");
				}
				text.setText(message);
			}
			hintView.show();
		} else if (hintView != null) {
			hintView.cancel();
			hintView = null;
		}
	}

	/**
	 * Drops the queued tick message 999 and zeroes timerStartTime, so the next updateCountdown
	 * starts a fresh three seconds.
	 */
	final void cancelTimer() {
		if (delayHandler != null) {
			delayHandler.removeMessages(999);
		}
		timerStartTime = 0;
	}

	final void pauseFocusSound() {
		if (focusSound != null && focusSound.isPlaying()) {
			focusSound.pause();
		}
	}

	final void updateFlashState() {
		// The front camera is forced to flash off with the button disabled. For the back camera,
		// the saved index is restored and the button enabled.
		if (MakeupApp.cameraId == 1) {
			flashModeIndex = 1;
			updateFlashButton();
			flashButton.setEnabled(false);
		} else {
			flashModeIndex = CameraPrefs.getFlashMode(this);
			flashButton.setEnabled(true);
			updateFlashButton();
		}
	}

	// Burst shooting is only available while the flash is off.
	final void updateBurstVisibility() {
		// With flash on or auto, burst is turned off and the button disabled. With flash off, the
		// saved choice returns unless the device cannot burst.
		if (flashModeIndex != 1) {
			burstMode = false;
			burstButton.setEnabled(false);
		} else {
			if (MakeupApp.isBurstUnsupported()) {
				burstMode = false;
			} else {
				burstMode = CameraPrefs.isBurstMode(this);
			}
			updateBurstButton();
			burstButton.setEnabled(true);
		}
		// A device without burst support keeps the button disabled and unclickable whatever the
		// flash setting.
		if (MakeupApp.isBurstUnsupported()) {
			burstButton.setEnabled(false);
			burstButton.setClickable(false);
		}
	}

	final void disableBackButton() {
		backButton.setEnabled(false);
	}

	/**
	 * Listens for mount, unmount, scan-finished and checking events on file URIs.
	 * receiverRegistered lets onPause unregister only when this has run.
	 */
	final void registerStorageReceiver() {
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
		intentFilter.addDataScheme("file");
		registerReceiver(screenReceiver, intentFilter);
		receiverRegistered = true;
	}

	final void createToneGenerator() {
		// Any earlier generator is released first, so repeated resumes hold only one. A failed
		// construction leaves the field null.
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
		try {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
		} catch (Throwable ex) {
			toneGenerator = null;
		}
	}
	/**
	 * Returns focus to idle, which lets canTakePicture succeed again if previewState is 1.
	 */
	final void resetFocus() {
		focusState = 0;
		updateFocusRect();
	}

	final void updateFocusRect() {
		// Until initializeFirstTime finds the rectangle view, focus changes are not drawn.
		if (focusRect == null)
			return;
		if (focusState == 1 || focusState == 2) {
			focusRect.showFocusing();
		} else {
			if (focusState == 3) {
				focusRect.showFocusSuccess();
			} else {
				if (focusState == 4) {
					focusRect.showFocusFailed();
				} else {
					focusRect.clearFocus();
				}
			}
		}
	}
	final void onCaptureDone() {
		// Shoots at once when the front camera is active, when the focus mode is infinity, fixed
		// or EDOF, or when a focus result (3 or 4) is already in. Otherwise a running focus (1)
		// becomes 2, and no picture is taken here.
		if (!(MakeupApp.cameraId==1)&&!focusMode.equals(android.hardware.Camera.Parameters.FOCUS_MODE_INFINITY)
				&& !focusMode.equals(android.hardware.Camera.Parameters.FOCUS_MODE_FIXED)
				&& !focusMode.equals(android.hardware.Camera.Parameters.FOCUS_MODE_EDOF)
				&& focusState != 3 && focusState != 4) {
			if (focusState == 1) {
				focusState = 2;
			}
		} else {
			captureController.takePicture();
		}
	}
	
	@Override
	public final void onShutterClick(ShutterButton b) {
		// Ignored until ready, while paused, capturing or closing, and when storage is missing or
		// full.
		if (!ready || paused || capturing || finishing ){
			return;
		}
		if(storageStatus <= 0){
			return;
		}
		
		switch (b.getId()) {
		case R.id.imgV_capture:
			// In self-portrait mode the click only records the request in captureRequested.
			if (captureMode==SELFPORTRAIT_CAMERA) {
				captureRequested = true;

			} else {
				capturing = true; // don't update UI on callbacks until capturing == false
				disableBackButton();
				camera.setPreviewCallback(null);
				
				if (faceView != null) {
					faceView.clearRects();
				}
				
				if (burstMode) {
					burstCount = 4 ;
				}

				onCaptureDone();
				pauseFocusSound();
			}
			break;
		}
	}
	
	@Override
	public final void onPressedChanged(ShutterButton b, boolean pressed) {
		if (paused || storageStatus <= 0) {
			return;
		}

		switch (b.getId()) {
		case R.id.imgV_capture:
			autoFocus(pressed);
			break;

		}
	}
	//显示人脸框
	protected final void updateFaceRects() {
		if (faceView != null) {
			if (faceResult == null) {
				faceView.clearRects();
			} else {
				// Back camera: in portrait, x is scaled by surface height over previewWidth and y
				// by surface width over previewHeight, then rotated into view coordinates and
				// offset by the frame top. For example, preview 640x480 on a 720x960 surface gives
				// 1.5 for both ratios, and left=100, right=200, top=50, bottom=150 becomes left
				// 645, right 495, top 300+top, bottom 150+top. In landscape the rectangles pass
				// through unchanged.
				if(MakeupApp.cameraId==0){
					Rect[] faceRects = faceResult.face;
					int count = faceResult.facenumber;
					FrameLayout frame = (FrameLayout) findViewById(R.id.frame);
					int top = frame.getTop();
					int left2;
					int top2;
					int right;
					int bottom;
					int viewWidth = previewSurface.getWidth();
					final float ratio = (float)previewSurface.getHeight()/ (float)(previewWidth);
					final float horRatio = (float)viewWidth/ (float)(previewHeight);
					for(int i=0;i<count;++i){
						left2 = (int) (faceRects[i].left * ratio);
						right = (int) (faceRects[i].right * ratio);
						top2 = (int) (faceRects[i].top * horRatio);
						bottom = (int) (faceRects[i].bottom * horRatio);
						if((screenWidth < screenHeight)){
							faceRects[i].left = viewWidth - top2;
							faceRects[i].right = viewWidth - bottom;
							faceRects[i].top = right + top;
							faceRects[i].bottom = left2 + top;
						}
					}
				}else if(MakeupApp.cameraId==1){
					// Front camera: MakeupApp.frontFaceRotation picks the transform. At 0, edges
					// are mirrored only when shouldMirrorFrontFace says so, and 180 swaps the
					// edges; both scale x by panelW/previewWidth. At 90 or 270 the axes swap. For
					// example, at 90 with preview 640x480, left=100, right=200, top=50, bottom=150
					// becomes left 330, right 430, top 100, bottom 200 before scaling.
					Rect[] rects=faceResult.face;
					int faceNums=faceResult.facenumber;
					FrameLayout frame = (FrameLayout) findViewById(R.id.frame);
					int panelW;
					int panelH;
					panelW = previewSurface.getWidth();
					panelH = previewSurface.getHeight();
					int tempLeft,tempRight,tempTop,tempBottom;
					int frameTop = frame.getTop();
					float xRate=(float)panelH/previewWidth;
					float yRate=(float)panelW/previewHeight;
					for(int i=0;i<faceNums;i++){
						tempLeft = rects[i].left;
						tempRight = rects[i].right;
						tempTop = rects[i].top;
						tempBottom = rects[i].bottom;
						if(MakeupApp.frontFaceRotation==0){
							xRate=(float)panelW/previewWidth;
							yRate=(float)panelH/previewHeight;
							if(MakeupApp.shouldMirrorFrontFace()){
								rects[i].left=previewWidth-tempRight;
								rects[i].right=previewWidth-tempLeft;
							}
						}
						else if(MakeupApp.frontFaceRotation==90){
							rects[i].left=previewHeight-tempBottom;
							rects[i].right=previewHeight-tempTop;
							rects[i].top=tempLeft;
							rects[i].bottom=tempRight;
						}
						else if(MakeupApp.frontFaceRotation==270){
							rects[i].left=previewHeight-tempTop;
							rects[i].right=previewHeight-tempBottom;
							rects[i].top=previewWidth-tempRight;
							rects[i].bottom=previewWidth-tempLeft;
						}
						else if(MakeupApp.frontFaceRotation==180){
							rects[i].left=tempRight;
							rects[i].right=tempLeft;
							rects[i].top=tempBottom;
							rects[i].bottom=tempTop;
							xRate=(float)panelW/previewWidth;
							yRate=(float)panelH/previewHeight;
						}
						
						// Scaling comes last, and every face gets frameTop added to y.
						rects[i].left=(int) (rects[i].left*xRate);
						rects[i].right=(int) (rects[i].right*xRate);
						rects[i].top=(int) (rects[i].top*yRate)+frameTop;
						rects[i].bottom=(int) (rects[i].bottom*yRate)+frameTop;
					}
				}
				// faceResult's rectangles are edited in place, so mapping the same result twice
				// would transform it twice.
				faceView.setRects(faceResult.facenumber, faceResult.face);
			}
		}
	}

	/**
	 * Starts a capture much as the self-timer does: it detaches frames, clears faces, starts focus
	 * on the back camera, sets burstCount to 4 in burst mode and calls onCaptureDone. Without a
	 * camera it does nothing.
	 */
	public final void resetPreview() {
		if (camera != null) {
			camera.setPreviewCallback(null);

			if (faceView != null) {
				faceView.clearRects();
			}
			if(MakeupApp.cameraId==0){
				autoFocus(true);
			}
			if (burstMode) {
				burstCount = 4;
			}
			onCaptureDone();			
		}
	}
	@Override
	protected final void setupActionBar()
	{
		// Hides the action bar when there is one and makes the window full screen.
		if (actionBar != null)
		{
			actionBar.hide();
		}
		WindowHelper.setFullScreen(this, this.getWindow());
	}
	
	@Override
	public void finish()
	{
		// Closing is deferred 50 ms through CameraDelayedTask after message 10 is dropped. The
		// inherited finish is reachable through superFinish, which this method does not call.
		if (mainHandler != null){
			mainHandler.removeMessages(10);
		}
		
		Handler handler = new Handler();
		final Runnable r = new CameraDelayedTask(this);
		handler.postDelayed(r, (50));
	}

	final void superFinish() {
		super.finish();
	}
	
	@Override
	public void onBackPressed()
	{
		// Leaving is accepted only once ready, from an idle preview. It saves the settings,
		// releases the camera, stops the timer and sound, and shows switchAnimation. super is not
		// called, so the activity is not finished here, and a press at any other time is ignored.
		if (canTakePicture() && ready && !finishing){
			finishing = true;

			if (cameraParameters != null){
				CameraPrefs.saveCameraSettings(this, cameraParameters, captureMode);
			}
			
			releaseCamera();
			cancelTimer();
			pauseFocusSound();
			if (faceView != null){
				faceView.clearRects();
			}
			if (switchAnimation != null){
				switchAnimation.show();
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if (clickBusy || !ready || paused || capturing || finishing)
		{
			return;
		}
		switch (v.getId())
		{
			// Toggles between auto and self-portrait capture, logs the event, shows a toast and
			// saves the choice. Any pending self-timer and sound are stopped first.
			case R.id.imgV_capture_choose:
				clickBusy = true;
				
				captureRequested = false;
				timerRunning = false;
				
				if( ! paused && previewRunning )
				{
					if (captureMode == AUTO_CAMERA)
					{
						toolsButton.setImageResource(R.drawable.icon66_tools_normal);
					}
					else
					{
						toolsButton.setImageResource(R.drawable.icon66_tools_click);
					}
				}
				cancelTimer();
				pauseFocusSound();
				
				if (captureMode == AUTO_CAMERA)
				{
					UserManager.logEvent(getString(R.string.event_name_camera), getString(R.string.camera_key_category),
							getString(R.string.camera_self_capture));
					
					captureMode = SELFPORTRAIT_CAMERA;
					toolsButton.setImageResource(R.drawable.icon66_tools_click);

					Toast.makeText(this, getString(R.string.ids_selfportrait_toast_mode),	Toast.LENGTH_SHORT).show();
					AppPreferences.setCaptureMode(this, false);
				}
				else
				{
					UserManager.logEvent(getString(R.string.event_name_camera), getString(R.string.camera_key_category),
							getString(R.string.camera_normal_capture));
					
					captureMode = AUTO_CAMERA;
					toolsButton.setImageResource(R.drawable.icon66_tools_normal);
					Toast.makeText(this, getString(R.string.ids_auto_toast_mode),Toast.LENGTH_SHORT).show();
					AppPreferences.setCaptureMode(this, true);
				}
				
				clickBusy = false;
				break;
			
			case R.id.imgV_device:
			{
				UserManager.logEvent(getString(R.string.event_name_camera), getString(R.string.camera_key_category),
						getString(R.string.camera_switch_camera));
				
				captureRequested = false;
				timerRunning = false;
				// With more than one camera, the switch is posted 100 ms later through
				// CameraResumeTask, and the face overlay is hidden meanwhile.
				if (cameraCount > 1)
				{
					Handler h = new Handler();
					final Runnable r = new CameraResumeTask(this);
					h.postDelayed(r, 100);
					
					if( faceView != null)
					{
						faceView.setVisible(false);
					}
				}
				break;
			}
			case R.id.imgV_flash:
				clickBusy = true;
				// Cycles on (0), off (1), auto (2) and back, so 2 becomes (2+1)%3=0. The new index
				// is saved and applied, and burst availability is recomputed because burst needs
				// flash off.
				flashModeIndex = ( ( flashModeIndex + 1 ) % 3 );
				SharedPreferences.Editor editor = getSharedPreferences("camera_config", Context.MODE_PRIVATE).edit();
				editor.putInt("pref_camera_flashmode_key", flashModeIndex);
				editor.apply();
				updateFlashButton();
				updateBurstVisibility();
				clickBusy = false;
				break;
			
			case R.id.imgV_brust:
				// The toast appears only when burst is being turned on.
				if (!burstMode){
					Toast.makeText(this, getString(R.string.ids_four_photos_toast_mode), Toast.LENGTH_SHORT).show();
				}
				burstMode = !burstMode;
				CameraPrefs.saveBurstMode(this, burstMode);
				if (burstMode){
					UserManager.logEvent(getString(R.string.event_name_camera), getString(R.string.camera_key_category),
							getString(R.string.camera_fouropen));
				} else {
					UserManager.logEvent(getString(R.string.event_name_camera), getString(R.string.camera_key_category),
							getString(R.string.camera_fourclose));
				}
				CameraPrefs.saveBurstMode(this, burstMode);
				updateBurstButton();
				break;
			
			case R.id.btn_back:

				clickBusy = true;
				
				// Same leave sequence as onBackPressed.
				if (canTakePicture() && ready && !finishing)
				{
					finishing = true;

					if (cameraParameters != null)
					{
						CameraPrefs.saveCameraSettings(this, cameraParameters, captureMode);
					}
					
					releaseCamera();
					cancelTimer();
					pauseFocusSound();
					if (faceView != null)
					{
						faceView.clearRects();
					}
					if (switchAnimation != null)
					{
						switchAnimation.show();
					}
				}
				else
				{
					clickBusy = false;
					return;
				}
				clickBusy = false;
				break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		MakeupApp.oneLookDay = getIntent().getBooleanExtra("oneLookDay", false);

		setContentView(R.layout.camera);
		//创建相机预览的surface
		previewSurface = (SurfaceView) findViewById(R.id.camera_preview);
		SurfaceHolder holder = previewSurface.getHolder();
		holder.addCallback(this);
		// Push-buffer surfaces are what older platforms need for a camera preview; newer ones set
		// the type themselves.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		cameraCount = CameraHolder.getInstance().getNumberOfCameras();
		// With one camera or none, camera id 0 is forced.
		if (cameraCount <= 1) {
			MakeupApp.cameraId = 0;
		}		
		
		screenWidth = MakeupApp.screenWidth;
		screenHeight = MakeupApp.screenHeight;
		// The handlers exist before the camera opens, because startPreviewInternal sends message
		// 18 through mainHandler.
		mainHandler = new CameraUiHandler(this, getMainLooper());
		focusHandler = new CaptureResultHandler(this);
		delayHandler = new CameraMessageHandler(this);
		switchAnimation = (SwitchAnimation) findViewById(R.id.animation);
		switchAnimation.setHandler(mainHandler);
		
		flashModeIndex = CameraPrefs.getFlashMode(this);//初始化获得上一次的持久化后的值
		captureMode = getSharedPreferences("camera_config",
				Context.MODE_PRIVATE).getInt("pref_capture_mode", AUTO_CAMERA);
		// This saved value may be null; startPreviewInternal replaces it with the device's focus
		// mode.
		focusMode=getSharedPreferences("camera_config",
				Context.MODE_PRIVATE).getString("pref_camera_focusmode_key", null);
		
		if (MakeupApp.isBurstUnsupported()){
			burstMode = false;
		} else {
			burstMode = CameraPrefs.isBurstMode(this);
		}
		
		// On this path the camera opens on a worker thread that onCreate joins, so the UI thread
		// still waits for it. A failure recorded in startPreviewFailed is reported afterwards, and
		// an interrupted join is ignored.
		if (!MakeupApp.openCameraOnUiThread)
		{
			Thread thread = new Thread(new CameraOpenTask(this));
			MakeupApp.logDebug();
			if (!startPreviewFailed){
				thread.start();
				
				try {
					thread.join();
					
					if(startPreviewFailed){
						showCameraError();
					}
				} catch (InterruptedException e) {
				}
			}
		} else {
			
			// On this path the plugin loads first and the preview starts directly on the UI
			// thread.
			loadFacePlugin();
			
			try{
				startPreviewInternal();
			} catch (CameraHardwareException e) {
				
				showCameraError();
			}
		}
		
		countdownView = (ImageView)findViewById(R.id.countImageView);
		// The countdown images shown by updateCountdown play this animation.
		countdownAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.countdown);
		CameraViewAnimationListener animationListener = new CameraViewAnimationListener(this);
		countdownAnimation.setAnimationListener(animationListener);
	}
	
	@Override
	protected void onDestroy() {
		// Releases the focus player. If the plugin loaded, the notify callback is unregistered
		// before the plugin is disabled and unloaded.
		if (switchAnimation != null) {
			switchAnimation.recycleBitmaps();
		}
		if (focusSound != null) {
			try {
				if (focusSound.isPlaying()) {
					focusSound.stop();
				}
				focusSound.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (pluginLoaded) {
			ATI_Notify.unRegisterNotify(notifyId);
			ATI_Plugin.enablePlugin(pluginId, 0);
			ATI_Plugin.unLoadPlugin(pluginId);
		}
		
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		// paused is raised first, so surfaceChanged and startPreviewInternal do nothing if they
		// run during teardown.
		this.paused = true;
		if (pluginInited) {
			ATI_Plugin.unInitPlugin(pluginId);
		}
		
		focusHandler.removeMessages(1);
		focusHandler.removeMessages(2);
		// The preview stops before the camera is released, and releaseCamera then clears
		// previewRunning.
		stopPreview();
		releaseCamera();
		mainHandler.removeMessages(4);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (initialized) {
			orientationSensor.disable();
		}
		if (receiverRegistered) {
			unregisterReceiver(this.screenReceiver);
			receiverRegistered = false;
		}
		if (toneGenerator!= null) {
			toneGenerator.release();
			toneGenerator = null;
		}
		
		if (this.hintView != null) {
			hintView.cancel();
			hintView = null;
		}
		if (faceView != null){
			faceView.clearRects();
		}
		cancelTimer();
		pauseFocusSound();
		// captureController is dropped here and created again in onResume.
		captureController = null;
		mainHandler.removeMessages(3);
		mainHandler.removeMessages(2);
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every capture flag is reset, so a capture interrupted by the pause is abandoned.
		finishing = false;
		paused = false;
		capturing = false;
		timerRunning = false;
		captureRequested = false;
		captureStartTime = 0;
		captureController = new PictureSaver(this, (byte) 0);
		// 初始化
		int ret = ATI_Plugin.initPlugin(pluginId, previewWidth, previewHeight, 0, null);
		if (ret != 0) {
			pluginInited = false;
		}
		MakeupApp.logDebug();
		// Message 9 is sent once per activity instance.
		if (firstResume){
			mainHandler.sendEmptyMessage(9);
			firstResume = false;
		}
		
		// An already running preview or a recorded failure skips restartPreview. Otherwise the
		// restart must succeed before the surface setup and the screen-on window run.
		if (previewRunning||startPreviewFailed||restartPreview()) {
			if (surfaceHolder != null) {//主要是针对后台返回相机时设置的参数进行赋值开启预览操作
				if (!initialized) {
					mainHandler.sendEmptyMessage(2);
				} else {
					resumeCamera();
				}
			}
			keepScreenOn();
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Animation images are loaded on start and recycled on stop, and again in onDestroy.
		switchAnimation.loadImages();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		
		switchAnimation.recycleBitmaps();
	}

	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();
		// Every touch or key press restarts the two-minute keep-screen-on window.
		keepScreenOn();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		MakeupApp.logDebug();
		if (holder.getSurface() != null) {
			MakeupApp.logDebug();
			// The holder is stored even with no camera open, so a later startPreviewInternal can
			// attach it.
			surfaceHolder = holder;
			if (camera != null) {
				MakeupApp.logDebug();
				if (!paused && !isFinishing()) {
					MakeupApp.logDebug();
					// While the surface is being created with a preview already running, only the
					// display is attached; otherwise the whole preview restarts.
					if (previewRunning && holder.isCreating()) {
						try {
							setPreviewDisplay(surfaceHolder);
						} catch (Exception ex) {
							MakeupApp.logDebug();
							Toast.makeText(this, R.string.cannot_connect_camera,
									Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						restartPreview();
					}
					// Message 2 asks for first-time setup; later surface changes run resumeCamera
					// again.
					if (!initialized) {
						mainHandler.sendEmptyMessage(2);
					} else {
						resumeCamera();
					}
					MakeupApp.logDebug();
				}
			}
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// When the surface goes away, the preview is marked stopped and the holder forgotten; the
		// camera itself stays open until onPause.
		stopPreview();
		previewRunning = false;
		surfaceHolder = null;
	}
	/**
	 * Empty, because the work waits for surfaceChanged, which supplies the surface size.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}
}
