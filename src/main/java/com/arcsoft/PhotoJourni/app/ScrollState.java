/*
 * Holds one folder level's scroll spot: the first visible position and that row's top offset.
 */
package com.arcsoft.PhotoJourni.app;

final class ScrollState {
    final CloudBrowseFragment owner;
    int position;
    int top;

    private ScrollState(CloudBrowseFragment cloudBrowseFragment) {
        super();
        owner = cloudBrowseFragment;
    }

    ScrollState(CloudBrowseFragment cloudBrowseFragment, byte byte0) {
        this(cloudBrowseFragment);
    }
}
