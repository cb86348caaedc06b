/*
 * Drives a signed-in user from the browser's settings through login and Dropbox binding against a
 * local CloudServiceServer, then unbinds again. The CloudManager singleton and the server's
 * account record are shared state, checked before and after each step. Each screen is started from
 * the intent the previous one launched. Results are handed back to the settings screen by hand, so
 * the steps must run in this order. With the main looper paused, posted work runs only when the
 * test idles it.
 */
package com.arcsoft.PhotoJourni.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.FileInfo;
import com.arcsoft.PhotoJourni.cloud.SignedInCloud;
import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.cloudservice.CloudServiceServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class BindThirdActivityTest {
	/**
	 * Gathers the name of each record in the manager's recent records, in their order, so the test
	 * can see whether "dropbox" is among them.
	 */
	static List<String> boundClouds() {
		List<String> names = new ArrayList<String>();
		for (FileInfo info : CloudManager.getInstance().getRecentRecords())
			names.add(info.name);
		return names;
	}

	@Test
	public void signsInBindsDropboxListsItAndUnbinds() {
		// The server is reset before the one account is added, because later the test expects that
		// account to hold exactly one cloud and then none.
		CloudServiceServer server = CloudServiceServer.start();
		server.reset();
		server.addAccount("me@example.com", "secret1");
		CloudManager manager = CloudManager.getInstance();
		// The manager is a singleton and is given the application before any screen of the test
		// uses it.
		manager.init(RuntimeEnvironment.getApplication());

		SettingActivity settings = FromHome.settings(FromHome.browserStart(), IdRes.drawerSettingsButton);
		settings.findViewById(IdRes.no_account_layout).performClick();
		LoginActivity login = FromHome.next(settings, LoginActivity.class);
		((EditText) login.findViewById(IdRes.loginAccount)).setText("me@example.com");
		((EditText) login.findViewById(IdRes.loginPassword)).setText("secret1");
		login.findViewById(IdRes.registerButton).performClick();
		// Blocks until the login screen is finishing; only after that are its result code and
		// result intent set.
		SignedInCloud.await(login::isFinishing);
		assertTrue(manager.isLoggedIn());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Hands the login's result back to settings as the system would when the login closes; the
		// account rows awaited next appear only after this.
		shadowOf(settings).receiveResult(login.getIntent(), Activity.RESULT_OK, shadowOf(login).getResultIntent());

		// "Add a cloud account" on the account page, then Dropbox: its binding page signs in and binds it.
		SignedInCloud.await(() -> SettingActivityTest.rows(settings).contains("Add a cloud account"));
		// Clicks the second-last row of the account list, then the first item of the list dialog
		// it opens.
		settings.listContainer.getChildAt(settings.listContainer.getChildCount() - 2).performClick();
		shadowOf((ListView) settings.listDialog.findViewById(IdRes.list_container)).performItemClick(0);
		BindThirdActivity third = FromHome.next(settings, BindThirdActivity.class);
		SignedInCloud.await(third::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(third).getResultCode());
		// The "cloud_id" extra of the binding screen's result is the key used below to cancel
		// transfers and to unbind.
		String cloudKey = shadowOf(third).getResultIntent().getStringExtra("cloud_id");
		assertTrue(cloudKey.startsWith("dropbox-"));
		assertTrue(boundClouds().contains("dropbox"));
		// The server-side account record now holds exactly one cloud.
		assertEquals(1, server.accounts.get("me@example.com").clouds.size());

		// Back on the account page after this first binding, a guide offers auto backup.
		shadowOf(settings).receiveResult(third.getIntent(), Activity.RESULT_OK, shadowOf(third).getResultIntent());
		View backup = settings.findViewById(IdRes.backup_guide_ok);
		assertTrue(backup.isShown());
		backup.performClick();
		// Tapping the guide starts AutoBackupActivity, and afterwards the guide's button is no
		// longer in the settings view tree.
		assertEquals(AutoBackupActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertNull(settings.findViewById(IdRes.backup_guide_ok));

		// The unbind the settings screen's confirm dialog sends, after cancelling the account's transfers.
		TransferController.getInstance().cancelTasksByAccount(RuntimeEnvironment.getApplication(), cloudKey);
		SignedInCloud.Answer unbind = new SignedInCloud.Answer();
		// The Answer is passed as the callback; await returns the value it receives, here expected
		// to be 1.
		manager.fetchCloudFolder(cloudKey, unbind);
		assertEquals(1, unbind.await());
		// The record may leave the recent list after the answer arrives, so the test polls before
		// asserting.
		SignedInCloud.await(() -> !boundClouds().contains("dropbox"));
		assertFalse(boundClouds().contains("dropbox"));
		assertTrue(server.accounts.get("me@example.com").clouds.isEmpty());
	}
}
