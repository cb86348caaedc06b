/*
 * Holds one template group of a MakeupItem. names and images get one entry per template at
 * matching indexes, while colorSets may gain several sets or none per template.
 */
package com.arcsoft.perfect365makeupData;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class TemplateGroup {
	final MakeupItem owner;

	public ArrayList<Bitmap> images;
	public ArrayList<ColorSet> colorSets;
	public ArrayList<String> names;
	int index;

	public TemplateGroup(MakeupItem owner1) {
		owner = owner1;
		this.index = 0;
		index = 0;
		this.images = new ArrayList<Bitmap>();
		this.names = new ArrayList<String>();
		this.colorSets = new ArrayList<ColorSet>();
	}
}
