/*
 * Callback that receives a single int index through onSelect.
 */
package com.arcsoft.widget;

public interface IndexListener {

	public void onSelect(int localindex);
}
