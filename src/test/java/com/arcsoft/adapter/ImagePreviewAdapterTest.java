/*
 * Follows a photo through home's recent grid. At first the grid is empty and the empty hint shows.
 * The test adds a photo to MakeupApp.engineLoader and takes the activity from pause back to
 * resume; then the grid has one cell that shows a bitmap. A tap starts ScanActivity with the
 * photo's path. A long press confirmed in the dialog removes the photo from both the grid and the
 * loader and shows the empty hint again.
 */
package com.arcsoft.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.arcsoft.perfect365.MainActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.ScanActivity;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewAdapterTest {

	/** Home's recent grid shows a photo once it was opened; a tap opens it again, a long press and yes remove it. */
	@Test
	public void aRecentPhotoShowsAndCanBeRemoved() throws Exception {
		WebApiServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// as after a first visit to the mirror: home's hint for it is an endless animation
		MakeupApp.makeupDataStore.enableMirrorBadge();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		GridView recent = (GridView) home.findViewById(R.id.recentimg_grid);
		assertEquals(0, recent.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.empty_recent).getVisibility());

		// what the photo loader keeps of a photo whose face it found
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
		Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		MakeupApp.engineLoader.add(photo.getPath(), bitmap, new int[190], new int[] { 40, 40, 200, 280 });
		// The grid is checked only after home goes from pause back to resume and the main looper
		// is idled.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, recent.getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.empty_recent).getVisibility());
		// The GridView creates its cells only when measured and laid out, so a 480x800 layout is
		// forced before getChildAt.
		recent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		recent.layout(0, 0, 480, 800);
		View cell = recent.getChildAt(0);
		// A BitmapDrawable in the cell's icon shows that an image was loaded into it.
		assertTrue(((ImageView) cell.findViewById(R.id.imgitem_icon)).getDrawable() instanceof BitmapDrawable);

		recent.performItemClick(cell, 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(ScanActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(photo.getPath(), open.getStringExtra("imageName"));

		// The long-click listener is called directly, and the dialog it opens is confirmed through
		// its positive button.
		recent.getOnItemLongClickListener().onItemLongClick(recent, cell, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// Idling lets the removal finish before the grid and loader counts are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, recent.getAdapter().getCount());
		assertEquals(0, MakeupApp.engineLoader.count());
		assertEquals(View.VISIBLE, home.findViewById(R.id.empty_recent).getVisibility());
	}
}
