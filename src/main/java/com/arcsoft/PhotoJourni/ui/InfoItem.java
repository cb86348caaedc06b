package com.arcsoft.PhotoJourni.ui;

/**
 * One info row: a title and a subtitle. The subtitle must be non-null because the adapter reads
 * its length.
 */
final class InfoItem {
    final InfoListView infoList;
    public String subtitle;
    public String title;

    public InfoItem(InfoListView view, String paramTitle, String paramSubtitle) {
        this.infoList = view;
        this.title = paramTitle;
        this.subtitle = paramSubtitle;
    }
}
