/*
 * List adapter that shows one row per CloudOptions entry, with an icon and a name, and reuses row
 * views through a CloudItemHolder stored in each view's tag.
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
import com.arcsoft.PhotoJourni.cloud.CloudOptions;

import java.util.List;

public final class CloudItemAdapter extends BaseAdapter {
	
	private List<CloudOptions> items;
	private Context context;

	public CloudItemAdapter(Context context, List<CloudOptions> options) {
		
		this.context=context;
		this.items=options;
	}

	public final int getCount() {
		// A null list shows as an empty list instead of failing.
		return items != null ? items.size() : 0;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		CloudItemHolder holder;
		
		// Child views are looked up only when a row is first inflated; recycled rows get their
		// cached holder back from the tag.
		if (convertView == null) {
			holder = new CloudItemHolder(this);
			
			convertView = LayoutInflater.from(context).inflate(LayoutRes.cloud_list_item, null);
			holder.thumbView = (ImageView) convertView.findViewById(IdRes.cloud_icon);
			holder.nameView = (TextView) convertView.findViewById(IdRes.cloud_name);

			convertView.setTag(holder);
		} else {
			holder = (CloudItemHolder) convertView.getTag();
		}
		
		// The icon resource id comes from the option's height field, and the label comes from its
		// secret field.
		holder.thumbView.setImageResource(items.get(position).height);
		holder.nameView.setText(items.get(position).secret);
		
		return convertView;
	}

}
