package com.arcsoft.videochatting.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.arcsoft.oilpainting.OilPaintActivity;
import com.arcsoft.oilpainting.OilPaintActivityTest;
import com.arcsoft.perfect365.Launch;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.ShopActivity;
import com.arcsoft.tool.UserManager;
import com.arcsoft.webapi.PluginApi;
import com.arcsoft.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DataPoolTest {

	/** The requests for the plug-in list, not for the files it names. */
	private static long listCalls(WebApiServer server) {
		return server.calls(UserManager.pluginPath).stream().filter(call -> call.path.equals(PluginApi.PATH)).count();
	}

	/** The oil painting lists the bundled paintings and the served emotion; the served list is kept for the next visit. */
	@Test
	public void bindListsBundledAndServedPlugins() throws Exception {
		ShopActivity shop = OilPaintActivityTest.shop();
		WebApiServer server = WebApiServer.start();
		DataPool pool = DataPool.getInstance();
		OilPaintActivity painting = OilPaintActivityTest.paint(shop);
		assertTrue(Launch.await(() -> pool.state == 2));
		assertEquals(1, listCalls(server));
		// the next visit reads the kept copy and does not ask the server again
		painting.onBackPressed();
		OilPaintActivityTest.paint(shop);
		assertTrue(Launch.await(() -> pool.state == 2));
		assertEquals(1, listCalls(server));
		assertTrue(new File(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/emotionItems_En.txt").exists());

		assertTrue("bundled", pool.findFeatureById(-2).isDownloaded());
		Feature hearts = pool.findFeatureById(PluginApi.FEATURE_ID);
		assertEquals(PluginApi.FEATURE_NAME, hearts.getName());
		assertFalse("served, not yet downloaded", hearts.isDownloaded());
		assertEquals(PluginApi.templateMd5() + server.url() + PluginApi.PATH + "files/" + PluginApi.FEATURE_ID + ".zip", hearts.getTemplateUrl());
	}
}
