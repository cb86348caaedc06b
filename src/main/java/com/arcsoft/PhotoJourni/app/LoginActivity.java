/*
 * Sign-in screen with three stacked pages chosen by the layer field: 1 shows the login page, which
 * also holds a web view, 2 the password reset page and 3 the verify page. Intent extras can open
 * it on a given layer and mark it as a forgotten-gesture-password or home-page login. CloudManager
 * reports through the ProgressListener methods, which act only on pendingRequestId, show or
 * dismiss a wait dialog, and on the final result branch on layer and reason code. onBackPressed
 * maps resultCode to RESULT_OK or RESULT_CANCELED and steps from the reset or verify page back to
 * login.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.AnimIds;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.FileInfo;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;
import com.arcsoft.PhotoJourni.ui.ActionDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LoginActivity
  extends BaseActivity
  implements ProgressListener
{
  private final static String TAG = BassBoost.Settings.class
    .getSimpleName();
  /**
   * -1 until a request id is stored; both progress callbacks compare against it.
   */
  int pendingRequestId = -1;
  /**
   * 11 means no success; a successful result sets 10, which onBackPressed turns into RESULT_OK and
   * an immediate exit.
   */
  private int resultCode = 11;
  String accountName = "";
  private Boolean gesturePwdForgetLogin = Boolean.valueOf(false);
  private Boolean homePageForgetLogin = Boolean.valueOf(false);
  /**
   * Set true only when the activity starts on layer 2, so back then leaves instead of returning to
   * the login page.
   */
  private Boolean openedAsReset = Boolean.valueOf(false);
  
  View verifyPage;
  
  View loginPage;
  
  View resetPage;
  
  RelativeLayout rootView;
  
  private LinearLayout savedAccountPanel;
  
  TextView backButton;
  
  EditText accountEdit;
  
  EditText passwordEdit;
  TextView errorText;
  private Button loginButton;
  private Button registerButton;
  private TextView forgotPasswordText;
  private Button quickLoginButton;
  private Button guestLoginButton;
  EditText verifyCodeEdit;
  TextView verifyMessage;
  private Button verifySubmitButton;
  EditText resetCodeEdit;
  EditText newPasswordEdit;
  TextView resetMessageView;
  private Button resetSubmitButton;
  WebView webView;
  ActionDialog progressDialog;
  CloudManager cloudManager;
  /**
   * Read from the "show_current_layer" extra, default 1, and reset to 1 whenever back returns to
   * the login page.
   */
  int layer = 1;
  
  /**
   * For each recent record, looks up tasks whose target cloud id equals the record's path; when
   * any exist, marks them paused in the task table and then passes each one to
   * TransferController.resumeTask. A null list skips everything. Called only after a plain
   * successful login.
   */
  private void clearAccountCaches()
  {
    List<FileInfo> list = this.cloudManager.getRecentRecords();
    ArrayList<TaskRecord> tasks; if (list != null) {
      for (FileInfo info : list) {
        tasks = TaskTable.getInstance().getTasksByTargetCloudId(CacheDatabase.getInstance(), info.path);
        if ((tasks != null) && (!tasks.isEmpty())) {
          TaskTable.getInstance().pauseTasksByCloudId(CacheDatabase.getInstance(), info.path);
          for (TaskRecord taskRecord : tasks) {
            TransferController.getInstance().resumeTask(this, taskRecord);
          }
        }
      }
    }
  }
  
  public static boolean isValidEmail(String email) {
    String strPattern = "(([\\w][\\.\\-]?)+[\\w])@([\\w\\-]+\\.)+[\\w]+";
    return Pattern.matches(strPattern, email);
  }
  
  /**
   * Static form of showProgress with caller-supplied text; it creates a new dialog on every call.
   */
  static void showProgressWithMessage(LoginActivity activity, String message) {
    activity.progressDialog = new ActionDialog(activity, 1);
    activity.progressDialog.setMessage(message);
    activity.progressDialog.requestWindowFeature(1);
    activity.progressDialog.setCancelable(true);
    activity.progressDialog.setCanceledOnTouchOutside(false);
    activity.progressDialog.show();
  }
  
  // Passwords must be 6 to 20 characters long
  static boolean isValidPasswordLength(String password) {
    // Both bounds are inclusive: lengths 6 and 20 pass, 5 and 21 fail.
    return password.length() >= 6 && password.length() <= 20;
  }
  
  /**
   * Removes every stored web cookie and, while on the login page, also stops and blanks the web
   * view.
   */
  static void clearLoginCookies(LoginActivity activity) {
    CookieSyncManager.createInstance(activity);
    CookieSyncManager.getInstance().sync();
    CookieManager.getInstance().removeAllCookie();
    if (activity.layer == 1) {
      activity.webView.stopLoading();
      activity.webView.clearView();
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 22 is the AppLockActivity launch from onProgressDetail; its result 22 is passed
    // on unchanged, any other result becomes 21, and the screen closes.
    if (requestCode == 22)
    {
      setResult(resultCode == 22 ? 22 : 21);
      finish();
    }
  }
  
  @Override
  public void onBackPressed()
  {
    // The result is set before any navigation, so even a back step that only changes pages leaves
    // a result in place for when the activity later finishes.
    if (this.resultCode == 10) {
      setResult(Activity.RESULT_OK);
    } else {
      setResult(Activity.RESULT_CANCELED);
    }
    if (this.resultCode == 10) {
      super.onBackPressed();
    } else if ((this.layer == 2) && (this.openedAsReset.booleanValue())) {
      super.onBackPressed();
    } else if (this.layer == 1) {
      // On the login page a visible web view is hidden first, and the next back press leaves the
      // activity.
      if (this.webView.isShown()) {
        this.webView.setVisibility(View.GONE);
        this.layer = 1;
      } else {
        super.onBackPressed();
      }
    } else if (this.layer == 2) {
      this.resetPage.setVisibility(View.GONE);
      this.loginPage.setVisibility(View.VISIBLE);
      this.verifyPage.setVisibility(View.GONE);
      this.errorText.setVisibility(View.GONE);
      this.backButton.setText(StringRes.loginTitle);
      
      // Only in gesture-password-forget mode is the saved account put back into the account field;
      // otherwise it is emptied, and the password is cleared either way.
      String accountId = this.gesturePwdForgetLogin.booleanValue() ? this.cloudManager.getAccountId() : "";
      
      this.accountEdit.setText(accountId);
      this.passwordEdit.setText("");
      this.layer = 1;
      
    }
    else if (this.layer == 3) {
      this.verifyPage.setVisibility(View.GONE);
      this.resetPage.setVisibility(View.GONE);
      this.loginPage.setVisibility(View.VISIBLE);
      this.errorText.setVisibility(View.GONE);
      this.backButton.setText(StringRes.loginTitle);
      
      String accountId = this.gesturePwdForgetLogin.booleanValue() ? this.cloudManager.getAccountId() : "";
      
      this.accountEdit.setText(accountId);
      this.passwordEdit.setText("");
      this.layer = 1;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.rootView = ((RelativeLayout)View.inflate(this, LayoutRes.activityLogin, null));
    setContentView(this.rootView);
    Intent intent = getIntent();
    this.gesturePwdForgetLogin = Boolean.valueOf(intent.getBooleanExtra("gesture_pwd_forget_login", false));
    this.homePageForgetLogin = Boolean.valueOf(intent.getBooleanExtra("home_page_forget_login", false));
    this.layer = intent.getIntExtra("show_current_layer", 1);
    this.cloudManager = CloudManager.getInstance();
    this.loginPage = this.rootView.findViewById(IdRes.loginLayer);
    this.resetPage = this.rootView.findViewById(IdRes.resetLayer);
    this.verifyPage = this.rootView.findViewById(IdRes.verifyLayer);
    this.loginPage.setVisibility(View.VISIBLE);
    // Reset and verify start INVISIBLE, not GONE.
    this.resetPage.setVisibility(View.INVISIBLE);
    this.verifyPage.setVisibility(View.INVISIBLE);
    
    this.accountEdit = ((EditText)this.loginPage.findViewById(IdRes.loginAccount));
    this.passwordEdit = ((EditText)this.loginPage.findViewById(IdRes.loginPassword));
    this.errorText = ((TextView)this.loginPage.findViewById(IdRes.loginError));
    this.loginButton = ((Button)this.loginPage.findViewById(IdRes.submitButton));
    this.registerButton = ((Button)this.loginPage.findViewById(IdRes.registerButton));
    this.forgotPasswordText = ((TextView)this.loginPage.findViewById(IdRes.forgotPassword));
    this.quickLoginButton = ((Button)this.loginPage.findViewById(IdRes.quickLoginButton));
    this.guestLoginButton = ((Button)this.loginPage.findViewById(IdRes.guestLoginButton));
    
    this.webView = ((WebView)this.loginPage.findViewById(IdRes.loginWebView));
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.getSettings().setSavePassword(false);
    this.savedAccountPanel = ((LinearLayout)this.loginPage.findViewById(IdRes.savedAccountPanel));
    // The saved-account panel is hidden once an account id is stored.
    if (this.cloudManager.getAccountId() != null) {
      this.savedAccountPanel.setVisibility(View.GONE);
    }
    
    this.resetCodeEdit = ((EditText)this.resetPage.findViewById(IdRes.resetCode));
    this.newPasswordEdit = ((EditText)this.resetPage.findViewById(IdRes.resetNewPassword));
    this.resetMessageView = ((TextView)this.resetPage.findViewById(IdRes.resetMessage));
    this.resetSubmitButton = ((Button)this.resetPage.findViewById(IdRes.submitButton));
    
    this.verifyCodeEdit = ((EditText)this.verifyPage.findViewById(IdRes.verifyCode));
    this.verifyMessage = ((TextView)this.verifyPage.findViewById(IdRes.verifyMessage));
    this.verifySubmitButton = ((Button)this.verifyPage.findViewById(IdRes.verifySubmit));
    
    this.backButton = ((TextView)this.rootView.findViewById(IdRes.backButton));
    // In gesture-password-forget mode back is disabled and its icon removed, and focus goes to the
    // password because the account field is filled just below.
    if (this.gesturePwdForgetLogin.booleanValue()) {
      this.backButton.setCompoundDrawables(null, null, null, null);
      this.backButton.setEnabled(false);
      this.passwordEdit.requestFocus();
    }
    
    if (this.cloudManager.getAccountId() != null) {
      this.accountEdit.setText(this.cloudManager.getAccountId());
    }
    
    // Starting on layer 2 shows the reset page with empty fields and no message, and sets the
    // title to the reset title.
    if (this.layer == 2) {
      this.openedAsReset = Boolean.valueOf(true);
      this.loginPage.setVisibility(View.GONE);
      this.resetPage.setVisibility(View.VISIBLE);
      this.verifyPage.setVisibility(View.GONE);
      this.backButton.setText(StringRes.resetTitle);
      this.resetMessageView.setVisibility(View.GONE);
      this.resetCodeEdit.setText("");
      this.newPasswordEdit.setText("");
    }
    
    this.backButton.setOnClickListener(new LoginBackClickListener(this));
    this.loginButton.setOnClickListener(new LoginResetPageClickListener(this));
    this.registerButton.setOnClickListener(new LoginSubmitClickListener(this));
    this.resetSubmitButton.setOnClickListener(new LoginRegisterClickListener(this));
    this.quickLoginButton.setOnClickListener(new LoginFacebookClickListener(this));
    this.guestLoginButton.setOnClickListener(new LoginTwitterClickListener(this));
    this.forgotPasswordText.setOnClickListener(new LoginVerifyPageClickListener(this));
    this.verifySubmitButton.setOnClickListener(new LoginForgotPasswordClickListener(this));
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  /**
   * Each call builds a new dialog; the no-title feature (1) is requested before show(), and back
   * can cancel it while outside touches cannot.
   */
  final void showProgress() {
    this.progressDialog = new ActionDialog(this, 1);
    this.progressDialog.setMessage(getString(StringRes.pleaseWait));
    this.progressDialog.requestWindowFeature(1);
    this.progressDialog.setCancelable(true);
    this.progressDialog.setCanceledOnTouchOutside(false);
    this.progressDialog.show();
  }
  
  private void dismissProgress() {
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
  }
  
  @Override
  public final void onProgress(int reason, int requestId, int type)
  {
    // For the pending request, reason 300 dismisses any current dialog before showing a new one,
    // so only one is on screen; reason 301 just dismisses it.
    if (requestId == this.pendingRequestId) {
      if (reason == 300) {
        dismissProgress();
        showProgress();
      }
      if (reason == 301) {
        dismissProgress();
      }
    }
  }
  
  @Override
  public final void onProgressDetail(int reason, int requestId, int type, Object obj)
  {
    // The dialog is dismissed before the id check, so a final callback for any request closes it.
    dismissProgress();
    if (this.pendingRequestId != requestId) {
      return;
    }
    // On the reset page, reason 1 sets resultCode 10 and calls onBackPressed, which then returns
    // RESULT_OK and exits; reason 13 only shows a toast, and any other reason shows the reset
    // failure text.
    if (this.layer == 2) {
      if (reason == 1) {
        this.resultCode = 10;
        onBackPressed();
      } else if (reason == 13) {
        this.resultCode = 11;
        ToastUtil.show(this, 
          getString(StringRes.requestFailedToast), 1);

      }
      else
      {

        this.resultCode = 11;
        this.resetMessageView
          .setText(getString(StringRes.resetFailed));
        this.resetMessageView.setVisibility(View.VISIBLE);
      }
    }
    else if (this.layer == 1) {
      if (reason == 1) {
        // Login success has three paths: with both forget flags, AppLockActivity is started with
        // request code 22 and answered in onActivityResult; with only the gesture flag, the result
        // is 23 and the screen closes; otherwise the web view is hidden, clearAccountCaches runs
        // and onBackPressed returns RESULT_OK.
        if ((this.gesturePwdForgetLogin.booleanValue()) && (this.homePageForgetLogin.booleanValue())) {
          Intent intent = new Intent();
          intent.putExtra("home_page_forget_login", this.homePageForgetLogin);
          intent.putExtra("gesture_pwd_forget_login", this.gesturePwdForgetLogin);
          
          intent.setClass(this, AppLockActivity.class);
          startActivityForResult(intent, 22);
        } else if ((this.gesturePwdForgetLogin.booleanValue()) && (!this.homePageForgetLogin.booleanValue())) {
          setResult(23);
          finish();
        } else {
          this.resultCode = 10;
          this.webView.setVisibility(View.GONE);
          clearAccountCaches();
          onBackPressed();
        }
      } else if (reason == 13) {
        this.resultCode = 11;
        ToastUtil.show(this, 
          getString(StringRes.requestFailedToast), 1);
      }
      else {
        this.resultCode = 11;
        this.errorText.setText(getString(StringRes.loginFailed));
        this.errorText.setVisibility(View.VISIBLE);
      }
    } else if (this.layer == 3) {
      // Verify success shows a type 7 dialog naming accountName with a confirm button; closing it
      // goes to LoginBackPressListener.
      if (reason == 1) {
        this.resultCode = 10;
        this.webView.setVisibility(View.GONE);
        ActionDialog dialog = new ActionDialog(this, 7);
        dialog.setMessage(
          getString(StringRes.verifySentMessage, new Object[] { this.accountName }));
        dialog.setButtonText(
          getString(StringRes.dialogConfirm));
        dialog.setCancelListener(new LoginBackPressListener(this));
        dialog.show();
      }
      else if (reason != -202 && reason == 13) {
        this.resultCode = 11;
        ToastUtil.show(this, 
          getString(StringRes.requestFailedToast), 1);
      }
      else {
        this.resultCode = 11;
        this.verifyMessage.setText(getString(StringRes.verifyFailed));
        this.verifyMessage.setVisibility(View.VISIBLE);
      }
    }
  }
  
  @Override
  public void finish()
  {
    super.finish();
    // Applies the fade animations to the transition started by super.finish().
    overridePendingTransition(AnimIds.fadeInId, AnimIds.fadeOutId);
  }
  
  @Override
  public void onResume()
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
