/*
 * The shared interface of both loaders: list items, queue a load, drop pending loads.
 */
package com.arcsoft.picture.loader;

import com.arcsoft.picture.thumbnail.ImageEntry;

import java.util.ArrayList;

public interface PhotoLoader {
	public void clear();
	
	public void requestLoad(ImageCallback callback, int postion);
	
	public ArrayList<ImageEntry> getItems();
}
