/*
 * Opens a photo from the recent grid. It logs the event, unregisters the fragment's
 * recentListener, then checks that external storage is mounted and that the file at the clicked
 * position exists and is not too small. A usable photo is loaded directly when faceDeviceHelper
 * has a style record for it, or is otherwise sent to ScanActivity. The other outcomes show a
 * toast, and all but the storage case also close the progress dialog.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.arcsoft.perfect365.shop.ShopItemManager;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;

final class RecentItemClickListener implements AdapterView.OnItemClickListener {
	
	final GetPhotoFragment fragment;
	
	RecentItemClickListener(GetPhotoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// active is cleared at the end of every path, so it blocks clicks only during this call;
		// the fragment's onResume adds the removed recentListener back.
		if (!((BaseActivity)fragment.getActivity()).active) {
            ((BaseActivity)fragment.getActivity()).active = true;
            UserManager.logEvent(fragment.getString(R.string.home_get_photo),
    				fragment.getString(R.string.Samples_key_category), fragment.getString(R.string.flurry_get_photo_recent));
            ShopItemManager.getInstance(fragment.getActivity()).removeListener(fragment.recentListener);
            MakeupApp.storageState = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equalsIgnoreCase(MakeupApp.storageState)) {
            	((BaseActivity)fragment.getActivity()).showToast(fragment.getString(R.string.no_sdcard));
    		}else {
                ((BaseActivity)fragment.getActivity()).showProgress(null);
            	// recentPhotoOpening stays true while a load or scan starts; the fragment's
            	// onResume resets it, and the small-image path clears it at once.
            	MakeupApp.recentPhotoOpening = true;
        		MakeupApp.photoLoadFlag = false;
        		String imagept = MakeupApp.engineLoader.fileNameAt(position);
        		boolean isImgExited = FileUtils.fileExists(imagept);
				if (!isImgExited) {
					// the file was removed from storage, drop it from the recent list
					MakeupApp.engineLoader.remove(position);
					Toast.makeText(fragment.getActivity(),
							R.string.recently_photo_no_exist,
							Toast.LENGTH_SHORT).show();
					((BaseActivity)fragment.getActivity()).dismissProgress();
					// Re-reads the loader so the grid no longer shows the removed entry.
					fragment.reloadRecent();
				}else {
					// Small images are not opened; a message says so and the progress dialog is closed.
					boolean isSmallImage = BitmapUtils.isSmallImage(imagept);
					if (!isSmallImage) {
						boolean result = MakeupApp.faceDeviceHelper != null ? MakeupApp.faceDeviceHelper.hasStyleRecordByName(imagept) : false;
	            		if (result) {
	            			((LoadImgActivity)fragment.getActivity()).startImageLoad(
	            					fragment.getActivity(), ((LoadImgActivity)fragment.getActivity()).handler, imagept, false, true, false);
	            		}else {	
	        				Intent intent = new Intent();
	        				intent.putExtra("imageName", imagept);
	        				intent.putExtra("isSample", false);
	        				intent.setClass(fragment.getActivity(), ScanActivity.class);
	        				fragment.startActivity(intent);
						}
					} else {
						Toast.makeText(fragment.getActivity(), R.string.small_image,
								Toast.LENGTH_SHORT).show();
						((BaseActivity)fragment.getActivity()).dismissProgress();
						MakeupApp.recentPhotoOpening = false;
					}
				}
            }
            ((BaseActivity)fragment.getActivity()).active = false;
		}
	}
}
