/*
 * Mutable row state for one account in the task manager's account list, read by TaskListAdapter
 * and AccountItemClickListener.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.CloudOptions;
import com.arcsoft.PhotoJourni.cloud.FileInfo;

final class ListEntry
{
    public boolean selected;
    public String name;
    public boolean header;
    public boolean loading;
    public CloudOptions cloudInfo;
    public FileInfo cloudFolder;
    /**
     * Shown in gigabytes with one decimal; zero or less is displayed as "0G".
     */
    public float size;
    public boolean failed;
    
    private ListEntry() {
    }
    
    // Package-level entry to the private constructor.
    ListEntry(final byte b) {
        this();
    }
}
