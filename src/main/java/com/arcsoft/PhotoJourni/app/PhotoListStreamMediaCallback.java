/*
 * Handles the result of a stream-media request by opening the returned stream in an audio player
 * the user picks from a chooser. The intermediate progress callback does nothing, so
 * onProgressDetail does all the work. It closes the owner's progress dialog, then either starts
 * the chooser through the host's context or shows a failure toast.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;

final class PhotoListStreamMediaCallback implements ProgressListener {
    final PhotoListScreen owner;

    PhotoListStreamMediaCallback(PhotoListScreen photoListScreen) {
        super();
        owner = photoListScreen;
    }

    /**
     * Intermediate progress is ignored. Only the final callback acts.
     */
    @Override
    public final void onProgress(int errorCode, int transferred, int current) {
    }

    @Override
    public final void onProgressDetail(int errorCode, int transferred, int current, Object result) {
        // The progress dialog closes on every result, success or failure.
        owner.dismissProgress();
        String tag = PhotoListScreen.TAG;
        String msg = "GetStreamMedia " + (String) result;
        // On success result carries the stream URI as a string. A null string shows nothing.
        if (ErrorMapper.isSucceed(errorCode)) {
            String url = (String) result;
            if (url != null) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW");
                // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a
                // Context that may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "audio/*");
                try {
                    Intent chooser = Intent.createChooser(intent,
                            owner.host.getResources().getString(StringRes.chooserTitle));
                    Context context = owner.host.getContext();
                    context.startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the intent, the exception is caught and a toast is
                    // shown instead.
                    String message = owner.host.getResources().getString(
                            StringRes.noPlayerFound);
                    ToastUtil.show((Activity) owner.host, message, 1);
                }
            }
        } else {
            // A failed request gets its own toast, and the result string is not used.
            String message = owner.host.getResources().getString(StringRes.streamFailed);
            ToastUtil.show((Activity) owner.host, message, 1);
        }
    }
}
