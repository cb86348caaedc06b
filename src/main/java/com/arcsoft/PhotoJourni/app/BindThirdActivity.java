/*
 * Hosts a web view in which CloudManager runs a bind flow for the type and display name passed as
 * the "bind_type" and "bind_name" extras. onCreate wipes stored web cookies, then asks
 * CloudManager to open the flow, keeping the returned request id in pendingRequestId, and passes a
 * BindThirdCallback for CloudManager to report back through. The static helpers showProgress and
 * handleBindResult take the activity as a parameter, so code outside the instance can drive the
 * wait dialog and set the activity result. onDestroy cancels the request while its id is not -1.
 */
package com.arcsoft.PhotoJourni.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.AnimIds;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.ui.ActionDialog;

public class BindThirdActivity
  extends BaseActivity
{
  private CloudManager cloudManager;
  private ImageView backButton;
  /**
   * Package-private so the static helpers can set and read it; stays null until showProgress runs.
   */
  ActionDialog progressDialog;
  private TextView nameView;
  /**
   * -1 means no request was started; otherwise it holds the id CloudManager returned, and
   * handleBindResult compares incoming ids against it.
   */
  int pendingRequestId = -1;
  private WebView webView;
  
  @Override
  @SuppressLint({"SetJavaScriptEnabled"})
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    LinearLayout mainView = (LinearLayout)View.inflate(this, LayoutRes.activityBindThird, null);
    setContentView(mainView);
    // getExtras() must be non-null, and both extras must be Strings or the casts throw.
    String bindType = (String)getIntent().getExtras().get("bind_type");
    String bindName = (String)getIntent().getExtras().get("bind_name");
    
    this.webView = ((WebView)findViewById(IdRes.bindWebView));
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.getSettings().setSavePassword(false);
    // Cookies from earlier sessions are removed before CloudManager loads anything into the web
    // view.
    CookieSyncManager.createInstance(this);
    CookieSyncManager.getInstance().sync();
    CookieManager.getInstance().removeAllCookie();
    
    this.nameView = ((TextView)findViewById(IdRes.bindTitle));
    this.backButton = ((ImageView)findViewById(IdRes.backButton));
    this.nameView.setText(bindName);
    this.backButton.setOnClickListener(new BackClickListener(this));
    
    // A fresh activity always has a null field here, so the singleton is fetched once per
    // creation.
    if (this.cloudManager == null) {
      this.cloudManager = CloudManager.getInstance();
    }
    
    // Logged-in and logged-out states both take openCloudView; any other state takes
    // openCloudViewAlt, and both paths store the returned id the same way.
    if ((this.cloudManager.isLoggedIn()) || (this.cloudManager.isLoggedOut())) {
      this.pendingRequestId = this.cloudManager.openCloudView(bindType, this.webView, new BindThirdCallback(this));
    }
    else {
      this.pendingRequestId = this.cloudManager.openCloudViewAlt(bindType, this.webView, new BindThirdCallback(this));
    }
  }
  
  @Override
  protected void onDestroy()
  {
    // Only a started request is cancelled, so no cancel call is made with -1.
    if (this.pendingRequestId != -1) {
      this.cloudManager.cancelRequest(this.pendingRequestId);
    }
    super.onDestroy();
  }
  
  final void dismissProgress()
  {
    // Does nothing before showProgress has created a dialog.
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
  }
  
  // Reports the outcome of the bind request back to the caller
  static void handleBindResult(BindThirdActivity activity, int result, int requestId, int requestCode, Object obj)
  {
    String resultLog = "result " + result;
    String requestIdLog = "requestId " + requestId;
    String requestCodeLog = "requestCode " + requestCode;
    activity.dismissProgress();
    Intent intent = new Intent();
    intent.putExtra("key_result", result);
    intent.putExtra("key_request_id", requestId);
    intent.putExtra("key_request_code", requestCode);
    // Only result 1 for the request this activity started gives RESULT_OK. Anything else,
    // including results for other requests, gives RESULT_CANCELED. A non-null obj must be a
    // String and is returned as "cloud_id".
    if (requestId == activity.pendingRequestId && result == 1) {
      if (obj == null) {
        activity.setResult(Activity.RESULT_OK, intent);
      } else {
        intent.putExtra("cloud_id", (String)obj);
        activity.setResult(Activity.RESULT_OK, intent);
      }
    } else {
      activity.setResult(Activity.RESULT_CANCELED, intent);
    }
  }
  
  static void showProgress(BindThirdActivity activity)
  {
    // Builds a fresh dialog on every call; requestWindowFeature(1), the no-title feature, has to
    // come before show(). The back key can cancel it but a touch outside cannot.
    activity.progressDialog = null;
    activity.progressDialog = new ActionDialog(activity, 1);
    activity.progressDialog.setMessage(activity.getString(StringRes.pleaseWait));
    activity.progressDialog.requestWindowFeature(1);
    activity.progressDialog.setCancelable(true);
    activity.progressDialog.setCanceledOnTouchOutside(false);
    activity.progressDialog.show();
  }
  
  @Override
  protected void onResume()
  {
    this.paused = false;
    // The monitor's unlock flag is cleared before onResult(true) runs, so one flagged event
    // triggers one call.
    if (this.networkMonitor.needsUnlock()) {
      this.networkMonitor.clearNeedsUnlock();
      onResult(true);
    }
    super.onResume();
  }
  
  @Override
  public void onStop()
  {
    this.paused = true;
    super.onStop();
  }
  
  @Override
  public void finish()
  {
    super.finish();
    // Applies the fade animations to the transition that super.finish() starts.
    overridePendingTransition(AnimIds.fadeInId, AnimIds.fadeOutId);
  }
}
