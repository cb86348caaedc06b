package com.arcsoft.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.arcsoft.oilpainting.OilPaintActivityTest;
import com.arcsoft.perfect365.ShopActivity;
import com.arcsoft.perfect365.ShopActivityTest;
import com.arcsoft.perfect365.WebActivity;
import com.arcsoft.perfect365.ui.ShopListFragment;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.webapi.WebApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopBannerAdapterTest {

	/** The shop, from home's Me tab, shows the server's banner item; a tap opens the page the item links to. */
	@Test
	public void aBannerOpensItsItemsPage() throws Exception {
		WebApiServer server = WebApiServer.start();
		JSONArray items = server.config.shop.getJSONArray("ShopList");
		// the banner shows this item alone: the served oil painting item makes way till the end
		Object oil = items.remove(items.length() - 1);
		items.put(new JSONObject().put("ID", 3).put("Title", "Spring").put("Code", "spring")
				.put("ShopType", "2").put("EventName", "spring").put("ImageUrl", "/aphone/resource/spring.png")
				.put("BannerUrl", "/aphone/resource/spring_banner.png").put("ActionCode", "2")
				.put("ActionContent", new JSONObject().put("Link", server.url() + "/sale").toString()).put("Tag", new JSONArray().put("looks")));
		// taken out again at the end: the server lives on for the other tests
		try {
			ShopActivity shop = OilPaintActivityTest.shop();
			ShopListFragment list = ShopActivityTest.shopList(shop);
			ViewPager banner = (ViewPager) list.getView().findViewById(R.id.view_pager);
			assertEquals(1, banner.getAdapter().getCount());
			banner.getChildAt(0).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent page = shadowOf(shop).getNextStartedActivity();
			assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(server.url() + "/sale", page.getStringExtra("URL"));
		} finally {
			items.remove(items.length() - 1);
			items.put(oil);
		}
	}
}
