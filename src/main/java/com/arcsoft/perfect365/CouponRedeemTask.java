/*
 * Redeems a coupon off the main thread. doInBackground passes its four strings to redeemCoupon:
 * user id, alert text, code and id, in that order. redeemCoupon calls ServerConfig.fetchUserInfo
 * with the user id and keeps the raw reply in activity.pendingKey. When the reply's "RC" is 0, it
 * posts message 7 to the activity's handler with all four strings in a Bundle. An exception, a
 * blank reply, a non-zero RC or unparsable JSON calls ShopActivity.onCouponFailed instead.
 * onPreExecute sets activity.dataLoaded, which redeemCoupon requires, and onCancelled clears it.
 */
package com.arcsoft.perfect365;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.tool.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠码使用及发送消息
 */
public final class CouponRedeemTask extends AsyncTask<String, Object, Object>{

    final ShopActivity activity;
    /**
     * 服务提供
     */
    Context context;

    /**
     * 构造函数
     */
    public CouponRedeemTask(final ShopActivity _da, final Context context){

        this.activity = _da;
        this.context = context;
    }

    private Object redeemCoupon(final String... params) {
        // When dataLoaded is false, no request is made and neither success nor failure is
        // reported.
        if(activity.dataLoaded){
            try{
                activity.pendingKey = ServerConfig.fetchUserInfo(params[0]);
            }catch(final Exception e){
                e.printStackTrace();
                ShopActivity.onCouponFailed(activity);
                return null;
            }

            if(BitmapUtils.isBlank(activity.pendingKey)){
                ShopActivity.onCouponFailed(activity);
            }else{
                try {
                    final JSONObject jo = new JSONObject(activity.pendingKey);
                    // getInt throws JSONException when "RC" is missing, so such a reply falls into
                    // the failure path in the catch below.
                    if(jo.getInt("RC") == 0){
                        final Message msg = activity.handler.obtainMessage(7);
                        final Bundle bundle = new Bundle();
                        // These keys are the ones ShopHandler reads for message 7, and there "id"
                        // must be an integer string.
                        bundle.putString("userid", params[0]);
                        bundle.putString("alert", params[1]);
                        bundle.putString("code", params[2]);
                        bundle.putString("id", params[3]);
                        msg.setData(bundle);
                        activity.handler.sendMessage(msg);
                    }else{
                        ShopActivity.onCouponFailed(activity);
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    ShopActivity.onCouponFailed(activity);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        activity.dataLoaded = true;
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(final Object arg) {

    }

    @Override
    protected Object doInBackground(final String... arg0) {
        return redeemCoupon(arg0);
    }

    @Override
    protected void onCancelled() {
        activity.dataLoaded = false;
        super.onCancelled();
    }

}
