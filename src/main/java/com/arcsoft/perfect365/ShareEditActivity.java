/*
 * onCreate reads the intent extras, loads shareBitmap for the given chooseType, turns on a
 * character limit for Sina or Twitter and prefills the text box. A send tap stores the text, shows
 * progress and starts ShareEditThread, with the active flag blocking repeat taps. The static
 * helpers let the worker classes reach this activity: they post handler codes, and handleResult
 * turns a success or failure into a code. Facebook goes through shareToFacebook, which runs
 * ShareEditFacebookShareTask once a session is open. Sina goes through prepareShare and
 * finishPrepare, which runs ShareEditWeiboUploadTask.
 */
package com.arcsoft.perfect365;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.weibo.sina.SinaWeibo;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Request;
import com.facebook.Session;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Lets the user write the text of a share to one account and sends it with the picture the
 * chooser showed. share_type 0 to 2 is Facebook, Twitter and Flickr (Sina for 0 with language
 * code 0); intoShareChoosetype tells where the picture comes from, as in ShareChooseActivity, and
 * 5 is a video. A finished share returns resultCode to the caller.
 */
public class ShareEditActivity extends BaseActivity implements View.OnClickListener {
	public static int defaultResultCode = 4132;
	/**
	 * onShareSuccess passes this code to setResult, so the caller's onActivityResult sees it.
	 */
	public static int resultCode = 4133;
	/** Twitter keeps 23 of its 140 characters for the picture's link. */
	public static int pollingTextLimit = 117;
	public static int weiboTextLimit = 140;
	/**
	 * This field is static, so it keeps the value the last instance set; onCreate changes it only
	 * when it turns limitEnabled on.
	 */
	static int textLimit = weiboTextLimit;

	ShareEditHandler handler;
	InputMethodManager inputMethodManager;
	EditText writeEditText;
	TextView remindTextView;
	boolean limitEnabled = false;
	Bitmap shareBitmap;
	String shareText = "";
	int chooseType;
	int shareType;
	boolean hasVideo = false;
	String videoPath;
	boolean enabled = false;
	String title;
	String pollingUrl;
	SinaWeibo sinaWeiboHelper;

	/**
	 * A static bridge for helper classes, which hold the activity rather than its handler.
	 */
	static void sendHandlerMessage(ShareEditActivity activity, int code) {
		activity.sendHandlerMessage(code);
	}

	final void sendHandlerMessage(int code) {
		// handler is null until onCreate creates it, so earlier messages are dropped.
		if (handler != null) {
			handler.sendEmptyMessage(code);
		}
	}

	/**
	 * Returns the app-wide flag as it stands; no connectivity check is made here.
	 */
	static boolean isNetworkAvailable() {
		return MakeupApp.isNetworkAvailable;
	}

	static void clearShareState(ShareEditActivity activity) {
		activity.enabled = false;
	}

	static void onShareSuccess(ShareEditActivity activity) {
		// setResult must come before finish so that the caller receives resultCode.
		activity.setResult(resultCode);
		activity.finish();
	}

	static void showProgressStep(ShareEditActivity activity) {
		sendHandlerMessage(activity, 80);
	}

	/**
	 * Sends the success or failure message of the account: code 0 Facebook, 1 Twitter, 2 Flickr,
	 * 9 Sina.
	 */
	static void handleResult(ShareEditActivity activity, boolean success, int code) {
		// For example, a Sina success sends 39 and a Sina failure 33. A Twitter success (code 1)
		// sends 64 + 1 = 65 and a Twitter failure 68.
		if (code == 9) {
			sendHandlerMessage(activity, success ? 39 : 33);
		} else {
			sendHandlerMessage(activity, (success ? 64 : 67) + code);
		}
	}

	static void onShareFinished(ShareEditActivity activity, boolean completed) {
		// The Facebook task reports under code 0, so this posts 64 on success or 67 on failure.
		handleResult(activity, completed, 0);
	}

	// Sina: the signed-in agent posts the text and the picture
	static void prepareShare(ShareEditActivity activity) {
		showProgressStep(activity);
		// With no userData the helper becomes null, and the upload task then returns false without
		// posting.
		activity.sinaWeiboHelper = MakeupApp.userData == null ? null : MakeupApp.userData.getSinaAgent();
	}

	static void finishPrepare(ShareEditActivity activity) {
		// The activity is passed both as the task's owner and as its Context; shareText is the
		// text captured on click.
		new ShareEditWeiboUploadTask(activity, activity).execute(activity.shareText);
	}

