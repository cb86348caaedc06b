/*
 * Ends the owner scroll view's refresh on both the start and the end notification.
 */
package com.arcsoft.widget;

final class ScrollRefreshListener
implements RefreshStateListener {
	final PullToRefreshScrollView owner;

	ScrollRefreshListener(final PullToRefreshScrollView pullToRefreshScrollView) {
		owner = pullToRefreshScrollView;
	}

	public final void onRefreshStart() {
		owner.onRefreshComplete();
	}

	public final void onRefreshEnd() {
		owner.onRefreshComplete();
	}
}
