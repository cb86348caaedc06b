/*
 * Builds a menu of rows (account, daily look, shop, favorites, polling, rewards, invite, feedback,
 * rating, social pages, settings). It refreshes their labels, visibility and badges on every
 * resume and routes each tap to an activity or to background work. Worker threads report back
 * through two handlers: UnreadCheckTask posts to the static uiHandler, while the Twitter and
 * Facebook paths post to resultHandler, which dismisses progress and shows a toast. Helper classes
 * read and write fields here directly (twitterAuth, followSuccess, inviteDialog, resultHandler),
 * so onCreateView must have run before a tap or resume uses them. Sign-in and authorization
 * results come back through onActivityResult under request codes 5, 7 and 16.
 */
package com.arcsoft.perfect365;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.httpclient.EncryptedHttpClient;
import com.arcsoft.httpclient.OAuthShareClient;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.InviteDialog;
import com.arcsoft.tool.MarketHelper;
import com.arcsoft.tool.UserManager;
import com.arcsoft.widget.BadgeView;

import java.util.Objects;

/**
 * Implements SnsResultCallback so that the share-target sign-in started by checkLogin calls back
 * into onResult.
 */
public final class MeFragment extends Fragment implements View.OnClickListener, SnsResultCallback {

	/**
	 * Host activity, passed to the one-argument constructor or, when still null, taken from
	 * getActivity() in onCreateView; its shareHelper is pointed at this fragment there.
	 */
	private BaseSnsActivity activity ;
	
	/**
	 * Leaves activity null; onCreateView fills it in from getActivity().
	 */
	public MeFragment() {
		super();
	}

	public MeFragment( BaseSnsActivity act) {
		super();
		activity=act;
	}

	/**
	 * Row views bound in onCreateView; they are null until it runs, so onResume and onClick depend
	 * on it having run first.
	 */
	private RelativeLayout signInLayout = null;
	private RelativeLayout oneLookADayLayout = null;
	private RelativeLayout shopLayout = null;
	private RelativeLayout favoritesLayout = null;
	private RelativeLayout pollingLayout = null;
	private RelativeLayout kiipLayout = null;
	private RelativeLayout kiipRewardsLayout = null;
	private RelativeLayout inviteLayout = null;
	private RelativeLayout feedbackLayout = null;
	private RelativeLayout rateLayout = null;
	private RelativeLayout facebookLayout = null;
	private RelativeLayout twitterLayout = null;
	private RelativeLayout settingsLayout = null;

	/**
	 * Dividers toggled in onResume together with the rows they separate: 1 and 2 follow the
	 * rewards row, 3 to 6 follow the social rows.
	 */
	private LinearLayout splitter1 = null;
	private LinearLayout splitter2 = null;
	private LinearLayout splitter3 = null;
	private LinearLayout splitter4 = null;
	private LinearLayout splitter5 = null;
	private LinearLayout splitter6 = null;

	private TextView settingsLabel = null;
	private ImageView rewardsHelpImage = null;

	/**
	 * Daily-look thumbnail decoded in onResume and recycled in onDestroy.
	 */
	Bitmap thumbnailBitmap;

	private ImageView oneLookADayImage = null;
	/**
	 * Becomes true only when sign-in from the account row returns apiCode1012, and is then passed
	 * to PersonalInfoActivity as the fromSignIn extra.
	 */
	private boolean signedIn = false;
	/**
	 * Created in onCreateView on the thread running the fragment lifecycle, so worker threads that
	 * post here have their results handled on that thread.
	 */
	ResultHandler resultHandler = null;
	/**
	 * Static and package-visible so BadgeUpdateHandler, which holds no fragment reference, can
	 * show it; it is null until the first onCreateView.
	 */
	static BadgeView pollingBadge;
	/**
	 * Each badge is replaced on every onCreateView; onResume then decides from stored flags
	 * whether it is shown.
	 */
	private static BadgeView oneLookADayBadge;
	private static BadgeView rateBadge;
	private static BadgeView settingsBadge;
	private static BadgeView shopBadge;
	/**
	 * Twitter client copied from MakeupApp.userData when the follow row is tapped; the follow
	 * threads read it, and ActivityResultThread reports failure while it is null.
	 */
	public OAuthShareClient twitterAuth;
	/**
	 * Written by the follow threads from isTwitterAuthComplete just before they post 1 or 2.
	 */
	public boolean followSuccess = false;
	/**
	 * Kept so that InviteDialogListener can dismiss the dialog after it starts the invite.
	 */
	Dialog inviteDialog = null;

