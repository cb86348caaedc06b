/*
 * Receives each change in the number of selected contacts and passes it to the activity's static
 * updateSelectedCount, together with the activity it was built for.
 */
package com.arcsoft.perfect365;

import com.arcsoft.adapter.ItemCountListener;

final class ContactsSelectListener implements ItemCountListener {
	
	final InviteContactsActivity activity;
	
	ContactsSelectListener(InviteContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCountChanged(int count) {
		InviteContactsActivity.updateSelectedCount(activity, count);
	}
}
