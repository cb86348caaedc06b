/*
 * Base class for screens run inside an ActivityHost. attach stores the host and the saved Bundle,
 * and the host then drives the lifecycle hooks, most of which are empty defaults for subclasses to
 * override. onHostResume applies the window flags, delivers any stored PendingResult through
 * onActivityResult before onResume, and then clears the navigator. setPendingData fills
 * pendingResultCopy with RESULT_OK and an Intent. onDestroy calls markInitialized, which sets the
 * flag that isInitialized returns.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.util.ArrayList;

public abstract class ActivityDelegate {
	protected ActivityHost host;
    protected Bundle savedState;
    /**
     * Bit set read by onPause and applyWindowFlags. Bit 4 controls unregistering resultReceiver
     * and, together with exclusive, the window flags. Bit 8 turns the window flags on by itself.
     */
    protected int flags;
    protected ArrayList<BaseMediaEntry> items = new ArrayList<BaseMediaEntry>();
    protected PendingResult pendingResult;
    protected PendingResult pendingResultCopy;

    private boolean initialized = false;
    boolean exclusive = false;
    boolean ready = false;

    /**
     * Created once per instance around this delegate. onPause unregisters it from the host
     * activity only when bit 4 of flags is set.
     */
    BroadcastReceiver resultReceiver = new DelegateReceiver(this);

    protected ActivityDelegate() {
    }

    protected void attachToHost() {
    	host.getSettings().finishState(this);
    }

    public void onStateChanged(boolean changed) {

    }

    public void resetView() {

    }

    protected void onInit(Bundle state, Bundle extras) {

    }

    protected void onMediaChanged() {

    }

    public void onDataLoaded() {

    }

    public void onReset() {

    }
    public void openAlbumView() {

    }
    protected void onPause() {
    	// The cast requires the host to be an Activity. Without bit 4 the receiver is left alone.
    	if ((flags & 4) != 0) {
    		((Activity)host).unregisterReceiver(resultReceiver);
    	}
    }
    protected void onResume() {

    }
    /**
     * The screens let go of their views, handler work, loads and syncs in markInitialized.
     */
    protected void onDestroy() {
        markInitialized();
    }
    protected boolean onMenuItemClick(int id) {
		return false;

    }
    protected void onVisibilityChanged(boolean visible) {

    }

    public int getSelectedCount() {
        return 0;
    }
    public ArrayList<BaseMediaEntry> getSelectedItems() {
		return null;

    }
    protected ArrayList<PhotoItem> getUploadItems() {
		return null;
    }

    public void setReloadPending(boolean pending) {

    }

    public void setAllSelected(boolean selectAll) {

    }

    protected void markInitialized() {
        initialized = true;
    }

    /**
     * Does nothing when pendingResultCopy is null. Otherwise it replaces the RESULT_CANCELED that
     * a new PendingResult starts with by RESULT_OK and attaches the data.
     */
    protected final void setPendingData(Intent data) {
        if(pendingResultCopy != null) {
            pendingResultCopy.resultCode = Activity.RESULT_OK;
            pendingResultCopy.data = data;
        }
    }

    protected void onConfigurationChanged(Configuration configuration) {

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * host and savedState stay null until this runs, so attachToHost, onPause, applyWindowFlags
     * and onHostResume all depend on it being called first.
     */
    final void attach(ActivityHost activityHost, Bundle bundle) {
        host = activityHost;
        savedState = bundle;
    }

    public void onItemChanged(int i, PhotoItem PhotoItem) {

    }
    public int getMode() {

    	return 0;
    }
    final void applyWindowFlags() {
        Window window = ((Activity) host).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 0x80081: FLAG_SHOW_WHEN_LOCKED | FLAG_KEEP_SCREEN_ON | FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
        if( (flags & 8) == 0 && (!exclusive || (flags & 4) == 0) )
        {
            layoutParams.flags = layoutParams.flags & ~0x80081;
        } else
        {
            layoutParams.flags = layoutParams.flags | 0x80081;
        }
        // Changes to the LayoutParams copy only take effect once it is set back on the window.
        window.setAttributes(layoutParams);
    }

    final void onHostResume()
    {
        ActivityHost activityHost;
        activityHost = host;
        applyWindowFlags();
        // pendingResult is cleared before the callback runs, so each stored result is delivered at
        // most once, and always before onResume.
        if(pendingResult != null)
        {
            PendingResult result = pendingResult;
            pendingResult = null;
            onActivityResult(result.requestCode, result.resultCode, result.data);
        }
        onResume();

        // The navigator only keeps state for the next resume, such as the resume animation. It
        // may be null.
        if(activityHost.getNavigator() != null)
            activityHost.getNavigator().clear();
    }

    final boolean isInitialized() {
        return initialized;
    }
}
