/*
 * Changes the user's password. The done menu item checks the two entered passwords, then sends a
 * signed update_pwd request through DownloadManager, and the reply goes to
 * ChangePasswordResponseListener. onCreate must run first, because it binds the two EditText
 * fields that onOptionsItemSelected reads. The inherited active flag blocks a second submit while
 * one is pending. Each failed check resets it to false so the user can try again, while a sent
 * request leaves it true.
 */
package com.arcsoft.perfect365;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.arcsoft.httpclient.DownloadManager;
import com.arcsoft.httpclient.EncryptedHttpClient;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.UserManager;

@SuppressWarnings("ALL")
public class ChangePasswordActivity extends BaseActivity {

	EditText oldPwdEdit = null;
	EditText newPwdEdit = null;

	ChangePasswordHandler handler = null;

	String oldPassword = null;
	String newPassword = null;

	public String response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd_layout);
		progressDialog = createProgressDialog(false);

		handler = new ChangePasswordHandler(this);

		oldPwdEdit = (EditText) findViewById(R.id.old_pwd_edit);
		newPwdEdit = (EditText) findViewById(R.id.new_pwd_edit);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem done = menu.add(getString(R.string.dialog_positive));
		MenuItemCompat.setShowAsAction(done, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		setTitleText(getResources().getString(R.string.userInfo_changePwd), getString(R.string.dialog_positive));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (active) {
			return super.onOptionsItemSelected(item);
		}
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				// falls through; the check below skips the home item
			default:
				// Only the item whose title equals the dialog_positive string submits, which is
				// the item added in onCreateOptionsMenu. It is matched by title because
				// menu.add(title) gives it no id of its own.
				if (item.getItemId() != android.R.id.home && item.getTitle().toString().equals(getString(R.string.dialog_positive))) {
					if (active) {
						return super.onOptionsItemSelected(item);
					}
					active = true;

					// step 1: network check
					if (!MakeupApp.isNetworkAvailable) {
						showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
						active = false;
						return super.onOptionsItemSelected(item);
					}

					//step 2  合法性 检测
					oldPassword = oldPwdEdit.getText().toString().trim();
					newPassword = newPwdEdit.getText().toString().trim();

					// Both fields were trimmed above, so input made only of spaces counts as
					// blank. The branch below picks the toast that names which field, or both, is
					// empty.
					boolean flagOldNewPwd1 = BitmapUtils.isBlank(oldPassword);
					boolean flagOldNewPwd2 = BitmapUtils.isBlank(newPassword);

					if (flagOldNewPwd1 || flagOldNewPwd2) {//旧密码 为空或者 右边 新密码为空
						if (flagOldNewPwd1 && !flagOldNewPwd2) {
							showToast(getString(R.string.empty_old_password));
						} else if (!flagOldNewPwd1 && flagOldNewPwd2) {
							showToast(getString(R.string.empty_new_password));
						} else {
							showToast(getString(R.string.empty_new_old_password));//新旧密码都为空
						}
						active = false;
						return super.onOptionsItemSelected(item);
					} else if (oldPassword.length() < 6 || oldPassword.length() > 16) {
						showToast(getString(R.string.update_password_short_old_password));
						active = false;
						return super.onOptionsItemSelected(item);
					} else if (newPassword.length() < 6 || newPassword.length() > 16) {
						showToast(getString(R.string.update_password_short_new_password));
						active = false;
						return super.onOptionsItemSelected(item);
					} else if (newPassword.equals(oldPassword)) {
						showToast(getString(R.string.update_password_new_old_same));
						active = false;
						return super.onOptionsItemSelected(item);
					} else if (!UserManager.isValidPassword(newPassword)) {
						showToastWithDuration(getString(R.string.register_space_password), 2000);
						active = false;
						return super.onOptionsItemSelected(item);
					}

					// step 3: sign the parameters and send the request
					showProgress(null);

					// Both passwords go through encodePassword before entering the query. The
					// whole parameter string, including token and user id, is then signed and
					// appended to the server URL.
					String oldPwdParam = EncryptedHttpClient.encodePassword(oldPassword);
					String newPwdParam = EncryptedHttpClient.encodePassword(newPassword);

					String secretParams = UserManager.buildSignedParams("method=update_pwd" + "&token=" + UserManager.getUserString(this, "token") + "&userid=" + UserManager.getUserInt(this, "id") + "&oldpwd=" + oldPwdParam + "&newpwd=" + newPwdParam);
					String requestURL = UserManager.getServerUrl(true) + secretParams;

					// The call returns without waiting for the reply, leaving the progress dialog
					// shown and active set.
					DownloadManager.getInstance().download(requestURL, new ChangePasswordResponseListener(this));
				}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		// Network state is updated on each resume, ahead of the base class, because the submit
		// path reads MakeupApp.isNetworkAvailable.
		updateNetworkState();
		super.onResume();
	}
}
