/*
 * Holds the summed byte size and item count of one media bucket.
 */
package com.arcsoft.PhotoJourni.thumbcache;

public final class BucketStats {
    public long totalSize;
    public int count;
}
