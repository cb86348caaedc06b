package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.perfect365.ui.ShopListFragment;
import com.arcsoft.perfect365yi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

	/**
	 * The shop, from home's Me tab, lists the server's items; buying a paid one meets an unpaid
	 * store, so it stays locked.
	 */
	@Test
	public void aPaidItemStaysLockedWhenTheStoreAnswersUnpaid() throws Exception {
		ShopActivity shop = Launch.open(Launch.fromMe(Launch.home(), R.id.me_shop), ShopActivity.class);
		ShopListFragment list = null;
		long end = System.currentTimeMillis() + 10000;
		while ((list == null || list.itemLayouts == null || list.itemLayouts.size() < 2) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (shop.getSupportFragmentManager().getFragments() != null)
				for (Fragment fragment : shop.getSupportFragmentManager().getFragments())
					if (fragment instanceof ShopListFragment)
						list = (ShopListFragment) fragment;
			Thread.sleep(20);
		}
		assertNotNull("no shop list", list);
		TextView price = null;
		for (LinearLayout row : list.itemLayouts) {
			TextView buy = (TextView) row.findViewById(R.id.perfect365_goodies_is_buy_text);
			if (buy.getVisibility() == View.VISIBLE && buy.getText().toString().contains("0.99"))
				price = buy;
		}
		assertNotNull("the paid item shows no price", price);

		price.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shop.dialog.findViewById(R.id.negativeButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shop.getString(R.string.iab_unpaid), ShadowToast.getTextOfLatestToast());
		assertTrue(price.getVisibility() == View.VISIBLE && price.getText().toString().contains("0.99"));
	}
}
