package com.arcsoft.perfect365camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera.CameraInfo;
import android.media.CameraProfile;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.arcsoft.perfect365.CaptureViewActivity;
import com.arcsoft.perfect365.Launch;
import com.arcsoft.perfect365.MainActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { CameraTest.TakingCamera.class, CameraTest.DeviceProfile.class })
public class CameraTest {
	public static byte[] jpeg;

	/** Robolectric's camera with autofocus, which also takes a picture: the JPEG of a plain grey frame. */
	@Implements(android.hardware.Camera.class)
	public static class TakingCamera extends ShadowCamera {
		@RealObject
		android.hardware.Camera real;

		@Implementation
		@Override
		protected android.hardware.Camera.Parameters getParameters() {
			android.hardware.Camera.Parameters parameters = super.getParameters();
			if (parameters.getFocusMode() == null) {
				parameters.set("focus-mode", "auto");
				parameters.set("focus-mode-values", "auto,fixed");
			}
			return parameters;
		}

		@Implementation
		protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw,
				android.hardware.Camera.PictureCallback postview, android.hardware.Camera.PictureCallback jpegCallback) {
			if (shutter != null)
				shutter.onShutter();
			jpegCallback.onPictureTaken(jpeg, real);
		}
	}

	/** The device's JPEG quality levels, which Robolectric's camera profile lacks. */
	@Implements(CameraProfile.class)
	public static class DeviceProfile {
		@Implementation
		protected static int getJpegEncodingQualityParameter(int cameraId, int quality) {
			return quality == CameraProfile.QUALITY_HIGH ? 95 : quality == CameraProfile.QUALITY_MEDIUM ? 85 : 70;
		}
	}

	/** The preview's holder as a device hands it over: with its drawing surface. */
	private static SurfaceHolder withSurface(final SurfaceHolder holder) {
		final Surface surface = new Surface(new SurfaceTexture(false));
		return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> method.getName().equals("getSurface") ? surface : method.invoke(holder, args));
	}

	private static void camera(int id, int facing) {
		CameraInfo info = new CameraInfo();
		info.facing = facing;
		info.orientation = facing == CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** Home's camera opens on the front camera; switch to the back one, focus and shoot: the JPEG is saved and opened for review. */
	@Test
	public void takesSavesAndReviewsPicture() throws Exception {
		Camera activity = open().get();
		// the front camera, the one kept when none was chosen, has no flash
		assertEquals(1, MakeupApp.cameraId);
		assertFalse(activity.findViewById(R.id.imgV_flash).isEnabled());

		// four pictures in a row is the default; one picture is asked for
		activity.findViewById(R.id.imgV_brust).performClick();
		assertFalse(activity.burstMode);

		// the switch opens the back camera
		activity.findViewById(R.id.imgV_device).performClick();
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(0, MakeupApp.cameraId);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		// half press focuses the back camera, and the shutter waits for the focus before it shoots
		ShutterButton shutter = (ShutterButton) activity.findViewById(R.id.imgV_capture);
		shutter.setPressed(true);
		shutter.setPressed(false);
		shutter.performClick();
		assertEquals("waiting for focus", 2, activity.focusState);
		assertNull(shadowOf(activity).peekNextStartedActivity());
		((ShadowCamera) Shadow.extract(activity.camera)).invokeAutoFocusCallback(true, activity.camera);
		ShadowLooper.idleMainLooper();

		Intent review = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaptureViewActivity.class.getName(), review.getComponent().getClassName());
		File saved = new File(review.getStringExtra("captureImageName"));
		assertEquals(new File(com.arcsoft.tool.FileUtils.imageDir), saved.getParentFile());
		assertArrayEquals(jpeg, Files.readAllBytes(saved.toPath()));
	}

	/** The face tracker finds the face in the preview frame, and the screen boxes it; a dark frame gets no box. */
	@Test
	public void boxesTheFaceInThePreview() throws Exception {
		ActivityController<Camera> controller = open();
		Camera activity = controller.get();
		ShadowCamera camera = Shadow.extract(activity.camera);
		int w = activity.previewWidth, h = activity.previewHeight;
		byte[] face = new byte[w * h * 3 / 2], dark = new byte[w * h * 3 / 2];
		for (int i = w * h; i < face.length; i += 2) {
			// NV21: V (Cr) then U (Cb) for each 2x2 block; skin's chroma in an oval right of the centre
			int x = (i - w * h) % w, y = (i - w * h) / w * 2;
			boolean skin = Math.pow((x - w * 0.6) / (w * 0.15), 2) + Math.pow((y - h * 0.5) / (h * 0.25), 2) < 1;
			face[i] = (byte) (skin ? 150 : 128);
			face[i + 1] = (byte) (skin ? 110 : 128);
			dark[i] = dark[i + 1] = (byte) 128;
		}
		camera.invokePreviewCallback(face);
		ShadowLooper.idleMainLooper();
		assertTrue("a box on the screen", yellow(activity) > 0);
		camera.invokePreviewCallback(dark);
		ShadowLooper.idleMainLooper();
		assertEquals("no box", 0, yellow(activity));
		controller.pause().stop().destroy();
	}

	/** The screen's pixels in the face box's yellow. */
	private static int yellow(Camera activity) {
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		int n = 0;
		for (int y = 0; y < shot.getHeight(); y++)
			for (int x = 0; x < shot.getWidth(); x++)
				n += shot.getPixel(x, y) == Color.YELLOW ? 1 : 0;
		return n;
	}

	/** Home's camera button opens the camera, which shows the preview of a back and a front camera. */
	public static ActivityController<Camera> open() {
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		frame.eraseColor(0xff808080);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		jpeg = out.toByteArray();
		camera(0, CameraInfo.CAMERA_FACING_BACK);
		camera(1, CameraInfo.CAMERA_FACING_FRONT);
		// a mounted card with room for pictures
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);

		MainActivity home = Launch.home();
		home.findViewById(R.id.camera_layout).performClick();
		Intent start = shadowOf(home).getNextStartedActivity();
		assertEquals(Camera.class.getName(), start.getComponent().getClassName());
		ActivityController<Camera> controller = Robolectric.buildActivity(Camera.class, start).setup();
		Camera activity = controller.get();
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.camera_preview);
		activity.surfaceChanged(withSurface(preview.getHolder()), 0, 480, 640);
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue("the shutter opened", activity.ready);
		assertTrue(shadowOf(activity.camera).isPreviewing());
		return controller;
	}
}
