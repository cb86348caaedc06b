package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.media.PhotoItem;

/**
 * Rows of a DownLoadedView: the thumbnail (or the file kind's icon), the name and the download
 * date. In multi-select mode a selected row is shaded.
 */
final class DownLoadedAdapter extends BaseAdapter {
	final DownLoadedView view;
	final Context context;

	DownLoadedAdapter(DownLoadedView view, Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return view.items == null ? 0 : view.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return view.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			ImageView icon = new ImageView(context);
			row.addView(icon, new LinearLayout.LayoutParams(96, 96));
			row.addView(new TextView(context));
			row.setTag(icon);
		}
		PhotoItem item = view.items.get(position);
		ImageView icon = (ImageView) row.getTag();
		if ("image".equals(item.mediaType) || "video".equals(item.mediaType)) {
			Bitmap bitmap = DownLoadedView.getCachedThumbnail(view, item, position);
			icon.setImageBitmap(bitmap);
		} else {
			icon.setImageResource(DownLoadedView.getFileIcon(view, item));
		}
		((TextView) row.getChildAt(1)).setText(item.name + "\n" + DownLoadedView.formatDate(view, item));
		row.setBackgroundColor(view.multiSelect && item.isLoaded() ? 0x553f51b5 : 0);
		return row;
	}
}
