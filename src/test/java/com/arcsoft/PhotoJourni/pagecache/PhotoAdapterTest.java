/*
 * Pages a 40-photo album through PhotoAdapter, which is placed by a media key and gives items by
 * their offset from the current photo, reporting each move to its SlideListener. The test checks
 * the bounds of that window, moves inside it and past the album's ends, and reloads after the
 * album changes.
 */
package com.arcsoft.PhotoJourni.pagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.arcsoft.PhotoJourni.media.LocalPhotoItem;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.slide.SlideListener;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoAdapterTest {

	/**
	 * Keys run from "local/100" to "local/139" for the 40 items, so key "local/120" is index 20.
	 */
	private static PhotoAlbum album(int n) {
		PhotoAlbum album = new PhotoAlbum();
		for (int i = 0; i < n; i++) {
			PhotoItem item = new LocalPhotoItem(null);
			item.mediaKey = "local/" + (100 + i);
			album.items.add(item);
		}
		return album;
	}

	@Test
	public void thePagerKeepsAWindowOfSixteenAroundTheCurrentPhotoAndPagesThroughIt() {
		PhotoAlbum album = album(40);
		final ArrayList<Integer> slides = new ArrayList<Integer>();
		PhotoAdapter adapter = new PhotoAdapter(null, null, album, "local/120", 0);
		adapter.setCallback(new SlideListener() {
			@Override
			public void onLoadFinished() {
			}

			@Override
			public void onSlideChanged(int index, String key, int direction) {
				slides.add(index);
			}
		});

		// The key wins over the index it was given with.
		assertSame(album.items.get(20), adapter.getItem(0));
		// Offsets -8 to 7 give sixteen items, here indices 12 to 27; any offset outside that range
		// returns null.
		assertSame(album.items.get(12), adapter.getItem(-8));
		assertSame(album.items.get(27), adapter.getItem(7));
		assertNull(adapter.getItem(8));
		assertNull(adapter.getItem(-9));

		// From index 20 a move of 10 lands on 30, and 30 is reported to onSlideChanged.
		adapter.moveBy(10);
		assertEquals(Integer.valueOf(30), slides.get(slides.size() - 1));
		assertSame(album.items.get(30), adapter.getItem(0));
		// The window slid along: items 22 to 37.
		assertSame(album.items.get(22), adapter.getItem(-8));
		assertNull(adapter.getItem(-9));
		assertSame(album.items.get(37), adapter.getItem(7));
		assertNull(adapter.getItem(8));

		// Moves past either end do nothing.
		adapter.moveBy(10);
		// From 30, a move of +10 would reach 40 and -31 would reach -1, both outside 0 to 39, so
		// the current photo stays at 30.
		assertSame(album.items.get(30), adapter.getItem(0));
		adapter.moveBy(-31);
		assertSame(album.items.get(30), adapter.getItem(0));

		// A reload after the current photo was removed keeps its place in the album.
		album.items.remove(30);
		// Removing item 30 shifts the old item 31 into index 30, and after the reload that item is
		// current.
		adapter.reloadItems();
		assertSame(album.items.get(30), adapter.getItem(0));
		assertFalse(adapter.isEmpty());

		album.items.clear();
		// With no items left, isEmpty holds and offset 0 returns null.
		adapter.reloadItems();
		assertTrue(adapter.isEmpty());
		assertNull(adapter.getItem(0));
	}
}
