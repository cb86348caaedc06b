package com.arcsoft.PhotoJourni.media;

/**
 * A known place: its point, the id of its location tag (time), and the names found for it.
 */
public class LocationStamp {
    public final GeoPoint point;
    public long time;
    public long tagId;
    public String label;
    public String address;

    public LocationStamp(GeoPoint point, long time) {
        this.point = point;
        this.time = time;
        this.tagId = time;
    }
}
