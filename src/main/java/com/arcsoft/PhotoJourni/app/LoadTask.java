/*
 * Runs the owner's selection work off the UI thread and then hands the result step to
 * PostExecuteTask. Upload actions collect the selected files and all other actions gather upload
 * items. The pre and post steps are posted to the owner's handler, which shows progress before the
 * work and hides it afterwards.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.AsyncTask;

import com.arcsoft.PhotoJourni.IdRes;

final class LoadTask extends AsyncTask {
    final CloudBrowseFragment owner;
    int action;

    public LoadTask(CloudBrowseFragment cloudBrowseFragment, int p) {
        super();
        owner = cloudBrowseFragment;
        action = p;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        if (action == IdRes.action_upload)
            owner.collectSelectedFiles();
        else
            owner.getUploadItems();
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        super.onPostExecute((Void) obj);
        owner.handler.post(new PostExecuteTask(this));
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        owner.handler.post(new PreExecuteTask(this));
    }

    @Override
    protected final void onProgressUpdate(Object aobj[]) {
        super.onProgressUpdate((Integer[]) aobj);
    }
}
