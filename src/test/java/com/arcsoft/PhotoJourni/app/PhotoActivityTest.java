package com.arcsoft.PhotoJourni.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
	File folder;

	@Before
	public void setUp() throws Exception {
		MediaStoreFake.install();
		folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera");
		MediaStoreFake.addPhoto(folder, "a.jpg", MediaStoreFake.RED, 1500000000000L);
		MediaStoreFake.addPhoto(folder, "b.jpg", MediaStoreFake.BLUE, 1500000100000L);
		MediaStoreFake.addPhoto(new File(folder.getParentFile(), "Other"), "c.jpg", MediaStoreFake.BLUE, 1500000200000L);
	}

	/** Runs the main looper until the top screen is of the given kind (background work in between). */
	static ActivityDelegate waitFor(PhotoActivity activity, Class<?> kind) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ActivityDelegate top = activity.getSettings().getTopState();
			if (kind.isInstance(top)) {
				return top;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + kind.getSimpleName() + " but " + activity.getSettings().getTopState());
	}

	@Test
	public void theMirrorThumbnailOpensTheBrowserOnItsFolder() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class);
		intent.setAction("photo_browser");
		intent.putExtra("key_browser_paths", new String[] { folder.getPath() });
		PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
		System.out.println("count=" + activity.dataManager.countMatching(new String[] { folder.getPath() }));
		PhotoBrowser2 browser = (PhotoBrowser2) waitFor(activity, PhotoBrowser2.class);
		assertEquals(2, browser.itemList.items.size());
		System.out.println("idx=" + browser.currentIndex + " title=" + activity.getNewActionBar());
	}
}
