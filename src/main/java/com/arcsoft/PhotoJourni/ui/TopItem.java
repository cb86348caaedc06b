/*
 * Holder for a top-bar entry's icon resource and action id; textRes starts at -1, meaning no text,
 * and an imageRes of -1 means no icon.
 */
package com.arcsoft.PhotoJourni.ui;

final class TopItem
{
    final NewActionBarTop topBar;
    public int                        actionId;
    public int                        imageRes;
    public int                        textRes;
    
    public TopItem(final NewActionBarTop topBar, final int imageRes, final int actionId) {
        super();
        this.topBar = topBar;
        this.imageRes = imageRes;
        this.actionId = actionId;
        this.textRes = -1;
    }
}
