/*
 * A Fetcher whose fetch checks the job context's cancellation flag, ignores the answer, and always
 * returns null whatever index it was given.
 */
package com.arcsoft.PhotoJourni.ui;

import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;

public final class CancelTask implements Fetcher {
	
    final PhotoPagerView owner;
    private int index;
    
    public CancelTask(PhotoPagerView photoPagerView, int i) {
    	owner = photoPagerView;
        index = i;
    }
    
    @Override
    public final Object fetch(JobContext jobContext) {
        jobContext.isCancelled();
        return null;
    }
}
