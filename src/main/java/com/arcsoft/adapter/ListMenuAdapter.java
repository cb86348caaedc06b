package com.arcsoft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.perfect365.HotStyleItem;
import com.arcsoft.perfect365makeupData.BadgeStore;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.BadgeView;

import java.util.HashMap;
import java.util.List;

/*
 *	List custom adapter,
 *  <p>
 *  1. ListMenuAdapter(context,items)
 *  2. setItemClickListener
 *  3. setSelection ,when need to highlight selected row,use it to assign index
 *  4. when showAll is true, rows are not highlighted and the selected sub item of each row is
 *  </p>
 *  <p>note : selected index use the position in the {@code ListItem} data structure</p>
 */
public final class ListMenuAdapter extends BaseAdapter {

	private List<HotStyleItem> items;
	// The showAll flag: highlight sub items instead of the selected row.
	private boolean highlightEnabled = false;
	private View.OnClickListener itemClickListener;
	// All visible BadgeView
	private HashMap<String, BadgeView> badgeViews = new HashMap<String, BadgeView>();
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedIndex = -1;
	/**
	 * Set once in the constructor. getCount reads items directly instead.
	 */
	public int itemCount;
	private Context context;

	public static void prepare() {
	}

	/**
	 * After release, getCount returns 0, so the list shows no rows.
	 */
	public final void release() {
		if (items != null) {
			items = null;
		}
		context = null;
	}

	public ListMenuAdapter(Context c, List<HotStyleItem> items) {
		this.context = c;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
		itemCount = this.items.size();
	}

	/**
	 * Set showAll control flag to show all contents bound
	 * 
	 * @param showAll
	 *            Show all flag
	 * @param changedIndex
	 *            Changed showall flag listitem index
	 * 
	 */
	public final void setSelection(int changedIndex, boolean showAll) {
		// With showAll on, row highlighting is off. Each row's own selectedIndex highlights one
		// sub item instead.
		this.highlightEnabled = showAll;
		this.selectedIndex = changedIndex;
		this.notifyDataSetChanged();
	}

	public final void setItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public final int getCount() {
		int count = items != null ? items.size() : 0;
		return count;
	}

	@Override
	public final Object getItem(int position) {
		Object item = null;
		if (items != null && position < items.size() && items.get(position) != null) {
			// Returns the row's name, not the HotStyleItem itself.
			item = items.get(position).name;
		}
		return item;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	LayoutInflater inflater = null;

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		ListItemHolder holder;
		if (convertView == null) {
			holder = new ListItemHolder(this);
			convertView = inflater.inflate(R.layout.listitem, null);
			holder.row = (RelativeLayout)convertView.findViewById(R.id.list_item);
			holder.label = (TextView) convertView.findViewById(R.id.listItemTxt);
			holder.subItems = (LinearLayout)convertView.findViewById(R.id.listitem_secondlist_list);
			holder.divider = (ImageView)convertView.findViewById(R.id.line_item);
			
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}

		if (items.get(position) != null) {
			holder.label.setText(items.get(position).name);
			// ListItem set focused could control by highlight flag
			// Row 1 is never highlighted
			if (!highlightEnabled && position == selectedIndex && position != 1) {
				// Highlight color for the selected row. Every other row is reset to white because
				// views are recycled.
				holder.label.setTextColor(0xFFFF8AF1);
			} else {
				holder.label.setTextColor(0xFFFFFFFF);
			}
		}

		if (items.get(position) != null&&items.get(position).items!=null&&items.get(position).items.size()>0) {
			//Multiple items
			holder.subItems.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			// Sub views are rebuilt on every bind because a recycled row may still hold another
			// row's sub items.
			holder.subItems.removeAllViews();
			int subCount=items.get(position).items.size();
			for (int i = 0; i < subCount; i++) {
				View subview=inflater.inflate(R.layout.listitem_small, null);
				TextView label=(TextView)subview.findViewById(R.id.listItemTxt);
				label.setText(items.get(position).items.get(i).getJson().getLocalizedValue());
				if (items.get(position).selectedIndex==i&&highlightEnabled){
					label.setTextColor(0xFFFF8AF1);
				}else{
					label.setTextColor(0xFFFFFFFF);
				}
				// The id carries the sub item index and the tag carries the row index, so one
				// shared listener can tell which was clicked.
				subview.setId(i);//Content index
				subview.setTag(position);//group index
				subview.setClickable(true);
				BadgeView badgeview = new BadgeView(this.context, label);
				String catkey=items.get(position).items.get(i).getName();
				// Keyed by category key. A rebind replaces the entry with the newly made badge.
				badgeViews.put(catkey, badgeview);
				badgeview.setBackgroundResource(R.drawable.new_point);
				badgeview.setTextColor(0xFFFFFFFF);
				badgeview.setTextSize(8);
				if (BadgeStore.hasUnviewedStyle(context, catkey)) {
					badgeview.show();
				} else {
					badgeview.hide();
				}
				// A listener set later only reaches sub views bound after that call.
				if (itemClickListener!=null){
					subview.setOnClickListener(itemClickListener);
				}
				holder.subItems.addView(subview);
			}
			
		}else{
			//Hide sub items
			holder.divider.setVisibility(View.GONE);
			holder.subItems.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
