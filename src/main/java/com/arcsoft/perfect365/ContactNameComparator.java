/*
 * Orders ThumbnailItem objects by label using a Collator for the Chinese locale, so labels sort by
 * that locale's collation rules rather than by raw char codes. The InviteContactsActivity it is
 * built with is stored but not read in compare.
 */
package com.arcsoft.perfect365;

import com.arcsoft.picture.thumbnail.ThumbnailItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public final class ContactNameComparator implements Comparator
{
	private final InviteContactsActivity activity;
	
	public ContactNameComparator(InviteContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Object obj1, Object obj2)
	{
		// Both arguments must be ThumbnailItem instances; any other type throws ClassCastException
		// here.
		ThumbnailItem item1 = (ThumbnailItem)obj1;
		ThumbnailItem item2 = (ThumbnailItem)obj2;
		Collator emailComparator = Collator.getInstance(Locale.CHINA);
		
		return emailComparator.compare(item1.getLabel(), item2.getLabel());
	}
}
