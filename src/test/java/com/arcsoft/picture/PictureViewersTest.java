package com.arcsoft.picture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.ScanActivity;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.picture.ui.LoveImageListView;
import com.arcsoft.tool.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PictureViewersTest {

	private static byte[] jpeg(int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = File.createTempFile("shot", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Files.readAllBytes(file.toPath());
	}

	/** Two taken photos: the newest is chosen, copied to the gallery and handed to the face scan. */
	@Test
	public void picViewHandsTheChosenShotOn() throws Exception {
		FileUtils.ensureDirectory(FileUtils.imageDir);
		for (File old : new File(FileUtils.imageDir).listFiles())
			old.delete();
		Files.write(new File(FileUtils.imageDir, "IMG_1.jpg").toPath(), jpeg(Color.RED));
		byte[] newest = jpeg(Color.BLUE);
		Files.write(new File(FileUtils.imageDir, "IMG_2.jpg").toPath(), newest);

		PicViewActivity activity = Robolectric.buildActivity(PicViewActivity.class).setup().get();
		activity.findViewById(R.id.use_this_image).performClick();

		File copy = new File(MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365/IMG_2.jpg");
		assertArrayEquals(newest, Files.readAllBytes(copy.toPath()));
		assertTrue(MakeupApp.isPickedFromCamera);
		Intent scan = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals(copy.getPath(), scan.getStringExtra("imageName"));
	}

	/** From the favourites at most six pictures go on, counting those chosen before. */
	@Test
	public void favouritesPickAtMostSix() throws Exception {
		Bitmap face = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 7; i++) {
			MakeupApp.loveData.addOneLoveImg(face, 1, "/sdcard/p" + i + ".jpg", false, 0, false, 0, 1, 60, 80, "", "", "1", "1", "", false, "", 60, 80);
			Thread.sleep(2);
		}
		Intent start = new Intent(RuntimeEnvironment.getApplication(), LoveImageViewActivity.class).putExtra("count", 2)
				.putIntegerArrayListExtra("mPollingLoveSelectedList", new ArrayList<Integer>());
		LoveImageViewActivity activity = Robolectric.buildActivity(LoveImageViewActivity.class, start).setup().get();
		LoveImageListView list = (LoveImageListView) activity.findViewById(R.id.file_view);

		list.getSelectedIndices().addAll(Arrays.asList(0, 1, 2, 3, 4));
		activity.findViewById(R.id.ok_image).performClick();
		assertFalse("2 + 5 are too many", activity.isFinishing());
		assertEquals(activity.getString(R.string.less_than_six), ShadowToast.getTextOfLatestToast());

		list.getSelectedIndices().remove(Integer.valueOf(4));
		activity.active = false;
		activity.findViewById(R.id.ok_image).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
		assertEquals(Arrays.asList(0, 1, 2, 3), org.robolectric.Shadows.shadowOf(activity).getResultIntent().getIntegerArrayListExtra("selectedList"));
	}

	/** The four pictures of a burst are reviewed one by one; the one on screen goes to the gallery. */
	@Test
	public void burstReviewHandsTheShownPictureOn() throws Exception {
		FileUtils.ensureDirectory(FileUtils.imageDir);
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 4; i >= 1; i--) {
			File shot = new File(FileUtils.imageDir, "IMG_B_" + i + ".jpg");
			Files.write(shot.toPath(), jpeg(Color.rgb(40 * i, 80, 120)));
			names.add(shot.getPath());
		}
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ReviewCameraFourPhotoActivity.class).putStringArrayListExtra("nameList", names)
				.putExtra("currentNumber", 2);
		ReviewCameraFourPhotoActivity activity = Robolectric.buildActivity(ReviewCameraFourPhotoActivity.class, start).setup().get();
		assertEquals(4, activity.imageCount);

		activity.findViewById(R.id.camera_four_submitBtn).performClick();
		File copy = new File(MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365/IMG_B_2.jpg");
		assertArrayEquals(Files.readAllBytes(new File(names.get(2)).toPath()), Files.readAllBytes(copy.toPath()));
		assertTrue(MakeupApp.cameraPhotoPicked);
	}
}
