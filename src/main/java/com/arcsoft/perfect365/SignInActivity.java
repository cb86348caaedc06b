/*
 * Collects an e-mail address and password, checks them locally, and sends a signed login request
 * whose response goes to SignInResponseListener. The address field suggests up to five saved
 * addresses read from a SQLite history table, with the last row returned listed first;
 * saveEmailAddress adds new addresses. Sign-in is a menu item guarded by the active flag, which is
 * set before validation and cleared on each validation failure. Links open registration, for a
 * result, or password recovery. Result code 101 from a child activity closes this screen, either
 * returning apiCode1012 or opening the polling list when pushNotification is set.
 */
package com.arcsoft.perfect365;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.httpclient.DownloadManager;
import com.arcsoft.httpclient.EncryptedHttpClient;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.EmailSharer;
import com.arcsoft.tool.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SignInActivity extends BaseActivity
{
	AutoCompleteTextView emailInput;
	private EditText passwordInput;
	private TextView signUpView, forgetPasswordView;
	public String email;
	public String password;
	
	String lastEmail = null;
	
	EmailHistoryDbHelper dbHelper;
	ArrayList<HashMap<String, String>> savedAddresses;
	
	SignInHandler keyListener = null;
	
	/**
	 * Read from the intent with a default of true and forwarded unchanged to the register and
	 * forgot-password screens.
	 */
	boolean isBackHome = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sign_in);

		dbHelper = new EmailHistoryDbHelper(this, this);
		savedAddresses = new ArrayList<HashMap<String, String>>();
		
		progressDialog = createProgressDialog(false);		
		keyListener = new SignInHandler(this);
		initViews();
		
		Intent intent = getIntent();
		if(intent != null){
			isBackHome = intent.getBooleanExtra("isBackHome", true);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Result 101 is handled no matter which request produced it, and super still runs after
		// finish.
		if (resultCode == 101)
		{
			Intent intent = new Intent();
			if(pushNotification){
				intent.setClass(SignInActivity.this, PollingListMainListActivity.class);
				startActivity(intent);
			}else{
				setResult(UserManager.apiCode1012, intent);
			}
			
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// The item is added without an id, so onOptionsItemSelected recognises it by comparing its
		// title with the signin string.
		MenuItem menuItemSignIn = menu.add(this.getString(R.string.signin));
		MenuItemCompat.setShowAsAction(menuItemSignIn, MenuItem.SHOW_AS_ACTION_ALWAYS);
				
		this.setTitleText(getResources().getString(R.string.signin), this.getString(R.string.signin));
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	  boolean doBack = false;
	  // A request is already pending while active is true, so a repeated tap falls through to the
	  // base class.
	  if (active == true)
	  {
		  return super.onOptionsItemSelected(item);
	  }
	  
	  switch (item.getItemId())
	  {
	  	case android.R.id.home:
		  doBack = true;
		  break;
	  }
	  
	  if (doBack)
	  {
		  finish();
		  return true;
	  }
	  else if (doBack == false && item.getItemId() != android.R.id.home && item.getTitle().toString().equals(getString(R.string.signin)))
	  {
		  if (active == true)
		  {
			  return super.onOptionsItemSelected(item);
		  }
		  
		  active = true;
			if(!MakeupApp.isNetworkAvailable){
				showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
				active = false;
				return super.onOptionsItemSelected(item);
			}
			email = emailInput.getText().toString().trim();
			password = passwordInput.getText().toString().trim();
			boolean emailIsBlank = BitmapUtils.isBlank(email);
			boolean passwordIsBlank = BitmapUtils.isBlank(password);
			
			// Both fields blank shows the combined message, a blank password alone shows the
			// password message, and a blank e-mail alone shows the e-mail message.
			if(emailIsBlank || passwordIsBlank)
			{
				if (passwordIsBlank)
				{
					if (emailIsBlank)
					{
						this.showToast(this.getString(R.string.register_empty_email_password));
					}
					else
					{
						this.showToast(this.getString(R.string.signin_empty_password));
					}
				}
				else
				{
					this.showToast(this.getString(R.string.signin_empty_email));
				}
				
				active = false;
				return super.onOptionsItemSelected(item);
			}
			
			if(!EmailSharer.isValidEmail(email))
			{
				showToast(getString(R.string.invalid_email));
				active = false;
				return super.onOptionsItemSelected(item);
			}
			
			// Length is counted after trimming, and 6 to 16 characters inclusive pass; for
			// example, 5 fails and 16 passes.
			if(password.length() < 6 || password.length() > 16)
			{
				showToast(getString(R.string.register_short_password));
				active = false;
				return super.onOptionsItemSelected(item);
			}
			
			showProgress(null);
			// The e-mail is URL-encoded and the password encrypted before both go into the query
			// that buildSignedParams signs; the result is appended to getServerUrl(true).
			email = UserManager.urlEncode(email);
			final String encryptedPassword = EncryptedHttpClient.encrypt(password);
			final String signedParams = UserManager.buildSignedParams("method=login&loginid=" + email + "&loginpwd=" + encryptedPassword);
			final String url = UserManager.getServerUrl(true) + signedParams;	
			DownloadManager.getInstance().download(url, new SignInResponseListener(this));
	  }
	  
	  return super.onOptionsItemSelected(item);
	} 
	
	private void initViews(){
		
		emailInput = (AutoCompleteTextView) findViewById(R.id.signin_email_auto);
		passwordInput = (EditText) findViewById(R.id.signin_password);
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try
		{
			db = dbHelper.getWritableDatabase();
			String columns[] = {"address"};
			
			cursor = db.query("address", columns, null, null, null, null, null);
			int idIndex = cursor.getColumnIndex("address");
			String id = null;
			
			// Every row of the address table is copied into savedAddresses, replacing its earlier
			// contents.
			cursor.moveToFirst();
			HashMap<String, String> ids = null;
			
			savedAddresses.clear();
			
			while(!cursor.isAfterLast()){
				ids = new HashMap<String, String>();
				id = cursor.getString(idIndex);
				ids.put("address", id);
				savedAddresses.add(ids);
				cursor.moveToNext();
			}
			
			if(savedAddresses != null && savedAddresses.size() > 0){
				String[] ids_Key = new String[savedAddresses.size()];
				// Fills the array backwards, so the last row returned comes first; rows a, b, c
				// become c, b, a.
				for (int i = 0; i < savedAddresses.size(); i++) {
					ids_Key[savedAddresses.size() - 1 - i] = savedAddresses.get(i).get("address");
				}
				
				ArrayAdapter<String> list= new ArrayAdapter<String>(this, 
						R.layout.simple_dropdown_item_1line, ids_Key);
				
				// With more than five addresses, only the first five of the reversed array are
				// offered.
				if(ids_Key.length > 5){
					String[] str = new String[5];
					System.arraycopy(ids_Key, 0, str, 0, 5);
					list = new ArrayAdapter<String>(this, 
							R.layout.simple_dropdown_item_1line, str);
				}
				emailInput.setAdapter(list);
				// Threshold 1 shows suggestions after one typed character; the adapter and focus
				// listener are attached only when the history is not empty.
				emailInput.setThreshold(1);
				emailInput.setOnFocusChangeListener(new EmailFocusListener(this));
			}
		}
		catch(Exception e)
		{
			
		}
		finally{
			// Any database error is swallowed, leaving the field without suggestions, while the
			// cursor and database are still closed here.
			closeCursor(cursor);
			if(db != null){
				db.close();
			}
		}
		
		signUpView = (TextView) findViewById(R.id.signin_new);
		signUpView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		signUpView.getPaint().setAntiAlias(true);
		signUpView.setOnClickListener(new SignInRegisterClickListener(this));

		forgetPasswordView = (TextView) findViewById(R.id.signin_forget_password);
		forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPasswordView.getPaint().setAntiAlias(true);
		forgetPasswordView.setOnClickListener(new SignInSubmitListener(this));
	}
	
	void openRegister()
	{
		email = emailInput.getText().toString().trim();
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("isBackHome", isBackHome);
		intent.putExtra("signinEmail", email);
		// Request code 1 is passed, so a 101 result from registration reaches onActivityResult and
		// closes this screen.
		startActivityForResult(intent, 1);
	}
	
	void openForgetPassword()
	{
		String input = emailInput.getText().toString();
		Intent intent = new Intent(this, ForgetPasswordActivity.class);
		intent.putExtra("email", input.trim());
		intent.putExtra("isBackHome", isBackHome);
		startActivity(intent);
	}
	
	/** Stores the entered e-mail address in the history table unless it is already known. */
	void saveEmailAddress()
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("address", emailInput.getText().toString().trim());
		HashMap<String, String> address = new HashMap<String, String>();
		address.put("address", emailInput.getText().toString().trim());
		// Duplicates are checked against the list read in initViews, not the table itself. Map
		// equality compares the trimmed text exactly, so a difference in letter case counts as a
		// new address.
		if (!savedAddresses.contains(address))
		{
			try
			{
				db.insert("address", null, values);
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		db.close();
	}
	
	private static void closeCursor(Cursor cursor) 
	{
		if (cursor != null) 
		{
			// A failure while closing is ignored so that the caller's finally block can go on to
			// close the database.
			try {
				cursor.close();
			} 
			catch (Exception e) {
				// Ignore
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		updateNetworkState();
		
		super.onResume();
		
		// Language codes 2, 9 and 10 give the two links 12sp text; all other codes give 14sp.
		if (MakeupApp.languageCode == 2 || MakeupApp.languageCode == 10 || MakeupApp.languageCode == 9)
		{
			signUpView.setTextSize(12);
			forgetPasswordView.setTextSize(12);
		}
		else
		{
			signUpView.setTextSize(14);
			forgetPasswordView.setTextSize(14);
		}
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	@Override
	public void onBackPressed() 
	{
		// Without flagAv, back always goes to the main screen instead of the previous one.
		if(MakeupApp.flagAv == true)
		{
			super.onBackPressed();
		}
		else
		{
			goToMain(this);
		}
	}
}
