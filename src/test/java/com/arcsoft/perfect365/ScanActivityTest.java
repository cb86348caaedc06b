package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.perfect365yi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {

	/** A photo from the album with its face off the centre: the editor opens with the face's box and key points on it. */
	@Test
	public void aPhotoFromTheAlbumIsScannedAndOpensTheEditor() throws Exception {
		RectF face = new RectF(330, 420, 530, 680);
		File file = Launch.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/portrait.jpg"), face);
		ScanActivity scanner = scan(file);
		Intent next = Launch.nextScreen(scanner, 3000);

		assertEquals(Template.class.getName(), next.getComponent().getClassName());
		assertEquals(file.getPath(), MakeupApp.faceEngine.mFileName);
		assertEquals(1, MakeupApp.imageData.getFaceNum()[0]);
		assertOn(face, MakeupApp.imageData.getFaceRectArray(), 0);
		int[] points = MakeupApp.imageData.getAllKeyPointArray();
		assertTrue("the mouth on the face", scaled(face).contains(points[2 * 90], points[2 * 90 + 1]));
	}

	/** A photo with two faces: the scan lists both, and the one the user picks opens in the editor. */
	@Test
	public void aPhotoWithTwoFacesOffersAChoiceOfFace() throws Exception {
		RectF left = new RectF(40, 200, 260, 480), right = new RectF(340, 260, 560, 540);
		ScanActivity scanner = scan(Launch.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/two.jpg"), left, right));
		View choice = scanner.findViewById(R.id.scan_face_scrollView);
		Launch.await(() -> choice.getVisibility() == View.VISIBLE);

		ViewGroup faces = (ViewGroup) scanner.findViewById(R.id.face_item_layout);
		assertEquals(2, faces.getChildCount());
		assertEquals(View.VISIBLE, scanner.findViewById(R.id.use_this_image).getVisibility());
		faces.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, faces.getChildAt(1).findViewById(R.id.hair_image_selected).getVisibility());
		assertEquals(View.INVISIBLE, faces.getChildAt(0).findViewById(R.id.hair_image_selected).getVisibility());
		scanner.findViewById(R.id.use_this_image).performClick();
		Intent next = Launch.nextScreen(scanner, 3000);

		assertEquals(Template.class.getName(), next.getComponent().getClassName());
		assertEquals(2, MakeupApp.imageData.getFaceNum()[0]);
		assertOn(left, MakeupApp.imageData.getFaceRectArray(), 0);
		assertOn(right, MakeupApp.imageData.getFaceRectArray(), 1);
		int[] points = MakeupApp.imageData.getAllKeyPointArray();
		assertTrue("the mouth on the chosen face", scaled(right).contains(points[2 * 90], points[2 * 90 + 1]));
	}

	/** Home's Album: the user picks the photo, and the scan screen opens on it. */
	private static ScanActivity scan(File file) {
		MainActivity home = Launch.home();
		home.findViewById(R.id.gallery_layout).performClick();
		Intent picker = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent scan = shadowOf(home).getNextStartedActivity();
		assertEquals(file.getPath(), scan.getStringExtra("imageName"));
		return Launch.open(scan, ScanActivity.class);
	}

	/** The oval in the editor's picture, which is the photo scaled to the screen. */
	private static RectF scaled(RectF oval) {
		float scale = MakeupApp.imageData.getBitmap(RuntimeEnvironment.getApplication(), true).getWidth() / 600f;
		return new RectF(oval.left * scale, oval.top * scale, oval.right * scale, oval.bottom * scale);
	}

	/** The face box at index i of the rects lies on the oval in the editor's picture, within the detector's few pixels. */
	private static void assertOn(RectF face, int[] rects, int i) {
		RectF oval = scaled(face), box = new RectF(rects[4 * i], rects[4 * i + 1], rects[4 * i + 2], rects[4 * i + 3]);
		assertTrue(box + " on " + oval, Math.abs(box.left - oval.left) <= 8 && Math.abs(box.top - oval.top) <= 8
				&& Math.abs(box.right - oval.right) <= 8 && Math.abs(box.bottom - oval.bottom) <= 8);
	}
}
