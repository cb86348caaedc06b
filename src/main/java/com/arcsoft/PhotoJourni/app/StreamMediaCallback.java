/*
 * Handles the result of a stream-media request for CloudBrowseFragment. On success it opens the
 * returned URL as audio through an app chooser, and on failure it shows a toast. Progress is
 * hidden first in both cases.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;

final class StreamMediaCallback implements ProgressListener {
    final CloudBrowseFragment owner;

    StreamMediaCallback(CloudBrowseFragment cloudBrowseFragment) {
        super();
        owner = cloudBrowseFragment;
    }

    @Override
    public final void onProgress(int errorCode, int transferred, int current) {
    }

    @Override
    public final void onProgressDetail(int errorCode, int transferred, int current, Object result) {
        owner.hideProgress();
        String tag = CloudBrowseFragment.TAG;
        // result is cast to String, so it must be a String or null here.
        String msg = (new StringBuilder()).append("GetStreamMedia ").append((String) result).toString();
        if (ErrorMapper.isSucceed(errorCode)) {
            String url = (String) result;
            // A successful call with a null URL does nothing further.
            if (url != null) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW");
                // FLAG_ACTIVITY_NEW_TASK lets the start work from a context
                // that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "audio/*");
                try {
                    owner.host.getContext().startActivity(
                            Intent.createChooser(intent, owner.host.getResources().getString(StringRes.chooser_title)));
                } catch (ActivityNotFoundException e) {
                    String message = owner.host.getResources().getString(StringRes.no_app_found);
                    ToastUtil.showToast((Activity) owner.host, message, 1);
                }
            }
        } else {
            String message = owner.host.getResources().getString(StringRes.stream_failed);
            ToastUtil.showToast((Activity) owner.host, message, 1);
        }
    }
}