	final void sharePhotoInBackground() {
		new ShareEditFacebookShareTask(this).execute();
	}

	/**
	 * Opens the Facebook session from the token the sign-in saved; the session callback then posts
	 * the picture.
	 */
	final void shareToFacebook() {
		Session session = Session.getActiveSession();
		// With no active session, one is opened from the saved token with publish_actions; the
		// callback continues the share.
		if (session == null) {
			ArrayList<String> permissions = new ArrayList<String>();
			permissions.add("publish_actions");
			Session.openActiveSessionWithAccessToken(this, AccessToken.createFromExistingAccessToken(
					AppPreferences.getFacebookValue(this, "facebook_auth_token"), null, null,
					AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, permissions), new FacebookSessionCallback(this));
		} else if (session.isOpened()) {
			sharePhotoInBackground();
		} else {
			// A session that exists but is not open is reported as 67, the Facebook failure code
			// (67 + 0).
			sendHandlerMessage(67);
		}
	}

	final boolean uploadPhoto() {
		Session session = Session.getActiveSession();
		// Both upload methods return false unless an open session exists.
		if (session == null || !session.isOpened()) {
			return false;
		}
		// executeAndWait blocks, so this must run off the main thread; success means the response
		// has no error.
		return Request.newUploadPhotoRequest(session, shareBitmap, null).executeAndWait().getError() == null;
	}

	final boolean uploadVideo() {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			return false;
		}
		try {
			// A missing file throws FileNotFoundException, which becomes false.
			return Request.newUploadVideoRequest(session, new File(videoPath), null).executeAndWait().getError() == null;
		} catch (FileNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_edit_layout);
		handler = new ShareEditHandler(this);
		progressDialog = createProgressDialog(true);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent intent = getIntent();
		shareType = intent.getIntExtra("share_type", 0);
		chooseType = intent.getIntExtra("intoShareChoosetype", 0);
		title = intent.getStringExtra("title");
		pollingUrl = intent.getStringExtra("polling_url");
		videoPath = intent.getStringExtra("videoPath");
		// hasVideo is true whenever the videoPath extra is present, whatever the chooseType.
		hasVideo = videoPath != null;
		// the same picture as the chooser's for each source
		if (chooseType == 1) {
			// Type 1 has the engine draw the template at currentTemplatePos. Types not listed here
			// leave shareBitmap null, and the image view then shows nothing.
			shareBitmap = MakeupApp.makeupEngine.getBitmapForFace(intent.getIntExtra("currentTemplatePos", 0), false, null, 0);
		} else if (chooseType == 3) {
			shareBitmap = BitmapUtils.loadPrivateBitmap(this, MakeupApp.favoriteImagePath, false);
		} else if (chooseType == 4) {
			shareBitmap = BitmapUtils.loadBitmap(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/onelookaday/onelookaday_after.jpg");
		} else if (chooseType == 5) {
			shareBitmap = BitmapUtils.loadBitmap(intent.getStringExtra("videoResultPath"));
		} else if (chooseType == 6) {
			shareBitmap = BitmapUtils.loadBitmap(intent.getStringExtra("polling_image_path"));
		}
		((ImageView) findViewById(R.id.share_edit_image)).setImageBitmap(shareBitmap);
		remindTextView = (TextView) findViewById(R.id.share_edit_remind);
		writeEditText = (EditText) findViewById(R.id.share_edit_text);
		// Sina and Twitter count characters
		if (MakeupApp.languageCode == 0 ? shareType == 0 : shareType == 1) {
			limitEnabled = true;
			textLimit = MakeupApp.languageCode == 0 ? weiboTextLimit : pollingTextLimit;
		}
		// The watcher is added before setText, so the prefilled text passes through it as well.
		writeEditText.addTextChangedListener(new ShareTextWatcher(this));
		if (chooseType == 6) {
			writeEditText.setText(title);
		} else {
			writeEditText.setText(getString(chooseType == 5 ? R.string.share_video_new_default : R.string.weibo_body_default));
		}
		findViewById(R.id.share_edit_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// active comes from the base class; this method only sets it, so later taps are ignored
		// until something else clears it.
		if (active) {
			return;
		}
		active = true;
		// The text is read on the main thread before the worker starts; the share tasks read
		// shareText.
		shareText = writeEditText.getText().toString();
		showProgress(null);
		new ShareEditThread(this).start();
	}
}
