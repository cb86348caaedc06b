/*
 * Runs the account sign-up screen. It validates the typed email and password and sends a
 * create-account request, whose response goes to a RegisterResponseCallback built around this
 * activity. A RegisterResultHandler is also built around it in onCreate. The privacy policy is
 * read from an asset once in onCreate and shown in a dialog when an agreement link is tapped; that
 * dialog's accept and reject listeners also receive this activity. onResume picks which agreement
 * texts show from MakeupApp.languageCode, and the inherited active flag drops repeated actions
 * while it stays set.
 */
package com.arcsoft.perfect365;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.httpclient.DownloadManager;
import com.arcsoft.httpclient.EncryptedHttpClient;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.EmailSharer;
import com.arcsoft.tool.UserInfo;
import com.arcsoft.tool.UserManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RegisterActivity extends BaseActivity implements View.OnClickListener 
{
    
    public TextView protocol1Text;
    
    public TextView protocol2Text;
    public TextView protocol3Text;
    public TextView koProtocol1Text;

    public TextView koProtocol2Text;

    RegisterResultHandler	handler	= null;
    public String 			response		= null;
    public UserInfo			toolHelper			= null;
    
    public CheckBox agreeCheckBox = null;
    
    private EditText nameInput;
    private EditText passwordInput;    
    /**
     * Filled from the trimmed inputs in registerMakeupon just before the request is built, so they
     * hold the last submitted values.
     */
    public String email;
    public String password;

    /**
     * Whole asset text with CRLF line ends; stays null if the asset cannot be read.
     */
    public String privacyPolicy;
    
    /**
     * Taken from the isBackHome extra, and true when the extra is absent.
     */
    boolean backToHome = true;


    @Override
    public void onClick(View v) 
    {
        // Acts only when no other action is in progress. Active is set here and not cleared in
        // this method, so further taps are ignored until something else clears it.
        if(!active)
        {
        	active = true;
            switch (v.getId())
            {
                case R.id.protocol2:
                case R.id.koprotocol1:
                case R.id.protocol3:
                    // Any earlier dialog is dismissed and dropped first, so only one policy dialog
                    // exists at a time.
                    if (dialog != null)
                    {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        dialog = null;
                    }
                    dialog = new Dialog(RegisterActivity.this, R.style.Dialog); 
                    View layout = LayoutInflater.from(this).inflate(R.layout.dialog_scrollview_layout, null); //制定对话框的布局文件
                    dialog.addContentView(layout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT, 
                            ViewGroup.LayoutParams.WRAP_CONTENT)); //设置对话框的大小

                    TextView tv = (TextView) layout.findViewById(R.id.dialogtext);
                    // All three links show the same privacyPolicy text.
                    tv.setText(privacyPolicy);
                    Button confirm = (Button) layout.findViewById(R.id.positiveButton);
                    confirm.setText(getString(R.string.accept));
                    confirm.setOnClickListener(new RegisterConfirmYesListener(this));
                    Button cancel = (Button) layout.findViewById(R.id.negativeButton);
                    cancel.setText(getString(R.string.reject));
                    cancel.setOnClickListener(new RegisterConfirmNoListener(this));
                    // Touches outside the dialog do not close it; the user answers with the accept
                    // or reject button.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    break;
                default:
                    break;
            } 
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        progressDialog = createProgressDialog(false);
        handler = new RegisterResultHandler(this);

        agreeCheckBox = (CheckBox) findViewById(R.id.agreeCheck);
        nameInput = (EditText) findViewById(R.id.register_name);
        passwordInput = (EditText) findViewById(R.id.register_password);

        protocol2Text =(TextView) findViewById(R.id.protocol2);
        protocol2Text.setOnClickListener(this);
        protocol2Text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        protocol3Text =(TextView) findViewById(R.id.protocol3);
        protocol3Text.setOnClickListener(this);
        protocol3Text.setText(Html.fromHtml("<u>" + getString(R.string.agree_protocol_2) + "</u>"));
        protocol1Text = (TextView) findViewById(R.id.protocol1);

        koProtocol1Text = (TextView) findViewById(R.id.koprotocol1);
        koProtocol1Text.setOnClickListener(this);
        koProtocol1Text.setText(Html.fromHtml("<u>" + getString(R.string.agree_protocol_2) + "</u>"));
        koProtocol2Text = (TextView) findViewById(R.id.koprotocol2);

        Intent intent = getIntent();
        if (intent != null)
        {
            String email = intent.getStringExtra("signinEmail");
            if (!BitmapUtils.isBlank(email))
            {
                // Prefills the email passed by the caller and moves focus to the password field,
                // so the password can be typed next.
                nameInput.setText(email); 
                // 将光标置于文本的最后
                nameInput.setSelection(email.length());
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                passwordInput.requestFocusFromTouch();
            }
            
            // Defaults to true when the intent lacks the extra.
            backToHome = intent.getBooleanExtra("isBackHome", true);
        }

        try
        {
            // readLine strips line terminators, so each line is re-appended with CRLF to keep the
            // policy's line breaks in the dialog.
            InputStream inputStream = getAssets().open("Privacy_Policy.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer sb = new StringBuffer();
            String line;

            while((line =reader.readLine())!=null){            
                sb.append(line+"\r\n");
            }
            inputStream.close();
            privacyPolicy = sb.toString();               

        }
        catch (IOException e)
        {                
            // On failure the error is only printed and privacyPolicy stays null.
            e.printStackTrace();          
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The added item has no explicit id, so onOptionsItemSelected recognizes it by its
        // dialog_positive title.
        MenuItem done = menu.add((CharSequence) getString(R.string.dialog_positive));
        MenuItemCompat.setShowAsAction(done, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        setTitleText(getResources().getString(R.string.sign_in), getString(R.string.dialog_positive));
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // While an action is in progress, every item, including home, is passed straight to super.
        if (active)
        {
            return super.onOptionsItemSelected(item);
        }

        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
        }
        
        // A title match is how the done item is told apart from other items.
        if ((item.getItemId() != android.R.id.home) && (item.getTitle().toString().equals((getString(R.string.dialog_positive)))))
        {
            registerMakeupon(); //注册
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume()
    {
        updateNetworkState();
        
        // Code 0 shows protocol1 with protocol2, codes 2, 3 and 7 show only the two ko views, and
        // any other code shows protocol1 with protocol3.
        if(MakeupApp.languageCode == 0)
        {
            protocol1Text.setVisibility(View.VISIBLE);

            protocol2Text.setVisibility(View.VISIBLE);
            protocol3Text.setVisibility(View.GONE);
            koProtocol1Text.setVisibility(View.GONE);
            koProtocol2Text.setVisibility(View.GONE);
        }
        else if(MakeupApp.languageCode == 2 ||
                MakeupApp.languageCode == 3 ||
                MakeupApp.languageCode == 7)
        {
            protocol1Text.setVisibility(View.GONE);

            protocol2Text.setVisibility(View.GONE);
            protocol3Text.setVisibility(View.GONE);
            koProtocol1Text.setVisibility(View.VISIBLE);
            koProtocol2Text.setVisibility(View.VISIBLE);
        }
        else
        {
            protocol1Text.setVisibility(View.VISIBLE);

            protocol2Text.setVisibility(View.GONE);
            protocol3Text.setVisibility(View.VISIBLE);
            koProtocol1Text.setVisibility(View.GONE);
            koProtocol2Text.setVisibility(View.GONE);
        }
        
        super.onResume();
    }


    private void registerMakeupon()
    {
        // Re-entry guard. Active is set after logging and cleared on every early return below, but
        // it is left set once the request is sent.
        if (active)
        {
            return;
        }
        
        UserManager.logEvent(getString(R.string.event_name_user),
                getString(R.string.user_category),
                getString(R.string.user_registered));
        active = true;

        // Without a network, nothing is validated or sent.
        if (!MakeupApp.isNetworkAvailable)
        {
            showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
            active = false;
            return;
        }

        // An unticked agreement box blocks registration before any field is read.
        if (agreeCheckBox.isChecked())
        {
            // Both inputs are trimmed before the checks, so "  abc123 " is checked as "abc123",
            // whose length of 6 passes the length tests.
            email = nameInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            boolean emailBlank = BitmapUtils.isBlank(email);
            boolean passwordBlank = BitmapUtils.isBlank(password);

            // One toast names whichever field is blank, or both fields.
            if (emailBlank || passwordBlank)
            {
                if (passwordBlank)
                {
                    if (emailBlank)
                    {
                        showToast(getString(R.string.register_empty_email_password));
                    }
                    else
                    {
                        showToast(getString(R.string.register_empty_password));
                    }
                }
                else
                {
                    showToast(getString(R.string.register_empty_email));
                }
                active = false;
                return;
            }

            // After trimming, the length must be 6 to 16: 5 characters fails here and 17 fails the
            // next test.
            if (password.length() < 6)
            {
                showToast(getString(R.string.register_short_password));
                active = false;
                return;
            }
            if (password.length() > 16)
            {
                showToast(getString(R.string.register_short_password));
                active = false;
                return;
            }
            // Format checks run only after the length checks, so a short password is reported
            // before a bad email.
            boolean validEmail = EmailSharer.isValidEmail(email);
            if (!validEmail)
            {
                showToast(getString(R.string.invalid_email));
                active = false;
                return;
            }
            if(!UserManager.isValidPassword(password))
            {
                showToastWithDuration(getString(R.string.register_space_password), 2000);
                active = false;
                return;
            }
            // The progress indicator shows only once every check has passed.
            showProgress(null);

            // 密码加密传输
            String encodePass = null;
            // Only the password is encrypted for the query; the email is URL-encoded instead.
            encodePass = EncryptedHttpClient.encrypt(password);
            String coreStr = "method=create&loginid=" + UserManager.urlEncode(email) + "&loginpwd=" + encodePass;
            // The core query is wrapped by buildSignedParams and appended to the server URL from
            // getServerUrl(true) to form the full request.
            String urlParams = UserManager.buildSignedParams(coreStr);
            String requestUrl = UserManager.getServerUrl(true) + urlParams;
            // Returns at once; the outcome arrives later through the callback, which is handed
            // this activity.
            DownloadManager.getInstance().download(requestUrl, new RegisterResponseCallback(this));
            return;
        }
        else
        {
            showToast(getString(R.string.not_choose_protocol));
            active = false;
            return;
        }
    }

}
