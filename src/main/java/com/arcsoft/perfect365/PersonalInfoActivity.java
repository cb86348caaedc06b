/*
 * Shows the signed-in account's login email and safety email, and opens screens for editing
 * profile info, the safety email and the password. onCreate sets up four rows built from one
 * shared row layout. Unless it is launched with the "fromSignIn" extra set to true, it shows a
 * progress dialog and requests the user's details, handing the reply to PersonalInfoUpdateListener
 * along with this activity. onResume refills both email texts from UserManager, and the logout
 * menu item sends a logout request handled by PersonalInfoResponseListener. The inherited active
 * flag guards clicks and menu presses so that one action starts at a time.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.httpclient.DownloadManager;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener
{
    private RelativeLayout emailLayout = null;
    private RelativeLayout userInfoLayout = null;
    private RelativeLayout safeEmailLayout = null;
    private RelativeLayout changePwdLayout = null;
    public TextView emailText = null;
    public TextView safeEmailText = null;
    public String userInfoResponse = null;
    PersonalInfoHandler handler = null;
    public String logoutResponse = null;
    /**
     * Read from the launching intent's "fromSignIn" extra, defaulting to false; when true,
     * onCreate skips the server fetch and shows no progress dialog.
     */
    public boolean fromSignIn = false;

    @Override
    public void onClick(View view)
    {
        // The first click sets active and goes on; any click while active is still true returns at
        // once, so a double tap cannot open two screens.
        if(!active){
            active = true;
        }else{
            return;
        }

        switch (view.getId())
        {
            case R.id.userInfoLayout:
            {
                Intent intent = new Intent();
                intent.setClass(this, UserInfoActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.safeEmailLayout:
            {
                Intent  intent =   new Intent();
                // The safety email currently shown in the row is passed on as the "safeEmail"
                // extra, so the next screen can show it without fetching it again.
                intent.putExtra("safeEmail", safeEmailText.getText());
                intent.setClass(this, SafeEmailActivity.class);
                startActivity(intent);
                break;
            } 
            case R.id.changePwdLayout:
            {
                Intent intent = new Intent();
                intent.setClass(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info);
        emailLayout = (RelativeLayout) findViewById(R.id.emailLayout);
        // The login email row is display only: it is not clickable, gets no click listener, and
        // its arrow is hidden below.
        emailLayout.setClickable(false);
        TextView textView = (TextView) emailLayout.findViewById(R.id.setting_layout_item_text_view);
        textView.setText(R.string.userInfo_email);
        emailText = (TextView) emailLayout.findViewById(R.id.setting_layout_item_text_view_name);
        emailText.setVisibility(View.VISIBLE);
        emailLayout.findViewById(R.id.setting_layout_item_arrow).setVisibility(View.INVISIBLE);
        userInfoLayout = (RelativeLayout) findViewById(R.id.userInfoLayout);
        TextView infoTextView = (TextView) userInfoLayout.findViewById(R.id.setting_layout_item_text_view);
        infoTextView.setText(R.string.userInfo_info);
        safeEmailLayout = (RelativeLayout)findViewById(R.id.safeEmailLayout);
        TextView safeTextView = (TextView)safeEmailLayout.findViewById(R.id.setting_layout_item_text_view);
        safeTextView.setText(R.string.userInfo_safeemail);
        safeEmailText = (TextView)safeEmailLayout.findViewById(R.id.setting_layout_item_text_view_name);
        safeEmailText.setVisibility(View.VISIBLE);
        changePwdLayout = (RelativeLayout) findViewById(R.id.changePwdLayout);
        TextView changePwdTextView = (TextView) changePwdLayout.findViewById(R.id.setting_layout_item_text_view);
        changePwdTextView.setText(R.string.userInfo_changePwd);
        userInfoLayout.setOnClickListener(this);
        safeEmailLayout.setOnClickListener(this);
        changePwdLayout.setOnClickListener(this);
        progressDialog = createProgressDialog(false);
        handler = new PersonalInfoHandler(this);
        fromSignIn = getIntent().getBooleanExtra("fromSignIn", false);
        if(!fromSignIn)
        {
            showProgress(null);
            // Builds a query such as "method=show&userid=42&token=abc" for a stored id 42 and
            // token "abc", and appends it to the URL from getServerUrl(true).
            String params = "method=show&userid=" + UserManager.getUserInt(this, "id")
                    + "&token=" + UserManager.getUserString(this, "token");
            String url = UserManager.getServerUrl(true) + params;
            DownloadManager.getInstance().download(url, new PersonalInfoUpdateListener(this));
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No item id is given, so onOptionsItemSelected recognizes this item by comparing its
        // title with the same string.
        MenuItem item = menu.add(getString(R.string.info_logout));
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        setTitleText(
             getResources().getString(R.string.info), getString(R.string.info_logout));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // While another action has set active, menu presses get only the default handling.
        if(active){
            return super.onOptionsItemSelected(item);
        }else{
            if (item.getItemId() == android.R.id.home)
            {
                finish();
            }else
            {
                if (item.getTitle().toString().equals(getString(R.string.info_logout)))
                {
                    if(!active){
                        active = true;
                    }else{
                        return super.onOptionsItemSelected(item);
                    }
                    
                    // Without network, the logout request is not sent; a toast is shown and active
                    // is cleared so the user can try again.
                    if(!MakeupApp.isNetworkAvailable)
                    {
                        showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
                        active = false;
                    }
                    else
                    {
                        // The logout query uses the same userid and token pair as the details
                        // fetch in onCreate.
                        showProgress(null);
                        String params = "method=logout&userid=" + UserManager.getUserInt(this, "id")
                                + "&token=" + UserManager.getUserString(this, "token");
                        String url = UserManager.getServerUrl(true) + params;
                        DownloadManager.getInstance().download(url,
                                new PersonalInfoResponseListener(this));
                    }
                }
            }
            
            return super.onOptionsItemSelected(item);
        }       
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so changes made on the child screens show when the user returns.
        emailText.setText(UserManager.getUserString(this, "loginId"));
        safeEmailText.setText(UserManager.getUserString(this, "safeEmail"));
    }

}
