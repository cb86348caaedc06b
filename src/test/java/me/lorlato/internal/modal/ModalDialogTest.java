package me.lorlato.internal.modal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.arcsoft.perfect365.DownloadHairsActivity;
import com.arcsoft.perfect365.Launch;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.webapi.AdApi;
import com.arcsoft.webapi.StyleApi;
import com.arcsoft.webapi.WebApiServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** A moment that BaseActivity.loginKiip saves; its reward shows in a ModalDialog. */
@RunWith(RobolectricTestRunner.class)
public class ModalDialogTest {
	WebApiServer server;
	final List<Object> heard = new ArrayList<Object>();

	@Before
	public void setUp() {
		server = AdApi.start();
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		assertTrue(Launch.await(done));
	}

	@Test
	public void hairDownloadRewardShowsInModalAndCloses() throws Exception {
		StyleApi.register();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final DownloadHairsActivity hairs = Robolectric.buildActivity(DownloadHairsActivity.class).setup().get();
		final ListView rows = (ListView) hairs.refreshListView.getRefreshableView();
		waitFor(() -> rows.getAdapter() != null);

		// a downloaded hair is a moment of the reward session: its reward starts a new countdown in the action bar
		final View icon = hairs.findViewById(R.id.kiip_animation);
		hairs.onHairStyleSelected(41);
		waitFor(() -> hairs.findViewById(R.id.kiip_animation) != icon && hairs.findViewById(R.id.kiip_animation).isShown());
		hairs.findViewById(R.id.kiip_animation).performClick();

		// the claimed reward tells of itself at the top; a finger on it opens the modal
		ArrayList<View> shown = new ArrayList<View>();
		hairs.getWindow().getDecorView().findViewsWithText(shown, AdApi.REWARD_TITLE, View.FIND_VIEWS_WITH_TEXT);
		View bar = shown.get(0);
		assertTrue(bar instanceof NotificationBar);
		shadowOf(Looper.getMainLooper()).idle();
		Launch.tap(bar);
		assertNull(bar.getParent());
		ModalDialog dialog = (ModalDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("http://api.lorlato.example/rewards/view?id=r-Download_Hair", shadowOf(dialog.webView).getLastLoadedUrl());

		// the page reports that it is ready, then that the user closed it
		shadowOf(dialog.webView).getWebViewClient().shouldOverrideUrlLoading(dialog.webView, "kiip://ready");
		assertEquals(View.VISIBLE, dialog.webView.getVisibility());
		assertEquals(View.GONE, dialog.content.getVisibility());
		shadowOf(dialog.webView).getWebViewClient().shouldOverrideUrlLoading(dialog.webView, "kiip://did_dismiss");
		assertFalse(dialog.isShowing());
		waitFor(() -> server.calls("/rewards/track").size() >= 2);
		assertEquals("notification_click", server.calls("/rewards/track").get(0).param("name"));
		assertEquals("r-Download_Hair", server.calls("/rewards/track").get(0).param("id"));
	}

	@Test
	public void unreadyRewardPageTimesOut() throws Exception {
		// a page that never says it is ready is closed after its time
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NotificationTracker tracker = new NotificationTracker("r-1", "Reward", "http://api.lorlato.example/rewards/view?id=r-1",
				() -> heard.add("closed"));
		tracker.handleClick(activity);
		ModalDialog dialog = (ModalDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog.webView).getWebViewClient().onPageFinished(dialog.webView, "http://api.lorlato.example/rewards/view?id=r-1");
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertFalse(dialog.isShowing());
		assertEquals("closed", heard.get(0));
	}

	@Test
	public void rewardPageSharesItsTextAsWritten() throws Exception {
		// the page's share link carries its text once encoded; the chooser gets the text as the page wrote it
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new NotificationTracker("r-1", "Reward", "http://api.lorlato.example/rewards/view?id=r-1", () -> {}).handleClick(activity);
		ModalDialog dialog = (ModalDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog.webView).getWebViewClient().shouldOverrideUrlLoading(dialog.webView, "kiip://share?subject=Reward&text=50%25%20off%20C%2B%2B");
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("50% off C++", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
