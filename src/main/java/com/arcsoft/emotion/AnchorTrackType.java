/*
 * Turns a '|'-separated anchor description into one int, and reads flags back out of that int.
 * Status names set single high bits: 2^18, 2^19, 2^20 and 2^21. Point names and plain decimal
 * numbers are ORed in as they are. When no point name or number appears, the result also gets
 * 0xFFFF, the eATT_None value.
 */
package com.arcsoft.emotion;

import java.util.HashMap;
import java.util.Map;

public class AnchorTrackType {
	public static Map<String, Integer> point = new HashMap<String, Integer>() {
		{
			put("eATT_None", 0xFFFF);

			put("eATT_Face_Center", 95);
			put("eATT_Face_LT", 96);
			put("eATT_Face_RT", 97);
			put("eATT_Face_LB", 98);
			put("eATT_Face_RB", 99);

			put("eATT_Mouth_Center", 100);
			put("eATT_Eye_LR_Center", 101);

			put("eATT_Eye_Left", 104);
			put("eATT_Eye_Right", 105);
			put("eATT_Mouth_Left", 106);
			put("eATT_Mouth_Right", 107);

			put("eATT_Ear_Left", 102);
			put("eATT_Ear_Right", 103);

			put("eATT_Eye_LeftCenter", 108);
			put("eATT_Eye_RightCenter", 109);
		}
	};

	public static Map<String, Integer> status = new HashMap<String, Integer>() {
		{
			put("eATT_FaceRotate_Auto", 1048576);
			put("eATT_ResFitSize_Max", 524288);
			put("eATT_FeaturesRotate_Close", 2097152);
			put("eATT_ResFitSize_In", 262144);
		}
	};

	/**
	 * Each trimmed token is looked up among status names first, then point names, then parsed as a
	 * decimal integer. A token that matches none of these is logged and skipped. Example:
	 * "eATT_Face_Center | eATT_ResFitSize_In" gives 95 | 262144 = 262239.
	 */
	static public int parse(String str) {
		boolean anchorFound = false;
		int eAnchorTrackType = 0;
		String[] items = str.split("[|]");
		for (String item:items) {
			item = item.trim();
			Integer value = status.get(item);
			if (value != null) {
				eAnchorTrackType |= value;
				continue;
			}
			value = point.get(item);
			if (value != null) {
				eAnchorTrackType |= value;
				anchorFound = true;
				continue;
			}
			try {
				int v =  Integer.valueOf(item);
				eAnchorTrackType |= v;
				anchorFound = true;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With only status tokens, or an empty string, 0xFFFF is ORed in; "eATT_FaceRotate_Auto"
		// gives 1048576 | 65535 = 1114111.
		if (!anchorFound)
			eAnchorTrackType |= 0xFFFF;
		return eAnchorTrackType;
	}

	public static boolean isFitSizeIn(int anchortype) {
		// Bit 18 is the 262144 eATT_ResFitSize_In flag.
		return 1 == ((anchortype >> 18) & 0x00000001);
	}

	public static boolean isFitSizeMax(int anchortype) {
		return 1 == ((anchortype >> 19) & 0x00000001);
	}

	public static boolean isFaceRelative(int anchortype) {
		// Bit 20 is the 1048576 eATT_FaceRotate_Auto flag.
		return 1 == ((anchortype >> 20) & 0x00000001);
	}
}
