package com.arcsoft.PhotoJourni.pagecache;

public class PhotoAdapter {
}
