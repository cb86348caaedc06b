/*
 * Handler-posted step that builds the contacts pager after ContactsLoadTask has run loadContacts.
 */
package com.arcsoft.perfect365;

final class ContactsUiUpdate implements Runnable {

	final ContactsLoadTask task;
	
	ContactsUiUpdate(ContactsLoadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		InviteContactsActivity.setupPager(task.activity);
	}
}
