package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.perfect365yi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManualFaceActivityTest {

	@Test
	public void aFaceCircledByHandOpensTheEditor() throws Exception {
		File file = Launch.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/group.jpg"));
		MainActivity home = Launch.home();
		home.findViewById(R.id.gallery_layout).performClick();
		Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		ScanActivity scanner = Launch.open(shadowOf(home).getNextStartedActivity(), ScanActivity.class);
		Launch.nextScreen(scanner, 3000);
		while (shadowOf(scanner).getNextStartedActivity() != null) {
			// the screens opened so far
		}

		// what the no-face dialog's "mark the face" button opens for this photo
		ManualFaceActivity manual = Launch.open(new Intent(scanner, ManualFaceActivity.class), ManualFaceActivity.class);
		View rect = manual.findViewById(R.id.manual_draw_rect);
		manual.findViewById(R.id.manual_confirm).performClick();
		assertEquals(manual.getString(R.string.manual_face_tip), ShadowToast.getTextOfLatestToast());

		long t = SystemClock.uptimeMillis();
		rect.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 60, 0));
		for (int i = 1; i <= 10; i++)
			rect.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 60 + 15 * i, 60 + 20 * i, 0));
		rect.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 210, 260, 0));
		manual.findViewById(R.id.manual_confirm).performClick();
		Intent next = Launch.nextScreen(manual, 1000);

		assertEquals(Template.class.getName(), next.getComponent().getClassName());
		assertEquals(1, MakeupApp.imageData.getFaceNum()[0]);
		assertTrue(MakeupApp.imageData.getFaceRectArray()[2] > MakeupApp.imageData.getFaceRectArray()[0]);
	}
}
