/*
 * Reloads phone contacts for the activity, then posts ContactsReloadUiUpdate to its handler so the
 * pager is rebuilt from the reloaded data.
 */
package com.arcsoft.perfect365;

final class ContactsReloadTask implements Runnable {

	final InviteContactsActivity activity;

	ContactsReloadTask(InviteContactsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		InviteContactsActivity.loadPhoneContacts(activity);
		activity.handler.post(new ContactsReloadUiUpdate(this));
	}
}
