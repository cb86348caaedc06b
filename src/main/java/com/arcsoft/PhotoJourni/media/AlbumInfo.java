package com.arcsoft.PhotoJourni.media;

import java.util.ArrayList;

/**
 * Plain holder with public mutable fields. Nothing keeps count consistent with files.
 */
public final class AlbumInfo {
    public int count;
    /** 0 or 1: tells apart the two chunks PhotoLoader splits an album into. */
    public int fileCount;
    public String date;
    public long time;
    public int groupType;
    public int fromUser;
    public String location;
    public ArrayList<PhotoItem> files;
    public long id;
    public String name;
    public String path;
    public int subCount;
}
