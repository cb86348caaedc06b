/*
 * Holds one title and subtitle pair that InfoListAdapter reads when binding a list row.
 */
package com.arcsoft.PhotoJourni.ui;

final class InfoItem {
    final InfoListView infoList;
    public String subtitle;
    public String title;

    public InfoItem(InfoListView view, String title, String subtitle) {
        this.infoList = view;
        this.title = title;
        this.subtitle = subtitle;
    }
}
