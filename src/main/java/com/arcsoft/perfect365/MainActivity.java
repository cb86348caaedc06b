/*
 * Runs the home screen: tapping tab 0 or 2 swaps a fragment into the main frame, and tapping tab 1
 * launches the camera activity. The tab views are kept in a static TabHolder instance that
 * onCreate fills and onDestroy releases. At creation it builds the tab badges, opens tab 0, then
 * shows either a version-update dialog or the network dialog. Dialog choices come back as integer
 * action codes through onAction and onDialogClosed. The mirror shrink animation is cancelled on
 * pause, restarted on resume and stopped when the camera opens or the activity is destroyed.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.json.LocalizedText;
import com.arcsoft.mirror.CameraActivity;
import com.arcsoft.mirror.CameraHolder;
import com.arcsoft.perfect365.ui.TabHolder;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.MarketHelper;
import com.arcsoft.tool.StringHelper;
import com.arcsoft.tool.UserManager;
import com.arcsoft.tool.VersionUtil;
import com.arcsoft.widget.BadgeView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main activity of the application
 */
public class MainActivity extends LoadImgActivity implements View.OnClickListener {

	/**
	 * Shared holder whose arrays are refilled with this activity's views in onCreate; onDestroy
	 * clears the static instance only while it still points here, so another activity's holder is
	 * left alone.
	 */
	private TabHolder tabs;

	private FragmentManager fragmentManager;
	/**
	 * Set only when selectTab creates a new fragment; showing an existing fragment again leaves it
	 * unchanged.
	 */
	private Fragment currentFragment;
	private FragmentTransaction transaction;

	ImageView mirrorArrow;
	ImageView mirrorAnimImg;

	/**
	 * Non-null only while a shrink animation exists; stopMirrorAnimation resets it to null, so
	 * onResume will not restart a stopped animation.
	 */
	Animation mirrorAnimation;
	RelativeLayout helpLayout;
	private ImageView helpRecentImg;
	private TextView  helpText;

	/**
	 * Schedules the mirror animation runnable one second from now.
	 */
	static void postMirrorAnimation(MainActivity activity) {
		// new Handler() binds to the calling thread's looper, so this must run on a looper thread;
		// the runnable fires 1000 ms later.
		new Handler().postDelayed(new MainShowAnimRunnable(activity), 1000L);
	}

	/**
	 * Shrinks the mirror animation image horizontally towards its top center.
	 */
	static void startMirrorShrinkAnimation(MainActivity activity) {
		AnimationSet set = new AnimationSet(true);
		// Width scales from 1.0 to 0.1 while height stays at 1.0, pivoting at half the width and
		// the top edge, so a 200 px wide image narrows to 20 px around its center.
		ScaleAnimation animation = new ScaleAnimation(1.0F, 0.1F, 1.0F, 1.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.0F);
		animation.setDuration(900L);
		set.addAnimation(animation);
		// Kept in the field so pause, resume and stopMirrorAnimation can reach the running set.
		activity.mirrorAnimation = set;
		activity.mirrorAnimImg.startAnimation(set);
		set.setAnimationListener(new MainAnimationListener(activity));
	}

	@Override
	protected void onDestroy() {
		stopMirrorAnimation();
		if (TabHolder.instance == tabs)
			TabHolder.instance = null;
		super.onDestroy();
	}

	/**
	 * Holds the checkVersionUpdate result; onStart dismisses the no-network dialog only while this
	 * is false, so update dialogs stay up.
	 */
	private boolean updateChecked = false;

