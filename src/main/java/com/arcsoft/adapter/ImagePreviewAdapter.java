/*
 * Feeds a list of bitmaps to an AdapterView, showing one center-cropped image cell per bitmap and
 * reusing cells through a PhotoCellHolder kept in each view's tag. The item count is read when the
 * list is handed in. Only setBitmaps refreshes it, and it also notifies observers.
 */
package com.arcsoft.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.arcsoft.perfect365yi.R;

import java.util.ArrayList;

public final class ImagePreviewAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	public ArrayList<Bitmap> bitmaps;
	/**
	 * This is a snapshot of bitmaps.size() taken in the constructor and in setBitmaps. Items added
	 * to or removed from the public list directly are not counted until setBitmaps is called
	 * again.
	 */
	private int count;

	public ImagePreviewAdapter(Context context,ArrayList<Bitmap> bitmaps) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.bitmaps=bitmaps;
		count=this.bitmaps.size();
	}

	public final void setBitmaps(ArrayList<Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
		count=this.bitmaps.size();
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int position) {
		// Positions past the cached count return null. For example, with count 3, position 2 gives
		// the third bitmap and position 3 gives null.
		return position<=count-1?bitmaps.get(position):null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PhotoCellHolder holder;
		if (convertView == null) {
			holder = new PhotoCellHolder();
			convertView = inflater.inflate(R.layout.getphoto_cell, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imgitem_icon);
			// The holder is stored in the tag so that a recycled convertView skips findViewById on
			// later calls.
			convertView.setTag(holder);
		} else {
			holder = (PhotoCellHolder) convertView.getTag();
		}
		holder.imageView.setImageBitmap(bitmaps.get(position));
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return convertView;
	}
}
