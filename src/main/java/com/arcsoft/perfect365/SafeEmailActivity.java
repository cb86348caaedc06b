/*
 * Lets a signed-in user change their safety email address. The field is pre-filled from the
 * "safeEmail" intent extra. The confirm item in the action bar validates the typed address, stores
 * it in email, shows progress and starts SafeEmailTask. sendEmailRequest then builds the signed
 * update_email request from that address, the stored token and the user id. The shared active flag
 * blocks further confirms once a request has been started.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.arcsoft.httpclient.EncryptedHttpClient;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.EmailSharer;
import com.arcsoft.tool.UserManager;

public class SafeEmailActivity extends BaseActivity
{
	String email;
	private EditText emailField;
	String response = null;
	/**
	 * Reads the email field, so it must run after onOptionsItemSelected has stored the trimmed
	 * address. Any exception from the request becomes UserManager.errorKey, so the caller always
	 * gets a string back. MakeupApp.onServerResponse runs only when the request itself returns.
	 */
	final String sendEmailRequest() 
	{
		String params = "method=update_email&token=" + UserManager.getUserString(this, "token") +
			 "&email=" + UserManager.urlEncode(email) +
			 "&userid=" + UserManager.getUserInt(this, "id");
		// Signing is applied to the finished parameter string, so any new parameter must be
		// appended before this call.
		params = UserManager.buildSignedParams(params);
		String urlStr = UserManager.getServerUrl(true) + params;
		new EncryptedHttpClient();
		String response = "";
		try {
			response = EncryptedHttpClient.request(urlStr);	
			MakeupApp.onServerResponse();
		} catch (Exception e) {
			e.printStackTrace();
			response = UserManager.errorKey;			
		}
		return response;
	}
		
	SafeEmailHandler handler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safe_email);
		
		progressDialog = createProgressDialog(false);
		
		emailField = (EditText)this.findViewById(R.id.safe_email);
		
		Intent intent = getIntent();
		String safeEmail = intent.getStringExtra("safeEmail");
		emailField.setText(safeEmail);
		
		handler = new SafeEmailHandler(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if (active) {
			return super.onOptionsItemSelected(item);
		}
		
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		
		// Items added with menu.add(title) get no distinct id, so the confirm item is recognised
		// by comparing its title with the dialog_positive string.
		if (item.getItemId()==android.R.id.home || !item.getTitle().toString().equals(getString(R.string.dialog_positive)))
		{
			return super.onOptionsItemSelected(item);
		}
		
		if (active) {
			return super.onOptionsItemSelected(item);
		}
		UserManager.logEvent(getString(R.string.event_name_user), getString(R.string.user_category), getString(R.string.user_update_safe_email));
		// Set before validation. Each failing check below resets it, so it stays true only once
		// the task has been started.
		active = true;
		
		if (!MakeupApp.isNetworkAvailable)
		{
			showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
			active = false;
		}
		else
		{
			// Checks run in order: network, then blank, then format. The first failure shows its
			// own toast.
			email = emailField.getText().toString().trim();
			if (BitmapUtils.isBlank(email))
			{
				showToast(getString(R.string.register_empty_email));
				active = false;
			}
			else if (!EmailSharer.isValidEmail(email))
			{
				showToast(getString(R.string.invalid_email));
				active = false;
			}
			else
			{
				showProgress(null);
				new SafeEmailTask(this, this).execute();
			}
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuItem item = menu.add(getString(R.string.dialog_positive));
		
		MenuItemCompat.setShowAsAction(item,
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onResume() {
		// Refreshes the network flag before the user can press confirm, because the confirm
		// handler reads MakeupApp.isNetworkAvailable directly.
		updateNetworkState();
		super.onResume();
	}
}
