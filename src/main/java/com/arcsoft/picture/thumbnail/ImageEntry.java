/*
 * Plain record of one image: its path and the index it was listed at.
 */
package com.arcsoft.picture.thumbnail;

public final class ImageEntry extends ImageBase {
	public int position;
	public String path;    // image path
}
