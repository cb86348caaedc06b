/*
 * Adapts the pull-to-refresh base to list and grid content. The list is wrapped in a FrameLayout
 * that fills the remaining height and also hosts an optional empty view. isAtTop and isAtBottom
 * tell the base whether the list is scrolled fully to an edge. Each constructor registers this
 * class as the list's scroll listener once the superclass constructor returns, and it forwards
 * every scroll event to an optional scrollListener.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase
        implements AbsListView.OnScrollListener {
    private FrameLayout container;
    private View currentEmptyView;
    /**
     * First visible position at which the end of the list was last reached, so one arrival at the
     * end is counted once per position.
     */
    private int lastTriggerPosition = -1;
    private RefreshMarker pullCallback;
    private AbsListView.OnScrollListener scrollListener;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        ((AbsListView) refreshableView).setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, int mode) {
        super(context, mode);
        ((AbsListView) refreshableView).setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((AbsListView) refreshableView).setOnScrollListener(this);
    }

    @Override
    protected final void wrapContentView(Context context, View contentView) {
        AbsListView absListView = (AbsListView) contentView;
        container = new FrameLayout(context);
        container.addView(absListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A height of 0 with weight 1 gives the container all the vertical space left over in the
        // LinearLayout.
        addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /**
     * Needs wrapContentView to have run, since it creates container; passing null just removes the
     * current empty view.
     */
    public final void setEmptyView2(View newEmptyView) {
        if (currentEmptyView != null) {
            container.removeView(currentEmptyView);
        }
        if (newEmptyView != null) {
            // Clickable, so touches on the empty view are consumed by it.
            newEmptyView.setClickable(true);

            ViewParent newEmptyViewParent = newEmptyView.getParent();
            // A view can have only one parent, so the new empty view is detached before being
            // added to container.
            if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
                ((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
            }

            container.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            if (refreshableView instanceof ViewCallback) {
                ((ViewCallback) refreshableView).onViewSelected(newEmptyView);
            } else {
                ((AbsListView) refreshableView).setEmptyView(newEmptyView);
            }
        }
        currentEmptyView = newEmptyView;
    }

    @Override
    protected final boolean isAtTop() {
        // A list holding only header and footer views counts as at the top; with the default
        // counts of 0 that means an empty list.
        if (((AbsListView) refreshableView).getCount() == getHeaderViewCount() + getFooterViewCount()) {
            return true;
        }

        if (((AbsListView) refreshableView).getFirstVisiblePosition() == 0) {
            final View firstVisibleChild = ((AbsListView) refreshableView).getChildAt(0);
            if (firstVisibleChild != null) {
                // At position 0 the list is at the top only when its first child is not scrolled
                // above the list's top edge.
                return firstVisibleChild.getTop() >= ((AbsListView) refreshableView).getTop();
            }
        }
        return false;
    }

    @Override
    protected final boolean isAtBottom() {
        final int count = ((AbsListView) refreshableView).getCount();
        final int lastVisiblePosition = ((AbsListView) refreshableView).getLastVisiblePosition();
        if (count == 0) {
            return true;
        } else if (lastVisiblePosition == count - 1) {
            // Child views are indexed from the first visible position: with first 5, last 12 and
            // count 13, the last item is child 7.
            final int childIndex = lastVisiblePosition - ((AbsListView) refreshableView).getFirstVisiblePosition();
            final View lastVisibleChild = ((AbsListView) refreshableView).getChildAt(childIndex);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= ((AbsListView) refreshableView).getBottom();
            }
        }
        return false;
    }

    /**
     * Subclasses with header or footer views override these counts so isAtTop treats a list
     * holding only those views as empty.
     */
    protected int getHeaderViewCount() {
        return 0;
    }

    protected int getFooterViewCount() {
        return 0;
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {
        // Counts as reaching the end when at least one item is visible and the last visible one is
        // the last item.
        if (null != pullCallback && visibleItemCount > 0 &&
                (firstVisibleItem + visibleItemCount) == totalItemCount) {
            if (firstVisibleItem != lastTriggerPosition) {
                lastTriggerPosition = firstVisibleItem;
                RefreshMarker callback = pullCallback;
            }
        }
        if (null != scrollListener) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (null != scrollListener) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
