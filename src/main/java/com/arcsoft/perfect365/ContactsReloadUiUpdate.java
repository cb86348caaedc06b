/*
 * Handler-posted step that rebuilds the contacts pager after ContactsReloadTask has reloaded phone
 * contacts.
 */
package com.arcsoft.perfect365;

final class ContactsReloadUiUpdate implements Runnable {

	final ContactsReloadTask task;

	ContactsReloadUiUpdate(ContactsReloadTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		InviteContactsActivity.setupPager(task.activity);
	}
}
