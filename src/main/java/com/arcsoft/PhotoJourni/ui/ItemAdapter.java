/*
 * Supplies the rows of ActionDialog's list dialog from its entries. Each row shows a check icon
 * for the selected flag, a type icon and labels. Rows are recycled through ItemViewHolder tags.
 * getItem and getItemId return placeholders, so only the position links a row to its entry, and
 * SelectionClickListener indexes dialog.entries by that position.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;
import com.arcsoft.PhotoJourni.app.PendingItem;

import java.util.ArrayList;

final class ItemAdapter extends BaseAdapter {

	final ActionDialog dialog;
	private Context context;
	private ArrayList<PendingItem> items;

	public ItemAdapter(final ActionDialog dialog, final Context context) {
		super();
		this.dialog = dialog;
		this.context = context;
		// Keeps the reference taken at construction, so a later setEntries on the dialog does not
		// reach this adapter.
		items = dialog.entries;
	}

	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	public final Object getItem(final int position) {
		return null;
	}

	public final long getItemId(final int position) {
		return 0L;
	}

	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		ItemViewHolder holder;
		View ret = convertView;
		if (convertView == null) {
			holder = new ItemViewHolder(this);
			ret = LayoutInflater.from(context).inflate(LayoutRes.listDialogItem, null);
			holder.icon = (ImageView) ret.findViewById(IdRes.itemCheck);
			holder.typeIcon = (ImageView) ret.findViewById(IdRes.itemIcon);
			holder.label = (TextView) ret.findViewById(IdRes.itemLabel);
			holder.container = (RelativeLayout) ret.findViewById(IdRes.itemAccountLayout);
			holder.marqueeLabel = (AlwaysMarqueeTextView) ret.findViewById(IdRes.itemAccountName);
			ret.setTag(holder);
		} else {

			holder = (ItemViewHolder)convertView.getTag();
		}

		if (items.get(position).selected) {
			holder.icon.setImageResource(DrawableRes.checkboxOn);
		} else {
			holder.icon.setImageResource(DrawableRes.checkboxOff);
		}

		// Third-party rows take their icon resource and label from cloudItem and show the entry
		// name in the marquee label.
		if (items.get(position).type.equals("is_third_party")) {
			holder.typeIcon.setImageResource(items.get(position).cloudItem.type);
			holder.label.setText(items.get(position).cloudItem.secret);
			holder.container.setVisibility(View.VISIBLE);
			holder.marqueeLabel.setVisibility(View.VISIBLE);
			holder.marqueeLabel.setText(items.get(position).name);
		}

		if (items.get(position).type.equals("local")) {
			holder.typeIcon.setImageResource(DrawableRes.localIcon);
			holder.label.setText(items.get(position).name);
			// Local rows hide the account container, which a recycled third-party row may have
			// left visible. Rows of any other type keep whatever the view last showed, apart from
			// the check icon.
			holder.container.setVisibility(View.GONE);
		}

		return ret;
	}
}
