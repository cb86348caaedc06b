package com.arcsoft.perfect365makeupData;

import android.content.Context;

import com.arcsoft.perfect365.Res.SampleInfo;
import com.arcsoft.tool.FileUtils;

import java.io.IOException;

/**
 * Reads the hair outline points stored with a face sample: its HairKeyPoints file holds
 * "{x0, y0, x1, y1, ...}", one file a sample.
 */
public final class HairPointLoader {

	/** The points for the given hair, or null when the sample has none. */
	public static int[] loadHairPoints(Context context, int hairIndex, SampleInfo info) {
		if (info == null || info.getHairKeyPoints() == null) {
			return null;
		}
		String path = info.getSampleFolder() + info.getHairKeyPoints();
		String text;
		try {
			text = info.getisLocal() ? FileUtils.readAssetFile(context, path) : FileUtils.readFileToString(path);
		} catch (IOException e) {
			return null;
		}
		if (text == null || text.indexOf('{') < 0 || text.indexOf('}') < 0) {
			return null;
		}
		String[] values = text.substring(text.indexOf('{') + 1, text.indexOf('}')).replaceAll("\\s", "").split(",");
		int[] points = new int[200];
		for (int i = 0; i < values.length && i < points.length; i++) {
			points[i] = Integer.parseInt(values[i]);
		}
		return points;
	}
}