	/**
	 * Returns false right away when no minimum version is stored. Otherwise it tries the minimum,
	 * suggested and store versions in that order and acts on the first one that
	 * VersionUtil.isVersionNewer accepts against the local version.
	 */
	private boolean checkVersionUpdate() {
		final String localVersion = getString(R.string.apk_version);
		final String storeVersion = AppPreferences.getHelpTip(this, "config_store_version");
		final String suggestVersion = AppPreferences.getHelpTip(this, "config_suggest_version");
		final String minVersion = AppPreferences.getHelpTip(this, "config_min_support_version");
		if (StringHelper.isBlank(minVersion)) return false;
		boolean isTipDialogShown = false;
		if (VersionUtil.isVersionNewer(localVersion, minVersion)) {
			final String configUpdateMin = AppPreferences.getHelpTip(this, "config_update_min");
			try {
				// A JSONException from the stored text skips the dialog, and the method then
				// returns false.
				showDialog(new LocalizedText(new JSONObject(configUpdateMin)).getLocalizedValue(), null, 4128);
				isTipDialogShown = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (VersionUtil.isVersionNewer(localVersion, suggestVersion)) {
			final String lastClickVersion = AppPreferences.getLastClickVersion(this);
			// The suggested tier is also gated on lastClickVersion against storeVersion, not
			// against the suggested version.
			if (VersionUtil.isVersionNewer(lastClickVersion, storeVersion)) {
				final String configUpdateSuggest = AppPreferences.getHelpTip(this, "config_update_suggest");
				try {
					showDialog(new LocalizedText(new JSONObject(configUpdateSuggest)).getLocalizedValue(), null, 4129);
					isTipDialogShown = true;
					// Recorded only after the dialog is shown, so the next check compares
					// storeVersion with itself.
					AppPreferences.setLastClickVersion(this, storeVersion);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (VersionUtil.isVersionNewer(localVersion, storeVersion)) {
			final String lastClickVersion = AppPreferences.getLastClickVersion(this);
			if (VersionUtil.isVersionNewer(lastClickVersion, storeVersion)) {
				final String configUpdateStore = AppPreferences.getHelpTip(this, "config_update_store");
				try {
					showDialog(new LocalizedText(new JSONObject(configUpdateStore)).getLocalizedValue(), null, 4129);
					isTipDialogShown = true;
					AppPreferences.setLastClickVersion(this, storeVersion);
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}
		return isTipDialogShown;
	}


	/**
	 * Clears the arrow and the animation before any check, so both are gone even when the camera
	 * is refused.
	 */
	final void openMirrorCamera(){
		if(mirrorArrow!=null)
			mirrorArrow.setVisibility(View.INVISIBLE);
		stopMirrorAnimation();

		UserManager.logEvent(getString(R.string.flurry_tab_click), getString(R.string.home_key_category), getString(R.string.flurry_mirror));
		 // The CPU name is read once and cached; later calls reuse the stored value while it is
		 // non-blank.
		 String cpuName = AppPreferences.getCpuName(this);
		 if(StringHelper.isBlank(cpuName)){
		  cpuName = UserManager.readCpuInfo();
		  AppPreferences.saveCpuName(this, cpuName);
		 }
		 // A CPU name starting with armv6 and having no camera both end in a toast instead of
		 // starting CameraActivity.
		 if(cpuName.startsWith("armv6"))
		  showToast(getString(R.string.main_not_support_mirror));
		 else if (CameraHolder.getInstance().getCameraCount() <= 0) {
			showToast(getString(R.string.cannot_connect_camera));

		}else{
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, CameraActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Resets every tab to its normal icon and unselected color, hides all added fragments, then
	 * highlights and shows the chosen tab.
	 */
	private void selectTab(int tabIndex) {
		for (int i = 0; i < tabs.tabCount; i++) {
			tabs.tabIcons[i].setImageResource(tabs.normalIconRes[i]);
			tabs.tabTexts[i].setTextColor(getResources().getColor(R.color.tab_text_unselected));
		}

		transaction = fragmentManager.beginTransaction();
		// Both a null list and null entries are skipped.
		List<Fragment> fragments = fragmentManager.getFragments();
		if (fragments != null) {
			for (int i = 0; i < fragments.size(); i++) {
				Fragment fragment = fragments.get(i);
				if (fragment != null)
					transaction.hide(fragment);
			}
		}
		tabs.tabIcons[tabIndex].setImageResource(tabs.selectedIconRes[tabIndex]);
		tabs.tabTexts[tabIndex].setTextColor(getResources().getColor(R.color.tab_text_selected));

		// Fragments are tagged with their tab index, so selecting the same tab again shows the
		// existing fragment instead of adding a duplicate.
		Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(tabIndex));
		if (fragment == null) {
			switch (tabIndex) {
			case 0:
				fragment = currentFragment = new GetPhotoFragment();
				break;
			case 1:
				fragment = currentFragment = new MirrorLayoutFragment();
				break;
			case 2:
				fragment = currentFragment = new MeFragment(MainActivity.this);
				break;
			}

			transaction.add(R.id.main_frame, currentFragment, String.valueOf(tabIndex));
		} else {
			transaction.show(fragment);
		}


		// Tab 1 is logged in openMirrorCamera instead.
		switch (tabIndex) {
		case 0:
			UserManager.logEvent(getString(R.string.flurry_tab_click), getString(R.string.home_key_category), getString(R.string.flurry_design));
			break;
		case 2:
			UserManager.logEvent(getString(R.string.flurry_tab_click), getString(R.string.home_key_category), getString(R.string.flurry_me));
			break;
		}

		// commit only schedules the transaction; the fragment changes run later on the main
		// thread.
		transaction.commit();
	}

	/**
	 * Can be called repeatedly; nulling the field stops onResume from restarting the animation.
	 */
	private void stopMirrorAnimation() {
		if(mirrorAnimation!=null)
			mirrorAnimation.cancel();
		if(mirrorAnimImg!=null)
			mirrorAnimImg.setVisibility(View.GONE);
		mirrorAnimation = null;

	}

	@Override
	public void onBackPressed() {
		// Back never finishes directly; the 4100 dialog's action is handled in onAction.
		showDialog(getString(R.string.dialog_perfect365_exit_net_msg), null, 4100);
	}

	@Override
	public void onClick(View v) {
		// Tab 1 opens the camera instead of switching fragments; the badge is updated in both
		// cases.
		for (int i = 0; i < tabs.layoutIds.length; i++) {
			if (v.getId() == tabs.layoutIds[i]) {
				if(i==1){
					openMirrorCamera();
				}else{
					selectTab(i);
				}
				updateTabBadge(i);
			}
		}
	}

	/**
	 * Tab 0 only clears the stored design flag and leaves its badge view as is. Tab 1 sets the
	 * mirror flag and hides its badge. Tab 2 marks the first launch done and then shows or hides
	 * its badge based on shouldShowBadge. Any other index does nothing.
	 */
	public final void updateTabBadge(int tabIndex){
		switch (tabIndex) {
		case 0:
			MakeupApp.makeupDataStore.dismissDesignBadge();
			return;
		case 1:
			MakeupApp.makeupDataStore.enableMirrorBadge();
			break;
		case 2:
			AppPreferences.markMeFirstLaunchDone(this);
			if (MakeupApp.makeupDataStore.shouldShowBadge(this)) {
				tabs.tabBadges[tabIndex].show();
				return;
			}
			break;
		default:
			return;
		}
		tabs.tabBadges[tabIndex].hide();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared again in onAction when the 4100 action runs.
		MakeupApp.flagAv = true;
		setContentView(R.layout.main_layout);

		// An existing holder is reused, and its view arrays are overwritten below.
		if (TabHolder.instance == null)
			TabHolder.instance = new TabHolder();
		tabs = TabHolder.instance;

		// Each badge is anchored to its tab icon; only tab 1's badge gets text.
		for (int i = 0; i < tabs.tabCount; i++) {
			tabs.tabLayouts[i] = (LinearLayout) findViewById(tabs.layoutIds[i]);
			tabs.tabLayouts[i].setOnClickListener(this);

			tabs.tabIcons[i] = (ImageView) findViewById(tabs.iconIds[i]);

			ImageView imageView = tabs.tabIcons[i];
			switch (i) {
			case 0:
				tabs.tabBadges[i] = new BadgeView(this, imageView);
				tabs.tabBadges[i].setBackgroundResource(R.drawable.widget_count_bg);
				tabs.tabBadges[i].setIncludeFontPadding(false);
				tabs.tabBadges[i].setTextSize(8);
				tabs.tabBadges[i].setPosition(2);
				tabs.tabBadges[i].setTextColor(Color.WHITE);
				if (MakeupApp.makeupDataStore.getDesignBadge() ) {
					tabs.tabBadges[i].show();
				}
				break;
			case 1:
				tabs.tabBadges[i] = new BadgeView(this, imageView);
				tabs.tabBadges[i].setBackgroundResource(R.drawable.widget_count_bg);
				tabs.tabBadges[i].setIncludeFontPadding(false);
				tabs.tabBadges[i].setTextSize(8);
				tabs.tabBadges[i].setText(getResources().getString(R.string.mirror_badge));
				tabs.tabBadges[i].setPosition(2);
				tabs.tabBadges[i].setTextColor(Color.WHITE);

				// The same false flag also schedules MainShowButtonRunnable further down.
				if (!MakeupApp.makeupDataStore.getMirrorBadge()) {
					tabs.tabBadges[i].show();
				}
				break;
			case 2:
				tabs.tabBadges[i] = new BadgeView(this, imageView);
				tabs.tabBadges[i].setBackgroundResource(R.drawable.widget_count_bg);
				tabs.tabBadges[i].setIncludeFontPadding(false);
				tabs.tabBadges[i].setPosition(2);
				tabs.tabBadges[i].setTextSize(8);
				tabs.tabBadges[i].setTextColor(Color.WHITE);
				if (MakeupApp.makeupDataStore.shouldShowBadge(this)) {
					tabs.tabBadges[i].show();

				}
				break;
			}
			tabs.tabTexts[i] = (TextView) findViewById(tabs.textIds[i]);
		}
		mirrorArrow = (ImageView)findViewById(R.id.tab_mirror_arrow);
		mirrorAnimImg = (ImageView)findViewById(R.id.mirroranimation_img);
		if(mirrorAnimImg!=null)
			mirrorAnimImg.setOnClickListener(new MainButtonClickListener(this));
		fragmentManager = getSupportFragmentManager();
		// The home screen opens on tab 0, creating its fragment on first launch.
		selectTab(0);
		// The no-network dialog 4099 appears whenever no update dialog was shown.
		updateChecked = checkVersionUpdate() ;
		if(!updateChecked){
			showDialog(getString (R.string.dialog_perfect365_no_net_msg), null, 4099);
		}

		// Paired with the onStart and onStop calls on the same ad SDK.
		MakeupApp.getAdSdk().prepare(this);
		if(!MakeupApp.makeupDataStore.getMirrorBadge())
			new Handler().postDelayed(new MainShowButtonRunnable(this), 2000);

		helpLayout =(RelativeLayout)findViewById(R.id.help);
		// Made clickable so taps on the help overlay reach its listener.
		helpLayout.setClickable(true);
		helpLayout.setOnClickListener(new MainHideViewClickListener(this));

		helpRecentImg = (ImageView)findViewById(R.id.help_recent);
		helpText = (TextView)findViewById(R.id.help_tv);
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Bradley.ttf");
		helpText.setTypeface(face);

	}


	@Override
	protected final void onAction(int actionCode) {
		// Any exception thrown while handling an action is logged and not rethrown.
		try{
			// The exit path either finishes every activity through the application or returns to
			// WelcomeActivity. CLEAR_TOP removes the activities above it and SINGLE_TOP reuses
			// that instance, with isFinishAll set before this activity finishes.
			if (actionCode == 4100) {
				MakeupApp.flagAv = false;
				if (pushNotification || WelcomeActivity.finishWithActivity) {
					((MakeupApp) getApplicationContext()).finishAllActivities();
				} else {
					Intent i = new Intent(this, WelcomeActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.putExtra("isFinishAll", true);
					startActivity(i);
					finish();
				}
			}else if (actionCode == 4128) {
				// Opens the market and then exits the same way, but checks only pushNotification.
				MarketHelper.openMarket(this);
				if (pushNotification) {
					((MakeupApp) getApplicationContext()).finishAllActivities();
				} else {
					Intent i = new Intent(this, WelcomeActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.putExtra("isFinishAll", true);
					startActivity(i);
					finish();
				}
			} else if (actionCode == 4129) {
				MarketHelper.openMarket(this);
			}else if(actionCode == 4133){
				// Deletes through the first GetPhotoFragment found and returns at once.
				List<Fragment> fragments = fragmentManager.getFragments();
				if (fragments != null) {
					for (int i = 0; i < fragments.size(); i++) {
						Fragment fragment = fragments.get(i);
						if (fragment == null)
							continue;
						if(fragment instanceof GetPhotoFragment){
							((GetPhotoFragment)fragment).deleteRecentItem();
							return;
						}
					}
				}
			}else {
				// Unknown codes go to the base class; the try block around them also catches and
				// prints its exceptions.
				super.onAction(actionCode);
				return;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	protected final void onDialogClosed(int actionCode){
		if(actionCode == 4099){
			// Code 4099 opens the general settings screen on API levels above 10 and the wireless
			// settings screen otherwise; every code then reaches super.
			if (Build.VERSION.SDK_INT > 10 ) {
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			} else if (actionCode == 4133) {
				List<Fragment> fragments = fragmentManager.getFragments();
				if (fragments != null) {
					for (int i = 0; i < fragments.size(); i++) {
						Fragment fragment = fragments.get(i);
						if (fragment == null)
							continue;
						if (fragment instanceof GetPhotoFragment) {
							((GetPhotoFragment) fragment).deleteRecentItem();
							break;
						}
					}
				}
			} else {
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		}
		super.onDialogClosed(actionCode);
	}

	/**
	 * Because super is not called, the framework's own view and fragment state saving is skipped
	 * as well.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Instance state is not saved.
	}


	@Override
	protected void onStart() {
		super.onStart();
		MakeupApp.getAdSdk().onStart(this);
		updateNetworkState();
		// Once the network is available, the 4099 dialog closes on every start while no update
		// dialog was shown.
		if(MakeupApp.isNetworkAvailable && !updateChecked && dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
		MakeupApp.getAdSdk().onStop();
		super.onStop();
	}


	/**
	 * Hides the action bar.
	 */

	@Override
	protected final void setupActionBar() {
        super.setupActionBar();
		if (actionBar != null)
			actionBar.hide();
	}

	/**
	 * A null bitmap leaves the help overlay unchanged; a non-null one makes it visible.
	 */
	public final void setHelpBitmap(Bitmap bitmap) {
		if(bitmap!=null){
			helpRecentImg.setImageBitmap(bitmap);	
			helpLayout.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void onPause() {
		// Paused animations are only cancelled, not nulled, so onResume can restart them.
		if(mirrorAnimation!=null)
			mirrorAnimation.cancel();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Animation.start resets the start time, so the shrink replays from the beginning at the
		// next draw.
		if(mirrorAnimation!=null)
			mirrorAnimation.start();
	}
}
