/*
 * Lets a user request a password reset for an email address. onCreate pre-fills the field from the
 * "email" extra and reads isBackHome. The options menu adds one confirm item; tapping it checks
 * the network and the address, then sends a signed get_password request through DownloadManager
 * with a ForgetPasswordCallback. The inherited active flag blocks a second request while one is
 * being sent.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.arcsoft.httpclient.DownloadManager;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.EmailSharer;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.tool.UserManager;

public class ForgetPasswordActivity extends BaseActivity {

    private EditText emailField;
    String response = null;
    ForgetPasswordHandler handler = null;
    boolean backToHome = true;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        progressDialog = createProgressDialog(false);
        emailField = (EditText) findViewById(R.id.forget_password_email);
        Intent intent = getIntent();
        if (null != intent) {
            String curEmail = intent.getStringExtra("email");
            if (!BitmapUtils.isBlank(curEmail)) {
                emailField.setText(curEmail);
                // The cursor is placed after the pre-filled text.
                emailField.setSelection(curEmail.length());
            }
            // Defaults to true when the extra is absent.
            backToHome = intent.getBooleanExtra("isBackHome", true);
        }
        handler = new ForgetPasswordHandler(this);
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setLogo(R.drawable.back_logo);
        }
    }
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added without an id, so the code below recognises it by its title.
        MenuItem item = menu.add(getString(R.string.dialog_positive));
        MenuItemCompat.setShowAsAction(item,MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        setTitleText(getResources().getString(R.string.signin_forget),getString(R.string.dialog_positive));  
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rtn = false;

        // Taps made while a request is in progress are passed to the parent and start nothing new.
        if (active) {
            rtn = super.onOptionsItemSelected(item);
            return rtn;
        }

        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            if (item.getItemId() != android.R.id.home) {
                // Matches the item by comparing its title with the same string used to create it.
                if (item.getTitle().toString().equals(getString(R.string.dialog_positive))) {
                    if (active) {
                        rtn = super.onOptionsItemSelected(item);
                        return rtn;
                    }
                    // Set before validation. Each failed check resets it so the user can retry;
                    // after a request is sent it remains true.
                    active = true;
                    
                    if (!MakeupApp.isNetworkAvailable) {
                        showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
                        active = false;
                        rtn = super.onOptionsItemSelected(item);
                        return rtn;
                    }
                    if (BitmapUtils.isBlank(emailField.getText().toString().trim())) {
                        showToast(getString(R.string.forget_empty_email));
                        active = false;
                    } else if (EmailSharer.isValidEmail(emailField.getText()
                            .toString().trim())) {
                        showProgress(null);
                        String lang = LanguageCodes.getLanguageCode();
                        // The trimmed email is URL-encoded into loginid and the language code is
                        // appended. The string is then passed through buildSignedParams and
                        // appended to the secure server URL.
                        String params = "method=get_password&loginid="
                                + UserManager.urlEncode(emailField.getText().toString().trim())
                                + "&lang=" + lang;
                        params = UserManager.buildSignedParams(params);
                        String url = UserManager.getServerUrl(true) + params;
                        DownloadManager.getInstance().download(url, new ForgetPasswordCallback(this));
                    } else {
                        showToast(getString(R.string.invalid_email));
                        active = false;
                    }
                }
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    
    @Override
    protected void onResume() {
       // The network state is refreshed on resume so that the isNetworkAvailable check on confirm
       // is current.
       updateNetworkState();
       super.onResume();
    }
}
