/*
 * Forwards item-count changes from an adapter to InviteContactsActivity, which updates its
 * selected-count display through the static updateSelectedCount.
 */
package com.arcsoft.perfect365;

import com.arcsoft.adapter.ItemCountListener;

final class InviteContactsListener implements ItemCountListener {
	private final InviteContactsActivity activity;

	InviteContactsListener(InviteContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCountChanged(int count) {
		InviteContactsActivity.updateSelectedCount(activity, count);
	}
}