	/**
	 * Static target for UnreadCheckTask's results; only code 17 changes anything.
	 */
	final static BadgeUpdateHandler uiHandler = new BadgeUpdateHandler();

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Most rows share the child id setting_layout_item_text_view for their label, so each
		// row's text is set here from a string resource after the row is found.
		View loMe = inflater.inflate(R.layout.me_layout, container, false);

		signInLayout = (RelativeLayout) loMe.findViewById(R.id.signIn);
		signInLayout.setOnClickListener(this);

		oneLookADayLayout = (RelativeLayout) loMe.findViewById(R.id.onelookaday);
		oneLookADayImage = (ImageView) loMe.findViewById(R.id.onelookaday_image);

		oneLookADayLayout.setOnClickListener(this);

		shopLayout = (RelativeLayout) loMe.findViewById(R.id.me_shop);
		shopLayout.setOnClickListener(this);
		((TextView) shopLayout.findViewById(R.id.setting_layout_item_text_view)).setText(getString(R.string.me_shop));
		favoritesLayout = (RelativeLayout) loMe.findViewById(R.id.me_favorites);
		favoritesLayout.setOnClickListener(this);
		((TextView) favoritesLayout.findViewById(R.id.setting_layout_item_text_view)).setText(getString(R.string.me_favorites));
		pollingLayout = (RelativeLayout) loMe.findViewById(R.id.me_polling);
		pollingLayout.setOnClickListener(this);
		((TextView) pollingLayout.findViewById(R.id.setting_layout_item_text_view)).setText(getString(R.string.main_Polling_new));

		kiipLayout = (RelativeLayout) loMe.findViewById(R.id.layout_kiip);
		kiipRewardsLayout = (RelativeLayout) loMe.findViewById(R.id.kiip_earn_free_rewards);
		((TextView) kiipRewardsLayout.findViewById(R.id.setting_layout_item_text_view)).setText(R.string.earn_reward);
		rewardsHelpImage = (ImageView) kiipRewardsLayout.findViewById(R.id.rewards_help_image);
		rewardsHelpImage.setVisibility(View.VISIBLE);
		rewardsHelpImage.setOnClickListener(this);

		inviteLayout = (RelativeLayout) loMe.findViewById(R.id.invide_friends);
		((TextView) inviteLayout.findViewById(R.id.setting_layout_item_text_view)).setText(R.string.invite_friends);
		inviteLayout.setOnClickListener(this);
		feedbackLayout = (RelativeLayout) loMe.findViewById(R.id.feedback);
		((TextView) feedbackLayout.findViewById(R.id.setting_layout_item_text_view)).setText(R.string.feedback);
		feedbackLayout.setOnClickListener(this);
		rateLayout = (RelativeLayout) loMe.findViewById(R.id.rate_this_app);
		((TextView) rateLayout.findViewById(R.id.setting_layout_item_text_view)).setText(R.string.rate_this_app);
		rateLayout.setOnClickListener(this);
		facebookLayout = (RelativeLayout) loMe.findViewById(R.id.liks_us_on_facebook);
		((TextView) facebookLayout.findViewById(R.id.setting_layout_item_text_view)).setText(R.string.like_us_on_facebook);
		facebookLayout.setOnClickListener(this);
		twitterLayout = (RelativeLayout) loMe.findViewById(R.id.follow_us_on_twitter);
		((TextView) twitterLayout.findViewById(R.id.setting_layout_item_text_view)).setText(R.string.follow_us_on_twitter);
		twitterLayout.setOnClickListener(this);

		settingsLayout = (RelativeLayout) loMe.findViewById(R.id.me_settings);
		settingsLayout.setOnClickListener(this);
		settingsLabel = (TextView) settingsLayout.findViewById(R.id.setting_layout_item_text_view);
		settingsLabel.setText(getString(R.string.me_setting));

