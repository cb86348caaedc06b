/*
 * Plain holder for one entry of the source list, which the click listeners act on.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.CloudOptions;
import com.arcsoft.PhotoJourni.cloud.FileInfo;

public final class SourceOption {
    /**
     * Matched against fixed strings such as all, local and add_new to pick the action.
     */
    public String type;
    public String accountName;
    public CloudOptions cloudItem;
    FileInfo cloudAccount;
    public boolean selected;
}
