/*
 * Walks the no-face path: a plain one-colour JPEG is picked from the gallery, the scan finds no
 * face and offers an e-mail report, and back from the mail the choices come up again. Declining
 * them opens the screen for marking a face by hand. The test draws a box there with touch events
 * and checks the face rect the editor is opened with. Dialogs are told apart by comparing
 * ShadowDialog's latest one with the one before the scan.
 */
package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ManualFaceActivityTest {

	/**
	 * A photo with no face (a plain wall): the scan offers to report it by e-mail, and back from
	 * the e-mail the choices again; the photo shows across the view, and a face marked by hand
	 * over it lies in the photo and opens the editor.
	 */
	@Test
	public void aPhotoWithNoFaceIsReportedOrItsFaceCircledByHand() throws Exception {
		// A 600x800 photo of one colour, 150/190/220, so detection has no face to find.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/wall.jpg");
		file.getParentFile().mkdirs();
		Bitmap wall = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
		wall.eraseColor(Color.rgb(150, 190, 220));
		BitmapUtils.saveBitmapAsJpeg(wall, file.getPath());
		MainActivity home = Launch.home();
		home.findViewById(R.id.gallery_layout).performClick();
		Intent picker = shadowOf(home).getNextStartedActivity();
		// The gallery's answer is played back as a result naming the file's Uri.
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Dialog before = ShadowDialog.getLatestDialog();
		ScanActivity scanner = Launch.open(shadowOf(home).getNextStartedActivity(), ScanActivity.class);
		// The scan works in the background; a dialog other than the one before it shows that the
		// scan ended.
		Launch.await(() -> ShadowDialog.getLatestDialog() != before);

		Dialog noFace = ShadowDialog.getLatestDialog();
		assertEquals(scanner.getString(R.string.no_face_emial_msg), ((TextView) noFace.findViewById(R.id.dialogtext)).getText().toString());
		noFace.findViewById(R.id.positiveButton).performClick();
		Intent mail = shadowOf(scanner).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The report carries the photo itself as its attachment.
		assertEquals(Uri.fromFile(file), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		shadowOf(scanner).receiveResult(mail, Activity.RESULT_OK, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();

		ManualFaceActivity manual = Launch.open(shadowOf(scanner).getNextStartedActivity(), ManualFaceActivity.class);
		View rect = manual.findViewById(R.id.manual_draw_rect);
		manual.findViewById(R.id.manual_confirm).performClick();
		// Confirm before any box is drawn only shows the tip toast.
		assertEquals(manual.getString(R.string.manual_face_tip), ShadowToast.getTextOfLatestToast());
		Bitmap screen = Bitmap.createBitmap(rect.getWidth(), rect.getHeight(), Bitmap.Config.ARGB_8888);
		rect.draw(new Canvas(screen));
		// A pixel 2 px in from the view's right edge, at mid height, must be wall colour within 6
		// per channel, so the photo fills the view's width.
		int edge = screen.getPixel(rect.getWidth() - 2, rect.getHeight() / 2);
		assertEquals("the wall at the view's right edge", 150, Color.red(edge), 6);
		assertEquals(220, Color.blue(edge), 6);

		// a box from the top left to near the bottom right of the view
		int right = rect.getWidth() - 40, bottom = rect.getHeight() * 4 / 5;
		long t = SystemClock.uptimeMillis();
		rect.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 60, 0));
		for (int i = 1; i <= 10; i++)
			rect.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 20 + (right - 20) * i / 10, 60 + (bottom - 60) * i / 10, 0));
		rect.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, right, bottom, 0));
		manual.findViewById(R.id.manual_confirm).performClick();
		Intent next = Launch.nextScreen(manual, 1000);

		assertEquals(Template.class.getName(), next.getComponent().getClassName());
		assertEquals(1, MakeupApp.imageData.getFaceNum()[0]);
		int[] face = MakeupApp.imageData.getFaceRectArray();
		Bitmap photo = MakeupApp.imageData.getBitmap(manual, false);
		// The rect is in the photo's own pixels, so its right and bottom must stay within the
		// photo's width and height.
		assertTrue(Arrays.toString(face), face[0] < face[2] && face[2] <= photo.getWidth() && face[3] <= photo.getHeight());
		// A box spanning most of the view's width becomes a face wider than half of the photo.
		assertTrue("the box spans most of the photo", face[2] - face[0] > photo.getWidth() / 2);
	}
}
