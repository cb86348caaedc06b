package com.arcsoft.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.arcsoft.json.HotStyleInfo;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;

import java.util.ArrayList;

/**
 * Applies download results to the hot style rows on the given looper. arg1 is a row for 1 to 3;
 * obj is the shop item for 4 and 5.
 */
final class HotStyleHandler extends Handler {

    final HotStyleAdapter adapter;

    HotStyleHandler(HotStyleAdapter adapter, Looper looper) {
        super(looper);
        this.adapter = adapter;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // 1: all files of the row arrived; the style is installed and shown.
        case 1:
            String styleNo = this.adapter.mItems.get(msg.arg1).styleNo;
            if (this.adapter.finishDownload(msg.arg1, styleNo)) {
                this.adapter.showStyle(msg.arg1);
                if (this.adapter.mListener != null && !BitmapUtils.isBlank(styleNo)) {
                    this.adapter.mListener.onStyleDownloaded(Integer.valueOf(styleNo));
                }
            } else {
                this.adapter.markDownloadFailed(msg.arg1);
            }
            break;
        case 2:
            this.adapter.markDownloadFailed(msg.arg1);
            break;
        case 3:
            Toast.makeText(this.adapter.mContext,
                    this.adapter.mContext.getString(R.string.dialog_perfect365_no_net_sns_msg),
                    Toast.LENGTH_SHORT).show();
            break;
        // 4: a shop item's package failed; its row goes back to its buy or download button.
        case 4: {
            ShopItem shopItem = (ShopItem) msg.obj;
            this.adapter.mPendingDownloads.remove(shopItem);
            int index = this.adapter.findStyleIndex(shopItem);
            if (index >= 0) {
                this.adapter.mItems.get(index).setState(shopItem.isFree()
                        ? HotStyleInfo.HotstyleState.FREE : HotStyleInfo.HotstyleState.PURCHASED_UNDOWNLOAD);
            }
            Toast.makeText(this.adapter.mContext,
                    this.adapter.mContext.getString(R.string.download_style_failed),
                    Toast.LENGTH_SHORT).show();
            this.adapter.notifyDataSetChanged();
            break;
        }
        // 5: a shop item's package is unpacked; its styles are being installed.
        case 5: {
            ShopItem shopItem = (ShopItem) msg.obj;
            this.adapter.mPendingDownloads.remove(shopItem);
            int index = this.adapter.findStyleIndex(shopItem);
            if (index >= 0) {
                this.adapter.mItems.get(index).setState(HotStyleInfo.HotstyleState.PURCHASED);
            }
            this.adapter.notifyDataSetChanged();
            ArrayList<String> ids = shopItem.getHotStyleIds();
            if (this.adapter.mListener != null && ids != null) {
                for (String id : ids) {
                    if (!BitmapUtils.isBlank(id)) {
                        this.adapter.mListener.onStyleDownloaded(Integer.valueOf(id));
                    }
                }
            }
            break;
        }
        }
        super.handleMessage(msg);
    }
}
