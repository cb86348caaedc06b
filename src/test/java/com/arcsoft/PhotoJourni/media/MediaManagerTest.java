/*
 * Checks two ways the media store orders items: the local timeline, which groups photos by day and
 * place, and a cloud listing, which is sorted with folders first. Photos are built in memory with
 * set times and places, then added to the store of an activity that is built but not started.
 */
package com.arcsoft.PhotoJourni.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.arcsoft.PhotoJourni.app.PhotoActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaManagerTest {
	private static final long DAY = 24L * 3600 * 1000;
	/**
	 * Rounds down to a whole number of days and adds twelve hours. 1500000000000 / 86400000 =
	 * 17361, times 86400000 gives 1499990400000, plus 43200000 gives 1500033600000.
	 */
	private static final long NOON = 1500000000000L / DAY * DAY + 12 * 3600 * 1000;

	private static PhotoItem photo(PhotoActivity host, long time, String location) {
		PhotoItem item = new LocalPhotoItem(host);
		item.displayTime = time;
		item.location = location;
		return item;
	}

	private static CloudPhotoItem cloud(PhotoActivity host, int fileType, String name) {
		CloudPhotoItem item = new CloudPhotoItem(host);
		item.fileType = fileType;
		item.name = name;
		item.displayName = name;
		return item;
	}

	@Test
	public void theTimelineGroupsPhotosByDayAndPlace() {
		PhotoActivity host = Robolectric.buildActivity(PhotoActivity.class).get();
		CacheService store = host.getMediaStore();
		PhotoItem parisMorning = photo(host, NOON - 3600 * 1000, "Paris");
		PhotoItem parisEvening = photo(host, NOON + 3600 * 1000, "Paris");
		PhotoItem lyon = photo(host, NOON, "Lyon");
		PhotoItem nowhere = photo(host, NOON, null);
		PhotoItem nowhereToo = photo(host, NOON + 60000, null);
		PhotoItem parisNextDay = photo(host, NOON + DAY, "Paris");
		// The insertion order is not the time order, and in time order Lyon and the two unplaced
		// photos fall between the Paris morning and evening. The two Paris photos of that day must
		// still share one group. The unplaced photos form a group of their own and the next-day
		// photo another, giving four groups.
		for (PhotoItem p : new PhotoItem[] {parisMorning, lyon, parisEvening, nowhere, parisNextDay, nowhereToo}) {
			store.addItem(p);
		}

		ArrayList<AlbumInfo> groups = store.getFolders();
		assertEquals(4, groups.size());
		assertEquals(2, groups.get(0).files.size());
		// Within a group the photos run by time, so the evening photo comes second.
		assertSame(parisEvening, groups.get(0).files.get(1));
		assertEquals("Lyon", groups.get(1).location);
		assertEquals(2, groups.get(2).files.size());
		assertSame(parisNextDay, groups.get(3).files.get(0));
	}

	@Test
	public void aCloudListingShowsFoldersFirstThenFilesEachByName() {
		PhotoActivity host = Robolectric.buildActivity(PhotoActivity.class).get();
		ArrayList<BaseMediaEntry> entries = new ArrayList<BaseMediaEntry>();
		entries.add(cloud(host, 1, "b.jpg"));
		entries.add(cloud(host, 2, "Zoo"));
		entries.add(cloud(host, 1, "a.jpg"));
		entries.add(cloud(host, 2, "album"));

		// The type 2 entries are expected before the type 1 ones. "album" before "Zoo" shows that
		// names are not compared by plain code point order, under which "Zoo" would come first.
		PhotoAlbum listing = host.getMediaStore().openSpec(entries);
		assertEquals("album", listing.items.get(0).name);
		assertEquals("Zoo", listing.items.get(1).name);
		assertEquals("a.jpg", listing.items.get(2).name);
		assertEquals("b.jpg", listing.items.get(3).name);
	}
}
