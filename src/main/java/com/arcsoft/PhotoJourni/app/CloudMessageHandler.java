/*
 * Runs the share fragment's UI work on the handler's thread in response to numbered messages
 * posted elsewhere, such as by ExpiryCheckListener. Codes 100 to 109 and 203 change the fragment's
 * views or dialogs, while 200 to 202 only show a toast. Codes not listed are ignored.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.ui.ActionDialog;

final class CloudMessageHandler extends Handler {
    private final ShareFragment owner;

    CloudMessageHandler(ShareFragment shareFragment) {
        this.owner = shareFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The context is read for every message, even those that show no toast, so host must be
        // non-null whenever this handler gets a message.
        Context ctx = owner.host.getContext();
        switch (msg.what) {
            // 100 and 101 both restore the action bar and differ only in the form mode passed to
            // showShareForm.
            case 100:
                owner.actionBar.setVisibility(View.VISIBLE);
                owner.showShareForm(1);
                break;
            case 101:
                owner.actionBar.setVisibility(View.VISIBLE);
                owner.showShareForm(2);
                break;
            // 103 is the failure path: the action bar and main layout become visible again before
            // the failure toast.
            case 103:
                owner.actionBar.setVisibility(View.VISIBLE);
                owner.mainLayout.setVisibility(View.VISIBLE);
                MediaUtils.showToast(ctx, StringRes.operationFailed);
                break;
            // 104 shows coverBitmap center-cropped in previewImage; with no bitmap loaded, the
            // preview stays as it was.
            case 104:
                if (owner.coverBitmap != null) {
                    owner.previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    owner.previewImage.setImageBitmap(owner.coverBitmap);
                    break;
                }
                break;
            case 105:
                // 105 rebuilds the folders and then puts the loading header back on the list, and
                // only once uploadFolderView exists.
                if (owner.uploadFolderView != null) {
                    owner.refreshUploadFolders();
                    owner.uploadFolderView.addHeader();
                    break;
                }
                break;
            case 106:
                if (owner.uploadFolderView != null) {
                    owner.uploadFolderView.refreshAdapter();
                    break;
                }
                break;
            case 107:
                // 107 drops the list's loading header only while both isBusy and isLoading are
                // set. Otherwise it is ignored.
                if (owner.uploadFolderView != null && owner.isBusy && owner.isLoading) {
                    owner.uploadFolderView.removeHeader();
                    break;
                }
                break;
            case 108:
                // The loading header goes while the list is rebuilt with the new folders and comes
                // back after, then the folder at folderPosition reopens.
                if (owner.uploadFolderView != null) {
                    owner.uploadFolderView.removeHeader();
                    owner.refreshUploadFolders();
                    owner.uploadFolderView.addHeader();
                    owner.onFolderOpened(owner.folderPosition);
                    break;
                }
                break;
            // 109 expects its title text as a String in msg.obj, as ExpiryCheckListener sends it;
            // the dialog is built with mode 7 and a confirm button.
            case 109:
                ActionDialog dialog = new ActionDialog((Activity) owner.host,
                        7);
                dialog.setDialogTitle((String) msg.obj);
                dialog.setPositiveText(owner.host.getResources().getString(
                        StringRes.confirmTitle));
                dialog.setCancelListener(new ProgressDismissCallback(this));
                dialog.show();
                break;
            case 200:
                MediaUtils.showToast(ctx, StringRes.operationSucceeded);
                break;
            case 201:
                MediaUtils.showToast(ctx, StringRes.operationFailed);
                break;
            case 202:
                MediaUtils.showToast(ctx, StringRes.operationWarning);
                break;
            // 203 rebuilds the share layout; ExpiryCheckListener posts it right after the
            // pending-expiry 109, so the queue handles it after that dialog is shown.
            case 203:
                owner.initShareLayout();
                break;
        }
    }
}
