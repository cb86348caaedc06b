package com.arcsoft.oilpainting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.perfect365.Launch;
import com.arcsoft.perfect365.MainActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.ShopActivity;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.videochatting.data.DataPool;
import com.arcsoft.videochatting.jni.VCCommen;
import com.arcsoft.webapi.PluginApi;
import com.arcsoft.webapi.WebApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OilPaintActivityTest {

	public static boolean await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return done.getAsBoolean();
	}

	/** Under Me, the shop that the server fills with an oil painting banner. */
	public static ShopActivity shop() throws Exception {
		JSONObject oil = new JSONObject().put("ID", 9).put("Title", "Oil painting").put("Code", "oil").put("ShopType", "5")
				.put("EventName", "oil").put("ImageUrl", "/aphone/resource/oil.png").put("ThumbUrl", "/aphone/resource/oil.png")
				.put("ActionCode", "0").put("Tag", new JSONArray().put("looks"));
		WebApiServer.start().config.shop.put("ShopList", new JSONArray().put(oil));
		MainActivity home = Launch.home();
		home.findViewById(R.id.tab_me_layout).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.me_shop).performClick();
		return Robolectric.buildActivity(ShopActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** The shop's banner opens the painting screen on the first sample. */
	public static OilPaintActivity paint(ShopActivity shop) throws Exception {
		ViewGroup banner = (ViewGroup) shop.findViewById(R.id.view_pager);
		assertTrue("the banner shows", await(() -> banner.getChildCount() > 0));
		banner.getChildAt(0).performClick();
		Intent start = shadowOf(shop).getNextStartedActivity();
		assertEquals(OilPaintActivity.class.getName(), start.getComponent().getClassName());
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
		// a mounted card with room for the video
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		final OilPaintActivity activity = paint(shop());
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

	/** A tap on the served emotion whose archive is already in its template folder does not download it again. */
	@Test
	public void keptArchiveIsNotDownloadedAgain() throws Exception {
		OilPaintActivity activity = paint(shop());
		File kept = new File(VCCommen.getTemplatePath(PluginApi.PLUGIN_ID, PluginApi.FEATURE_ID) + PluginApi.templateMd5());
		kept.getParentFile().mkdirs();
		kept.createNewFile();
		assertTrue("the emotion is offered", await(() -> activity.paintView.findViewWithTag(PluginApi.FEATURE_ID) != null));
		activity.paintView.findViewWithTag(PluginApi.FEATURE_ID).performClick();
		ShadowLooper.idleMainLooper();
		for (Intent started; (started = shadowOf(activity).getNextStartedService()) != null;)
			assertNotEquals("android.intent.action.START_MULTHREADDOWNLOAD", started.getAction());
		assertTrue(DataPool.getInstance().findFeatureById(PluginApi.FEATURE_ID).isDownloaded());
	}
}
