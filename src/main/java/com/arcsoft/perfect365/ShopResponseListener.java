/*
 * Turns the shop server reply into a handler message without reading its text. A null reply sends
 * 9, which shows the no-network toast. Any other reply sends 12, which reloads the shop data.
 */
package com.arcsoft.perfect365;

import com.arcsoft.httpclient.HttpCallback;

/**
 * 服务返回数据回调
 */
final class ShopResponseListener implements HttpCallback {

    final ShopActivity activity;

    ShopResponseListener(final ShopActivity activity){

        this.activity = activity;
    }

    @Override
    public void onResponse(final String result) {
        if (result == null) {
            activity.handler.sendEmptyMessage(9);
        } else {
            activity.handler.sendEmptyMessage(12);
        }
    }
}
