package com.arcsoft.perfect365.glassedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Template;
import com.arcsoft.perfect365makeupData.ImageData;
import com.arcsoft.perfect365makeupengine.MakeupImgLoadEng;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HairControllerTest {

	/** On a loaded photo the hair panel lists the bundled hair styles; a tap puts the hair on the head. */
	@Test
	public void tappedHairStyleIsDrawnOnTheHead() throws Exception {
		WebApiServer.start();
		Context context = RuntimeEnvironment.getApplication();
		MakeupApp.screenWidth = 480;
		MakeupApp.screenHeight = 800;
		File photo = new File(context.getFilesDir(), "face.png");
		try (InputStream in = context.getAssets().open("sample/1/sample.png"); FileOutputStream out = new FileOutputStream(photo)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		}
		final Message[] result = new Message[1];
		MakeupApp.faceEngine = new MakeupImgLoadEng(context, photo.getPath(), false, false);
		MakeupApp.faceEngine.LoadImg(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result[0] = Message.obtain(msg);
			}
		});
		for (int i = 0; i < 200 && result[0] == null; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		MakeupApp.imageData = (ImageData) result[0].obj;

		final Template template = Robolectric.buildActivity(Template.class).setup().get();
		template.hairController.showHairPanel();
		ViewGroup items = (ViewGroup) template.findViewById(R.id.hair_item_layout);
		assertEquals("no hair, the eleven bundled styles and more", 13, items.getChildCount());
		Bitmap before = template.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		int[] rect = MakeupApp.imageData.getFaceRectArray();
		int x = (rect[0] + rect[2]) / 2, y = rect[1] + 2;

		View first = items.findViewWithTag(Integer.valueOf(1));
		first.performClick();
		for (int i = 0; i < 200 && template.busy; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(first.findViewById(R.id.hair_image_selected).getVisibility() == View.VISIBLE);
		assertEquals(1, template.hairController.getCurrentItemValue());
		assertNotEquals("hair over the forehead", before.getPixel(x, y), template.resultBitmap.getPixel(x, y));
	}
}
