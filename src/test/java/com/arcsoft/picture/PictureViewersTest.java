/*
 * Runs the app's picture viewers under Robolectric with CameraTest's camera shadows, so every shot
 * taken is CameraTest.jpeg. The burst helper opens the camera, shoots its default burst and opens
 * the picture viewer on the four files. Two tests start from that viewer and check that the chosen
 * or shown shot is copied byte for byte into the gallery's camera folder. A third goes from the Me
 * tab through a new poll to the favourites picker, which refuses seven picks with a toast and
 * returns six. MakeupApp's flags and favourites are set and read directly.
 */
package com.arcsoft.picture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.perfect365.Launch;
import com.arcsoft.perfect365.MainActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.PollingActivity;
import com.arcsoft.perfect365.PollingListMainListActivity;
import com.arcsoft.perfect365.ScanActivity;
import com.arcsoft.perfect365camera.Camera;
import com.arcsoft.perfect365camera.CameraTest;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.picture.ui.FileListView;
import com.arcsoft.picture.ui.LoveImageListView;
import com.arcsoft.tool.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { CameraTest.TakingCamera.class, CameraTest.DeviceProfile.class })
public class PictureViewersTest {

	/** Home's camera takes four pictures in a row (its default), which the picture viewer then shows. */
	private static PicViewActivity burst() {
		ActivityController<Camera> camera = CameraTest.open();
		// A single click with the mode left alone shoots the burst, since four pictures in a row
		// is the camera's default.
		camera.get().findViewById(R.id.imgV_capture).performClick();
		// A second of looper time lets the four shots be saved and the viewer be started.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent view = shadowOf(camera.get()).getNextStartedActivity();
		camera.pause().stop();
		assertEquals(PicViewActivity.class.getName(), view.getComponent().getClassName());
		PicViewActivity viewer = Robolectric.buildActivity(PicViewActivity.class, view).setup().get();
		// Four files in the viewer's list show that the whole burst was saved.
		assertEquals(4, ((FileListView) viewer.findViewById(R.id.file_view)).getItems().size());
		return viewer;
	}

	/** The picture viewer's chosen shot is copied to the gallery and handed to the face scan. */
	@Test
	public void picViewHandsTheChosenShotOn() throws Exception {
		PicViewActivity activity = burst();
		String chosen = ((FileListView) activity.findViewById(R.id.file_view)).selectedName;
		activity.findViewById(R.id.use_this_image).performClick();

		// The copy keeps only the shot's file name, under the DCIM camera folder of
		// MakeupApp.sdcardPath; comparing it with CameraTest.jpeg shows it was copied unchanged.
		File copy = new File(MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365/" + new File(chosen).getName());
		assertArrayEquals(CameraTest.jpeg, Files.readAllBytes(copy.toPath()));
		assertTrue(MakeupApp.isPickedFromCamera);
		Intent scan = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
		// The scan receives the gallery copy's path, not the burst file's path, in the "imageName"
		// extra.
		assertEquals(copy.getPath(), scan.getStringExtra("imageName"));
	}

	/** Under Me, a new poll takes photos from the favourites: at most six. */
	@Test
	public void favouritesPickAtMostSix() throws Exception {
		Bitmap face = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		// Seven favourites, one more than the picker allows.
		for (int i = 0; i < 7; i++) {
			MakeupApp.loveData.addOneLoveImg(face, 1, "/sdcard/p" + i + ".jpg", false, 0, false, 0, 1, 60, 80, "", "", "1", "1", "", false, "", 60, 80);
			// The short sleep keeps any two adds from falling in the same millisecond.
			Thread.sleep(2);
		}
		// A user is saved first, so the Me tab runs signed in.
		UserManager.saveUser(RuntimeEnvironment.getApplication(),
				UserManager.parseUser("{\"userid\":70,\"token\":\"t70\",\"loginid\":\"poller@example.com\"}"));
		MainActivity home = Launch.home();
		home.findViewById(R.id.tab_me_layout).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.me_polling).performClick();
		PollingListMainListActivity polls = Robolectric.buildActivity(PollingListMainListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// the action bar's new poll button
		Menu menu = new RoboMenu(polls);
		// The menu is built into a RoboMenu, and its first item is selected by a direct call
		// instead of a tap on an action bar.
		polls.onCreateOptionsMenu(menu);
		polls.onOptionsItemSelected(menu.getItem(0));
		PollingActivity poll = Robolectric.buildActivity(PollingActivity.class, shadowOf(polls).getNextStartedActivity()).setup().get();
		poll.findViewById(R.id.imageAdd1).performClick();
		// Confirming the dialog that the first image slot opens must start the favourites picker.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent start = shadowOf(poll).getNextStartedActivity();
		assertEquals(LoveImageViewActivity.class.getName(), start.getComponent().getClassName());
		LoveImageViewActivity activity = Robolectric.buildActivity(LoveImageViewActivity.class, start).setup().get();
		LoveImageListView list = (LoveImageListView) activity.findViewById(R.id.file_view);

		// Picks are set directly on the list's index list instead of by taps; indices 0 to 6 cover
		// all seven favourites.
		list.getSelectedIndices().addAll(Arrays.asList(0, 1, 2, 3, 4, 5, 6));
		activity.findViewById(R.id.ok_image).performClick();
		// With seven picked, the picker stays open and shows the less_than_six toast.
		assertFalse("seven are too many", activity.isFinishing());
		assertEquals(activity.getString(R.string.less_than_six), ShadowToast.getTextOfLatestToast());

		// remove(Integer.valueOf(6)) removes the value 6, whereas remove(6) would remove by
		// position.
		list.getSelectedIndices().remove(Integer.valueOf(6));
		// The picker's active flag is cleared by hand, because the test needs it false for the
		// second press to finish the picker.
		activity.active = false;
		activity.findViewById(R.id.ok_image).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result lists the six kept indices, 0 to 5, in order, under "selectedList".
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), shadowOf(activity).getResultIntent().getIntegerArrayListExtra("selectedList"));
	}

	/** A tap on a picture of the burst opens the review; the one on screen goes to the gallery. */
	@Test
	public void burstReviewHandsTheShownPictureOn() throws Exception {
		PicViewActivity viewer = burst();
		View list = viewer.findViewById(R.id.file_view);
		long now = SystemClock.uptimeMillis();
		// A down and an up at (20, 20), 50 ms apart, make a tap on the list; the tap must start
		// the four-photo review for a result.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		Intent start = shadowOf(viewer).getNextStartedActivityForResult().intent;
		assertEquals(ReviewCameraFourPhotoActivity.class.getName(), start.getComponent().getClassName());
		ReviewCameraFourPhotoActivity activity = Robolectric.buildActivity(ReviewCameraFourPhotoActivity.class, start).setup().get();
		// An imageCount of 4 shows the review received the whole burst.
		assertEquals(4, activity.imageCount);

		activity.findViewById(R.id.camera_four_submitBtn).performClick();
		// The shown picture is found the same way the review is told about it: nameList indexed by
		// currentNumber, so a missing extra makes get(-1) throw and the test fail.
		String shown = start.getStringArrayListExtra("nameList").get(start.getIntExtra("currentNumber", -1));
		File copy = new File(MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365/" + new File(shown).getName());
		assertArrayEquals(CameraTest.jpeg, Files.readAllBytes(copy.toPath()));
		// This path sets cameraPhotoPicked, while the viewer's own hand-off is checked through
		// isPickedFromCamera.
		assertTrue(MakeupApp.cameraPhotoPicked);
	}
}
