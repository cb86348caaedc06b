/*
 * Builds the settings menu from five rows that share one row layout, and gives each row its text
 * and this activity as click listener. A click logs a settings event and opens that row's screen.
 * The camera fix screen is opened for a result with request code 8, and onActivityResult checks
 * that code. Each onResume re-reads the share and notification markers from MakeupApp.productData
 * and the about badge from makeupDataStore, so their state is current after any screen this one
 * opened.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.perfect365camera.CameraFixActivity;
import com.arcsoft.perfect365camera.CameraHolder;
import com.arcsoft.perfect365makeupData.ContentConfig;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;
import com.arcsoft.widget.BadgeView;

public class SettingActivity extends BaseSnsActivity implements OnClickListener
{
	private RelativeLayout notificationItem = null;
	private RelativeLayout aboutItem = null;
	private RelativeLayout helpItem = null;
	private RelativeLayout shareItem = null;
	private RelativeLayout cameraFixItem = null;
	private TextView aboutTextView = null;
	private BadgeView badgeView = null;
	/**
	 * Kept so that a repeated camera result cancels the toast still on screen before a new one is
	 * shown, instead of queuing a second toast.
	 */
	private Toast toast = null;
	@Override
	protected final void setupActionBar()
	{
		super.setupActionBar();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The camera fix screen reports that the camera could not be opened
		if (UserManager.apiCode1014 == resultCode && 8 == requestCode)
		{
			// Cancel and drop the old toast first, so only one message shows at a time.
			if (toast != null)
			{
				toast.cancel();
				toast = null;
			}
			toast = Toast.makeText(this, R.string.cannot_connect_camera,
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	@Override
	public void onClick(View v)
	{
		// The inherited active flag drops any click that arrives while it is set; it is cleared
		// again at the end of this method, after the target activity has been started.
		if (active)
		{
			return;
		}
		active = true;
		Intent intent = new Intent();
		switch (v.getId())
		{
		case R.id.setting_camera_fix:
		{
			UserManager
					.logEvent(
							getString(R.string.event_name_Settings),
							getString(R.string.Setting_key_category),
							getString(R.string.Settings_camera_fix));
			intent.setClass(this, CameraFixActivity.class);
			// A true "isSetting" extra goes to CameraFixActivity along with the request code
			// below.
			intent.putExtra("isSetting", true);
			// Request code 8 must match the check in onActivityResult, or the cannot-connect toast
			// never appears.
			startActivityForResult(intent, 8);
			break;
		}
		case R.id.setting_notification:
		{
			UserManager
					.logEvent(
							getString(R.string.event_name_Settings),
							getString(R.string.Setting_key_category),
							getString(R.string.Settings_notfication_set));
			intent.setClass(this, NotficationSetting.class);
			startActivity(intent);
			// On return, onResume rebuilds the notification marker from isNotificationShown.
			MakeupApp.productData.dismissNotification();
			break;
		}
		case R.id.setting_help:
		{
			UserManager
					.logEvent(
							getString(R.string.event_name_Settings),
							getString(R.string.Setting_key_category),
							getString(R.string.Settings_Help));
			intent.setClass(this, Helper.class);
			startActivity(intent);
			break;
		}
		case R.id.setting_about:
		{
			UserManager
					.logEvent(getString(R.string.event_name_Settings),
							getString(R.string.Setting_key_category),
							getString(R.string.Settings_About));
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.share:
		{
			UserManager
					.logEvent(
							getString(R.string.event_name_Settings),
							getString(R.string.Setting_key_category),
							getString(R.string.Settings_Share));
			intent.setClass(this, ShareSetting.class);
			startActivity(intent);
			// As with notifications, onResume rebuilds the share marker from isShareSettingShown
			// when this screen is shown again.
			MakeupApp.productData.dismissShareSetting();
			break;
		}
		default:
		{
			break;
		}
		}
		active = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		cameraFixItem = (RelativeLayout) findViewById(R.id.setting_camera_fix);
		// Every row reuses the same inner text view id, so each lookup is scoped to its own row,
		// never to the activity.
		TextView tv = (TextView) cameraFixItem
				.findViewById(R.id.setting_layout_item_text_view);
		tv.setText(R.string.setting_camera_fix);
		cameraFixItem.setOnClickListener(this);
		// With one camera or none (e.g. a count of 1), the row is disabled and grayed out, so its
		// click never reaches onClick.
		if(CameraHolder.getInstance().getNumberOfCameras()<=1)
		{
			cameraFixItem.setEnabled(false);
			cameraFixItem.setBackgroundResource(R.color.disable);
		}
		notificationItem = (RelativeLayout) findViewById(R.id.setting_notification);
		notificationItem.setOnClickListener(this);
		tv = (TextView) notificationItem
				.findViewById(R.id.setting_layout_item_text_view);
		tv.setText(R.string.setting_message);

		shareItem = (RelativeLayout) findViewById(R.id.share);
		tv = (TextView) shareItem
				.findViewById(R.id.setting_layout_item_text_view);
		tv.setText(R.string.share_account_setting);
		shareItem.setOnClickListener(this);
		

		aboutItem = (RelativeLayout) findViewById(R.id.setting_about);
		// The about label is kept in a field because the badge below is anchored to it.
		aboutTextView = (TextView) aboutItem
				.findViewById(R.id.setting_layout_item_text_view);
		aboutTextView.setText(R.string.setting_about);
		aboutItem.setOnClickListener(this);

		helpItem = (RelativeLayout) findViewById(R.id.setting_help);
		tv = (TextView) helpItem
				.findViewById(R.id.setting_layout_item_text_view);
		tv.setText(R.string.setting_help);
		helpItem.setOnClickListener(this);

		setActionBarTitle(getResources().getString(R.string.me_setting));

		// The badge is only built here; whether it shows is decided in each onResume from
		// getAboutBadge.
		badgeView = new BadgeView(this, aboutTextView);
		badgeView.setBackgroundResource(R.drawable.widget_count_bg);
		badgeView.setIncludeFontPadding(false);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.setText("NEW");
		badgeView.setTextSize(8.0f);
		badgeView.setTextColor(Color.WHITE);
		badgeView.setPosition(7);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			// Home closes the screen, and the item is still passed to super.
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		// Close any progress dialog before the activity leaves the foreground.
		dismissProgress();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Each marker is either made visible with a count of 1 or removed from the layout with
		// GONE, depending on the product data flag.
		if(MakeupApp.productData.isShareSettingShown())
		{
			TextView tv = (TextView)findViewById(R.id.newShareTextView);
			tv.setVisibility(View.VISIBLE);
			ContentConfig.showCountText(tv, 1);
		}
		else
		{
			findViewById(R.id.newShareTextView).setVisibility(View.GONE);	
		}

		if(MakeupApp.productData.isNotificationShown())
		{
			TextView tv = (TextView)findViewById(R.id.newNotifictionTextView);
			tv.setVisibility(View.VISIBLE);
			ContentConfig.showCountText(tv, 1);
		}
		else
		{
			findViewById(R.id.newNotifictionTextView).setVisibility(View.GONE);	
		}
		// badgeView was created in onCreate, so it exists before the first onResume.
		if(MakeupApp.makeupDataStore.getAboutBadge())
		{
			badgeView.show();
		}
		else
		{
			badgeView.hide();
		}
		super.onResume();
	}

}
