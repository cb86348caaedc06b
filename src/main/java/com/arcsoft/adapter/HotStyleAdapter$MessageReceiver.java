package com.arcsoft.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.tool.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class HotStyleAdapter$MessageReceiver extends BroadcastReceiver
{
    final HotStyleAdapter mAdapter;
    
    public HotStyleAdapter$MessageReceiver(final HotStyleAdapter mAdapter) {
        super();
        this.mAdapter = mAdapter;
    }
    
    private static boolean isInsideDirectory(final String path, final String dir) {
        if (path == null) {
            return false;
        }
        try {
            final String base = new File(dir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        }
        catch (IOException e) {
            return false;
        }
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if ("com.arcsoft.multhreaddownload.service.getDownloadProgress".equalsIgnoreCase(intent.getAction())) {}
        if ("com.arcsoft.multhreaddownload.service.DownloadFailed".equalsIgnoreCase(intent.getAction())) {
            final String stringExtra = intent.getStringExtra("key1");
            final String stringExtra2 = intent.getStringExtra("key2");
            for (int size = this.mAdapter.mPendingDownloads.size(), i = 0; i < size; ++i) {
                final ShopItem shopItem = this.mAdapter.mPendingDownloads.get(i);
                if ((this.mAdapter.mDownloadBaseUrl + shopItem.getPackageUrl()).equalsIgnoreCase(stringExtra)) {
                    if (isInsideDirectory(stringExtra2, MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hotstyleZip/")
                            && FileUtils.fileExists(stringExtra2)) {
                        FileUtils.deleteFile(stringExtra2);
                    }
                    this.mAdapter.mHandler.sendMessage(this.mAdapter.mHandler.obtainMessage(4, shopItem));
                    return;
                }
            }
            for (final Map.Entry<String, ArrayList<String>> entry : this.mAdapter.mDownloadingMap.entrySet()) {
                final String s = entry.getKey();
                final ArrayList<String> list = entry.getValue();
                if (list != null) {
                    final Iterator<String> iterator2 = list.iterator();
                    while (iterator2.hasNext()) {
                        if (stringExtra.equalsIgnoreCase(iterator2.next())) {
                            this.mAdapter.mDownloadingMap.remove(s);
                            if (this.mAdapter.mHandler != null) {
                                this.mAdapter.mHandler.sendMessage(this.mAdapter.mHandler.obtainMessage(2, Integer.valueOf(s).intValue(), 0));
                                return;
                            }
                            return;
                        }
                    }
                }
            }
        }
        if ("com.arcsoft.multhreaddownload.service.DownloadSuccess".equalsIgnoreCase(intent.getAction())) {
            final String stringExtra3 = intent.getStringExtra("key1");
            final String stringExtra4 = intent.getStringExtra("key2");
            for (int size2 = this.mAdapter.mPendingDownloads.size(), j = 0; j < size2; ++j) {
                final ShopItem shopItem2 = this.mAdapter.mPendingDownloads.get(j);
                if ((this.mAdapter.mDownloadBaseUrl + shopItem2.getPackageUrl()).equalsIgnoreCase(stringExtra3)) {
                    if (isInsideDirectory(stringExtra4, MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hotstyleZip/")
                            && FileUtils.unzipFile(stringExtra4, MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/", "/.com.arcsoft.perfect365/download/hotstyleZip/")) {
                        this.mAdapter.mHandler.sendMessage(this.mAdapter.mHandler.obtainMessage(5, shopItem2));
                        HotStyleAdapter.installInBackground(this.mAdapter, shopItem2);
                        return;
                    }
                    this.mAdapter.mHandler.sendMessage(this.mAdapter.mHandler.obtainMessage(4, shopItem2));
                    return;
                }
            }
            for (final Map.Entry<String, ArrayList<String>> entry2 : this.mAdapter.mDownloadingMap.entrySet()) {
                final String s2 = entry2.getKey();
                final ArrayList<String> list2 = entry2.getValue();
                if (list2 != null) {
                    final Iterator<String> iterator4 = list2.iterator();
                    while (iterator4.hasNext()) {
                        final String s3 = iterator4.next();
                        if (stringExtra3.equalsIgnoreCase(s3)) {
                            if (s3.endsWith(".txt")) {
                               new Thread(new BoxDownloadSource(this, s2, this.mAdapter.mItems.get(Integer.valueOf(s2)).styleNo)).start();
                            }
                            list2.remove(s3);
                            if (list2.size() != 0 || this.mAdapter.mHandler == null) {
                                return;
                            }
                            this.mAdapter.mDownloadingMap.remove(s2);
                            this.mAdapter.mHandler.sendMessage(this.mAdapter.mHandler.obtainMessage(1, Integer.valueOf(s2).intValue(), 0));
                            return;
                        }
                    }
                }
            }
        }
    }
}
