/*
 * Single no-argument callback; ActionDialog calls it when its alert button is clicked.
 */
package com.arcsoft.PhotoJourni.ui;

public abstract interface ActionClickListener {
	public abstract void onActionClick();
}
