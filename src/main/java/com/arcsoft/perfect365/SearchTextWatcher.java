/*
 * Feeds every change of the fragment's search text into its adapter's filter, so the contact list
 * narrows as the user types; the before and after callbacks do nothing.
 */
package com.arcsoft.perfect365;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	final InviteListFragment fragment;

	SearchTextWatcher(InviteListFragment frag) {
		super();
		this.fragment = frag;
	}

	@Override
	public final void afterTextChanged(Editable arg0) {
		// do nothing
	}

	@Override
	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// do nothing
	}

	@Override
	public final void onTextChanged(CharSequence ss, int arg1, int arg2, int arg3) {
		// Reads fragment.adapter on each change, so an adapter swapped in by updateAdapter is the
		// one filtered.
		fragment.adapter.getFilter().filter(ss);
	}
}
