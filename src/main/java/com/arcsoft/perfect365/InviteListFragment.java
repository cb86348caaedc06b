/*
 * Shows a contact list backed by a ContactInviteAdapter, optionally with a search box whose edits
 * go to a SearchTextWatcher that filters the same adapter. The adapter and the search flag come
 * only from the two-argument constructor. The no-argument one leaves them null and false, so the
 * list gets no adapter and the search bar is hidden. updateAdapter swaps in another adapter after
 * the view exists, and onDestroy releases whichever adapter is current.
 */
package com.arcsoft.perfect365;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.arcsoft.adapter.ContactInviteAdapter;
import com.arcsoft.perfect365yi.R;

public final class InviteListFragment extends Fragment {
	
	private LinearLayout searchBar;
	private EditText searchEdit = null;
	
	private ListView contactList;
	ContactInviteAdapter adapter;
	
	private boolean searchEnabled;
	
	/**
	 * Created with the fragment, so one watcher serves this instance and reads the adapter field
	 * each time text changes.
	 */
	private TextWatcher searchWatcher = new SearchTextWatcher(this);
	
	public InviteListFragment() {
		super();
	}
	
	public InviteListFragment(ContactInviteAdapter a, boolean enableSearch) {
		super();
		this.adapter = a;
		this.searchEnabled = enableSearch;
	}
	
	/**
	 * Must run after onCreateView, since contactList is only assigned there.
	 */
	public final void updateAdapter(ContactInviteAdapter a) {
		adapter = a;
		contactList.setAdapter(adapter);
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rel = inflater.inflate(R.layout.invitelist, container, false);
		contactList = (ListView) rel.findViewById(R.id.lv_contacts);
		contactList.setAdapter(adapter);
		contactList.setTextFilterEnabled(true);

		searchBar = (LinearLayout) rel.findViewById(R.id.searchedit_ly);
		// The edit box is looked up and watched only when search is on, so searchEdit stays null
		// otherwise.
		if (searchEnabled) {
			searchBar.setVisibility(View.VISIBLE);
			searchEdit = (EditText) rel.findViewById(R.id.searchedit);
			searchEdit.addTextChangedListener(searchWatcher);
		}
		else {
			searchBar.setVisibility(View.GONE);
		}

		return rel;
	}

	@Override
	public final void onDestroy() {
		if (adapter != null) {
			adapter.release();
			// Nulling the field after release makes a repeated onDestroy skip the release.
			adapter = null;
		}
		super.onDestroy();
	}

}
