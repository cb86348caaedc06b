/*
 * Shows the friend list passed in by the launching intent, lets the user filter it through a
 * search box and check friends, and sends an invite to the checked ids. The list comes as the
 * serializable extra "friends" and is wrapped by FacebookFriendAdapter, and onDestroy clears that
 * same list. The invite menu action reads the checked ids back from the adapter, logs an analytics
 * event through UserManager and hands the ids to shareViaFacebook. The inherited active flag makes
 * a tap while it is set fall through unhandled.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;
import com.arcsoft.weibo.facebook.FacebookFriend;

import java.util.ArrayList;

/**
 * FACEBOOK的邀请好友界面
 */
public class InviteFaceBookActivity extends BaseSnsActivity {
	com.arcsoft.adapter.FacebookFriendAdapter friendAdapter;
	private ListView friendList = null;
	private TextView userNameText = null;
	private LinearLayout userNameLayout = null;
	private EditText searchEdit = null;
	/**
	 * false while onCreate builds the views and true once it finishes.
	 */
	private boolean initialized = false;
	private boolean loggedIn = false;
	/**
	 * The adapter is given this same list object, so clearing it in onDestroy empties the
	 * adapter's data too.
	 */
	private ArrayList<FacebookFriend> friends = new ArrayList<FacebookFriend>();

	private TextWatcher searchWatcher = new FaceBookSearchWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_facebook_contacts);
		initialized = false;
		progressDialog = createProgressDialog(true);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// Replaces the empty default list with the one from the extras; the adapter below is
			// built on whatever this yields.
			friends = (ArrayList<FacebookFriend>) bundle
					.getSerializable("friends");
		}

		friendAdapter = new com.arcsoft.adapter.FacebookFriendAdapter(this, friends);
		// Runs before facebookUserName is read for the label below.
		initShareTargets(true);
		friendList = (ListView) findViewById(R.id.lv_contacts);
		friendList.setAdapter(friendAdapter);
		friendList.setTextFilterEnabled(true);

		searchEdit = (EditText) findViewById(R.id.searchedit);
		// Typing in the search box goes to FaceBookSearchWatcher.
		searchEdit.addTextChangedListener(searchWatcher);

		userNameLayout = (LinearLayout) findViewById(R.id.facebook_userName_layout);
		userNameLayout.setVisibility(View.VISIBLE);
		userNameText = (TextView) findViewById(R.id.facebook_userName);
		// The label is filled with facebookUserName, which initShareTargets has run before.
		userNameText.setText(String.format(
				getString(R.string.invite_facebook_loggin), facebookUserName));
		initialized = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.invite_friends_items, menu);
		String titleStr = getResources().getString(
				R.string.invite_facebook_title);
		String rightTitle = getString(R.string.invite_btn);
		setTitleText(titleStr, rightTitle);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (friends != null) {
			friends.clear();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();
		if (active)
			return super.onOptionsItemSelected(item);
		switch (item_id) {
		case android.R.id.home:
			finish();
			break;
		case R.id.share_actionbar_item_invite:
			// Only the empty-selection branch clears active in this method; the sharing branch
			// leaves it set.
			if (active)
				return super.onOptionsItemSelected(item);
			active = true;
			ArrayList<String> selectedIds = null;
			if (friendAdapter != null) {
				selectedIds = friendAdapter.getSelectedIds();
			}
			// A null adapter or an empty selection both take the toast branch.
			if (selectedIds != null && selectedIds.size() > 0) {
				String event = getString(R.string.facebook_event_invite);
				event = String.format(event, "facebook");
				UserManager.init();
				UserManager.logEvent(getString(R.string.event_name_invite_friends),
						getString(R.string.invite_friends_key),
						getString(R.string.invite_friends_facebook));
				shareViaFacebook(selectedIds);

			} else {
				String message = getString(R.string.invite_facebook_noSelected);
				showToast(message);
				active = false;
				return super.onOptionsItemSelected(item);
			}
			break;
		default:
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
