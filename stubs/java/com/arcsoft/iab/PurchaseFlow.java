// Stand-in for a purchase through the store's billing service (see BillingManager), which
// answers unpaid: the flow tells the user the purchase did not go through and the item stays locked.
package com.arcsoft.iab;

import android.app.Activity;
import android.widget.Toast;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.perfect365yi.R;

/** One purchase of an item from the store, started by a screen. */
public final class PurchaseFlow {
    final Activity activity;
    final String sku;
    final String name;
    int index;
    ShopItem item;

    public PurchaseFlow(Activity activity, String sku, String name) {
        this.activity = activity;
        this.sku = sku;
        this.name = name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItem(ShopItem item) {
        this.item = item;
    }

    public void setShopItem(ShopItem item) {
        this.item = item;
    }

    public void start() {
        if (!MakeupApp.billingManager.isPurchased(sku))
            Toast.makeText(activity, R.string.iab_unpaid, Toast.LENGTH_SHORT).show();
    }

    public void launch() {
        start();
    }

    public void startPurchase() {
        start();
    }
}
