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

    @Override
    public final void onProgress(int i, int j, int k) {
    }

    @Override
    public final void onProgressDetail(int i, int j, int k, Object obj) {
        // The progress dialog closes on every result, success or failure.
        owner.dismissProgress();
        String s = PhotoListScreen.TAG;
        String s1 = "GetStreamMedia " + (String) obj;
        // On success obj carries the stream URI as a string. A null string shows nothing.
        if (ErrorMapper.isSucceed(i)) {
            String s3 = (String) obj;
            if (s3 != null) {
                Uri uri = Uri.parse(s3);
                Intent intent = new Intent("android.intent.action.VIEW");
                // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a
                // Context that may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "audio/*");
                try {
                    Intent intent1 = Intent.createChooser(intent,
                            owner.host.getResources().getString(StringRes.chooserTitle));
                    Context context = owner.host.getContext();
                    context.startActivity(intent1);
                } catch (ActivityNotFoundException e) {
                    String s1b = owner.host.getResources().getString(
                            StringRes.noPlayerFound);
                    ToastUtil.show((Activity) owner.host, s1b, 1);
                }
            }
        } else {
            String s2 = owner.host.getResources().getString(StringRes.streamFailed);
            ToastUtil.show((Activity) owner.host, s2, 1);
        }
    }
}
