/*
 * Item-click handler for the source popup. It closes the popup, takes the SourceOption at the
 * clicked position from activity.folderItems and acts on its type. For the types all, local and
 * is_third_party it marks only that row as selected and refreshes the adapter. Unless that source
 * is already current, it then records the source as selectedFolder, sets the title and calls
 * switchState with PhotoListScreen and a Bundle of source keys. The types not_third_party,
 * third_party_error and add_new instead start binding, show the source dialog or show the account
 * dialog.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoActivity activity;

    FolderItemClickListener(PhotoActivity a) {
        this.activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.folderPopup != null && activity.folderPopup.isShowing()) {
            activity.folderPopup.dismiss();
        }
        // Each type check below is its own if rather than an else-if; type holds one string, so
        // only one branch matches.
        SourceOption option2 = activity.folderItems.get(position);
        if (option2.type.equals("all")) {
            activity.markPauseOnce();
            MediaUtils.doNothing();
            activity.selectedIndex = position;
            // Only the clicked row stays selected. For example, clicking position 2 of 4 rows
            // leaves selected as false, false, true, false.
            for (int i = 0; i < activity.folderItems.size(); i++) {
                if (i == position) {
                    activity.folderItems.get(position).selected = true;
                } else {
                    activity.folderItems.get(i).selected = false;
                }
            }
            activity.folderAdapter.notifyDataSetChanged();
            // Clicking all while all is already current stops here after the selection refresh, so
            // the list screen is not switched again.
            if (activity.selectedFolder != null && activity.selectedFolder.type.equals("all")) {
                return;
            }
            com.flurry.android.a.a("Home - view all");
            activity.selectedFolder = option2;
            activity.titleText.setText(activity.getString(StringRes.titleAll));
            Bundle b = new Bundle();
            b.putInt("key_src_type", 101);
            // switchState receives the current top state, PhotoListScreen and the bundle, so the
            // list screen gets key_src_type 101.
            activity.getSettings().switchState(activity.getSettings().getTopState(), PhotoListScreen.class, b);
            activity.menuLayout.setGridMode(true);
        }
        if (option2.type.equals("local")) {
            activity.selectedIndex = position;
            for (int i2 = 0; i2 < activity.folderItems.size(); i2++) {
                if (i2 == position) {
                    activity.folderItems.get(position).selected = true;
                } else {
                    activity.folderItems.get(i2).selected = false;
                }
            }
            activity.folderAdapter.notifyDataSetChanged();
            // This branch switches only when some other source is currently selected. With no
            // selection yet, or with local already current, it returns after the refresh.
            if (activity.selectedFolder == null || activity.selectedFolder.type.equals("local")) {
                return;
            }
            activity.selectedFolder = option2;
            activity.titleText.setText(activity.getString(StringRes.titleLocal));
            Bundle b2 = new Bundle();
            b2.putInt("key_src_type", 201);
            activity.getSettings().switchState(activity.getSettings().getTopState(), PhotoListScreen.class, b2);
            activity.menuLayout.setGridMode(false);
        }
        if (option2.type.equals("is_third_party")) {
            activity.markPauseOnce();
            MediaUtils.doNothing();
            activity.selectedIndex = position;
            for (int i3 = 0; i3 < activity.folderItems.size(); i3++) {
                if (i3 == position) {
                    activity.folderItems.get(position).selected = true;
                } else {
                    activity.folderItems.get(i3).selected = false;
                }
            }
            activity.folderAdapter.notifyDataSetChanged();
            // Two third-party entries count as the same source only when their cloudAccount paths
            // are equal, so an entry with a different path still switches.
            if (activity.selectedFolder != null && activity.selectedFolder.type.equals("is_third_party") && activity.selectedFolder.cloudAccount.path.equals(option2.cloudAccount.path)) {
                return;
            }
            // The glRootView visibility change is posted to that view's message queue instead of
            // being made inline.
            activity.glRootView.post(new ShowLoadingBarRunnable(this));
            // The title shows cloudItem.secret, the same value that is passed as key_cloud_name
            // below.
            activity.titleText.setText(option2.cloudItem.secret);
            activity.selectedFolder = option2;
            Bundle b3 = new Bundle();
            b3.putInt("key_src_type", 308);
            // The list opens at the folder id @root, together with the account's path, name and
            // account name.
            b3.putString("key_cur_folder_id", "@root");
            b3.putString("key_cloud_id", option2.cloudAccount.path);
            b3.putString("key_cloud_type", option2.cloudAccount.name);
            b3.putString("key_cloud_name", option2.cloudItem.secret);
            b3.putString("key_cloud_account_name", option2.accountName);
            b3.putInt("key_src_type", 301);
            activity.getSettings().switchState(activity.getSettings().getTopState(), PhotoListScreen.class, b3);
            // Grid mode is turned off for the three named cloud types and on for every other
            // third-party source.
            if ("flickr".equals(option2.cloudAccount.name) || "facebook".equals(option2.cloudAccount.name) || "instagram".equals(option2.cloudAccount.name)) {
                activity.menuLayout.setGridMode(false);
            } else {
                activity.menuLayout.setGridMode(true);
            }
        }
        if (option2.type.equals("not_third_party")) {
            // These entries skip the selection update and go straight to binding with their
            // cloudItem appKey and secret.
            activity.startBindActivity(option2.cloudItem.appKey, option2.cloudItem.secret);
            activity.menuLayout.setGridMode(false);
        }
        if (option2.type.equals("third_party_error")) {
            activity.showSourceDialog(option2);
        }
        if (option2.type.equals("add_new")) {
            activity.showAccountDialog();
        }
    }
}
