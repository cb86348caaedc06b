package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;

/**
 * Receives the result of a stream link request; only onProgressDetail does anything.
 */
final class StreamMediaCallback implements ProgressListener {
    final CloudBrowseFragment owner;

    StreamMediaCallback(CloudBrowseFragment cloudBrowseFragment) {
        super();
        owner = cloudBrowseFragment;
    }

    @Override
    public final void onProgress(int i, int j, int k) {
    }

    @Override
    public final void onProgressDetail(int i, int j, int k, Object obj) {
        // Progress is hidden before the success and failure branches, so both paths clear it.
        owner.hideProgress();
        String s = CloudBrowseFragment.TAG;
        String s1 = (new StringBuilder()).append("GetStreamMedia ").append((String) obj).toString();
        if (ErrorMapper.isSucceed(i)) {
            String s2 = (String) obj;
            // A successful result with a null link does nothing more.
            if (s2 != null) {
                Uri uri = Uri.parse(s2);
                Intent intent = new Intent("android.intent.action.VIEW");
                // FLAG_ACTIVITY_NEW_TASK lets the start work from a context
                // that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "audio/*");
                try {
                    owner.host.getContext().startActivity(
                            Intent.createChooser(intent, owner.host.getResources().getString(StringRes.chooser_title)));
                } catch (ActivityNotFoundException e) {
                    String s3 = owner.host.getResources().getString(StringRes.no_app_found);
                    // host is cast to Activity here, so it must be one.
                    ToastUtil.showToast((Activity) owner.host, s3, 1);
                }
            }
        } else {
            String s4 = owner.host.getResources().getString(StringRes.stream_failed);
            ToastUtil.showToast((Activity) owner.host, s4, 1);
        }
    }
}
