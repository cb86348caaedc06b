/*
 * Caches the image view of one ImagePreviewAdapter cell for reuse.
 */
package com.arcsoft.adapter;

import android.widget.ImageView;

final class PhotoCellHolder {
	ImageView imageView;
}
