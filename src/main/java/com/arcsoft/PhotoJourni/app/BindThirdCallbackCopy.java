package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.ProgressListener;

final class BindThirdCallbackCopy
        implements ProgressListener
{
    final BindThirdActivity activity;

    BindThirdCallbackCopy(BindThirdActivity paramBindThirdActivity)
    {
        this.activity = paramBindThirdActivity;
    }

    /**
     * Acts only when the third argument is 4. Then 300 dismisses progress and calls showProgress,
     * 301 only dismisses progress, and every other value is ignored.
     */
    public final void onProgress(int paramInt1, int paramInt2, int paramInt3)
    {
        if (paramInt3 == 4)
        {
            if (paramInt1 == 300)
            {
                this.activity.dismissProgress();
                BindThirdActivity.showProgress(this.activity);
            }
            if (paramInt1 == 301)
                this.activity.dismissProgress();
        }
    }

    /**
     * Every detail report goes to handleBindResult, and then the activity finishes, whatever the
     * result.
     */
    public final void onProgressDetail(int paramInt1, int paramInt2, int paramInt3, Object paramObject)
    {
        BindThirdActivity.handleBindResult(this.activity, paramInt1, paramInt2, paramInt3, paramObject);
        this.activity.finish();
    }
};
