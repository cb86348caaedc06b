package com.arcsoft.oilpainting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.videochatting.data.Feature;
import com.arcsoft.videochatting.jni.VCCommen;
import com.arcsoft.webapi.WebApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OilPaintActivityTest {

	private static boolean await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return done.getAsBoolean();
	}

	/** The painting screen on a photo with a face, as the editor opens it. */
	private static OilPaintActivity start() throws Exception {
		Bitmap photo = Bitmap.createBitmap(360, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 160, 140));
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "face.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		int[] outline = new int[190];
		for (int i = 0; i < 95; i++) {
			outline[2 * i] = 120 + i;
			outline[2 * i + 1] = 140 + i * 2;
		}
		Intent start = new Intent(RuntimeEnvironment.getApplication(), OilPaintActivity.class).putExtra("imagePath", file.getPath())
				.putExtra("faceRect", new int[] { 90, 100, 270, 330 }).putExtra("faceOutline", outline);
		return Robolectric.buildActivity(OilPaintActivity.class, start).setup().get();
	}

	private static OilPaintThread painter() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof OilPaintThread && thread.isAlive())
				return (OilPaintThread) thread;
		}
		return null;
	}

	/** A photo is painted in oil, the painting is played again and exported as a picture and a video. */
	@Test
	public void paintsPlaysAndExports() throws Exception {
		WebApiServer.start();
		// a mounted card with room for the video
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		MakeupApp.storageState = android.os.Environment.MEDIA_MOUNTED;
		MakeupApp.screenWidth = 480;
		MakeupApp.screenHeight = 800;
		final OilPaintActivity activity = start();
		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surfaceView_main);
		activity.surfaceCreated(surface.getHolder());
		// as on a device, the surface's size comes once the painter has gone idle
		assertTrue(await(() -> painter() != null && painter().status == OilPaintThread.STATUS.STOP));
		activity.surfaceChanged(surface.getHolder(), 0, 480, 640);
		assertTrue("painted", await(() -> activity.paintView.isInteractive()));

		View oil = activity.paintView.findViewWithTag(Integer.valueOf(-2));
		assertNotNull("the oil painting is offered", oil);
		oil.performClick();
		assertEquals(-2, OilPaintUI.getSelectedId());
		activity.paintView.findViewById(R.id.replay_btn).performClick();
		assertTrue("played again", await(() -> activity.paintView.isInteractive()));

		activity.onAction(4118);
		assertTrue("exported", await(() -> activity.videoPaths != null));
		File picture = new File(activity.videoPaths[0]), video = new File(activity.videoPaths[1]);
		assertEquals(new File(MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365"), video.getParentFile());
		assertTrue(picture.length() > 0);
		assertTrue(video.getName().endsWith(".mp4") && video.length() > 0);
	}

	/** An emotion whose archive is already in its template folder is not downloaded again. */
	@Test
	public void keptArchiveIsNotDownloadedAgain() throws Exception {
		WebApiServer.start();
		OilPaintActivity activity = start();
		String md5 = "0123456789abcdef0123456789abcdef";
		Feature hearts = new Feature(new JSONObject().put("FeatureID", 101).put("Code", "e101").put("TemplateMd5", md5)
				.put("Template", "/aphone/plugin/files/101.zip"), 3);
		File kept = new File(VCCommen.getTemplatePath(3, 101) + md5);
		kept.getParentFile().mkdirs();
		kept.createNewFile();
		activity.handleItemDownload(hearts);
		assertNull(shadowOf(activity).getNextStartedService());
		assertTrue(hearts.isDownloaded());
	}
}
