/*
 * Serves as the base for share screens: it keeps a list of selected accounts whose indexes match
 * the icon arrays, and accountNames, all chosen by MakeupApp.languageCode. onShareSetup sets up
 * the selection from connected accounts, refreshAccountViews draws it, and updateCharCount applies
 * the text limit that the selection implies. submitShare checks network and selection, posts
 * messages to ShareHandler and starts ShareDispatchThread; the upload code reports back through
 * notifyShareResult, which turns an account index into a handler message. The awaitingResult flag
 * links the lifecycle methods: it keeps the progress dialog across pause and resume, and keeps
 * shareBitmap from being recycled in onStop. Subclasses must assign the account layouts, icons,
 * labels, shareEditText and charCountView before onShareSetup, refreshAccountViews or
 * updateCharCount run.
 */
package com.arcsoft.perfect365;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.UserManager;
import com.arcsoft.tool.WindowHelper;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ShareBaseAcitivity extends BaseSnsActivity implements
		View.OnTouchListener,SnsResultCallback {
	protected Bitmap shareBitmap;
	/**
	 * One entry per account slot, in the same index order as the icon arrays and accountNames;
	 * true means the account is selected for sharing.
	 */
	protected ArrayList<Boolean> selectedAccounts;
	protected EditText shareEditText;
	public TextView charCountView;
	protected ShareHandler shareHandler;
	/**
	 * The pressed and plain arrays run in parallel by index; refreshAccountViews uses the pressed
	 * icon for a selected slot.
	 */
	protected int[] pressedGlobalIcons = { R.drawable.share_facebook_click,
			R.drawable.share_twitter_click, R.drawable.share_flickr_click };
	protected int[] globalIcons = { R.drawable.share_facebook,
			R.drawable.share_twitter, R.drawable.share_flickr };
	protected int[] pressedChinaIcons = { R.drawable.share_sina_click,
			R.drawable.share_tencent_click, R.drawable.share_souhu_click };
	protected int[] chinaIcons = { R.drawable.share_sina,
			R.drawable.share_tencent, R.drawable.share_souhu };
	/**
	 * Filled in onCreate with three names whose order matches the icon arrays for the current
	 * language.
	 */
	protected List<String> accountNames = new ArrayList<String>();
	protected LinearLayout accountLayout1 = null;
	protected LinearLayout accountLayout2 = null;
	protected LinearLayout accountLayout3 = null;
	protected LinearLayout accountLayout4 = null;
	protected LinearLayout accountLayout5 = null;
	protected LinearLayout accountLayout6 = null;
	protected LinearLayout accountLayout7 = null;
	protected LinearLayout accountLayout8 = null;
	protected LinearLayout accountLayout9 = null;
	protected LinearLayout accountLayout10 = null;
	protected LinearLayout accountLayout11 = null;
	protected LinearLayout accountLayout12 = null;
	protected ImageView accountIcon1 = null;
	protected ImageView accountIcon2 = null;
	protected ImageView accountIcon3 = null;
	protected ArrayList<ImageView> accountIcons = null;
	protected TextView accountLabel1 = null;
	protected TextView accountLabel2 = null;
	protected TextView accountLabel3 = null;
	protected String shareUrl = null;
	protected String shareTitle = null;
	protected String shareDescription = null;
	protected String shareCaption = null;
	protected ArrayList<TextView> accountLabels = null;
	/**
	 * Set by submitShare and by onPause while progress shows; while true, onResume shows progress
	 * again and onReleaseResources keeps the bitmap.
	 */
	protected boolean awaitingResult = false;
	boolean autoFocusInput = true;
	InputMethodManager inputMethodManager = null;
	protected boolean pendingShare = false;
	public boolean hasPendingShare = false;
	public boolean isPublishing = false;
	public boolean isSharing = false;

	protected boolean facebookBusy = false;
	/**
	 * While facebookBusy or twitterBusy is set, submitShare does not start a new dispatch thread.
	 */
	protected boolean twitterBusy = false;
	protected boolean sinaBusy = false;
	protected int[] accountStateIds = new int[3];
	protected int[] accountStateIdsAlt = new int[3];

	protected boolean kiipHelpShown = false;

	protected boolean activityDestroyed = false;
	// a progress dialog that onPause closed, for onResume to show again
	protected boolean progressInterrupted = false;
	// what the dispatch thread and the upload tasks last got back, and the Flickr video to send
	boolean lastResult = false;
	boolean useCustomText = false;
	String extraParam = null;
	
	/**
	 * Starting limit only; updateCharCount replaces it with a per-account limit or
	 * Integer.MAX_VALUE.
	 */
	public int maxTextLength = 117;
	public String lastSharedUrl = null;
	public String lastSharedTitle = null;

	static boolean getFlagX() {
		return MakeupApp.isNetworkAvailable;
	}

	static void startUrlShare(ShareBaseAcitivity activity) {
		// Uploads the current shareUrl on a WeiboUploadTask that uses the activity as both context
		// and callback.
		new WeiboUploadTask(activity, activity).execute(new String[] { activity.shareUrl });
	}

	static void notifyShareResult(ShareBaseAcitivity activity, boolean success) {
		// The two-argument form reports for account index 0.
		activity.postShareResult(success, 0);
	}

	static void notifyShareResult(ShareBaseAcitivity activity, boolean success, int index) {
		activity.postShareResult(success, index);
	}

	// Sends the success or failure message that belongs to the account index
	private void postShareResult(boolean success, int index) {
		// Index 0, 1 and 2 send 64, 65 or 66 on success and 67, 68 or 69 on failure; index 9 sends
		// 39 or 33. Any other index sends nothing, e.g. index 1 failing sends 68.
		if (index == 0) {
			if (success) {
				sendShareHandlerMessage(64);
			} else {
				sendShareHandlerMessage(67);
			}
		} else if (index == 1) {
			if (success) {
				sendShareHandlerMessage(65);
			} else {
				sendShareHandlerMessage(68);
			}
		} else if (index == 2) {
			if (success) {
				sendShareHandlerMessage(66);
			} else {
				sendShareHandlerMessage(69);
			}
		} else if (index == 9) {
			if (success) {
				sendShareHandlerMessage(39);
			} else {
				sendShareHandlerMessage(33);
			}
		}
	}

	static byte[] toJpegBytes(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// JPEG at quality 80, built in memory; the bitmap itself is left unchanged.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		return stream.toByteArray();
	}

	static void requestSaveModel(ShareBaseAcitivity activity) {
		activity.saveModelIfChanged();
	}

	private void saveModelIfChanged() {
		// Whatever the method name says, it always starts a FacebookShareTask with no arguments.
		new FacebookShareTask(this).execute(new Void[0]);
	}

	// Builds the user generated photo entry for the given image url
	static List buildUserPhotoObjects(String url) {
		// Returns a one-element list holding the photo's JSON with its url and a user_generated
		// flag of "true".
		JSONObject[] objects = new JSONObject[1];
		GraphObject object = GraphObject.Factory.create();
		object.setProperty("url", url);
		object.setProperty("user_generated", "true");
		objects[0] = object.getInnerJSONObject();
		return Arrays.asList(objects);
	}

	@Override
	protected final void setKiipReward(me.lorlato.sdk.n kiipMoment) {
		// The handler message 16 is posted before super handles the reward.
		sendShareHandlerMessage(16);
		super.setKiipReward(kiipMoment);
	}

	protected final void sendShareHandlerMessage(int handlerMessageID) {
		if (shareHandler != null) {
			// Messages are silently dropped until onCreate has created shareHandler.
			shareHandler.sendEmptyMessage(handlerMessageID);
		}
	}

	protected void onShareReady() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// A first back press only closes the help overlay while it shows; the next one goes to
		// super.
		if (isKiipHelpShowing()) {
			hideKiipHelp();
		} else {
			super.onBackPressed();
		}
	}

	View.OnClickListener onClickListener = new ShareClickListener(this);

	private View kiipHelpOverlay = null;
	private RelativeLayout shareLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is chosen before super.onCreate so it applies to the window the activity
		// creates.
		if(MakeupApp.isMx2)
		{
			setTheme(R.style.MyFullScreenTheme);	
		}
		else
		{
			setTheme(R.style.userButtonOverLayTheme);	
		}
		super.onCreate(savedInstanceState);

		shareHandler = new ShareHandler(this);
		// Touches outside the dialog do not cancel it; closing is handled by ShareDismissListener.
		progressDialog = createProgressDialog(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnDismissListener(new ShareDismissListener(this));
		if(accountNames!=null)
		{
			accountNames.clear();
		}
		// Language code 0 selects the set of three regional accounts; any other value selects the
		// global set, matching the icon arrays used elsewhere.
		if (MakeupApp.languageCode == 0) {
			accountNames.add(getString(R.string.sina_share));
			accountNames.add(getString(R.string.qq_share));
			accountNames.add(getString(R.string.sohu_share));
		} else {
			accountNames.add(getString(R.string.facebook));
			accountNames.add(getString(R.string.twitter));
			accountNames.add(getString(R.string.flickr));
		}
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.share_kiip_item, menu);
		kiipMenuItem = menu.findItem(R.id.share_actionbar_item_kiip);
		showKiipCountdown(kiipMenuItem);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {

		// These lists are cleared to null here, so nothing may use them after destruction.
		globalIcons = null;
		accountNames = null;
		accountLabels = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (isProgressShowing()) {
			// Both flags are set so that onResume shows the dialog again even though it is
			// dismissed here.
			progressInterrupted = true;
			awaitingResult = true;
			dismissProgress();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Neither flag is cleared here; that is left to the code that finishes the share.
		if (progressInterrupted || awaitingResult) {
			showProgress(null);
		}
		updateCharCount();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		updateNetworkState();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStop frees resources; see onReleaseResources for the awaitingResult rule.
		onReleaseResources();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideKiipHelp();
		// Returning true consumes the touch, so views under the overlay get nothing while it is
		// up.
		return true;
	}

	protected final void refreshAccountViews() {
		// Does nothing until a subclass sets accountLabels; selectedAccounts must hold no more
		// entries than the icon arrays and labels.
		if (accountLabels != null) {
			final int len = selectedAccounts.size();
			for (int i = 0; i < len; ++i) {
				if (selectedAccounts.get(i)) {
					if (MakeupApp.languageCode == 0) {
						accountIcons.get(i).setBackgroundResource(
								pressedChinaIcons[i]);
					} else {
						accountIcons.get(i).setBackgroundResource(
								pressedGlobalIcons[i]);
					}

				} else {
					if (MakeupApp.languageCode == 0) {
						accountIcons.get(i).setBackgroundResource(chinaIcons[i]);
					} else {
						accountIcons.get(i)
								.setBackgroundResource(globalIcons[i]);
					}
				}
				accountLabels.get(i).setText(accountNames.get(i));
			}
		}
	}

	public final boolean ensureFacebookSession() {
		Session facebookSession = Session.getActiveSession();
		if (facebookSession == null) {
			// Open a session with publish permission from the stored token
			ArrayList<String> permissions = new ArrayList<String>();
			permissions.add("publish_actions");
			Session.openActiveSessionWithAccessToken(this,
					AccessToken.createFromExistingAccessToken(
							facebookClient.getAccessToken(), null, null,
							AccessTokenSource.FACEBOOK_APPLICATION_NATIVE,
							permissions), new ShareSessionCallback(this));
		} else {
			// An open session starts the share task at once; a session that exists but is closed
			// sends 67, the same message as an index 0 failure in postShareResult.
			if (facebookSession != null && facebookSession.isOpened()) {
				saveModelIfChanged();
			} else {
				sendShareHandlerMessage(67);
			}
		}
		// The return value is always true, whichever branch ran.
		return true;
	}

	protected final void submitShare() {
		// Set before any checks, so the bitmap and progress survive lifecycle changes even on the
		// early failure messages below.
		awaitingResult = true;

		if (!MakeupApp.isNetworkAvailable) {
			// No network sends 84; with network but a null selection list, 2 is sent.
			sendShareHandlerMessage(84);
		} else
		{
			boolean bFoundAccount = false;			
			boolean bChinese =MakeupApp.languageCode == 0 ;
			if (selectedAccounts == null) {
				sendShareHandlerMessage(2);
			} else {
				final int len = selectedAccounts.size();

				for (int i = 0; i < len; ++i) {
					if (selectedAccounts.get(i)) {
						if (bChinese) {
							switch (i) {
							case 0: {
								bFoundAccount = true;
								UserManager
										.logEvent(
												getString(R.string.event_name_polling),
												getString(R.string.flurry_polling_success),
												getString(R.string.Polling_Sina));

							}
								break;
							case 1:
							{
								UserManager
										.logEvent(
												getString(R.string.event_name_polling),
												getString(R.string.flurry_polling_success),
												getString(R.string.Polling_QQ));

							}
								bFoundAccount = true;	
								break;
							case 2: {
								UserManager
										.logEvent(
												getString(R.string.event_name_Share),
												getString(R.string.Share_key_category),
												getString(R.string.Share_Sohu));

							}
								break;
							default:
								break;
							}
						} else {
							// In the global branch any selected slot counts as a found account;
							// the switch below only picks which event to log.
							bFoundAccount = true;
							switch (i) {
							case 0: {
								UserManager
										.logEvent(
												getString(R.string.event_name_polling),
												getString(R.string.flurry_polling_success),
												getString(R.string.Polling_Facebook));

							}
								break;
							case 1: {
								UserManager
										.logEvent(
												getString(R.string.event_name_polling),
												getString(R.string.flurry_polling_success),
												getString(R.string.Polling_Twitter));
							}
								break;
							case 2: {
								UserManager
										.logEvent(
												getString(R.string.event_name_polling),
												getString(R.string.flurry_polling_success),
												getString(R.string.Polling_Flickr));

							}
								break;
							default:
								break;
							}
						}
					}
				}
				if (bFoundAccount) {
					// Message 80 is sent first; the dispatch thread then starts only if neither
					// facebookBusy nor twitterBusy is set.
					sendShareHandlerMessage(80);
					
					if(!this.facebookBusy && !this.twitterBusy)
					{
						new ShareDispatchThread(this).start();
					}
				} else {

					// With nothing selected, active and awaitingResult are both reset so the user
					// can try again and the bitmap may be freed.
					active = false;
					awaitingResult = false;
					// Since there was no selected account, show a toast message
					showToast(getResources()
							.getString(R.string.unset_account));
				}

			}
		}

	}

	@Override
	protected final void onShareSetup() {
		// accountLayout4, 6 and 11 must already be assigned by the subclass; the regional set
		// removes layout 6 but keeps the space of layout 11.
		if (MakeupApp.languageCode == 0) {
			accountLayout6.setVisibility(View.GONE);
			accountLayout11.setVisibility(View.INVISIBLE);
			accountLayout4.setVisibility(View.VISIBLE);
		} else {
			accountLayout11.setVisibility(View.VISIBLE);
			accountLayout6.setVisibility(View.VISIBLE);
			accountLayout4.setVisibility(View.VISIBLE);
		}
		if (MakeupApp.languageCode == 0) {
			// Always builds three false entries, one per icon, before marking any of them.
			selectedAccounts = new ArrayList<Boolean>();
			for (int i = 0; i < chinaIcons.length; i++) {
				selectedAccounts.add(false);
			}
			for (int i = 0; i < chinaIcons.length; i++) {
				String s=  null;
				if(i== 0)
				{
					// Slot 0 takes its name from the session user name fields, the other slots
					// from sharePhotos; a slot is marked only when sharePhotos has an entry and
					// the name is not null.
					s = weiboUserName;
				}
				else
				{
					s = sharePhotos[i] != null ? sharePhotos[i].userName : null;
				}
				if(sharePhotos[i] != null && s!= null)
				{
					markAccountConnected(i, s);
				}
			}
		} else {
			selectedAccounts = new ArrayList<Boolean>();
			for (int i = 0; i < globalIcons.length; i++) {
				selectedAccounts.add(false);
			}
			for (int i = 0; i < globalIcons.length; i++) {
				String s=  null;
				if(i== 0)
				{
					s = facebookUserName;
				}
				else
				{
					s = sharePhotos[i] != null ? sharePhotos[i].userName : null;
				}
				if(sharePhotos[i]!= null && s!= null)
				{
					markAccountConnected(i, s);
				}
			}

		}
		refreshAccountViews();
	}

	private void markAccountConnected(int id, String name) {
		// A blank name leaves the slot unselected, and no slot is ever cleared here.
		if (!BitmapUtils.isBlank(name)) {
			selectedAccounts.set(id, true);
		}
	}

	@Override
	public final void onResult(int id, String name) {
		// Called back with an account index and user name; the selection, icons and text limit are
		// refreshed in that order.
		markAccountConnected(id, name);
		refreshAccountViews();
		updateCharCount();
	}

	protected final void updateCharCount() {
		if (hasSelectedAccount()) {
			if (charCountView != null) {
				charCountView.setVisibility(View.VISIBLE);

				// Global slot 1 selected gives pollingTextLimit; regional slot 0 selected gives
				// weiboTextLimit; any other selection removes the limit and hides the counter.
				if (MakeupApp.languageCode != 0
						&& selectedAccounts.get(1)) {
					maxTextLength = ShareEditActivity.pollingTextLimit;

				} else if (MakeupApp.languageCode == 0
						&& selectedAccounts.get(0)) {
					maxTextLength = ShareEditActivity.weiboTextLimit;

				} else {
					maxTextLength = Integer.MAX_VALUE;
					charCountView.setVisibility(View.GONE);
				}
				String text = shareEditText
						.getText().toString();
				// Text at or over the limit is cut to the limit with the cursor at its end; e.g. a
				// limit of 140 and 150 typed characters leaves 140, and the counter reads 0/140.
				if (text.length() >= maxTextLength) {

					shareEditText.setText(text.substring(0,
							maxTextLength));
					shareEditText.setSelection(maxTextLength);
				}

				charCountView.setText(""
						+ ((maxTextLength - shareEditText.getText().toString()
								.length()))
						+ "/" + maxTextLength);
 
			}
		} else {
			charCountView.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void onReleaseResources() {
		// While a share is awaited the bitmap is kept for the upload; otherwise it is recycled
		// once and the field cleared.
		if (!awaitingResult) {
			if (shareBitmap != null && !shareBitmap.isRecycled()) {
				shareBitmap.recycle();
				shareBitmap = null;

			}
		}
		super.onReleaseResources();
	}

	public final boolean hasSelectedAccount() {
		// Checks only the first two slots for language code 0 and all three otherwise; the list
		// must have at least that many entries.
		final int count = (MakeupApp.languageCode == 0) ? 2 : 3;
		for (int i = 0; i < count; ++i) {
			if (selectedAccounts.get(i)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected final void setupActionBar() {
		if(MakeupApp.isMx2)
		{
			super.setupActionBar();
		}
		else
		{
			// Transparent action bar with the back logo as home button
			if (actionBar != null) {
				actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
				actionBar.setDisplayHomeAsUpEnabled(false);
				actionBar.setHomeButtonEnabled(true);
				actionBar.setLogo(R.drawable.back_logo);
	
				// The title is cleared on every device except the one that the isLenovoA850 flag
				// picks out.
				if (!MakeupApp.isLenovoA850) {
					actionBar.setTitle("");
				}
			}

			WindowHelper.applyWindowStyle(this, getWindow());
		}
	}

	public final void showKiipHelp() {
		// The overlay is added only while the first-show preference says so, filling share_layout
		// (-1 is MATCH_PARENT) and taking touches itself.
		if (AppPreferences.isKiipFirstShow(this)) {
			shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
			LayoutInflater mi = LayoutInflater.from(this);
			kiipHelpOverlay = mi.inflate(R.layout.kiiphelplayout, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					-1, -1);
			shareLayout.addView(kiipHelpOverlay, params);
			kiipHelpOverlay.setVisibility(View.VISIBLE);
			kiipHelpOverlay.bringToFront();
			kiipHelpOverlay.setOnTouchListener(this);
		}

	}

	public final void hideKiipHelp() {
		if (kiipHelpOverlay != null && kiipHelpOverlay.isShown()) {
			kiipHelpOverlay.setVisibility(View.GONE);
			shareLayout.removeView(kiipHelpOverlay);
			kiipHelpOverlay = null;
			// The preference is updated only when a visible overlay is actually removed, so a
			// hidden or missing overlay changes nothing.
			AppPreferences.markKiipFirstShowDone(this);
		}

	}

	public final boolean isKiipHelpShowing() {
		return (kiipHelpOverlay != null && kiipHelpOverlay.isShown());
	}
}
