/*
 * A Handler on a given Looper serving a PhotoPagerView: code 100 preloads the range derived from
 * the owner's scrollDelta, 103 stops the slideshow, and 102 redraws.
 */
package com.arcsoft.PhotoJourni.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class UpdateHandler extends Handler {
	
    final PhotoPagerView owner;
    
    public UpdateHandler(PhotoPagerView photoPagerView, Looper looper) {
        super(looper);
        owner = photoPagerView;
    }
    
    public final void scheduleUpdate() {
        sendEmptyMessage(100);
    }
    
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
            case 100:
                // Drops queued duplicates of this code, so a burst of scheduleUpdate calls runs
                // one preload pass.
                removeMessages(message.what);
                owner.preloadRange(owner.getPreloadStart(owner.scrollDelta), owner.getPreloadEnd(owner.scrollDelta), owner.scrollDelta);
                break;
            case 103:
                owner.stopSlideshow();
                break;
            case 102:
            	owner.invalidate();
                break;
        }
    }
}
