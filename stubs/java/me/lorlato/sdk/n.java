// Part of the reward service stand-in (see a): a reward that can be shown.
package me.lorlato.sdk;

import android.app.Activity;
import android.content.Context;

import me.lorlato.internal.modal.NotificationTracker;

public class n {
	private final String id;
	private final String title;
	private final String view;
	private final b listener;

	n(String id, String title, String view, b listener) {
		this.id = id;
		this.title = title;
		this.view = view;
		this.listener = listener;
	}

	/** Shows the reward over the activity; its listener hears a() once it is closed. */
	public void a(Context context) {
		new NotificationTracker(id, title, view, new Runnable() {
			@Override
			public void run() {
				listener.a();
			}
		}).show((Activity) context);
	}

	/** Keeps the reward to be shown later, when the app calls a(Context). */
	public void d() {
	}
}
