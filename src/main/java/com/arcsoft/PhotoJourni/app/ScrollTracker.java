package com.arcsoft.PhotoJourni.app;

import android.view.View;
import android.widget.AbsListView;

/**
 * Keeps the scrollStack entry at stackPos equal to the list's first visible row and that row's top
 * offset, so each folder level keeps its own position.
 */
final class ScrollTracker implements android.widget.AbsListView.OnScrollListener {
    final CloudBrowseFragment owner;

    ScrollTracker(CloudBrowseFragment cloudbrowsefragment) {
        super();
        owner = cloudbrowsefragment;
    }

    @Override
    public final void onScroll(AbsListView abslistview, int p, int p1, int p2) {
        // An empty list has no child 0, so top falls back to 0.
        View view = abslistview.getChildAt(0);
        ScrollState scrollstate = owner.scrollStack.get(owner.stackPos);
        scrollstate.position = p;
        scrollstate.top = view != null ? view.getTop() : 0;
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int p) {
        // Only the idle state 0 is recorded.
        if (p == 0 && p == 0) {
            View view = abslistview.getChildAt(0);
            ScrollState scrollstate = owner.scrollStack.get(owner.stackPos);
            scrollstate.position = abslistview.getFirstVisiblePosition();
            scrollstate.top = view != null ? view.getTop() : 0;
        }
    }
}
