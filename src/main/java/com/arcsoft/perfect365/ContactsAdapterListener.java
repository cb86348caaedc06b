/*
 * Pager listener that forwards each newly selected page position to the invite contacts activity,
 * so its tab selection follows the pager.
 */
package com.arcsoft.perfect365;

import com.arcsoft.adapter.PageListener;

final class ContactsAdapterListener extends PageListener {

	final InviteContactsActivity activity;

	ContactsAdapterListener(InviteContactsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPageSelected(int position) {
		activity.selectTab(position);
	}
}
