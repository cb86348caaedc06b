/*
 * Lists share menu entries from parallel arrays indexed by position: a label resource and two icon
 * resources per entry, plus an optional flag. The count comes from labels, so defaultIcons and
 * selectedIcons must be at least as long as labels. The flags array may be shorter.
 */
package com.arcsoft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;

public final class ShareMenuAdapter extends BaseAdapter{
    private LayoutInflater inflater = null;
	
    private boolean[] enabledFlags;
    private int itemCount;
    private int[] labels;
    private int[] defaultIcons;
    private int[] selectedIcons;
    /**
     * Entries at or past enabledCount have no flag and are drawn with their default icon.
     */
    private int enabledCount;
	
	/**
	 * A true flag shows the entry's default icon and a false one its selected icon, as in
	 * SharePopup's title, icon, flag and unset icon arrays.
	 */
	public ShareMenuAdapter(Context context, int[] labels, int[] defaultIcons, boolean[] enabledFlags, int[] selectedIcons) {
		this.inflater = LayoutInflater.from(context);
		this.labels = labels;
		this.defaultIcons = defaultIcons;
		this.enabledFlags = enabledFlags;
		this.selectedIcons = selectedIcons;
		this.itemCount = labels.length;
		this.enabledCount = enabledFlags.length;
	}
    
	@Override
	public final int getCount() {
		return itemCount;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the label's string resource id, boxed as an Integer.
		if (labels != null) {
			return labels[position];
		}
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ShareMenuViewHolder holder = null;
		if (convertView == null) {
			holder = new ShareMenuViewHolder(this);
			convertView = inflater.inflate(R.layout.share_pop_layout_item, null);
			holder.label = (TextView) convertView.findViewById(R.id.share_pop_text);
			holder.icon  = (ImageView) convertView.findViewById(R.id.share_pop_img);
			convertView.setTag(holder);
		} else {
			holder = (ShareMenuViewHolder) convertView.getTag();
		}
		holder.label.setText(labels[position]);
		// For example, with 5 labels and flags {true, false, true}, position 1 uses
		// selectedIcons[1], while positions 3 and 4 fall past the flags and use their default
		// icons.
		if (position >= enabledCount || enabledFlags[position]) {
			holder.icon.setImageResource(defaultIcons[position]);
		} else {
			holder.icon.setImageResource(selectedIcons[position]);
		}
		
		return convertView;
	}

}
