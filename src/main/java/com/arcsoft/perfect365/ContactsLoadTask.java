/*
 * Runs loadContacts, then posts ContactsUiUpdate to the activity's handler so the pager is built
 * after loading ends.
 */
package com.arcsoft.perfect365;

final class ContactsLoadTask implements Runnable {
	
	final InviteContactsActivity activity;
	
	ContactsLoadTask(InviteContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.loadContacts();
		activity.handler.post(new ContactsUiUpdate(this));
	}
}
