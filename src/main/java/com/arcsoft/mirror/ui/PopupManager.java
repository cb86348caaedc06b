package com.arcsoft.mirror.ui;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manages popups, one instance per context. dismissOthers() dismisses all
 * registered popups except the given one.
 */
public final class PopupManager {
	/**
	 * One manager per context. Each entry keeps its context reachable until release removes it.
	 */
	private static HashMap<Context, PopupManager> sInstances = new HashMap<Context, PopupManager>();

	/**
	 * Returns the instance for the given context, creating it if needed.
	 * 
	 * @param context
	 *            the context
	 * @return the pop up manager instance
	 */
	public static PopupManager getInstance(final Context context) {
		// If no instance exists for this context, create a new one.
		PopupManager popupManager = sInstances.get(context);
		if (popupManager == null) {
			popupManager = new PopupManager();
			sInstances.put(context, popupManager);
		}
		return popupManager;
	}

	/**
	 * Removes the instance for the given context.
	 * 
	 * @param context
	 *            the context
	 */
	public static void release(final Context context) {
		final PopupManager manager = sInstances.get(context);
		// Only the map entry is removed; its registered popups are not dismissed here.
		sInstances.remove(context);
	}

	private ArrayList<Dismissible> popups = new ArrayList<Dismissible>();

	// Singleton.
	private PopupManager() {
	}

	/**
	 * Dismisses all registered popups except the given view.
	 * 
	 * @param view
	 *            The view that should not be dismissed.
	 */
	public final void dismissOthers(final View view) {
		for (final Dismissible popup : popups) {
			// Compares by reference, so only the popup that is this exact view is skipped. A null
			// view dismisses all of them.
			if (popup != view) {
				popup.dismiss();
			}
		}
	}

	/**
	 * Registers a popup.
	 * 
	 * @param popup
	 *            the popup widgets to be registered
	 */
	public final void register(final Dismissible popup) {
		// Duplicates are kept, so a popup registered twice is dismissed twice.
		popups.add(popup);
	}
}
