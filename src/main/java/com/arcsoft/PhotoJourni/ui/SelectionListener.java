/*
 * Receives the entries the user ticked in ActionDialog's list, on confirm.
 */
package com.arcsoft.PhotoJourni.ui;

import com.arcsoft.PhotoJourni.app.PendingItem;

import java.util.ArrayList;

public abstract interface SelectionListener { 
	public abstract void onSelected(final ArrayList<PendingItem> selected);
}
