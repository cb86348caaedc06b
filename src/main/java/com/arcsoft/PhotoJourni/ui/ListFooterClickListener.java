/*
 * A click listener that asks the list's refreshListener to load, except while the list's
 * headerState is 4, when clicks are ignored.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;

final class ListFooterClickListener implements android.view.View.OnClickListener {
	
    final PullToRefreshListView listView;
    
    ListFooterClickListener(PullToRefreshListView ptrListView) {
    	listView = ptrListView;
    }
    
    @Override
    public final void onClick(View view) {
        if (listView.headerState != 4) {
        	listView.refreshListener.onLoad();
        }
    }
}
