/*
 * Copies the top screen's selection on the calling thread, then applies the action to each item,
 * in order, on a new worker thread. Each outcome and the final summary are posted through one
 * main-looper handler, so the listener hears every onItemResult before onComplete. onComplete
 * reports RESULT_DONE only when no item failed.
 */
package com.arcsoft.PhotoJourni.thumbcache;

import android.os.Handler;
import android.os.Looper;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.TableTag;
import com.arcsoft.PhotoJourni.cloud.TagFileDao;
import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.ui.ActionDialog;
import com.arcsoft.PhotoJourni.ui.DialogCallback;

import java.util.ArrayList;

/**
 * Runs an action (delete, favorite, ...) over the items selected in the host's top screen, after
 * asking with message when one is given. The listener hears onItemResult for each item (result 1
 * done, 2 failed) and onComplete once, both on the UI thread.
 */
public class ActionPrompt {
    public static final int RESULT_DONE = 1;
    public static final int RESULT_FAILED = 2;

    private final ActivityHost host;
    /**
     * Bound to the main looper, so posts from the worker thread run there in the order they were
     * made.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ActionPrompt(ActivityHost host) {
        this.host = host;
    }

    /** A null message runs the action without asking. */
    public void show(final int actionId, String message, final OperationListener listener) {
        if (message == null) {
            run(actionId, listener);
            return;
        }
        ActionDialog dialog = new ActionDialog(host.getContext());
        dialog.setMessage(message);
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onPositive() {
                run(actionId, listener);
            }

            // The negative and neutral buttons do nothing, so the listener hears nothing at all
            // when the user declines.
            @Override
            public void onNegative() {
            }

            @Override
            public void onNeutral() {
            }
        });
        dialog.show();
    }

    private void run(final int actionId, final OperationListener listener) {
        // The items of the screen that asks, in its order, which is how its listener counts them.
        ArrayList<BaseMediaEntry> selected = host.getSettings().getTopState().getSelectedItems();
        final ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
        if (selected != null) {
            for (BaseMediaEntry entry : selected) {
                // An entry that is not a PhotoItem keeps its slot as null, so indices still match
                // the selection; apply then throws a NullPointerException on it, which is caught
                // and counted as failed.
                items.add(entry instanceof PhotoItem ? (PhotoItem) entry : null);
            }
        }
        new Thread("action-" + actionId) {
            @Override
            public void run() {
                int failed = 0;
                for (int i = 0; i < items.size(); i++) {
                    // The loop index is copied so the posted Runnable reports this item's index,
                    // not a later value.
                    final int index = i;
                    final int result = apply(actionId, items.get(i)) ? RESULT_DONE : RESULT_FAILED;
                    if (result == RESULT_FAILED) {
                        failed++;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onItemResult(index, result, actionId);
                        }
                    });
                }
                // For example, five items with one failure give onComplete RESULT_FAILED, after
                // four RESULT_DONE and one RESULT_FAILED item results.
                final int result = failed == 0 ? RESULT_DONE : RESULT_FAILED;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(result, actionId);
                    }
                });
            }
        }.start();
    }

    /** Favorite toggles the item's favorite tag; any other action deletes the item. */
    boolean apply(int actionId, PhotoItem item) {
        try {
            if (actionId == IdRes.favoriteAction) {
                TagFileDao dao = TagFileDao.getInstance();
                // The favorite tag's id, looked up or created in the cache database.
                long favor = TableTag.getInstance().getOrCreateFavor(CacheDatabase.getInstance());
                if (item.favorite) {
                    dao.deleteByFileAndTag(CacheDatabase.getInstance(), item, favor);
                } else {
                    dao.insert(CacheDatabase.getInstance(), item, favor, TableTag.TYPE.FAVOR);
                }
                // The flag flips only after the database call returned; a RuntimeException from it
                // skips this line and leaves the flag as it was.
                item.favorite = !item.favorite;
                return true;
            }
            // Success needs deleteFiles to report more than zero; a result of zero counts as
            // failed.
            return item.deleteFiles(host, 0) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
