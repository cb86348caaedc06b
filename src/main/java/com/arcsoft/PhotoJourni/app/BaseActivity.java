/*
 * Base screen that adds a gesture lock dialog to its subclasses. showPendingDialog shows the
 * dialog and blocks back, and onResult either dismisses it on a passed check or starts a lockout
 * on a failed one. While back is blocked, pressing back opens the home screen instead of closing.
 * The app instance and settings are fetched in onCreate, so subclasses can use networkMonitor only
 * after calling super.onCreate.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.arcsoft.PhotoJourni.thumbcache.AppConfig;

public class BaseActivity extends Activity implements UnlockCallback {

    protected boolean paused;
    protected final String reasonKey = "reason";
    protected final String homeKeyValue = "homekey";
    protected final String lockKeyValue = "lock";
    protected Boolean loggedIn = false;
    protected boolean backAllowed = true;
    protected AppCallback resultListener;
    public final void setResultListener(AppCallback listener)
    {
        this.resultListener = listener;
    }
    @Override
    public void onResult(boolean pass)
    {
        if(this.loginDialog != null && this.loginDialogHelper != null) {
            if(pass) {
                this.loginDialog.dismiss();
                this.backAllowed = true;
                this.loginDialogHelper.enablePattern();
                this.galleryApp.clearLockPending();
            } else {
                this.loginDialogHelper.startLockout();
            }
        }
    }
    
    protected LinearLayout bottomPanel;
    protected GestureLockController loginDialogHelper; 
    protected GalleryApp galleryApp;
    protected Dialog loginDialog;
    protected AppConfig networkMonitor;
    
    public BaseActivity()
    {
        homeKeyReceiver = new EmptyReceiver(this);
    }
    protected void showPendingDialog()
    {
        // Needs the lock enabled in settings and a dialog already assigned; a new
        // GestureLockController is created each time the dialog is shown.
        if(!this.networkMonitor.isLockEnabled() || this.loginDialog == null) {
            return;
        }
        this.loginDialog.show();
        this.backAllowed = false;
        this.loginDialogHelper = new GestureLockController(this,this.bottomPanel,true);
        this.loginDialogHelper.setCallback(this);
        this.galleryApp.markLockPending();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 20 reports a lock result that passes only when resultCode is 21.
        if(requestCode == 20) {
            this.onResult((resultCode == 21)?true:false);
        } 
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed()
    {
        if(this.backAllowed) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);  
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            intent.addCategory(Intent.CATEGORY_HOME);  
            this.startActivity(intent);
        }
    }
  
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.galleryApp = GalleryApp.getInstance();
        this.networkMonitor = this.galleryApp.getSettings();
    }

    @Override
    protected void onDestroy()
    {
        // Cancels any running lockout before the screen is torn down.
        if(this.loginDialogHelper != null) {
            this.loginDialogHelper.cancelLockout();        
        }
        super.onDestroy();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
    }
    private BroadcastReceiver homeKeyReceiver ;
}
