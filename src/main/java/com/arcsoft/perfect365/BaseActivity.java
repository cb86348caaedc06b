/*
 * Shared base for the app's activities: on create it records screen metrics, locks portrait,
 * styles the action bar and registers itself with MakeupApp, and on destroy it unregisters and
 * cancels its countdown timer. The lifecycle methods also drive outside services: Flurry sessions
 * open in onStart and close in onStop, the a.a() instance gets callbacks at those points, and
 * onResume logs push-notification taps and activates Facebook app events. The active flag is
 * shared state, set false by onResume and the purchase paths and true by onPause, and it decides
 * whether back is swallowed in onKeyDown or handled in onBackPressed. Both dialog builders reuse
 * one dialog field and dismiss the previous dialog first, and subclasses react through empty
 * protected hooks such as onAction, onDialogClosed and onReleaseResources.
 */
package com.arcsoft.perfect365;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.iab.PurchaseFlow;
import com.arcsoft.perfect365.alipay.AliPayDialog;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.UserManager;
import com.arcsoft.tool.WindowHelper;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.lorlato.sdk.a;

public class BaseActivity extends ActionBarActivity {

	/**
	 * Request and dialog codes; showDialog compares its dialogState argument against these to pick
	 * layout, button labels and cancel behaviour, and hands the same code to its click listeners.
	 */
	protected final int actionStartCode = 4097;

	protected final int dialogTitleCode = 4098;

	protected final int dialogNoTitleCode = 4099;
	
	protected final int dialogCode4100 = 4100;
	
	protected final int dialogCode4101 = 4101;
	
	protected final int dialogCode4102 = 4102;
	
	protected final int dialogCode4103 = 4103;
	
	protected final int dialogCode4104 = 4104;
	
	protected final int dialogCode4105 = 4105;
	
	protected final int rateMeCode = 4112;
	
	protected final int inviteFriendsCode = 4113;
	
	protected final int dialogCode4114 = 4114;
	
	/**
	 * onPurchase and onPurchaseCancelled act only when they are given this value.
	 */
	public final int purchaseCode = 4115;
	
	protected final int dialogCode4116 = 4116;
	
	protected final int dialogCode4118 = 4118;
	
	protected final int dialogCode4120 = 4120;
	protected final int dialogCode4121 = 4121;
	

	/**
	 * forceUpdateCode hides the negative button and makes the dialog non-cancelable; updateCode
	 * shows both buttons.
	 */
	protected final int forceUpdateCode = 4128;
	protected final int updateCode = 4129;

	/**
	 * True from onCreate until the first onPause clears it.
	 */
	protected boolean resumed = false;
	/**
	 * Set false in onResume and true in onPause; while it is true, onKeyDown swallows back and
	 * onBackPressed does nothing.
	 */
	public boolean active = true;
	public boolean skipFlag = false;
	
	protected ViewGroup.LayoutParams actionBarParams = null;
	protected ActionBar actionBar = null;
	/**
	 * Read by onBackPressed: true finishes with a fade, false defers to the default back handling.
	 */
	protected boolean finishOnBack = true;
	/**
	 * Set true in onStart and cleared again in onResume.
	 */
	protected boolean started = false;
	public boolean pushNotification = false;
	
	protected MenuItem kiipMenuItem = null;
	protected ImageView kiipAnimationView = null;
	protected TextView kiipCountText = null;
	protected me.lorlato.sdk.n kiipReward = null;
	/**
	 * Milliseconds passed to FlurryAgent.setContinueSessionMillis in onStart.
	 */
	private long sessionTimeout = 60000;

	public PurchaseFlow purchaseFlow;
	public boolean unusedFlag = false;
	public AliPayDialog aliPayDialog;
	
