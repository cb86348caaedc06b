/*
 * Progress callback for a stream-media request. Plain progress is ignored. The detailed callback
 * hides the viewer's progress dialog, then either opens the returned stream URL in a player chosen
 * by the user or shows a failure toast.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;

final class ViewerStreamMediaCallback implements ProgressListener {
	@Override
	public final void onProgress(int errorCode, int transferred, int current) {
	}

	@Override
	public final void onProgressDetail(int errorCode, int transferred,
				int current, Object result) {
		String tag = PhotoViewer.logTag;
		String msg = (new StringBuilder())
				.append("GetStreamMedia ")
				.append((String) result)
				.toString();

		// The dialog is hidden before the outcome is checked, so it closes on success and failure
		// alike.
		PhotoViewer.hideProgressDialog(activity);

		if (ErrorMapper.isSucceed(errorCode)) {
			String url = (String) result;
			// A successful call with a null URL only closes the dialog.
			if (url != null) {
				Uri uri = Uri.parse(url);
				String media = "audio".equals(item.mimeType) ?
					"audio/*" : "video/*";
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(uri, media);
				try {
					activity.host.getContext().startActivity(
							Intent.createChooser(intent, activity.host
												 .getResources().getString(
														 StringRes.open_with)));
				} catch (ActivityNotFoundException e) {
					String message = activity.host.getResources().getString(
							StringRes.no_player_found);
					ToastUtil.show((Activity) activity.host, message, 1);
				}
			}
		} else {
			String message = activity.host.getResources().getString(
					StringRes.stream_media_failed);
			ToastUtil.show((Activity) activity.host, message, 1);
		}
	}

	ViewerStreamMediaCallback(PhotoViewer photobase, PhotoItem photoItem) {
		activity = photobase;
		item = photoItem;
	}

	final PhotoViewer activity;
	final PhotoItem item;
}
