/*
 * Declares one no-argument callback, refresh, for implementers to supply.
 */
package com.arcsoft.mirror.ui;

public interface Refreshable {
	void refresh();
}
