/*
 * Ends the owner's refresh on every message it handles, whatever that message holds.
 */
package com.arcsoft.widget;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler
extends Handler
{
	final PullToRefreshBase owner;

	RefreshHandler(final PullToRefreshBase pullToRefreshBase) {
		owner = pullToRefreshBase;
	}

	public final void handleMessage(final Message msg)
	{
		owner.onRefreshComplete();
	}
}
