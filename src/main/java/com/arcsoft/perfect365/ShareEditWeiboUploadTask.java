/*
 * Posts the share image to Sina Weibo in the background, with the first argument as the text. The
 * image is encoded as JPEG bytes and sent through WeiboApi using the helper's access token. The
 * true or false outcome is stored in activity.enabled and passed to ShareEditActivity.handleResult
 * with code 9.
 */
package com.arcsoft.perfect365;

import android.content.Context;
import android.os.AsyncTask;

import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.weibo.sina.api.WeiboApi;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareEditWeiboUploadTask extends AsyncTask<String, Object, Boolean> {
    /**
     * 服务提供
     */
    Context context;
    final ShareEditActivity activity;

    /**
     * 构造函数
     */
    public ShareEditWeiboUploadTask(final ShareEditActivity _da,final Context context){
        this.activity = _da;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
    }

    private Boolean uploadImage(final String... params) {
        // A missing helper, a null or recycled bitmap, or failed JPEG encoding ends the upload
        // before any request is made.
        if(activity.sinaWeiboHelper == null) return false;
        if (activity.shareBitmap == null || activity.shareBitmap.isRecycled()) return false;
        final WeiboApi sinaWeibo = new WeiboApi(activity.sinaWeiboHelper.accessToken);
        final byte [] image = BitmapUtils.bitmapToJpegBytes(activity.shareBitmap);
        if(null == image) return false;
        final String jsonString = sinaWeibo.post(params[0], image);
        // A blank reply, or the literal "error" in any letter case, counts as failure.
        if(BitmapUtils.isBlank(jsonString) || "error".equalsIgnoreCase(jsonString))
            return false;

        JSONObject jsonObject = null;
        boolean result = false;
        String resultId = null;
        try {
            jsonObject = new JSONObject(jsonString);
            // getString throws when "id" is absent, so success requires a reply with a non-blank
            // "id".
            resultId = jsonObject.getString("id");

            if(!BitmapUtils.isBlank(resultId))
                result = true;
        } catch (final JSONException e) {
            return false;
        }
        return result;
    }

    @Override
    protected Boolean doInBackground(final String... args) {
        return uploadImage(args);
    }

    @Override
    protected void onPostExecute(final Boolean arg){

        activity.enabled = arg;
        ShareEditActivity.handleResult(activity, activity.enabled, 9);

    }
}
