/*
 * Keeps the scroll state at stackPos in step with the fragment's list, storing the first visible
 * position and the top offset of that row.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;
import android.widget.AbsListView;

final class ScrollTracker implements android.widget.AbsListView.OnScrollListener {
    final CloudBrowseFragment owner;

    ScrollTracker(CloudBrowseFragment cloudBrowseFragment) {
        super();
        owner = cloudBrowseFragment;
    }

    @Override
    public final void onScroll(AbsListView absListView, int p, int p1, int p2) {
        // Child 0 is the first visible row, and its top is negative when it is partly scrolled
        // off; an empty list stores 0.
        View view = absListView.getChildAt(0);
        ScrollState scrollState = owner.scrollStack.get(owner.stackPos);
        scrollState.position = p;
        scrollState.top = view != null ? view.getTop() : 0;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int p) {
        // State 0 is SCROLL_STATE_IDLE, so when scrolling stops the values are read again from the
        // list itself.
        if (p == 0 && p == 0) {
            View view = absListView.getChildAt(0);
            ScrollState scrollState = owner.scrollStack.get(owner.stackPos);
            scrollState.position = absListView.getFirstVisiblePosition();
            scrollState.top = view != null ? view.getTop() : 0;
        }
    }
}
