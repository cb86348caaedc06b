package com.arcsoft.oilpainting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.webapi.WebApiServer;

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
		final OilPaintActivity activity = Robolectric.buildActivity(OilPaintActivity.class, start).setup().get();
		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surfaceView_main);
		activity.surfaceCreated(surface.getHolder());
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
}
