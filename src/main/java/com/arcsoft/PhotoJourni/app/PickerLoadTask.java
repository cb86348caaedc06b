package com.arcsoft.PhotoJourni.app;

import android.os.AsyncTask;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.service.TransferController;

/**
 * The picker's LoadTask: gathers the photos of the selected albums off the UI thread, then asks
 * to confirm the share (to the album action screen) or the transfer of that many items.
 */
final class PickerLoadTask extends AsyncTask<Object, Integer, Object> {
    final PhotoPickerFragment owner;
    final int action;

    PickerLoadTask(PhotoPickerFragment fragment, int actionId) {
        owner = fragment;
        action = actionId;
    }

    @Override
    protected final void onPreExecute() {
        owner.showProgressDialog();
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return owner.getUploadItems();
    }

    @Override
    protected final void onPostExecute(Object result) {
        owner.dismissProgressDialog();
        if (result == null)
            return;
        if (action == IdRes.action_share)
            owner.showPickConfirmDialog();
        else
            owner.showTaskConfirmDialog(owner.pickedItems.size(), TransferController.getInstance());
    }
}
