package com.arcsoft.PhotoJourni.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.service.UploadAndDownloadService;
import com.arcsoft.mirror.CameraActivity;
import com.arcsoft.mirror.CameraActivityTest;
import com.arcsoft.perfect365.Launch;
import com.arcsoft.perfect365.MainActivity;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.webapi.MirrorApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test helper: the user's way into the photo browser, from the launcher through the mirror. A test
 * class using it runs with CameraActivityTest.ShadowCameraProfile.
 */
public final class FromHome {
	/** The launcher run to the home screen, on a device with a front camera and storage. */
	public static MainActivity home() {
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MirrorApi.register();
		return Launch.home();
	}

	/** Home's mirror tab, a picture taken and its thumbnail tapped: the browser that opens. */
	public static PhotoActivity browser(MainActivity home) throws Exception {
		home.findViewById(R.id.tab_mirror_layout).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		CameraActivity mirror = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
		mirror.surfaceChanged(new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				return new Surface(new SurfaceTexture(0));
			}
		}, PixelFormat.RGBA_8888, 320, 240);
		shadowOf(Looper.getMainLooper()).idle();
		CameraActivityTest.takePicture(mirror);
		mirror.findViewById(R.id.thumbnail).performClick();
		next = shadowOf(mirror).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), next.getComponent().getClassName());
		viewer = Robolectric.buildActivity(PhotoActivity.class, next).setup();
		final PhotoActivity browser = viewer.get();
		PhotoActivityTest.waitUntil("the photo opens", () -> browser.getSettings().getTopState() instanceof PhotoViewer);
		return browser;
	}

	/** The system's hold on the browser that browser() opened, which a turn of the phone goes through. */
	static ActivityController<PhotoActivity> viewer;

	/**
	 * The browser's own start screen, from its entry among the launcher's, with the transfer
	 * service it starts running as the system would run it.
	 */
	public static PhotoActivity browserStart() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
			if (entry.activityInfo.name.equals(PhotoActivity.class.getName())) {
				launcher.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
				PhotoActivity browser = Robolectric.buildActivity(PhotoActivity.class, launcher).setup().get();
				Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
				assertEquals(UploadAndDownloadService.class.getName(), service.getComponent().getClassName());
				Robolectric.buildService(UploadAndDownloadService.class, service).create().startCommand(0, 1);
				return browser;
			}
		}
		throw new AssertionError("no launcher entry for the photo browser");
	}

	/**
	 * Past the browser's first start: the splash fades, a tap on the clear ground of the tip over
	 * the list closes it, and the list of sources it drops down is closed as a tap beside it would.
	 */
	public static void pastFirstRun(PhotoActivity browser) {
		View screen = browser.getWindow().getDecorView();
		for (int i = 0; i < 3; i++) {
			PhotoActivityTest.settle(screen);
		}
		PhotoActivityTest.tap(screen, 10, screen.getHeight() - 10);
		assertTrue(browser.folderPopup.isShowing());
		browser.folderPopup.dismiss();
	}

	/** The browser's drawer and one of its entries: the settings screen that opens. */
	public static SettingActivity settings(PhotoActivity browser, int entry) {
		browser.findViewById(IdRes.eJ).performClick();
		browser.menuLayout.findViewById(entry).performClick();
		return next(browser, SettingActivity.class);
	}

	/** The screen that the activity started last, started as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
