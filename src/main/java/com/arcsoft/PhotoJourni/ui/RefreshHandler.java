/*
 * A Handler for the pull-to-refresh list that reacts only to message code 100, by calling
 * keepHeaderAlive; it ignores every other code.
 */
package com.arcsoft.PhotoJourni.ui;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	
    final PullToRefreshListView listView;
    
    RefreshHandler(PullToRefreshListView ptrListView) {
    	listView = ptrListView;
    }
    
    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            default:
                break;
            case 100:
            	listView.keepHeaderAlive();
                break;
        }
    }
}
