package com.arcsoft.PhotoJourni.media;

import java.util.ArrayList;

/**
 * Plain holder with public mutable fields. Nothing keeps count consistent with files.
 */
public final class AlbumInfo {
    public int count;
    public ArrayList<PhotoItem> files;
    public long id;
    public String name;
    public String path;
    public int subCount;
}
