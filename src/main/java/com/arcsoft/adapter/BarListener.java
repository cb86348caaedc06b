/*
 * Takes the shop item's hot style ids one by one and hands each style's config file and icon, both
 * kept in that style's download folder, to the shared makeup engine.
 */
package com.arcsoft.adapter;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.tool.DeviceUtils;

import java.util.ArrayList;

/**
 * Installs every hot style of an unpacked shop item package into the makeup engine, off the UI
 * thread.
 */
final class BarListener implements Runnable {

    final HotStyleAdapter adapter;
    private final ShopItem shopItem;

    BarListener(HotStyleAdapter adapter, ShopItem shopItem) {
        this.adapter = adapter;
        this.shopItem = shopItem;
    }

    @Override
    public final void run() {
        ArrayList<String> ids = this.shopItem.getHotStyleIds();
        for (int i = 0; i < ids.size(); i++) {
            String styleId = ids.get(i);
            String dir = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/" + styleId + "/";
            // Large screens load the _l.png icon and others the plain one; for style 12 on a small
            // screen, that is 12.png in folder list/12/.
            String icon = DeviceUtils.isLargeScreen() ? styleId + "_l.png" : styleId + ".png";
            MakeupApp.makeupEngine.loadStyle(dir + styleId + ".txt", dir + icon, styleId);
        }
    }
}
