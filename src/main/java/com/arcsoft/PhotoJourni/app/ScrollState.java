package com.arcsoft.PhotoJourni.app;

/**
 * The first visible position and its top pixel offset for one folder level in scrollStack.
 */
final class ScrollState {
    final CloudBrowseFragment owner;
    int position;
    int top;

    private ScrollState(CloudBrowseFragment cloudbrowsefragment) {
        super();
        owner = cloudbrowsefragment;
    }

    ScrollState(CloudBrowseFragment cloudbrowsefragment, byte byte0) {
        this(cloudbrowsefragment);
    }
}
