/*
 * Single callback with no arguments, used to signal a refresh.
 */
package com.arcsoft.PhotoJourni.ui;

public interface OnRefreshListener {
	void onRefresh();
}
