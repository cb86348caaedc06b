/*
 * Binds each PhotoListAccountHolder to an inflated cloud_list_item row, caching the row's views in
 * an ItemListViewHolder stored as the view tag.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;

import java.util.List;

final class ItemListAdapter extends BaseAdapter {
	final PhotoListScreen owner;
	private Context context;
	private List<PhotoListAccountHolder> items;

	public ItemListAdapter(PhotoListScreen owner, Context context, List<PhotoListAccountHolder> items) {
		this.owner = owner;
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so no row is requested.
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int i) {
		return null;
	}

	@Override
	public final long getItemId(int i) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		ItemListViewHolder holder = null;
		// A recycled row already carries its holder as tag, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {
			holder = new ItemListViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(LayoutRes.cloud_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(IdRes.cloud_item_icon);
			holder.title = (TextView) convertView.findViewById(IdRes.cloud_item_title);
			holder.subtitle = (TextView) convertView.findViewById(IdRes.cloud_item_subtitle);
			convertView.setTag(holder);
		} else {
			holder = (ItemListViewHolder) convertView.getTag();
		}

		// The icon is a drawable resource id taken from the account's type field; title and
		// subtitle come from the same entry's account and file path.
		holder.icon.setImageResource(items.get(position).cloudAccount.type);
		holder.title.setText(items.get(position).cloudAccount.secret);

		// Set on each bind, since rows are reused.
		holder.subtitle.setVisibility(View.VISIBLE);
		holder.subtitle.setText(items.get(position).cloudFile.path);

		return convertView;
	}
}
