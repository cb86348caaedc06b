package com.arcsoft.adapter;

import android.view.View;

import com.arcsoft.json.HotStyleInfo;
import com.arcsoft.perfect365makeupData.ShopItem;

/**
 * The price or download button of a shop hot style: an unpaid one opens the purchase dialog, a
 * free or paid one starts its download.
 */
final class BoxFileStream implements View.OnClickListener {

    final HotStyleAdapter adapter;
    private final int position;

    BoxFileStream(HotStyleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (this.position >= this.adapter.mStyleList.size()) {
            return;
        }
        ShopItem shopItem = this.adapter.mStyleList.get(this.position);
        if (this.adapter.mItems.get(this.position).getState() == HotStyleInfo.HotstyleState.UNPURCHASE) {
            HotStyleAdapter.showPurchaseDialog(this.adapter, shopItem);
        } else {
            this.adapter.startDownload(shopItem);
        }
    }
}
