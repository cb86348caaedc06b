/*
 * onCreate fills the list with service names, choosing the string array by language code, and
 * registers this activity as shareHelper before calling initShareTargets. onShareSetup and
 * onResult then write each signed-in name and flag into the adapter's lists by row position.
 * Tapping a row that is not signed in opens a prompt whose sign-in button calls selectShareTarget
 * for that row. A dismiss listener is attached to each prompt.
 */
package com.arcsoft.perfect365;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.arcsoft.adapter.WeiboSettingsAdapter;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The share accounts opened from SettingActivity: one row for each of the three services, with
 * the signed-in name and a sign-out button, or a tap that signs in.
 */
public class ShareSetting extends BaseSnsActivity implements AdapterView.OnItemClickListener, SnsResultCallback {
	WeiboSettingsAdapter adapter;
	/** A sign-in prompt is open. */
	boolean showing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_setting);
		List<String> names = new ArrayList<String>();
		String[] services = getResources().getStringArray(MakeupApp.languageCode == 0
				? R.array.share_services_cn : R.array.share_services);
		for (String service : services) {
			names.add(service);
		}
		adapter = new WeiboSettingsAdapter(this, names);
		ListView list = (ListView) findViewById(R.id.share_setting_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// Registers this activity, as a SnsResultCallback, before initShareTargets runs.
		shareHelper = this;
		initShareTargets(false);
	}

	/** Shows each service's signed-in account. */
	@Override
	protected void onShareSetup() {
		// The index into sharePhotos doubles as the row position; a null entry or a blank name
		// leaves that row unchanged.
		for (int i = 0; i < sharePhotos.length; i++) {
			if (sharePhotos[i] != null && !BitmapUtils.isBlank(sharePhotos[i].userName)) {
				onResult(i, sharePhotos[i].userName);
			}
		}
	}

	@Override
	public void onResult(int sns, String account) {
		// A blank account only refreshes the list; this never marks a row signed out.
		if (!BitmapUtils.isBlank(account)) {
			adapter.statuses.set(sns, account);
			adapter.loggedIn.set(sns, true);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Boolean.TRUE.equals treats a null flag as not signed in; showing is only set here and
		// stops a second prompt from opening.
		if (showing || Boolean.TRUE.equals(adapter.loggedIn.get(position)))
			return;
		showing = true;
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.share_setting_signin, adapter.getItem(position)))
				.setPositiveButton(R.string.signin, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectShareTarget(position);
					}
				})
				.setNegativeButton(R.string.cancle, null)
				.create();
		dialog.setOnDismissListener(new ShareSettingDismissListener(this));
		dialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home button closes the screen; other items go to the base class.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
