package com.arcsoft.videochatting.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.tool.UserManager;
import com.arcsoft.videochatting.jni.VCManager;
import com.arcsoft.videochatting.jni.VCManagerListener;
import com.arcsoft.webapi.PluginApi;
import com.arcsoft.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DataPoolTest {
	int bound = -1;

	private void bind(Context context) throws InterruptedException {
		bound = -1;
		VCManager.sharedVCManager().bind(context, new VCManagerListener() {
			@Override
			public void bindSucceed() {
				bound = 0;
			}

			@Override
			public void bindFailed(int errorCode) {
				bound = errorCode;
			}
		});
		for (int i = 0; i < 400 && bound == -1; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	/** The bundled paintings and the served emotion are listed; the served list is kept for the next start. */
	@Test
	public void bindListsBundledAndServedPlugins() throws Exception {
		WebApiServer server = WebApiServer.start();
		Context context = RuntimeEnvironment.getApplication();
		DataPool pool = DataPool.getInstance();
		bind(context);
		assertEquals(0, bound);
		assertEquals(1, server.calls(UserManager.pluginPath).size());
		// the next start reads the kept copy and does not ask the server again
		VCManager.sharedVCManager().unbind();
		bind(context);
		assertEquals(0, bound);
		assertEquals(1, server.calls(UserManager.pluginPath).size());
		assertTrue(new File(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/emotionItems_En.txt").exists());

		assertTrue("bundled", pool.findFeatureById(-2).isDownloaded());
		Feature hearts = pool.findFeatureById(PluginApi.FEATURE_ID);
		assertEquals(PluginApi.FEATURE_NAME, hearts.getName());
		assertFalse("served, not yet downloaded", hearts.isDownloaded());
		assertEquals(PluginApi.templateMd5() + server.url() + PluginApi.PATH + "files/" + PluginApi.FEATURE_ID + ".zip", hearts.getTemplateUrl());
		VCManager.sharedVCManager().unbind();
	}
}
