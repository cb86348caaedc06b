/*
 * Reads its list, the multi-select flag and its thumbnail, icon and date helpers straight from the
 * owning DownLoadedView. Rows are built in code on first use and then reused through the
 * ViewHolder kept in each row's tag.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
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
		// A null list counts as empty, so the list shows no rows until items are set.
		return view.items == null ? 0 : view.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return view.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position, so an item's id changes whenever the items before it shift.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row only needs rebinding. A new one gets a 96 by 96 pixel image (raw pixels,
		// not dp) beside a vertical column with the title above the date.
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			holder = new ViewHolder(view, (byte) 0);
			holder.imageView = new ImageView(context);
			row.addView(holder.imageView, new LinearLayout.LayoutParams(96, 96));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			holder.titleView = new TextView(context);
			holder.dateView = new TextView(context);
			texts.addView(holder.titleView);
			texts.addView(holder.dateView);
			row.addView(texts);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoItem item = view.items.get(position);
		// Only media types "image" and "video" get a thumbnail; any other type, including a null
		// type, gets the file kind's icon.
		if ("image".equals(item.mediaType) || "video".equals(item.mediaType)) {
			holder.imageView.setImageBitmap(DownLoadedView.getCachedThumbnail(view, item, position));
		} else {
			holder.imageView.setImageResource(DownLoadedView.getFileIcon(view, item));
		}
		holder.titleView.setText(item.name);
		holder.dateView.setText(DownLoadedView.formatDate(view, item));
		// The background is set in both cases so that a recycled row that was shaded loses the
		// shade. The shade needs both multiSelect and item.isLoaded().
		convertView.setBackgroundColor(view.multiSelect && item.isLoaded() ? 0x553f51b5 : 0);
		return convertView;
	}
}
