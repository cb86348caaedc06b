package com.arcsoft.PhotoJourni.media;

/**
 * A wanted bitmap size: cloud is the width, handler the height.
 */
public final class SizeHolder {
    public int cloud;
    public int handler;
}
