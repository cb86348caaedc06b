package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.multhreaddownloader.DownloadManageService;
import com.arcsoft.perfect365.ui.ShopListFragment;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.webapi.WebApiServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopActivityTest {

	/**
	 * The shop, from home's Me tab, lists the server's items; buying a paid one meets an unpaid
	 * store, so it stays locked.
	 */
	@Test
	public void aPaidItemStaysLockedWhenTheStoreAnswersUnpaid() throws Exception {
		ShopActivity shop = Launch.open(Launch.fromMe(Launch.home(), R.id.me_shop), ShopActivity.class);
		TextView price = button(shopList(shop), "0.99");
		assertNotNull("the paid item shows no price", price);

		price.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shop.dialog.findViewById(R.id.negativeButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shop.getString(R.string.iab_unpaid), ShadowToast.getTextOfLatestToast());
		assertTrue(price.getVisibility() == View.VISIBLE && price.getText().toString().contains("0.99"));
	}

	/** The free item downloads, unpacks its look into the styles, and its row shows it as had. */
	@Test
	public void aFreeItemDownloadsAndUnlocks() throws Exception {
		ShopActivity shop = Launch.open(Launch.fromMe(Launch.home(), R.id.me_shop), ShopActivity.class);
		TextView free = button(shopList(shop), shop.getString(R.string.free));
		assertNotNull("the free item shows no free button", free);
		while (shadowOf(shop.getApplication()).getNextStartedService() != null)
			; // the services that the start began

		free.performClick();
		// the system creates the download service once and hands it each file the row asked for
		ServiceController<DownloadManageService> service = Robolectric.buildService(DownloadManageService.class).create();
		for (Intent started; (started = shadowOf(shop.getApplication()).getNextStartedService()) != null;)
			service.withIntent(started).startCommand(0, 1);
		View row = (View) free.getParent();
		Launch.await(() -> row.findViewById(R.id.perfect365_goodies_have_buy).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, row.findViewById(R.id.perfect365_goodies_have_buy).getVisibility());
		assertEquals(View.GONE, free.getVisibility());
		assertTrue(new File(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/101/101.txt").isFile());
		assertTrue("the look is among the styles", MakeupApp.makeupEngine.getStyleList().containsId(101));
	}

	/**
	 * A coupon on the shop's banner for signed-in users gives a signed-in user its message once; a
	 * second tap meets the server's refusal.
	 */
	@Test
	public void aSignedInUserRedeemsACouponOnce() throws Exception {
		WebApiServer server = WebApiServer.start();
		server.accounts.accounts.put("dee@example.com", SignInActivityTest.account(73, "dee@example.com", "secret12"));
		JSONArray items = server.config.shop.getJSONArray("ShopList");
		// the banner shows this item alone: the served oil painting item makes way till the end
		Object oil = items.remove(items.length() - 1);
		items.put(new JSONObject().put("ID", 4).put("Title", "Coupon").put("Code", "coupon").put("ShopType", "2")
				.put("EventName", "coupon").put("ImageUrl", "/aphone/resource/coupon.png").put("BannerUrl", "/aphone/resource/coupon_banner.png")
				.put("ActionCode", "3").put("Tag", new JSONArray().put("looks")).put("ActionContent", new JSONObject()
						.put("Register", "true").put("DoneAlert", "Your coupon is in").put("DoneEvent", "coupon").toString()));
		// taken out again at the end: the server lives on for the other tests
		try {
			MainActivity home = Launch.home();
			SignInActivityTest.signIn(home, "dee@example.com", "secret12");
			ShopActivity shop = Launch.open(Launch.fromMe(Launch.backHome(), R.id.me_shop), ShopActivity.class);
			View banner = ((ViewGroup) shopList(shop).getView().findViewById(R.id.view_pager)).getChildAt(0);
			assertEquals("Your coupon is in", toastAfterTap(banner));
			assertEquals(shop.getString(R.string.no_server_response), toastAfterTap(banner));
		} finally {
			items.remove(items.length() - 1);
			items.put(oil);
		}
	}

	/** A shop list the server turns down ends the wait with the shop's note. */
	@Test
	public void aRefusedListEndsTheWait() throws Exception {
		WebApiServer server = WebApiServer.start();
		// given back at the end: the server lives on for the other tests
		server.config.shop.put("RC", 1);
		try {
			ShopActivity shop = Launch.open(Launch.fromMe(Launch.home(), R.id.me_shop), ShopActivity.class);
			assertTrue("the wait goes on", Launch.await(() -> !shop.isProgressShowing()));
			assertEquals(shop.getString(R.string.dialog_perfect365_no_net_sns_msg), ShadowToast.getTextOfLatestToast());
		} finally {
			server.config.shop.put("RC", 0);
		}
	}

	/** Taps the view and waits for the toast that follows. */
	static String toastAfterTap(View view) throws InterruptedException {
		int shown = ShadowToast.shownToastCount();
		view.performClick();
		Launch.await(() -> ShadowToast.shownToastCount() != shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the shop's list of items. */
	public static ShopListFragment shopList(ShopActivity shop) throws InterruptedException {
		ShopListFragment list = null;
		long end = System.currentTimeMillis() + 60000;
		while ((list == null || list.itemLayouts == null || list.itemLayouts.size() < 2) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (shop.getSupportFragmentManager().getFragments() != null)
				for (Fragment fragment : shop.getSupportFragmentManager().getFragments())
					if (fragment instanceof ShopListFragment)
						list = (ShopListFragment) fragment;
			Thread.sleep(20);
		}
		assertNotNull("no shop list", list);
		return list;
	}

	/** The shown button of the row whose button reads the text. */
	static TextView button(ShopListFragment list, String text) {
		for (LinearLayout row : list.itemLayouts) {
			TextView buy = (TextView) row.findViewById(R.id.perfect365_goodies_is_buy_text);
			if (buy.getVisibility() == View.VISIBLE && buy.getText().toString().contains(text))
				return buy;
		}
		return null;
	}
}
