package com.arcsoft.PhotoJourni.cloud;

import java.util.List;

/**
 * A page of GetSubs: the changed entries, the timestamp to continue from, and hasMore "1" while
 * the service is still indexing the account.
 */
public final class SyncResult {
    private List<CloudFileDetail> entries;
    private String timeStamp;
    private String hasMore;

    public final List<CloudFileDetail> getEntries() {
        return entries;
    }

    public final String getTimeStamp() {
        return timeStamp;
    }

    public final String getHasMore() {
        return hasMore;
    }
}
