package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OneLookADayActivityTest {

	/**
	 * The launcher, then what the start hands to the system: the data service and the downloads it
	 * asks for, until the last daily look is kept.
	 */
	static MainActivity start() throws Exception {
		MainActivity home = Launch.home();
		ServiceController<DownloadManageService> downloads = Robolectric.buildService(DownloadManageService.class).create();
		File last = new File(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/daily/203.txt");
		for (int i = 0; i < 3000 && (i < 150 || !last.isFile()); i++) {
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
		// a mounted card with room; the server serves the daily looks, the next day under a new version
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		start();
		Launch.server.config.config.getJSONObject("DailyLook").put("ConfigVersion", "2");
		MainActivity home = start();
		home.findViewById(R.id.tab_me_layout).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.onelookaday).performClick();
		ReviewOneDayALookActivity daily = Launch.open(shadowOf(home).getNextStartedActivity(), ReviewOneDayALookActivity.class);
		assertEquals(View.VISIBLE, daily.findViewById(R.id.daily_look_help_layout).getVisibility());
		assertFalse(daily.findViewById(R.id.daily_look_edit).isEnabled());

		Launch.tap(daily.findViewById(R.id.daily_look_manage));
		OneLookADayActivity settings = Launch.open(shadowOf(daily).getNextStartedActivity(), OneLookADayActivity.class);
		settings.findViewById(R.id.daily_look_button).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// the user picks a sample and its key points come up; Back, or Cancel, there leaves "Set my face",
		// and the next pick opens in the editor
		for (int cancel = 0; cancel < 2; cancel++) {
			KeypointsActivity keypoints = Launch.open(sample(Launch.backHome()), KeypointsActivity.class);
			if (cancel == 0)
				keypoints.onBackPressed();
			else
				Launch.tap(keypoints.findViewById(R.id.keypoint_cancle));
			assertEquals(Template.class.getName(), sample(Launch.backHome()).getComponent().getClassName());
			daily = Launch.open(Launch.fromMe(Launch.backHome(), R.id.onelookaday), ReviewOneDayALookActivity.class);
			Launch.tap(daily.findViewById(R.id.daily_look_manage));
			settings = Launch.open(shadowOf(daily).getNextStartedActivity(), OneLookADayActivity.class);
			settings.findViewById(R.id.daily_look_button).performClick();
			shadowOf(settings).getNextStartedActivity();
		}

		// OK on the key points keeps the sample as the base face
		KeypointsActivity keypoints = Launch.open(sample(Launch.backHome()), KeypointsActivity.class);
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

		// a tap closes the tip on rating that comes up first; Share, then Save, keeps the picture that the screen shows
		Launch.tap(daily.findViewById(R.id.daily_rating_help_layout));
		Menu menu = new RoboMenu(daily);
		daily.onCreateOptionsMenu(menu);
		daily.onOptionsItemSelected(menu.findItem(R.id.lookday_review_actionbar_item_share));
		Intent share = shadowOf(daily).getNextStartedActivity();
		ShareChooseActivity chooser = Launch.open(share, ShareChooseActivity.class);
		chooser.findViewById(R.id.more_LinearLayout).findViewWithTag(800).performClick();
		shadowOf(daily).receiveResult(share, shadowOf(chooser).getResultCode(), null);
		String saved = ShadowToast.getTextOfLatestToast().toString();
		Bitmap picture = BitmapFactory.decodeFile(saved.substring(saved.indexOf('/')));
		Bitmap face = BitmapFactory.decodeFile(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/onelookaday/onelookaday.jpg");
		// off the face it is the base face; where it changed most, the colour went toward the lipstick of today's look's
		// own settings, as downloaded from the server
		assertTrue(distance(face.getPixel(2, 2), picture.getPixel(2, 2)) < 10);
		int from = 0, to = 0;
		for (int y = 0; y < face.getHeight(); y++)
			for (int x = 0; x < face.getWidth(); x++)
				if (distance(face.getPixel(x, y), picture.getPixel(x, y)) > distance(from, to)) {
					from = face.getPixel(x, y);
					to = picture.getPixel(x, y);
				}
		assertTrue("the look is drawn", distance(from, to) > 40);
		int lipstick = 0;
		for (File file : new File(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/daily").listFiles()) {
			Matcher styleText = Pattern.compile("Name=(.*?)\\r\\n[\\s\\S]*\\[Lipstick][^\\[]*Color=#(\\w+)").matcher(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			if (styleText.find() && name.equals(daily.getString(R.string.today_look_is, styleText.group(1))))
				lipstick = Integer.parseInt(styleText.group(2), 16);
		}
		assertTrue("toward today's lipstick", toward(from, to, lipstick) > 0.95);

		// Share, then Add to Favorites, keeps that picture in My Favorites
		int kept = MakeupApp.loveData.getLoveImgSize();
		daily.onOptionsItemSelected(menu.findItem(R.id.lookday_review_actionbar_item_share));
		chooser = Launch.open(share = shadowOf(daily).getNextStartedActivity(), ShareChooseActivity.class);
		chooser.findViewById(R.id.more_LinearLayout).findViewWithTag(801).performClick();
		shadowOf(daily).receiveResult(share, shadowOf(chooser).getResultCode(), null);
		assertEquals(kept + 1, MakeupApp.loveData.getLoveImgSize());
		int[] whole = {0, 0, face.getWidth(), face.getHeight()};
		Bitmap favorite = MakeupApp.loveData.getOneLoveImgBmp(0);
		assertTrue(TemplateTest.distance(favorite, picture, whole) < TemplateTest.distance(favorite, face, whole));

		// Edit: the editor opens on the face with today's look, which a lipstick put on leaves above the mouth
		Launch.tap(daily.findViewById(R.id.daily_look_edit));
		Template editor = Launch.open(shadowOf(daily).getNextStartedActivity(), Template.class);
		TemplateTest.waitUntilIdle(editor);
		Bitmap plain = MakeupApp.imageData.getBitmap(editor, false), today = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		int[] p = MakeupApp.imageData.getAllKeyPointArray(), box = MakeupApp.imageData.getFaceRectArray();
		int x = (p[178] + p[182]) / 2, y = (p[181] + p[185]) / 2;
		assertTrue("today's lipstick", toward(plain.getPixel(x, y), today.getPixel(x, y), lipstick) > 0.95);
		Launch.tap(editor.findViewById(R.id.tab_mouth));
		Launch.tap(editor.findViewById(R.id.mouth_chuncai));
		TemplateTest.waitUntilIdle(editor);
		for (int row = box[1]; row < p[181] - (p[185] - p[181]); row++)
			for (int column = box[0]; column < box[2]; column++)
				assertEquals("the look above the mouth", today.getPixel(column, row), editor.resultBitmap.getPixel(column, row));

		// the styles' and the hairs' "more" show the red point of the lists the server's config names anew
		assertEquals(View.VISIBLE, ((View) editor.findViewById(R.id.bnmore_template).getParent()).findViewById(R.id.redpoints_imageview).getVisibility());
		Launch.tap(editor.findViewById(R.id.tab_hair));
		ViewGroup hairs = (ViewGroup) editor.findViewById(R.id.hair_item_layout);
		assertEquals(View.VISIBLE, hairs.getChildAt(hairs.getChildCount() - 1).findViewById(R.id.redpoint_view).getVisibility());
	}

	/** Reset in the daily look's menu asks for a new face: the next photo picked goes to its key points. */
	@Test
	public void resetSendsTheNextPhotoToItsKeyPoints() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReviewOneDayALookActivity daily = Launch.open(Launch.fromMe(Launch.home(), R.id.onelookaday), ReviewOneDayALookActivity.class);
		Launch.tap(daily.findViewById(R.id.daily_look_manage));
		OneLookADayActivity settings = Launch.open(shadowOf(daily).getNextStartedActivity(), OneLookADayActivity.class);
		Launch.tap(settings.findViewById(R.id.daily_menu));
		Launch.tap(settings.menuPopup.getContentView().findViewById(R.id.daily_menu_reset));
		assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals(KeypointsActivity.class.getName(), sample(Launch.backHome()).getComponent().getClassName());
	}

	/** Home's Design tab, where the user picks the first sample: the screen that its load opens. */
	static Intent sample(MainActivity home) {
		home.findViewById(R.id.tab_design_layout).performClick();
		GridView samples = (GridView) home.findViewById(R.id.sampleimag_grid);
		samples.performItemClick(samples.getChildAt(0), 0, 0);
		return Launch.nextScreen(home, 1000);
	}

	/** How nearly a colour moved from one to the other went toward the third (1 is straight at it). */
	static double toward(int from, int to, int colour) {
		double dot = 0, moved = 0, toward = 0;
		for (int shift = 0; shift < 24; shift += 8) {
			int m = (to >> shift & 255) - (from >> shift & 255), t = (colour >> shift & 255) - (from >> shift & 255);
			dot += m * t;
			moved += m * m;
			toward += t * t;
		}
		return dot / Math.sqrt(moved * toward);
	}

	/** How far two colours lie apart, summed over red, green and blue. */
	static int distance(int a, int b) {
		return Math.abs((a >> 16 & 255) - (b >> 16 & 255)) + Math.abs((a >> 8 & 255) - (b >> 8 & 255)) + Math.abs((a & 255) - (b & 255));
	}
}
