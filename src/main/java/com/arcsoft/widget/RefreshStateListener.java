/*
 * Callback pair that marks when a refresh starts and when it ends.
 */
package com.arcsoft.widget;

public interface RefreshStateListener {
	
	public void onRefreshStart();
	
	public void onRefreshEnd();
}
