/*
 * Runs upload in doInBackground, passing the first execute argument as the string for postImage.
 * Then, on the UI thread, it stores the Boolean in activity.lastResult before notifying. upload
 * fails without a network call when weiboClient is null, when shareBitmap is null or recycled, or
 * when toJpegBytes returns null.
 */
package com.arcsoft.perfect365;

import android.content.Context;
import android.os.AsyncTask;

import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.weibo.sina.api.WeiboApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts activity.shareBitmap through WeiboApi and reports the outcome through onShareResult with index
 * 9.
 */
final class WeiboUploadTask extends AsyncTask {
    Context context = null;
    final ShareBaseAcitivity activity;

    public WeiboUploadTask(ShareBaseAcitivity curAct, Context ctx)
    {
        activity = curAct;
        context = ctx;
    }

    @Override
    protected final void onPreExecute()
    {
    }

    private Boolean upload(String... args) {
        Boolean success = false;
        if(activity.weiboClient == null)
        {
            success = false;
        } else if(activity.shareBitmap == null || activity.shareBitmap.isRecycled())
        {
            success = false;
        } else
        {
            WeiboApi weiboapi = new WeiboApi(activity.weiboClient.sinaConfig);
            byte[] bytes = ShareBaseAcitivity.toJpegBytes(activity.shareBitmap);
            if(bytes == null)
            {
                success = false;
            } else
            {
                String result = weiboapi.postImage(args[0] , bytes);
                // Success needs a reply that is not blank by BitmapUtils.isBlank, is not "error"
                // in any case, and parses as JSON with a non-blank "id"; e.g. an "ERROR" reply
                // fails without parsing.
                if (!BitmapUtils.isBlank(result) && !"error".equalsIgnoreCase(result)) {
                    String id;
                    try {
                        id = new JSONObject(result).getString("id");
                    } catch (JSONException e) {
                        // A reply that is not JSON or has no "id" key throws here and counts as
                        // failure.
                        return false;
                    }
                    if (!BitmapUtils.isBlank(id))
                        success = true;
                } else
                    success = false;

            }
        }
        return success;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return upload((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.lastResult = (Boolean)result;
        ShareBaseAcitivity.notifyShareResult(activity, activity.lastResult, 9);
        return;
    }
}
