package com.arcsoft.PhotoJourni.app;

/**
 * Plain holder for a title, type and URL.
 */
final class ItemInfo {
    final ShareFragment owner;
    public String title;
    public int type;
    public String url;

    private ItemInfo(ShareFragment fragment) {
        this.owner = fragment;
    }

    // Entry point used by ShareFragment to create instances.
    ItemInfo(ShareFragment fragment, byte unused) {
        this(fragment);
    }
}