		splitter1 = (LinearLayout) loMe.findViewById(R.id.spliter1);
		splitter2 = (LinearLayout) loMe.findViewById(R.id.spliter2);
		splitter3 = (LinearLayout) loMe.findViewById(R.id.spliter3);
		splitter4 = (LinearLayout) loMe.findViewById(R.id.spliter4);
		splitter5 = (LinearLayout) loMe.findViewById(R.id.spliter5);
		splitter6 = (LinearLayout) loMe.findViewById(R.id.spliter6);
		// Created before any tap can start a worker thread that posts to it.
		resultHandler = new ResultHandler(this);
		// Null when the no-argument constructor was used.
		if (activity == null) {
			activity = (BaseSnsActivity) getActivity();
		}
		// the Facebook invite signs in through the activity's share targets, and the result comes here
		activity.shareHelper = this;
		activity.initShareTargets(false);
		// Each badge attaches to its row or image view; the badges start with no decision about
		// visibility, which onResume makes.
		oneLookADayBadge = new BadgeView(getActivity(), oneLookADayImage);
		oneLookADayBadge.setBackgroundResource(R.drawable.new_point);
		oneLookADayBadge.setIncludeFontPadding(false);
		oneLookADayBadge.setGravity(Gravity.CENTER);
		oneLookADayBadge.setTextSize(8);
		oneLookADayBadge.setTextColor(0xffffffff);
		oneLookADayBadge.setPosition(3 - 1);

		pollingBadge = new BadgeView(getActivity(), pollingLayout);
		pollingBadge.setBackgroundResource(R.drawable.widget_count_bg);
		pollingBadge.setIncludeFontPadding(false);
		pollingBadge.setGravity(Gravity.CENTER);
		pollingBadge.setTextSize(8);
		pollingBadge.setTextColor(0xffffffff);
		pollingBadge.setPosition(8 - 1);

		rateBadge = new BadgeView(getActivity(), rateLayout);
		rateBadge.setBackgroundResource(R.drawable.widget_count_bg);
		rateBadge.setIncludeFontPadding(false);
		rateBadge.setGravity(Gravity.CENTER);
		rateBadge.setTextSize(8);
		rateBadge.setTextColor(0xffffffff);
		rateBadge.setPosition(8 - 1);

		shopBadge = new BadgeView(getActivity(), shopLayout);
		shopBadge.setBackgroundResource(R.drawable.widget_count_bg);
		shopBadge.setIncludeFontPadding(false);
		shopBadge.setGravity(Gravity.CENTER);
		shopBadge.setTextSize(8);
		shopBadge.setTextColor(0xffffffff);
		shopBadge.setPosition(8 - 1);

		settingsBadge = new BadgeView(getActivity(), settingsLayout);
		settingsBadge.setBackgroundResource(R.drawable.widget_count_bg);
		settingsBadge.setIncludeFontPadding(false);
		settingsBadge.setGravity(Gravity.CENTER);
		settingsBadge.setTextSize(8);
		settingsBadge.setTextColor(0xffffffff);
		settingsBadge.setPosition(8 - 1);

