/*
 * Runnable that turns a byte count into a one-decimal size string and writes it, after the cache
 * size label, into the activity's countText.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.StringRes;

final class CacheSizeUpdater implements Runnable
{
    final Long size;
    final CacheSizeTask task;
    
    CacheSizeUpdater(final CacheSizeTask task, final Long size) {
        this.task = task;
        this.size = size;
    }
    
    @Override
    public final void run() {
        String s;
        // Megabytes below 1 GB, gigabytes from there on.
        if (this.size < 1.0737418E9f) {
            // For example, 524288000 bytes divided by 1048576 gives "500.0M", while 2147483648
            // bytes takes the other branch and shows as "2.0G".
            s = String.format("%.1f", this.size / 1048576.0f) + "M";
        }
        else {
            s = String.format("%.1f", this.size / 1.0737418E9f) + "G";
        }
        this.task.activity.countText.setText((CharSequence)(this.task.activity.getString(StringRes.cacheSizeLabel) + s));
    }
}
