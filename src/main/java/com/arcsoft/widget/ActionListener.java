/*
 * Declares a single no-argument callback, onAction, returning nothing.
 */
package com.arcsoft.widget;

public interface ActionListener {

	public void onAction();
}
