package com.arcsoft.perfect365makeupengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arcsoft.perfect365.Launch;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365makeupData.ImageData;
import com.arcsoft.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyleManagerTest {

	/** A photo with a face: the engine finds the face and paints a bundled style's lipstick on it. */
	@Test
	public void rendersBundledStyleOnFoundFace() throws Exception {
		// the face outline request goes to the web API replacement
		WebApiServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// the screen size that the first screen measures bounds the loaded photo
		MakeupApp.screenWidth = 480;
		MakeupApp.screenHeight = 800;
		File photo = new File(context.getFilesDir(), "face.png");
		try (InputStream in = context.getAssets().open("sample/1/sample.png"); FileOutputStream out = new FileOutputStream(photo)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		}
		final Message[] result = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result[0] = Message.obtain(msg);
			}
		};
		new MakeupImgLoadEng(context, photo.getPath(), false, false).LoadImg(handler);
		Launch.await(() -> result[0] != null);
		assertEquals(MakeupImgLoadEng.MSG_DETECTION_OK, result[0].what);
		MakeupApp.imageData = (ImageData) result[0].obj;
		int[] points = MakeupApp.imageData.getAllKeyPointArray();
		// the mouth's top and bottom points lie on the face
		int mx = points[2 * 90], my = (points[2 * 90 + 1] + points[2 * 92 + 1]) / 2;

		// the app loaded the bundled styles at its start
		StyleManager styles = MakeupApp.makeupEngine;
		assertEquals(5, styles.getStyleCount());
		int party = 2;
		assertEquals("Party", styles.getStyle(party).englishName);
		styles.loadStyleModel(party);
		Bitmap before = MakeupApp.imageData.getBitmap(context, true);
		Bitmap after = styles.getBitmapForFace(party, false, null, 0);

		int b = before.getPixel(mx, my), a = after.getPixel(mx, my);
		assertTrue("lipstick reddens the mouth", Color.red(a) - Color.green(a) > Color.red(b) - Color.green(b) + 20);
		int bg = before.getPixel(5, 5), ag = after.getPixel(5, 5);
		assertTrue("the background stays", Math.abs(Color.red(bg) - Color.red(ag)) + Math.abs(Color.green(bg) - Color.green(ag))
				+ Math.abs(Color.blue(bg) - Color.blue(ag)) <= 3);
	}
}
