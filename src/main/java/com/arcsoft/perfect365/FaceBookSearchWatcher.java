/*
 * Filters the Facebook friend list as the user types, passing each new search text straight to the
 * filter of InviteFaceBookActivity's friendAdapter. The callbacks before and after a change do
 * nothing.
 */
package com.arcsoft.perfect365;

import android.text.Editable;
import android.text.TextWatcher;

final class FaceBookSearchWatcher implements TextWatcher {
	private final InviteFaceBookActivity activity;

	FaceBookSearchWatcher(InviteFaceBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int i,
			int j, int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int i, int j,
			int k) {
		// Filter.filter runs asynchronously, so the list refreshes after this returns, not during
		// the keystroke.
		activity.friendAdapter.getFilter().filter(charSequence);
	}

}
