/*
 * Defines anchor mask bit flags and parses a '|'-separated list of their full names into one ORed
 * mask. Names are trimmed and matched case-insensitively. Unknown or blank tokens are ignored, so
 * an empty string yields TRACK_ANCHOR_MASK_NONE (0).
 */
package com.arcsoft.emotion;

public class TrackAnchorMaskPosition
{
    public final static int TRACK_ANCHOR_MASK_NONE=0;
    public final static int TRACK_ANCHOR_MASK_LEFT=1;
    public final static int TRACK_ANCHOR_MASK_TOP=2;
    public final static int TRACK_ANCHOR_MASK_RIGHT=4;
    public final static int TRACK_ANCHOR_MASK_BOTTOM=8;
    public final static int TRACK_ANCHOR_MASK_CENTER=0x10000;
    
    static public int parse(String str)
	{
		String items[]=str.split("[|]");
		int eAnchorMask=0;
		for (String item : items) {
			item = item.trim();
			// Example: "TRACK_ANCHOR_MASK_LEFT | track_anchor_mask_top" gives 1 | 2 = 3. Repeating
			// a name changes nothing, because ORing a bit twice leaves it set.
			if (0 == item.compareToIgnoreCase("TRACK_ANCHOR_MASK_LEFT"))
				eAnchorMask |= TRACK_ANCHOR_MASK_LEFT;
			else if (0 == item.compareToIgnoreCase("TRACK_ANCHOR_MASK_TOP"))
				eAnchorMask |= TRACK_ANCHOR_MASK_TOP;
			else if (0 == item.compareToIgnoreCase("TRACK_ANCHOR_MASK_RIGHT"))
				eAnchorMask |= TRACK_ANCHOR_MASK_RIGHT;
			else if (0 == item.compareToIgnoreCase("TRACK_ANCHOR_MASK_BOTTOM"))
				eAnchorMask |= TRACK_ANCHOR_MASK_BOTTOM;
			else if (0 == item.compareToIgnoreCase("TRACK_ANCHOR_MASK_CENTER"))
				eAnchorMask |= TRACK_ANCHOR_MASK_CENTER;
		}
		return eAnchorMask;
	}

}
