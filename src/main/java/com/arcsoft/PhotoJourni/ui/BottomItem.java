/*
 * Plain holder pairing a bottom-bar entry's image and text resource ids with the action id
 * reported when it is tapped; an imageRes of -1 means no icon.
 */
package com.arcsoft.PhotoJourni.ui;

final class BottomItem
{
    final NewActionBarBottom bottomBar;
    public int                        actionId;
    public int                        imageRes;
    public int                        textRes;
    
    public BottomItem(final NewActionBarBottom bottomBar, final int imageRes, final int textRes, final int actionId) {
        super();
        this.bottomBar = bottomBar;
        this.imageRes = imageRes;
        this.actionId = actionId;
        this.textRes = textRes;
    }
}
