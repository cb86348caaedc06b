/*
 * Collects an email address and feedback text, checks them, and sends them with the app's version
 * name through CloudManager.createCloudRequest, with this activity as the ProgressListener.
 * onProgressDetail ignores callbacks for other request ids, closes the wait dialog and sends a
 * toast message to a FeedBackHandler; on success it also posts FeedBackFinishTask two seconds
 * later. When opened with srcType "needMore", the content box is pre-filled with prompt text and
 * watched by a FeedBackTextWatcher; a saved account id, when there is one, fills the email box.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.AnimIds;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;
import com.arcsoft.PhotoJourni.ui.ActionDialog;

import java.util.regex.Pattern;

public class FeedBackActivity extends BaseActivity
  implements ProgressListener
{
  /**
   * getStringExtra can put null here, which is why the later test is written as
   * "needMore".equals(sourceType).
   */
  private String sourceType = "";
  
  private String savedEmail;
  private TextView submitButton;
  EditText contentEdit;
  EditText emailEdit;
  private TextView backButton;
  private Handler handler;
  protected CloudManager cloudManager;
  int requestId;
  int editStart;
  int editEnd;
  ActionDialog progressDialog;
  
  /**
   * Falls back to "0.0.0" only when the package lookup throws; a null versionName is returned as
   * null.
   */
  final String getAppVersion()
  {
    String version = "0.0.0";
    PackageManager pm = getPackageManager();
    try {
      PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
      version = packInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return version;
  }
  
  // Validates the input and sends the feedback to the cloud service
  static void submitFeedback(FeedBackActivity activity)
  {
    // "input_method" is the input method service, and flag 2 is HIDE_NOT_ALWAYS; both fields lose
    // the keyboard before validation shows any toast.
    InputMethodManager imm = (InputMethodManager)activity.getSystemService("input_method");
    imm.hideSoftInputFromWindow(activity.emailEdit.getWindowToken(), 2);
    imm.hideSoftInputFromWindow(activity.contentEdit.getWindowToken(), 2);
    // Both inputs are trimmed, so content made only of spaces counts as empty.
    String email = activity.emailEdit.getText().toString().trim();
    String content = activity.contentEdit.getText().toString().trim();
    if (!Pattern.matches("(([\\w][\\.\\-]?)+[\\w])@([\\w\\-]+\\.)+[\\w]+", email)) {
      ToastUtil.show(activity, activity.getString(StringRes.feedbackInvalidEmail), 1);
    } else if (content.isEmpty()) {
      ToastUtil.show(activity, activity.getString(StringRes.feedbackEmptyContent), 1);
    } else {
      // The dialog is created on the first valid submit and reused on later ones.
      if (activity.progressDialog == null) {
        activity.progressDialog = new ActionDialog(activity, 1);
        activity.progressDialog.setMessage(activity.getResources().getString(StringRes.pleaseWait));
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.setCanceledOnTouchOutside(false);
      }
      activity.progressDialog.show();
      // The stored id is what onProgressDetail matches against, so only the latest submit's result
      // is acted on.
      activity.requestId = CloudManager.getInstance().createCloudRequest(email, "", content, activity.getAppVersion(), activity);
    }
  }
  
  static void handleMessage(FeedBackActivity activity, Message msg)
  {
    // Only what == 1 is handled, and its obj must be a String to display.
    switch (msg.what) {
    case 1:
      ToastUtil.show(activity, (String)msg.obj, 1);
      break;
    default:
      break;
    }
  }
  
  @Override
  public final void onProgress(int reason, int requestId, int type) {}
  
  @Override
  public final void onProgressDetail(int reason, int requestId, int type, Object obj)
  {
    // Callbacks for other requests leave the dialog and screen untouched.
    if (this.requestId != requestId)
      return;
    if (this.progressDialog != null)
      this.progressDialog.dismiss();
    // Both outcomes go through the handler as a what == 1 message with the toast text in obj.
    if (ErrorMapper.isSucceed(reason)) {
      Message msg = new Message();
      msg.what = 1;
      msg.obj = getString(StringRes.feedbackSendSuccess);
      this.handler.sendMessage(msg);
      // After success the screen waits 2000 ms, time for the toast to show, before
      // FeedBackFinishTask runs.
      this.handler.postDelayed(new FeedBackFinishTask(this), 2000L);
    } else {
      Message msg = new Message();
      msg.what = 1;
      msg.obj = getString(StringRes.feedbackSendFailed);
      this.handler.sendMessage(msg);
    }
  }
  
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(AnimIds.fadeInId, AnimIds.fadeOutId);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    RelativeLayout mainView = (RelativeLayout)View.inflate(this, LayoutRes.activityFeedback, null);
    setContentView(mainView);
    
    Intent intent = getIntent();
    if (intent != null) {
      this.sourceType = intent.getStringExtra("srcType");
    }
    
    this.backButton = ((TextView)findViewById(IdRes.backButton));
    this.backButton.setOnClickListener(new FeedBackBackClickListener(this));
    this.submitButton = ((TextView)findViewById(IdRes.feedbackSubmit));
    this.submitButton.setOnClickListener(new FeedBackSubmitClickListener(this));
    this.emailEdit = ((EditText)findViewById(IdRes.feedbackEmail));
    this.contentEdit = ((EditText)findViewById(IdRes.feedbackContent));
    // In the "needMore" case the prompt is real text rather than a hint, so the watcher is given
    // the same string to compare with the user's edits.
    if ("needMore".equals(this.sourceType))
    {
      this.contentEdit.setTextColor(getResources().getColor(android.R.color.black));
      String hint = getString(StringRes.feedbackNeedMoreText);
      this.contentEdit.setText(hint);
      
      this.contentEdit.addTextChangedListener(new FeedBackTextWatcher(this, hint));
    } else {
      this.contentEdit.setHint(StringRes.feedbackContentHint);
    }
    this.cloudManager = CloudManager.getInstance();
    this.savedEmail = this.cloudManager.getAccountId();
    // With no saved account the email box stays empty and focus is left where the layout puts it.
    if (this.savedEmail != null) {
      this.emailEdit.setText(this.savedEmail);
      this.contentEdit.requestFocus();
    }
    // The handler is created last; onProgressDetail relies on it being set.
    this.handler = new FeedBackHandler(this);
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  protected void onResume()
  {
    this.paused = false;
    // The unlock flag is cleared before onResult(true), so one flagged event gives one call.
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
}
