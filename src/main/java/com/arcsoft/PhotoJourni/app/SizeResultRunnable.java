/*
 * Formats a byte total with one decimal and appends it to the backup-size hint text.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.StringRes;

final class SizeResultRunnable
        implements Runnable
{
    final SizeCalcTask task;
    final Long size;

    SizeResultRunnable(SizeCalcTask sizeCalcTask, Long totalSize)
    {
        this.task = sizeCalcTask;
        this.size = totalSize;
    }

    public final void run()
    {
        String label;
        // Totals below 1073741824 bytes (1 GiB) are shown in megabytes of 1048576 bytes, and
        // larger ones in gigabytes. For example, 536870912 becomes 512.0M and 1610612736 becomes
        // 1.5G.
        if (this.size.longValue()<1073741824F)
        {
            float mbVal = this.size.longValue()/1048576F;
            label = String.format("%.1f", new Object[] { mbVal }) + "M";
        }
        else
        {
            float gbVal = this.size.longValue()/1073741824F;
            label = String.format("%.1f", new Object[] { gbVal }) + "G";
        }
        this.task.activity.hintText.setText(this.task.activity.getString(StringRes.backup_total_size) + label);
    }
}
