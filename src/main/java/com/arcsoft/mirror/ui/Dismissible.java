package com.arcsoft.mirror.ui;

/**
 * Implemented by popups registered with PopupManager, which calls dismiss when another popup is
 * shown.
 */
public interface Dismissible {

	/**
	 * Dismiss the pop-up window.
	 */
	void dismiss() ;
}
