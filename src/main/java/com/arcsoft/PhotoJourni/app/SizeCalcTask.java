/*
 * Adds up, off the UI thread, the sizes of all albums in the activity's album id list, skipping
 * null ids. The byte total then goes to a SizeResultRunnable posted on the activity's UI handler.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.AsyncTask;

import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

final class SizeCalcTask extends AsyncTask
{
    final AutoBackupActivity activity;

    private SizeCalcTask(AutoBackupActivity autoBackupActivity)
    {
        this.activity = autoBackupActivity;
    }

    // Lets the activity create the task despite the private constructor.
    SizeCalcTask(AutoBackupActivity autoBackupActivity, byte unused)
    {
        this(autoBackupActivity);
    }

    protected final Object doInBackground(Object[] params)
    {
        long l = 0L;
        for (int i = 0; i < this.activity.albumIds.size(); i++)
            if (this.activity.albumIds.get(i) != null)
            {
                l += MediaUtils.queryBucketStats(this.activity, this.activity.albumIds.get(i)).totalSize;
            }
        // Returns 0 when the list is empty or every id is null. The long is boxed here and cast
        // back to Long in onPostExecute.
        return l;
    }

    protected final void onPostExecute(Object result)
    {
        Long totalSize = (Long)result;
        this.activity.uiHandler.post(new SizeResultRunnable(this, totalSize));
        super.onPostExecute(totalSize);
    }
};
