/*
 * Publishes activity.shareBitmap with the Facebook SDK as an explicitly shared Open Graph action.
 * doInBackground makes a working copy and batches two requests: a staging-image upload, then an
 * action post whose image URL points at that upload's result. It blocks until the batch finishes.
 * onPostExecute then recycles the copy and reports one overall success flag through
 * ShareBaseAcitivity.notifyShareResult. An active Session and a non-null shareBitmap are needed
 * when the task runs.
 */
package com.arcsoft.perfect365;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;

import java.util.List;

final class FacebookShareTask extends AsyncTask {
    Bitmap ogImgBitmap = null;
    final ShareBaseAcitivity activity;

    FacebookShareTask(ShareBaseAcitivity curAct)
    {
        activity = curAct;
    }

    @Override
    protected final Object doInBackground(Object... arg0) {
        int width = activity.shareBitmap.getWidth();
        int height = activity.shareBitmap.getHeight();
        // An image smaller than 480 on either side is upscaled by the larger of the two ratios, so
        // its shorter side reaches about 480; e.g. 240×960 gives ratio max(2, 0.5) = 2 and a
        // 480×1920 copy.
        if (width < 480 || height < 480) {
            float ratio = Math.max(480.0F / width, 480.0F / height);
            ogImgBitmap = Bitmap.createScaledBitmap(activity.shareBitmap, (int) (ratio * width), (int) (ratio * height), false);
        } else
            ogImgBitmap = Bitmap.createBitmap(activity.shareBitmap);
        final RequestBatch requestBatch = new RequestBatch();
        final OpenGraphAction action = OpenGraphAction.Factory.createForPost(OpenGraphAction.class, "app_perfect_android:share");
        final Request imgUploadRequest = Request.newUploadStagingResourceWithImageRequest(Session.getActiveSession(), ogImgBitmap, null);
        // Naming the entry lets the action post below refer to this upload's response within the
        // same batch.
        imgUploadRequest.setBatchEntryName("imageUpload");
        requestBatch.add(imgUploadRequest);
        String uploadUrl = "{result=imageUpload:$.uri}";
        action.setProperty("image[0][url]", uploadUrl);
        action.setProperty("image[0][user_generated]", "true");
        OpenGraphObject ogObj = GraphObject.Factory.create(OpenGraphObject.class);
        ogObj.setType("app_perfect_android:share");
        action.setProperty("photo", "{\"title\":\"\",\"image\":\"" + uploadUrl + "\"}");
        action.setProperty("message", activity.shareDescription);
        action.setProperty("type", "app_perfect_android:share");
        action.setExplicitlyShared(true);
        final Request publishImgRequest = Request.newPostOpenGraphActionRequest(Session.getActiveSession(), action, null);
        requestBatch.add(publishImgRequest);
        // Runs the requests in order on this worker thread and returns their Response list for
        // onPostExecute.
        return requestBatch.executeAndWait();
    }

    @Override
    protected final void onPostExecute(Object arg0) {
        final List responses = (List)arg0;
        if (ogImgBitmap != null) {
            if (ogImgBitmap != activity.shareBitmap && !ogImgBitmap.isRecycled()) {
                ogImgBitmap.recycle();
                ogImgBitmap = null;
            }
        }
        boolean success = true;
        for (final Object response : responses) {
            // Null responses are skipped and the first error marks the whole share as failed; an
            // empty list counts as success.
            if (response != null && ((Response)response).getError() != null) {
                success = false;
                break;
            }
        }
        ShareBaseAcitivity.notifyShareResult(activity, success);
    }
}