		return loMe;
	}

	/**
	 * Two-step Facebook invite. With no Facebook user name, selectShareTarget(0) starts sign-in
	 * and onResult(0) calls back here. With a name, a progress dialog is shown and
	 * FacebookFriendsThread is started on the host activity.
	 */
	final void checkLogin() {
		if (BitmapUtils.isBlank(activity.facebookUserName)) {
			activity.selectShareTarget(0);
		} else {
			((BaseActivity) getActivity()).showProgress(null);
			FacebookFriendsThread thread = new FacebookFriendsThread(Objects.requireNonNull(activity));
			thread.start();
		}
	}

	/**
	 * The field is cleared only when the bitmap was still live at this point.
	 */
	@Override
	public final void onDestroy() {
		if (thumbnailBitmap != null) {
			if (!thumbnailBitmap.isRecycled()) {
				thumbnailBitmap.recycle();
				thumbnailBitmap = null;
			}
		}
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
		((BaseActivity) getActivity()).updateNetworkState();
		((BaseActivity) getActivity()).detectLanguage();       
        // Signed in: show the name stored under userName in the userinfo preferences, or an empty
        // string if none is stored; signed out: show the sign-in prompt.
        if(UserManager.isLoggedIn(getActivity())){
        	TextView tv =  (TextView)signInLayout.findViewById(R.id.setting_layout_item_text_view_name);
    		SharedPreferences sp = getActivity().getSharedPreferences("userinfo", 0);
			String name = sp.getString("userName","");
    		tv.setText(name);
    		tv.setVisibility(View.VISIBLE);
        }else{
        	TextView tv =  (TextView)signInLayout.findViewById(R.id.setting_layout_item_text_view_name);
    		tv.setText(getString(R.string.signin));
    		tv.setVisibility(View.VISIBLE);
        }

		// The rewards row and its two dividers appear only when isRegionSupported is true.
		if (BaseActivity.isRegionSupported()) {
			kiipLayout.setVisibility(View.VISIBLE);
			splitter1.setVisibility(View.VISIBLE);
			splitter2.setVisibility(View.VISIBLE);
		} else {
			kiipLayout.setVisibility(View.GONE);
			splitter1.setVisibility(View.GONE);
			splitter2.setVisibility(View.GONE);
		}

		// Language code 0 hides both social rows and dividers 3 to 6; any other code shows them.
		if (MakeupApp.languageCode == 0) {
			twitterLayout.setVisibility(View.GONE);
			facebookLayout.setVisibility(View.GONE);
			splitter3.setVisibility(View.GONE);
			splitter4.setVisibility(View.GONE);
			splitter5.setVisibility(View.GONE);
			splitter6.setVisibility(View.GONE);
		} else {
			twitterLayout.setVisibility(View.VISIBLE);
			facebookLayout.setVisibility(View.VISIBLE);
			splitter3.setVisibility(View.VISIBLE);
			splitter4.setVisibility(View.VISIBLE);
			splitter5.setVisibility(View.VISIBLE);
			splitter6.setVisibility(View.VISIBLE);
		}
		// The toggle takes its show look only when the stored flip setting is on and the region is
		// supported; every other combination gets the hide look. The row itself is disabled and
		// its arrow removed, while the toggle child gets this fragment as its click listener.
		if (kiipRewardsLayout != null) {
			kiipRewardsLayout.findViewById(R.id.userinfo_item_subscribe_layout).setOnClickListener(this);
			kiipRewardsLayout.setEnabled(false);
			if (AppPreferences.isSettingFlip(getActivity())) {
				if (BaseActivity.isRegionSupported()) {
					kiipRewardsLayout.findViewById(R.id.userinfo_item_subscribe_layout).setBackgroundResource(R.drawable.show);
					kiipRewardsLayout.findViewById(R.id.sub_hide_txt).setVisibility(View.INVISIBLE);
					kiipRewardsLayout.findViewById(R.id.sub_show_txt).setVisibility(View.VISIBLE);
				}else{
					kiipRewardsLayout.findViewById(R.id.userinfo_item_subscribe_layout).setBackgroundResource(R.drawable.hide);
					kiipRewardsLayout.findViewById(R.id.sub_hide_txt).setVisibility(View.VISIBLE);
					kiipRewardsLayout.findViewById(R.id.sub_show_txt).setVisibility(View.INVISIBLE);
				}
			} else {
				kiipRewardsLayout.findViewById(R.id.userinfo_item_subscribe_layout).setBackgroundResource(R.drawable.hide);
				kiipRewardsLayout.findViewById(R.id.sub_hide_txt).setVisibility(View.VISIBLE);
				kiipRewardsLayout.findViewById(R.id.sub_show_txt).setVisibility(View.INVISIBLE);
			}
			kiipRewardsLayout.findViewById(R.id.userinfo_item_subscribe_layout).setVisibility(View.VISIBLE);
			kiipRewardsLayout.findViewById(R.id.setting_layout_item_arrow).setVisibility(View.GONE);
		}

		// The thumbnail loads only when a base face is set and the file exists. With a base face
		// but no file, the image keeps whatever it showed before; with no base face it shows the
		// default user drawable.
		String thumbPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/onelookaday/onelookadaythunmb.jpg";
		if (AppPreferences.isBaseFaceSet(getActivity())) {
			if (FileUtils.fileExists(thumbPath)) {
				thumbnailBitmap = BitmapUtils.loadArgbFile(thumbPath);
				oneLookADayImage.setImageBitmap(thumbnailBitmap);
			}
		} else {
			oneLookADayImage.setImageResource(R.drawable.user);
		}

		// A signed-out user or an already shown poll skips the network and posts 18, which
		// uiHandler ignores. Otherwise UnreadCheckTask queries the server on a new thread and may
		// post 17 to show the polling badge.
		boolean cached = MakeupApp.productData.isPollingShown();

		if (!UserManager.isLoggedIn(getActivity()) || cached) {
			uiHandler.sendEmptyMessage(18);
		} else {
			UnreadCheckTask task = new UnreadCheckTask(this);
			new Thread(task).start();
		}

		// Each badge mirrors a persisted flag; the rate badge stays visible until rating is marked
		// done.
		if (MakeupApp.makeupDataStore.getShopBadge()) {
			shopBadge.show();
		} else {
			shopBadge.hide();
		}

		if (MakeupApp.makeupDataStore.getAboutBadge()) {
			settingsBadge.show();
		} else {
			settingsBadge.hide();
		}

		if (MakeupApp.makeupDataStore.getPollingBadge()) {
			pollingBadge.show();
		} else {
			pollingBadge.hide();
		}

		if (!AppPreferences.isRateMeDone(getActivity())) {
			rateBadge.show();
		} else {
			rateBadge.hide();
		}

		if (MakeupApp.makeupDataStore.shouldShowDailyBadge()) {
			oneLookADayBadge.show();
		} else {
			oneLookADayBadge.hide();
		}

		((MainActivity) getActivity()).updateTabBadge(2);
		activity.resumed = true;
	}

	/**
	 * A tap is handled only while the activity's active flag is false. The flag is set for the
	 * duration of the switch and cleared afterwards, and ResultHandler clears it again when a
	 * worker posts its result. Each case first logs an event through UserManager.
	 */
	@Override
	public final void onClick(View v) {
		if (!((BaseActivity) getActivity()).active) {
			((BaseActivity) getActivity()).active = true;
			Intent intent = new Intent();

			switch (v.getId()) {
				case R.id.signIn:
					UserManager.logEvent(getString(R.string.event_name_Settings), getString(R.string.Setting_key_category), getString(R.string.Settings_Login));
					// Signed-in users open their profile; others sign in under request code 7,
					// which onActivityResult handles.
					if (UserManager.isLoggedIn(getActivity())) {
						intent.putExtra("fromSignIn", this.signedIn);
						intent.setClass(getActivity(), PersonalInfoActivity.class);
						startActivity(intent);
					} else {
						intent.setClass(getActivity(), SignInActivity.class);
						startActivityForResult(intent, 7);
					}
					break;
				case R.id.onelookaday:
					UserManager.logEvent(getString(R.string.event_name_Settings), getString(R.string.Setting_key_category), getString(R.string.Settings_Daily_makeup));
					Intent intent1 = new Intent(getActivity(), ReviewOneDayALookActivity.class);
					intent1.putExtra("sourceType",1);
					intent1.putExtra("isNotification",false);
					startActivity(intent1);
					// The daily look counts as shown only when a base face exists, but the badge
					// is hidden either way until the next onResume re-reads shouldShowDailyBadge.
					if(AppPreferences.isBaseFaceSet(getActivity())){
						MakeupApp.makeupDataStore.markDailyShown();
					}
					oneLookADayBadge.hide();
					break;
				case R.id.me_shop:
					UserManager.logEvent(getString(R.string.event_name_home), getString(R.string.home_key_category), getString(R.string.home_Perfect365_Shop));
					intent.setClass(getActivity(), ShopActivity.class);
					startActivity(intent);
					// Clearing the stored flag keeps the badge hidden on later resumes as well.
					MakeupApp.makeupDataStore.setShopBadge(false);
					shopBadge.hide();
					break;
				case R.id.me_favorites:
					UserManager.logEvent(getString(R.string.event_name_home), getString(R.string.home_key_category), getString(R.string.home_My_Favorites));
					intent.setClass(getActivity(), LoveImage.class);
					startActivity(intent);
					break;
				case R.id.me_polling:
					UserManager.logEvent(getString(R.string.event_name_home), getString(R.string.home_key_category), getString(R.string.home_polling));
					// Signed-out users sign in first under request code 16, and on success
					// onActivityResult opens the polling list. The badge flag is cleared in both
					// branches.
					if (UserManager.isLoggedIn(getActivity())) {
						intent.setClass(getActivity(), PollingListMainListActivity.class);
						startActivityForResult(intent,21);
					} else {
						intent.putExtra("isBackHome",false);
						intent.setClass(getActivity(), SignInActivity.class);
						startActivityForResult(intent, 16); //调到登录界面
					}
					MakeupApp.makeupDataStore.setPollingBadge(false);
					pollingBadge.hide();
					break;
				case R.id.invide_friends:
					UserManager.logEvent(getString(R.string.event_name_Settings), getString(R.string.Setting_key_category), getString(R.string.Settings_Invite_Friends));
					// The dialog's button runs InviteDialogListener, which calls checkLogin and
					// then dismisses this dialog.
					inviteDialog = InviteDialog.showInviteDialog(getActivity(), new InviteDialogListener(this));
					break;
				case R.id.feedback:
					UserManager.logEvent(getString(R.string.event_name_Settings), getString(R.string.Setting_key_category), getString(R.string.Settings_Send_Feedback));
					intent.setClass(getActivity(), SendFeedbackActivity.class);
					startActivity(intent);
					break;
				case R.id.rate_this_app:
					UserManager.logEvent(getString(R.string.event_name_Settings), getString(R.string.Setting_key_category), getString(R.string.Settings_Rate_app));
					MarketHelper.openMarket(getActivity());
					// Marked done as soon as the store is opened, so rateBadge is hidden from the
					// next onResume on.
					AppPreferences.markRateMeDone(getActivity());
					break;
				case R.id.liks_us_on_facebook:
					UserManager.logEvent(getString(R.string.event_name_Settings), getString(R.string.Setting_key_category), getString(R.string.Settings_Like_us));
					// Without a network, show a toast and release the active flag so the next tap
					// is handled.
					if (!MakeupApp.isNetworkAvailable) {
						((BaseActivity) getActivity()).showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
						((BaseActivity) getActivity()).active = false;
					} else {
						Context context = getActivity();
						// Try the app-scheme profile link first; if starting it throws, as when no
						// installed app handles that scheme, fall back to the web page.
						try {
							Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
							context.startActivity(fb);
						} catch (Exception e) {
							Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.page"));
							context.startActivity(fb);
						}

					}
					break;
				case R.id.follow_us_on_twitter:
					UserManager.logEvent(getString(R.string.event_name_Settings), getString(R.string.Setting_key_category), getString(R.string.Settings_Follow_us));

					if (!MakeupApp.isNetworkAvailable) {
						((BaseActivity) getActivity()).showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
						((BaseActivity) getActivity()).active = false;
					} else {
						// Progress stays up until a worker posts to resultHandler. Without a
						// session token, TwitterFollowTask calls startFollow with request code 5,
						// and the outcome returns through onActivityResult. With a token,
						// LoginStatusThread only checks whether authorization is complete.
						twitterAuth = MakeupApp.userData.twitterAuth;
						((BaseActivity) getActivity()).showProgress(null);
						MakeupApp.userData.setFollowing(true);
						if (twitterAuth.twitterHelper.getSessionToken() == null) {
							TwitterFollowTask task = new TwitterFollowTask(this);
							new Thread(task).start();
						} else {
							LoginStatusThread thread = new LoginStatusThread(this);
							thread.start();
						}
					}
					break;
				case R.id.me_settings:
					UserManager.logEvent(getString(R.string.event_name_home), getString(R.string.home_key_category), getString(R.string.home_Settings));
					intent.setClass(getActivity(), SettingActivity.class);
					startActivity(intent);
					break;
				case R.id.rewards_help_image:
					UserManager.logEvent(getString(R.string.event_name_Settings), getString(R.string.Setting_key_category), getString(R.string.Settings_Kiip_Open));
					intent.setClass(getActivity(), KiipHelpActivity.class);
					startActivity(intent);
					break;
					// Flips the stored setting, then re-reads it to choose the toggle's look and
					// the logged event. Outside supported regions, switching on still shows the
					// hide look and logs the off event.
					case R.id.userinfo_item_subscribe_layout: {
						boolean subscribe = !AppPreferences.isSettingFlip(getActivity());
						AppPreferences.setSettingFlip(getActivity(), subscribe);
						if (AppPreferences.isSettingFlip(getActivity()) && BaseActivity.isRegionSupported()) {
							UserManager.logEvent(getString(R.string.event_name_kiip), getString(R.string.kiip_key_category), getString(R.string.kiip_on));
							kiipRewardsLayout.findViewById(R.id.userinfo_item_subscribe_layout).setBackgroundResource(R.drawable.show);
							kiipRewardsLayout.findViewById(R.id.sub_hide_txt).setVisibility(View.INVISIBLE);
							kiipRewardsLayout.findViewById(R.id.sub_show_txt).setVisibility(View.VISIBLE);
						} else {
							UserManager.logEvent(getString(R.string.event_name_kiip), getString(R.string.kiip_key_category), getString(R.string.kiip_off));
							kiipRewardsLayout.findViewById(R.id.userinfo_item_subscribe_layout).setBackgroundResource(R.drawable.hide);
							kiipRewardsLayout.findViewById(R.id.sub_hide_txt).setVisibility(View.VISIBLE);
							kiipRewardsLayout.findViewById(R.id.sub_show_txt).setVisibility(View.INVISIBLE);
						}
					}
					break;
			}
			((BaseActivity) getActivity()).active = false;
		}
	}

	/**
	 * Called from UnreadCheckTask on its own thread. Returns an empty string when signed out,
	 * UserManager.errorKey when the request throws, and otherwise the response body. The query is
	 * method=polling plus the user's id, signed by buildSignedParams and appended to the base URL.
	 */
	final String requestPollingStatus() {
		String content = "";
		if (UserManager.isLoggedIn(getActivity())) {
			String httpUrl = "http://poll.service.example//api/aphone/polling.json?";
			String strMethod = "method=polling";
			String userid = "&userid="
					+ UserManager.getUserInt(getActivity(), "id");
			httpUrl = httpUrl + UserManager.buildSignedParams(strMethod + userid);
			EncryptedHttpClient client = new EncryptedHttpClient();
			try {
				content = client.get(httpUrl);
			} catch (Exception e) {
				content = UserManager.errorKey;
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * snsActivity result callback
	 */
	@Override
	public final void onResult(int requestCode, String message) {
		// Request code 0 matches the share target checkLogin selects, so finishing that sign-in
		// re-enters checkLogin, which takes the friends branch once facebookUserName is filled in.
		if (requestCode == 0) {
			checkLogin();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 5 is the Twitter authorization started by TwitterFollowTask. Only RESULT_OK continues,
		// and ActivityResultThread finishes the handshake off the UI thread.
		if (requestCode == 5) {
			if (resultCode == getActivity().RESULT_OK) {
				((BaseActivity) getActivity()).showProgress(null);
				ActivityResultThread thread = new ActivityResultThread(this, data);
				thread.start();
			}
		}
		// 7 is sign-in from the account row, where apiCode1012 marks success. The returned
		// userName is shown at once instead of waiting for onResume's preference lookup.
		if(requestCode == 7){
			if(resultCode == UserManager.apiCode1012){
				TextView tv =  (TextView)signInLayout.findViewById(R.id.setting_layout_item_text_view);
				tv.setText(getString(R.string.info));
				tv =  (TextView)signInLayout.findViewById(R.id.setting_layout_item_text_view_name);
				tv.setText(data.getStringExtra("userName"));
				tv.setVisibility(View.VISIBLE);
	    		this.signedIn = true;
			}
		}
		// 16 is sign-in from the polling row; on success the polling list opens directly.
		if(requestCode == 16){
			if(resultCode == UserManager.apiCode1012){
				Intent intent = new Intent();
				intent.setClass(getActivity(),PollingListMainListActivity.class);
				startActivity(intent);
			}
		}
	}

}
