package com.norvinex.appbooster.jar.tools;

import com.norvinex.appbooster.jar.af_Log;
import com.norvinex.appbooster.jar.af_NotificationsManager;

import java.util.HashMap;
import java.util.Set;

/**
 * Notifications grouped by their type. Within one type, each id appears at most once.
 */
public class af_ArrayList extends HashMap<Integer, af_List>
{
	private static final long serialVersionUID = 1398052391851869897L;
	private static final String TAG = "af_ArrayList";

	/**
	 * Constructor - Creates a notification map, keyed by type, from the specified list of notifications (af_List). <br>
	 * 
	 * @param al
	 *            the af_List containing the notifications.
	 */
	public af_ArrayList(af_List al)
	{
		this.addAll(al);
	}

	/*
	 * Function used internally to merge a list of notifications with the current set of notifications. <br>
	 * @param al the af_List containing the notifications.
	 */
	public void addAll(af_List al)
	{
		// The logging flag is read once so the whole merge logs consistently.
		boolean extra_logs = af_NotificationsManager.isLoggingEnabled();

		for (af_Notification notification : al)
		{
			boolean inserted = false;

			// First we check if there is already at least one
			// notification of same type.
			if (this.get(notification.type) != null)
			{
				// Then we check if the notification we have is in
				// the current notification type.
				for (af_Notification in_notification : this.get(notification.type))
				{
					// Ids are compared with equals, not ==. A match is merged into the stored
					// object in place and nothing is added.
					if (in_notification.id.equals(notification.id))
					{
						if (extra_logs)
						{
							af_Log.i(TAG, "Notification #" + notification.id + "<" + notification.type + "> was found, merging");
						}
						in_notification.merge(notification);
						inserted = true;
						break;
					}
				}
			}

			// An id not yet present under its type is appended. The type's list is created the
			// first time that type is seen.
			if (!inserted)
			{
				if (extra_logs)
				{
					af_Log.i(TAG, "Notification #" + notification.id + "<" + notification.type + "> was not found, adding");
				}

				// If that type does not exist yet.
				if (this.get(notification.type) == null)
				{
					if (extra_logs)
					{
						af_Log.i(TAG, "<" + notification.type + "> building new type");
					}
					this.put(notification.type, new af_List());
				}

				// Then insert the notification
				this.get(notification.type).add(notification);
			}
		}
	}

	/**
	 * Method to get back the type of this current notification set.
	 * 
	 * @return a set containing all notification types.
	 */
	public Set<Integer> getTypes()
	{
		// This is the map's live key set, not a copy, so changes to the map show through it.
		return this.keySet();
	}
}
