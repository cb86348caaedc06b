package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.ProgressListener;

final class BindThirdCallback
        implements ProgressListener
{
    final BindThirdActivity activity;

    BindThirdCallback(BindThirdActivity bindThirdActivity)
    {
        this.activity = bindThirdActivity;
    }

    /**
     * Acts only when the third argument is 4. Then 300 dismisses progress and calls showProgress,
     * 301 only dismisses progress, and every other value is ignored.
     */
    public final void onProgress(int status, int requestId, int requestCode)
    {
        if (requestCode == 4)
        {
            if (status == 300)
            {
                this.activity.dismissProgress();
                BindThirdActivity.showProgress(this.activity);
            }
            if (status == 301)
                this.activity.dismissProgress();
        }
    }

    /**
     * Every detail report goes to handleBindResult, and then the activity finishes, whatever the
     * result.
     */
    public final void onProgressDetail(int result, int requestId, int requestCode, Object obj)
    {
        BindThirdActivity.handleBindResult(this.activity, result, requestId, requestCode, obj);
        this.activity.finish();
    }
};
