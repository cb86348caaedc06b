/*
 * Public holder for a list of image entries; getTexture reads its items.
 */
package com.arcsoft.picture.thumbnail;

import java.util.ArrayList;

public final class ImageList {
	public ArrayList<ImageEntry> items;
}
