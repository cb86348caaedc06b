/*
 * Relays cloud sync callbacks to the owning PhotoLoader. An error becomes handler message 1 with
 * the result code in arg1, an update goes to submitItems as lists of added and deleted items, and
 * onRemove drives show and hide calls.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.CloudListener;
import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.util.List;

final class SyncEventHandler implements CloudListener {
    final PhotoLoader owner;

    SyncEventHandler(PhotoLoader photoLoader) {
        owner = photoLoader;
    }

    public final void onError(int i, String s) {
        String s1 = PhotoLoader.TAG;
        (new StringBuilder("onSyncEnd cloudId = ")).append(s).append(" result = ").append(i);
        owner.handler.sendMessage(owner.handler.obtainMessage(1, i, 0));
    }

    public final void onSync(String s, List<PhotoItem> list, List<PhotoItem> list1) {
        String s1 = PhotoLoader.TAG;
        (new StringBuilder("onSyncUpdate cloudId = ")).append(s).append(" addedFiles = ").append(list.size()).append(" deletedFiles = ").append(list1.size());
        owner.submitItems(list, list1);
    }

    public final void onStart(String s) {
        String s1 = PhotoLoader.TAG;
        (new StringBuilder("onSyncStart cloudId = ")).append(s);
    }

    public final void onRemove(String s) {
        // Works as a two-value toggle: "1" while the stored value is "0" calls onShow and stores
        // "1"; "0" while it is "1" calls onHide and stores "0". Repeats and any other values
        // change nothing.
        if (s.equals("1") && owner.initialValue.equals("0")) {
            owner.listener.onShow();
            owner.initialValue = "1";
            return;
        }
        if (s.equals("0") && owner.initialValue.equals("1")) {
            owner.listener.onHide();
            owner.initialValue = "0";
        }
    }
}
