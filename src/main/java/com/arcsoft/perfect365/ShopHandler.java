/*
 * Handles shop results on the main thread through a weak reference to ShopActivity. Each message
 * first clears active and dismisses progress, and is then dropped if the activity is destroyed.
 * Otherwise msg.what selects a toast, a data reload or a purchase callback. Codes 5, 10 and 11
 * expect a ShopItem in msg.obj.
 */
package com.arcsoft.perfect365;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365makeupData.HotStyleManager;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.UserManager;

import java.lang.ref.WeakReference;

/**
 * 商店消息处理
 */
final class ShopHandler extends Handler {

    WeakReference<ShopActivity> activityRef;

    ShopHandler(final ShopActivity activity){
        this.activityRef = new WeakReference<ShopActivity>(activity);
    }

    @Override
    public void handleMessage(final Message msg) {
        if (activityRef == null) return;
        // 是否在处理进度
        ShopActivity activity = activityRef.get();
        if(activity == null || activity.isFinishing()) return;

        activity.active = false;
        // 关闭进度条
        activity.dismissProgress();
        // 是否已经销毁
        if(activity.destroyed) return;

        switch (msg.what) {
			case 4:
				activity.showToast(activity.getString(R.string.no_sdcard));
				break;
			case 3:
				activity.showToast(activity.getString(R.string.download_style_server_error));
				break;
			case 5:
				activity.onItemPurchased((ShopItem) msg.obj);
				break;
			// Coupon success sent by CouponRedeemTask. Its Bundle supplies the alert text, the
			// coupon code and an id string, and the coupon is recorded against the signed-in
			// user's stored id before the alert shows for 1500 ms.
			case 7:
				UserManager.logEvent(activity.getString(R.string.event_name_Shop),
										activity.getString(R.string.Shop_Coupon),
                                        activity.getString(R.string.Coupon_Success));
				final Bundle data = msg.getData();
                final int id = UserManager.getUserInt(activity, "id");
                final String msgOut = data.getString("alert");
                // Integer.valueOf throws NumberFormatException when "id" is not a number.
                AppPreferences.markCouponUsed(activity, data.getString("code"), Integer.valueOf(data.getString("id")).intValue(), String.valueOf(id));
                activity.showToastWithDuration(msgOut, 1500);
				break;
            case 8:
                activity.showToast(activity.getString(R.string.no_server_response));
                UserManager.logEvent(activity.getString(R.string.event_name_Shop),
                        activity.getString(R.string.Shop_Coupon),
                        activity.getString(R.string.Coupon_failed));
                break;
            // Sent by ShopResponseListener when the shop request returned null.
            case 9:
                activity.showToast(activity.getString(R.string.dialog_perfect365_no_net_sns_msg));
                activity.dismissProgress();
                break;
			// Styles are reloaded before the purchased item is handled.
			case 10:
				HotStyleManager.getInstance().reloadStyles(activity);
				activity.onItemPurchased((ShopItem) msg.obj);
				break;
			// Sent by ShopResponseListener when a reply arrived, and the shop data is reloaded
			// into the screen.
			case 12:
				activity.loadShopData();
				activity.dismissProgress();
				break;
			case 11:
				activity.onItemPurchased((ShopItem) msg.obj);
                break;
        }

        super.handleMessage(msg);
    }
}
