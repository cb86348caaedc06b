package com.arcsoft.adapter;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.tool.FileUtils;

import java.io.IOException;

/**
 * Runs when a hot style's config text has arrived: the style counts as downloaded once its folder
 * holds STYLENO.txt, so a config saved under another name is copied there.
 */
final class BoxDownloadSource implements Runnable {

    final HotStyleAdapter.MessageReceiver receiver;
    private final String index;
    private final String styleNo;

    BoxDownloadSource(HotStyleAdapter.MessageReceiver receiver, String index, String styleNo) {
        this.receiver = receiver;
        this.index = index;
        this.styleNo = styleNo;
    }

    @Override
    public final void run() {
        String dir = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/" + this.styleNo + "/";
        String link = this.receiver.mAdapter.mItems.get(Integer.valueOf(this.index)).link;
        String name = link.substring(link.lastIndexOf('/') + 1);
        if (!name.equals(this.styleNo + ".txt")) {
            try {
                FileUtils.copyFile(dir + name, dir + this.styleNo + ".txt");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
