/*
 * A click listener that forwards every click, whatever the view, to the list's loadMoreListener by
 * calling onFinish.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;

final class ListButtonClickListener implements android.view.View.OnClickListener {
	
    final PullToRefreshListView listView;
    
    ListButtonClickListener(PullToRefreshListView ptrListView) {
    	listView = ptrListView;
    }
    
    @Override
    public final void onClick(View view) {
        listView.loadMoreListener.onFinish();
    }
}
