/*
 * Turns messages into UI changes on OilPaintActivity, choosing the action by msg.arg1. Depending
 * on the case, arg2 holds a progress value or a feature id that is looked up in DataPool, and obj
 * holds the result paths of a recording. The result case stores those paths in videoPaths and asks
 * the media scanner to index the new files. It then closes the progress dialog and either shares
 * or acts on pendingShareType.
 */
package com.arcsoft.oilpainting;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.videochatting.data.DataPool;
import com.arcsoft.videochatting.data.Feature;

final class OilPaintHandler extends Handler {
    final OilPaintActivity activity;

    public OilPaintHandler(OilPaintActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        OilPaintActivity activity = this.activity;
        super.handleMessage(msg);
        switch (msg.arg1) {
            default:
                break;
            // These two cases set the paint view's state and its interactivity together, so the
            // view never shows one state while accepting input in the other.
            case 40961:
                activity.paintView.refreshState(true);
                activity.paintView.setInteractive(true);
                break;
            case 40962:
                activity.paintView.refreshState(false);
                activity.paintView.setInteractive(false);
                break;
            case 41984:
                // Progress in arg2 is applied only while the dialog is showing; otherwise the
                // message is dropped.
                if (activity.progressDialog2 != null && activity.progressDialog2.isShowing()) {
                    activity.progressBar.setProgress(msg.arg2);
                }
                break;
            case 45056:
			    // Without a network, the case shows a toast and leaves before any feature lookup
			    // or progress update.
			    if(MakeupApp.isNetworkAvailable == false)
			    {
			    	activity.showToast(activity.getString(R.string.dialog_perfect365_no_net_sns_msg));
			    	break;
			    }
                final Feature result = DataPool.getInstance().findFeatureById(msg.arg2);
                // The item's progress display is updated before the feature is handed to
                // handleItemDownload.
                activity.paintView.updateProgress(result.getCode(), 45056, 10);
                activity.handleItemDownload(result);
                break;
            case 49153:
                Feature result1 = DataPool.getInstance().findFeatureById(msg.arg2);
                // Marks the shared Feature object as downloaded, resets its progress and shows the
                // red point for the id in arg2.
                result1.setDownloaded(true);
                activity.paintView.updateProgress(result1.getCode(), 49153, 0);
                activity.paintView.showRedPoint(msg.arg2);
                break;
            case 53250:
                Feature result2 = DataPool.getInstance().findFeatureById(msg.arg2);
                activity.paintView.updateProgress(result2.getCode(), 53250, 0);
                activity.showToast(activity.getString(R.string.template_download_failed));
                break;
            case 57347:
                activity.showToast(activity.getString(R.string.emotion_downTemplate_in_progress));
                break;
            // obj is a String[2], or null when the picture or the video could not be made. Index 1
            // is the video file. Index 0 is read only when the selected id is -2 or -3.
            case 43008:
                String paths[] = (String[]) msg.obj;
                // A null result closes the dialog and shows the failure toast. videoPaths,
                // lastShareItemId and the share action are left untouched.
                if (paths == null) {
                    if (activity.progressDialog2 != null && activity.progressDialog2.isShowing()) {
                        activity.progressDialog2.dismiss();
                        activity.dismissProgress();
                    }
                    activity.showToast(activity.getString(R.string.saveFailed));
                    break;
                }
                // The selected id is recorded before the paths are stored, so later sharing can be
                // tied to the item that produced them.
                activity.lastShareItemId = OilPaintUI.getSelectedId();
                activity.videoPaths = null;

                activity.videoPaths = new String[2];
                activity.videoPaths[1] = paths[1];

                // Broadcasting the scan intent lets the media store index the new video file.
                Uri uri = Uri.parse("file://" + paths[1]);
                activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));

                // A pendingShareType of 100 shows where the video was saved, and the offline
                // branch below then takes no further action.
                if (activity.pendingShareType == 100) {
                    String savePath = activity.getString(R.string.videoSavePath) + " " + activity.videoPaths[1];
                    activity.showToast(savePath);
                }

                if (activity.progressDialog2 != null && activity.progressDialog2.isShowing()) {
                    activity.progressDialog2.dismiss();
                    activity.dismissProgress();
                }
                // An id of -1 leaves videoPaths[0] null and purchasedMap unchanged. Any other id
                // is marked true in purchasedMap.
                if (OilPaintUI.getSelectedId() != -1) {
                    activity.purchasedMap.put(OilPaintUI.getSelectedId(), true);
                    if (OilPaintUI.getSelectedId() == -2 || OilPaintUI.getSelectedId() == -3) {
                        activity.videoPaths[0] = paths[0];
                        Uri uri2 = Uri.parse("file://" + paths[0]);
                        activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri2));
                    } else {
                        // For ids other than -2 and -3, the picture path comes from the activity's
                        // imagePath rather than from the message.
                        activity.videoPaths[0] = activity.imagePath;
                    }

                }

                // Online sharing takes precedence over the click handler and is used even when
                // pendingShareType is 100.
                if (activity.isOnlineShare) {
                    activity.shareVideo(activity.pendingShareType);
                } else {
                    if (activity.pendingShareType != 100)
                        activity.onItemClick(activity.pendingShareType);

                }

                break;
        }
    }
}