	/**
	 * Builds the custom title bar and inserts it into the layout root; the public title setters
	 * call it only while titleView is still null.
	 */
	private void showActionBarTitle(String title, boolean transparent, String btnTxt)
	{
		int padding = BitmapUtils.dpToPx(BaseActivity.this, 65); 
		int actionBarH = BitmapUtils.dpToPx(BaseActivity.this, 52);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.actionbar_title, null);
		// A null title returns before titleView is set, so the next setter call tries to build the
		// bar again.
		if(contentView == null || title == null)
		{
			return;
		}
		// titleView is assigned before the root type is checked, so once this line runs, later
		// setters only change text and padding, even if the bar never gets attached.
		actionBarView = (FrameLayout)contentView;
		titleView = (TextView)contentView.findViewById(R.id.tv_actionbar_title);
		titleView.setText(title);
		if(transparent == false)
		{
			contentView.setBackgroundColor(getResources().getColor(R.color.actionbar_background_noa));
		}
		else
		{
			contentView.setBackgroundColor(Color.parseColor("#80000000"));
		}
		
		// The side buttons are shown only when btnTxt is given, and both get the same text.
		if(btnTxt != null)
		{
			TextView leftBtn = (TextView)contentView.findViewById(R.id.tv_actionbar_left);
			TextView rightBtn = (TextView)contentView.findViewById(R.id.tv_actionbar_right);
			if(leftBtn != null && rightBtn != null)
			{
				leftBtn.setVisibility(View.VISIBLE);
				rightBtn.setVisibility(View.VISIBLE);
				
				leftBtn.setText(btnTxt);
				rightBtn.setText(btnTxt);
			}
		}
		// The first child of the content frame is the layout root the activity set with
		// setContentView.
		ViewGroup vg = (ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
		View root = vg.getChildAt(0);
		if(root instanceof RelativeLayout)
		{
			RelativeLayout rootLayout = (RelativeLayout)root;
			// Without buttons the bar gets a fixed 52dp height and 65dp padding on each side of
			// the title; with buttons it is added with default layout params.
			if(btnTxt == null)
			{
				RelativeLayout.LayoutParams r = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, actionBarH);
				r.addRule(RelativeLayout.ALIGN_TOP);

				titleView.setPadding(padding, 0, padding, 0);
				rootLayout.addView(actionBarView, r);
			}
			else
			{
				rootLayout.addView(actionBarView);
			}
		}
		else if(root instanceof LinearLayout)
		{
			// In a LinearLayout the bar is inserted at index 0 so it sits above the existing
			// content; any other root type leaves it unattached.
			LinearLayout rootLayout = (LinearLayout)root;
			if(btnTxt == null)
			{
				LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionBarH);
				titleView.setPadding(padding, 0, padding, 0);
				rootLayout.addView(actionBarView, 0, l);
			}
			else
			{
				rootLayout.addView(actionBarView, 0);
			}
		}
	}

	/**
	 * Stops any running animation on the item's action view and removes that view; a null item or
	 * an item without an action view is ignored.
	 */
	@SuppressLint("NewApi")
	private static void clearActionView(MenuItem item)
	{
		if(item != null)
		{
			View view = MenuItemCompat.getActionView(item);
			if(view != null)
			{
				view.clearAnimation();
				MenuItemCompat.setActionView(item, null);
			}
		}
	}
	
	/**
	 * Maps the default locale to a MakeupApp.languageCode, for example ja gives 2 and fr gives 11.
	 */
	protected static void detectLanguage()
	{
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		language = language.toLowerCase(Locale.getDefault());
		if(language != null)
		{
			if(language.compareTo("zh") == 0)
			{
				// Chinese is split by the full lowercased locale string: zh_CN gives 0, while any
				// other zh locale, such as zh_TW, gives 12.
				String country = locale.toString();
				country = country.toLowerCase(Locale.getDefault());
				if(country.compareTo("zh_cn") == 0)
					MakeupApp.languageCode = 0;
				else
					MakeupApp.languageCode = 12;
			}
			else if(language.compareTo("en") == 0)
			{
				MakeupApp.languageCode = 1;
			}
			else if(language.compareTo("ja") == 0)
			{
				MakeupApp.languageCode = 2;
			}
			else if(language.compareTo("ko") == 0)
			{
				MakeupApp.languageCode = 3;
			}
			else if(language.compareTo("pt") == 0)
			{
				MakeupApp.languageCode = 6;
			}
			else if(language.compareTo("de") == 0)
			{
				MakeupApp.languageCode = 7;
			}
			else if(language.compareTo("it") == 0)
			{
				MakeupApp.languageCode = 8;
			}
			else if(language.compareTo("ru") == 0)
			{
				MakeupApp.languageCode = 9;
			}
			else if(language.compareTo("es") == 0)
			{
				MakeupApp.languageCode = 10;
			}
			else if(language.compareTo("fr") == 0)
			{
				MakeupApp.languageCode = 11;
			}
			else
			{
				// Languages not listed fall back to 1, the same code as English.
				MakeupApp.languageCode = 1;
			}
		}
	}

	/**
	 * The whole lowercased locale string must equal one of nine language_country pairs, so en_US
	 * passes but en_IN, or any locale with a variant suffix, does not.
	 */
	public static boolean isRegionSupported()
	{
		Locale locale = Locale.getDefault();
		String country = locale.toString();
		country = country.toLowerCase(Locale.getDefault());
		if(country == null) return false;
		if(country.compareTo("en_ca") == 0 || country.compareTo("en_us") == 0 || country.compareTo("es_us") == 0 || country.compareTo("de_de") == 0 || country.compareTo("ja_jp") == 0 || country.compareTo("fr_fr") == 0 || country.compareTo("en_nz") == 0 || country.compareTo("en_au") == 0 || country.compareTo("en_gb") == 0)
			return true;
		else
			return false;
	}

	protected void onAction(int actionStartCode) {

	}

	/**
	 * Logs the cancel with the given message and clears active, the same state onResume sets.
	 */
	protected void onPurchaseCancelled(int requestCode, String msg) {
		if(requestCode == purchaseCode) {
			UserManager.logEvent(getString(R.string.flurry_shop_iap), getString(R.string.IAP_purchase_cancel), msg);
			active = false;
		}
	}

	protected void onPurchase(int purchaseCode, String itemName, String sku, ShopItem purchaseItem) {
		
		if(purchaseCode == this.purchaseCode) {
			// With no network only a toast is shown; otherwise a new PurchaseFlow replaces any
			// previous one in purchaseFlow before the purchase starts.
			if(!MakeupApp.isNetworkAvailable)
				showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
			else {
				purchaseFlow = new PurchaseFlow(this, sku, itemName);
				purchaseFlow.setShopItem(purchaseItem);
				purchaseFlow.startPurchase();
				active = false;
			}
		}
	}

	
	public void onPurchaseItem(ShopItem item) {}

	public final void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	public final void showToastWithDuration(String message, int lenth) {
		Toast.makeText(this, message, lenth).show();
	}

	Dialog dialog = null;
	protected CheckBox rateCheckBox = null;

	/**
	 * Shows a two-button purchase prompt; buttonState is a string resource id used as the label of
	 * the positive button.
	 */
	public final void showPurchaseDialog(String text, int buttonState, final String itemName, final String sku, final ShopItem purchaseItem) {
		// Any dialog from either builder is dismissed and dropped first, so the shared field holds
		// at most one dialog.
		if (null != dialog) {
			if (dialog.isShowing())
				dialog.dismiss();

			dialog = null;
		}
		
		dialog = new Dialog(this, R.style.Dialog);
		LayoutInflater inf = LayoutInflater.from(this);
		View dialogView = inf
				.inflate(R.layout.dialog_purchase_layout, null);

		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView dialogText = (TextView) dialogView
				.findViewById(R.id.dialogtext);
		dialogText.setText(text);

		Button negativeButton = (Button) dialogView
				.findViewById(R.id.negativeButton);
		// The negative button carries the purchase label and the purchase listener with the item
		// data; the positive button gets a message listener with only the item name.
		negativeButton.setText(this.getString(R.string.purchase));
		
		
		negativeButton.setOnClickListener(new DataDialogClickListener(this, itemName, sku, purchaseItem));

		Button positiveButton = (Button) dialogView
				.findViewById(R.id.positiveButton);
		positiveButton.setText(this.getString(buttonState));
		positiveButton.setOnClickListener(new MessageDialogClickListener(this, itemName));

		dialog.setCanceledOnTouchOutside(false);

		dialog.show();

		// After show, the dialog window is widened to the full display width in pixels.
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = dm.widthPixels;
		dialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * Builds a dialog whose layout, button labels and cancel rules are chosen by dialogState;
	 * codes not matched below get the plain no-title layout.
	 */
	public final void showDialog(String text, final String proName, final int dialogState) {
		if (null != dialog) {
			if (dialog.isShowing())
				dialog.dismiss();

			dialog = null;
		}
		
		dialog = new Dialog(this, R.style.Dialog);
		LayoutInflater inf = LayoutInflater.from(this);
		int positiveButtonText = 0;
		int negativeButtonText = 0;
		View dialogView = null;
		if (dialogState == dialogTitleCode) {
			dialogView = inf
					.inflate(R.layout.dialog_title_layout, null);
			String title = proName;
			TextView titleText = (TextView) dialogView
					.findViewById(R.id.title);
			titleText.setText(title);
			positiveButtonText = R.string.dialog_positive;
			negativeButtonText = R.string.dialog_negative;
		} else if(dialogState == rateMeCode) {
			dialogView = inf.inflate(R.layout.dialog_rate_me, null);
			TextView titleText = (TextView) dialogView
					.findViewById(R.id.title);
			titleText.setText(R.string.please_rate_me);
			positiveButtonText = R.string.go_to_Market;
			negativeButtonText = R.string.some_suggestions;
		} else if(dialogState == dialogNoTitleCode) {
			positiveButtonText = R.string.internet_dialog_positive;
			negativeButtonText = R.string.internet_negative;
			dialogView = inf.inflate(R.layout.dialog_notitle_layout, null);
		} else if(dialogState == inviteFriendsCode) {
			dialogView = inf.inflate(R.layout.dialog_rate_me, null);
			TextView titleText = (TextView) dialogView
					.findViewById(R.id.title);
			titleText.setText(R.string.invite_friends);
			positiveButtonText = R.string.invite_friends;
			negativeButtonText = R.string.some_suggestions;
		} else if(dialogState == forceUpdateCode) {
			dialogView = inf.inflate(R.layout.dialog_force_update_layout, null);
			// The update button is then the only way out, because forceUpdateCode also falls into
			// the non-cancelable branch below.
			View b = dialogView.findViewById(R.id.negativeButton);
			b.setVisibility(View.GONE);
			positiveButtonText = R.string.update;
			negativeButtonText = R.string.cancle;
		} else if(dialogState == updateCode){
			positiveButtonText = R.string.update;
			negativeButtonText = R.string.cancle;
			dialogView = inf.inflate(R.layout.dialog_notitle_layout, null);
		} else {
			// 4133 is the delete confirmation dialog
			if(dialogState == 4133){
				positiveButtonText = R.string.delete_confirm;
				negativeButtonText = R.string.delete_cancel;
			}
			else{
				positiveButtonText = R.string.dialog_positive;
				negativeButtonText = R.string.dialog_negative;
			}
			dialogView = inf.inflate(R.layout.dialog_notitle_layout, null);
		}

		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView dialogText = (TextView) dialogView
				.findViewById(R.id.dialogtext);
		dialogText.setText(text);

		Button positiveButton = (Button) dialogView
				.findViewById(R.id.positiveButton);
		positiveButton.setText(this.getString(positiveButtonText));

		positiveButton.setOnClickListener(new DialogItemClickListener(this, dialogState));

		Button negativeButton = (Button) dialogView
				.findViewById(R.id.negativeButton);
		negativeButton.setText(this.getString(negativeButtonText));
		negativeButton.setOnClickListener(new DialogActionClickListener(this, dialogState));
		if(dialogState == dialogTitleCode)
			dialogText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		// Only the rate-me and invite layouts are read for the checkbox; for other codes
		// rateCheckBox keeps whatever it held before.
		if(dialogState == rateMeCode || dialogState == inviteFriendsCode)
			this.rateCheckBox = (CheckBox)dialogView.findViewById(R.id.rate_checkbox);
		
		// Rate-me and invite dialogs can be cancelled and report their dismissal through a
		// listener; the no-title dialog can be cancelled silently; all others must be closed with
		// a button.
		if(dialogState == rateMeCode || dialogState == inviteFriendsCode)
		{
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.setOnDismissListener(new DialogDismissListener(this, dialogState));
		}
		else if(dialogState == dialogNoTitleCode)
		{
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
		}
		else
		{
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}
		
		dialog.show();

		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = dm.widthPixels;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Starts MainActivity with CLEAR_TOP, so an existing instance in the task is brought forward
	 * and the activities above it are finished, then finishes oldActivity.
	 */
	protected void goToMain(Activity oldActivity) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(oldActivity, MainActivity.class);
		this.startActivity(intent);
		this.overridePendingTransition(R.anim.alpha_in,
				R.anim.alpha_out);
		oldActivity.finish();
	}

	private final int iconSizeLarge = 56;
	private final int iconSizeSmall = 52;
	private final int spacingUnits = 9;
	/**
	 * Replaces the item's action view with a countdown layout showing a looping frame animation
	 * and the remaining seconds.
	 */
	protected final void showKiipCountdown(MenuItem item)
	{
		clearActionView(item);
		kiipLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.kiip_countdown, null);
		kiipAnimationView = (ImageView)kiipLayout.findViewById(R.id.kiip_animation);
		kiipAnimationView.setOnClickListener(new BaseResetClickListener(this));
		kiipAnimationView.setBackgroundResource(R.anim.kiip_anim);
		kiipCountText = (TextView)kiipLayout.findViewById(R.id.kiip_text);
		// Shows the current countdownSeconds, which is 5 unless a subclass changes it.
		kiipCountText.setText(countdownSeconds + "");
		countdownAnimation = (AnimationSet) AnimationUtils.loadAnimation(BaseActivity.this, R.anim.kiip_countdown);
		// The timer and task are only created here; onDestroy cancels and nulls both.
		countdownTimer = new Timer();
		countdownTask = new CountdownTimerTask(BaseActivity.this);
		
		MenuItemCompat.setActionView(item, kiipLayout);
		// The cast relies on kiip_anim inflating to an AnimationDrawable; start runs its frames.
		AnimationDrawable ad = (AnimationDrawable)kiipAnimationView.getBackground();
		ad.start();
	}
	
	private LinearLayout kiipLayout = null;
	protected Timer countdownTimer = null;
	protected TimerTask countdownTask = null;
	protected int countdownSeconds = 5;
	protected AnimationSet countdownAnimation = null;

	/**
	 * Calls d() on the reward before storing it; claimKiipReward later uses and clears it once.
	 */
	protected void setKiipReward(me.lorlato.sdk.n reward)
	{
		reward.d();
		kiipReward = reward;
	}
	
	/**
	 * Does nothing unless progressDialog has been assigned, for example from createProgressDialog,
	 * and is not already showing or the activity finishing.
	 */
	public final void showProgress(String text) {
		if (!this.isFinishing() && progressDialog != null
				&& !progressDialog.isShowing()) {
			progressDialog.show();
			// The custom layout is set after show; a blank text hides the label so only the
			// spinner is shown.
			progressDialog.setContentView(R.layout.progress_dialog);
			TextView progress_text = (TextView)progressDialog.findViewById(R.id.progress_dialog_text);
			if(BitmapUtils.isBlank(text) == false)
			{
				progress_text.setText(text);
				progress_text.setVisibility(View.VISIBLE);
			}
			else
			{
				progress_text.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Mirrors showProgress: it dismisses only when the dialog exists, is showing and the activity
	 * is not finishing.
	 */
	public final void dismissProgress() {
		if (!this.isFinishing() && progressDialog != null
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	protected final boolean isProgressShowing()
	{
		return progressDialog != null && progressDialog.isShowing();
	}
	
	public final ProgressDialog createProgressDialog(boolean cancle) {
		ProgressDialog p = new ProgressDialog(this);
		p.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		p.setIndeterminate(false);
		p.setCancelable(cancle);
		return p;
	}

	public ProgressDialog progressDialog;

	/**
	 * Returns early when there is no network, the preference flag is off, or the region is not one
	 * of the nine supported; otherwise it passes the stored login id, then the rule code with
	 * kiipListener, to the a.a() instance.
	 */
	public final void loginKiip(String rulecode) {
		
		updateNetworkState();
		if(!MakeupApp.isNetworkAvailable)
		{
			return;
		}
		
		if(!AppPreferences.isSettingFlip(this))
		{
			return;
		}
		
		if(isRegionSupported() == false)
		{
			return;
		}
		
		a.a().a(UserManager.getUserString(this, "loginId"));
		a.a().a(rulecode, kiipListener);
	}
	
	protected void onReleaseResources() {
	}


	
	/**
	 * Makes the support action bar transparent with a back logo and an image custom view; the bar
	 * steps are skipped if onCreate obtained no action bar.
	 */
	protected void setupActionBar()
	{   
		if(actionBar != null){
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setLogo(R.drawable.back_logo);
			
			
			ImageView v = new ImageView(BaseActivity.this);
			v.setBackgroundResource(R.drawable.btn_edit);
			actionBar.setCustomView(v);
			
			// The title is cleared unless a device flag on MakeupApp is set.
			if(!MakeupApp.isLenovoA850)
				actionBar.setTitle("");
		}
		
		// Runs whether or not an action bar was obtained.
		WindowHelper.applyWindowStyle(this, this.getWindow());
	}
	
	protected void onDialogClosed(int dialogState) {
	}
	
	public void onMessage(String message)
	{
		
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
    	
    	return super.dispatchKeyEvent(event);
    }
    
    /**
     * An IllegalArgumentException thrown while dispatching is caught and logged, and the event is
     * then reported as consumed, so the exception never reaches the app. Without an exception this
     * returns what super returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
    	boolean result = false;
    	try {
			result = super.dispatchTouchEvent(event);
		} catch (IllegalArgumentException e) {
			 result = true;
			 MakeupApp.logDebugInfo();
		}
    	return result;
    }
    
	protected void onRequestDone(int actionStartcode)
	{
		
	}
	
	
	public void onAppReady()
	{
		
	}

	public void onAppPaused()
	{
		
	}
	/**
	 * Updates the existing title or builds an opaque bar without buttons; once built, later calls
	 * reset only the 65dp padding and the text.
	 */
	public final void setActionBarTitle(String text)
	{
		int padding = BitmapUtils.dpToPx(BaseActivity.this, 65); 
		if(titleView != null)
		{
			titleView.setPadding(padding, 0, padding, 0);
			titleView.setText(text);
		}
		else
		{
			showActionBarTitle(text, false, null);
		}
	}
	
	/**
	 * Like setActionBarTitle, but btnTxt takes effect only when the bar is built by this call.
	 */
	public final void setTitleText(String text, String btnTxt)
	{
		int padding = BitmapUtils.dpToPx(BaseActivity.this, 65); 
		
		if(titleView != null)
		{
			titleView.setPadding(padding, 0, padding, 0);
			titleView.setText(text);
		}
		else
		{
			showActionBarTitle(text, false, btnTxt);
		}
	}
	
	/**
	 * Builds the bar with the half-transparent background only when none exists yet; otherwise
	 * just updates the text.
	 */
	public final void setTransparentTitle(String text)
	{
		int padding = BitmapUtils.dpToPx(BaseActivity.this, 65);
		
		if(titleView != null)
		{
			titleView.setPadding(padding, 0, padding, 0);
			titleView.setText(text);
		}
		else
		{
			showActionBarTitle(text, true, null);
		}
	}
	
	private TextView titleView;
	private FrameLayout actionBarView;

	@Override
	public void onBackPressed()
	{
		// Acts only while active is false, which is how onResume leaves it; onKeyDown already
		// swallows back while active is true.
		if(!active)
		{
			if(finishOnBack)
			{
				finish();
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}
			else
			{
				super.onBackPressed();
			}
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumed = true;
        // Metrics are computed once per process, with -1 as the unset mark, or on every create for
        // the device MakeupApp.isMt788 checks.
        if(MakeupApp.screenWidth == -1 || MakeupApp.isMt788())
        {
        	DisplayMetrics dm = new DisplayMetrics();
        	getWindowManager().getDefaultDisplay().getMetrics(dm);
        	// Taking min and max makes the stored width and height independent of orientation, for
        	// example 1920x1080 in landscape is stored as width 1080 and height 1920.
        	MakeupApp.screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        	MakeupApp.screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        	MakeupApp.scale = dm.scaledDensity;
        	String infoWHl = "width=" + MakeupApp.screenWidth + "height=" + MakeupApp.screenHeight + "Density=" + MakeupApp.scale;
        	MakeupApp.logDebugInfo();

        	
        	// Buckets by either side: 1080x1920 gives 3, 720x1280 gives 2, 480x800 gives 1 since
        	// both sides exceed 320, and 240x320 gives 0.
        	if((MakeupApp.screenWidth >= 1440 || MakeupApp.screenHeight >= 2560))
        		MakeupApp.density = 4;
        	else if(MakeupApp.screenWidth >= 1080 || MakeupApp.screenHeight >= 1920)
        		MakeupApp.density = 3;
	        else if(MakeupApp.screenHeight >= 1280 || MakeupApp.screenWidth >= 720)
        		MakeupApp.density = 2;
	        else if(MakeupApp.screenWidth > 320 && MakeupApp.screenHeight > 320)
        		MakeupApp.density = 1;
        	else
        		MakeupApp.density = 0;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // A failure here leaves actionBar null, which setupActionBar checks before using it.
        try
        {
        	actionBar = this.getSupportActionBar();
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        this.setupActionBar();
        
		// The application object must be a MakeupApp or this cast throws.
		MakeupApp app = (MakeupApp)this.getApplicationContext();
		app.registerActivity(this);
    }

	/**
	 * Unregisters from the app, runs the subclass release hook, removes the kiipMenuItem action
	 * view, then cancels and clears the countdown timer and task before calling super.
	 */
	@Override
	protected void onDestroy() {
		MakeupApp app = (MakeupApp)this.getApplicationContext();
		app.unregisterActivity(this);
		this.onReleaseResources();
		clearActionView(kiipMenuItem);
		if(countdownTimer != null)
		{
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if(countdownTask != null)
		{
			countdownTask.cancel();
			countdownTask = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 3 is consumed after sending the whole task to the back instead of finishing the
		// activity.
		if (keyCode == 3) {
			this.moveTaskToBack(true);
			return true;
		}
		
		// back is consumed while active is set, menu is always consumed
		if((keyCode == KeyEvent.KEYCODE_BACK && active) || keyCode == KeyEvent.KEYCODE_MENU)
		{
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	@Override
	protected void onPause()
	{
		// Marks the activity inactive so back is swallowed in onKeyDown until the next onResume.
		active = true;
		resumed = false;
		
		
		super.onPause();
	}
	
	
	@Override
	protected void onResume()
	{
		Intent in = getIntent();
		if(in!=null)
		{
			// A push-opened start logs one event whose label joins rulecode, pushid and lang with
			// underscores, ending with the click string; null extras appear as the text null.
			pushNotification = in.getBooleanExtra("isPushNotification", false);
			if(pushNotification)
			{
				String rulecode = in.getStringExtra("rulecode");
				String pushid = in.getStringExtra("pushid");
				String lang = in.getStringExtra("lang");
				UserManager.logEvent(getString(R.string.event_name_notification), getString(R.string.notification_category), rulecode + "_" + pushid + "_" + lang + "_" + getString(R.string.notification_click));
			}
		}
		
		MakeupApp.currentActivity = this;
		// Re-enables the back handling in onBackPressed and makes this the app's current activity.
		active = false;
		
		started = false;
    	// Exceptions from the Facebook activation are swallowed so resume always reaches
    	// super.onResume.
    	try {
    		AppEventsLogger.activateApp(this, getString(R.string.faceBook_ADS_app_id));
		} catch (Exception e) {
		}

		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		String FlurryApiKey = null;
    	// ServerConfig.allowUpload selects the Flurry test key; otherwise the production key is
    	// used.
    	if(ServerConfig.allowUpload)
    		FlurryApiKey = this.getString(R.string.FlurryApiTestKey);
    	else
    		FlurryApiKey = this.getString(R.string.FlurryApiKey);
    	// With a 60000 ms continue window, an activity starting within a minute of the previous
    	// session end continues the same Flurry session.
    	FlurryAgent.setContinueSessionMillis(sessionTimeout);
		FlurryAgent.onStartSession(this, FlurryApiKey);
		
		MakeupApp.storageState = Environment.getExternalStorageState();
		MakeupApp.initLanguage();
		
		started = true;
		// Hands a new EmptyKiipCallback to the a.a() instance on every start; onStop passes a
		// BaseKiipCallback to its b method.
		a.a().a(new EmptyKiipCallback(this));
	}

	@Override
	protected void onStop() {
		super.onStop();		
		FlurryAgent.onEndSession(this);
		a.a().b(new BaseKiipCallback(this));
	}

	/**
	 * Passed together with the rule code in loginKiip.
	 */
	me.lorlato.sdk.b kiipListener = new KiipRewardListener(this);

	/**
	 * Mobile is checked first, then Wi-Fi; CONNECTING counts as available, and when neither
	 * network info exists the state is set to false.
	 */
	public final void updateNetworkState()
	{
		ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = null;
		NetworkInfo.State mobile = null;
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(mobileInfo != null)
			mobile = mobileInfo.getState();
		if(wifiInfo != null)
			wifi = wifiInfo.getState();
		if(mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
			MakeupApp.setNetworkState(true);
		else if(wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
			MakeupApp.setNetworkState(true);
		else
			MakeupApp.setNetworkState(false);
	}
	
	/**
	 * A no-op when no reward is stored; the field is cleared after a(this), so a second call does
	 * nothing until setKiipReward runs again.
	 */
	protected final void claimKiipReward()
	{
		if(kiipReward == null)
		{
			return;
		}
		kiipReward.a(this);
		kiipReward = null;
		UserManager.logEvent(getString(R.string.event_name_kiip), getString(R.string.kiip_key_category), getString(R.string.flurry_click));
		getString(R.string.facebook_event_rewards);
		UserManager.init();

	}

}
