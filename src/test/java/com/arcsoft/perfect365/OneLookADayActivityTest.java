package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.arcsoft.multhreaddownloader.DownloadManageService;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OneLookADayActivityTest {

	/** The launcher, then what the start hands to the system: the data service and the downloads it asks for. */
	static MainActivity start() throws Exception {
		MainActivity home = Launch.home();
		ServiceController<DownloadManageService> downloads = Robolectric.buildService(DownloadManageService.class).create();
		for (int i = 0; i < 150; i++) {
			for (Intent started; (started = shadowOf(home.getApplication()).getNextStartedService()) != null;) {
				if (InitGetDataService.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName()))
					Robolectric.buildService(InitGetDataService.class, started).create().startCommand(0, 1);
				else if ("android.intent.action.START_MULTHREADDOWNLOAD".equals(started.getAction()))
					downloads.withIntent(started).startCommand(0, 1);
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return home;
	}

	@Test
	public void aPhotoSetAsBaseFaceGetsTheDailyLookAndItsReminder() throws Exception {
		// the server serves the daily looks; the next day it serves them under a new version
		start();
		Launch.server.config.config.getJSONObject("DailyLook").put("ConfigVersion", "2");
		MainActivity home = start();
		home.findViewById(R.id.tab_me_layout).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.onelookaday).performClick();
		ReviewOneDayALookActivity daily = Launch.open(shadowOf(home).getNextStartedActivity(), ReviewOneDayALookActivity.class);
		assertEquals(View.VISIBLE, daily.findViewById(R.id.daily_look_help_layout).getVisibility());
		assertFalse(daily.findViewById(R.id.daily_look_edit).isEnabled());

		daily.findViewById(R.id.daily_look_manage).performClick();
		OneLookADayActivity settings = Launch.open(shadowOf(daily).getNextStartedActivity(), OneLookADayActivity.class);
		settings.findViewById(R.id.daily_look_button).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// the user picks a sample; its key points come up, and OK keeps it as the base face
		home = Launch.backHome();
		home.findViewById(R.id.tab_design_layout).performClick();
		GridView samples = (GridView) home.findViewById(R.id.sampleimag_grid);
		samples.performItemClick(samples.getChildAt(0), 0, 0);
		KeypointsActivity keypoints = Launch.open(Launch.nextScreen(home, 1000), KeypointsActivity.class);
		keypoints.findViewById(R.id.keypoint_ok).performClick();
		assertTrue(AppPreferences.isBaseFaceSet(keypoints));
		assertTrue(new File(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/onelookaday/onelookaday.jpg").length() > 0);

		settings = Launch.open(shadowOf(keypoints).getNextStartedActivity(), OneLookADayActivity.class);
		assertFalse(MakeupApp.editKeypoints);
		settings.findViewById(R.id.daily_notification_switch).performClick();
		AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
		assertNotNull("a daily reminder is set", shadowOf(alarms).getNextScheduledAlarm());

		settings.findViewById(R.id.daily_look_button).performClick();
		Intent look = shadowOf(settings).getNextStartedActivity();
		daily = Launch.open(look, ReviewOneDayALookActivity.class);
		assertEquals(View.VISIBLE, daily.findViewById(R.id.daily_look_main_layout).getVisibility());
		assertTrue(daily.findViewById(R.id.daily_look_edit).isEnabled());
		// today's look is one of those served
		String name = ((TextView) daily.findViewById(R.id.today_look_name_text)).getText().toString();
		assertTrue(name, name.matches(daily.getString(R.string.today_look_is, "Day [123]")));
	}
}
