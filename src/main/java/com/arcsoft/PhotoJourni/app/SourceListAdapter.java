/*
 * List adapter for the source picker. Each SourceOption becomes a row whose icon, title, subtitle,
 * check mark, arrow and count badge are set by its type string, with selected rows drawn in the
 * accent color on a tinted background. Rows are recycled through a SourceItemHolder kept in the
 * view tag, so every bind must reset whatever an earlier row changed.
 */
package com.arcsoft.PhotoJourni.app;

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
import com.arcsoft.PhotoJourni.ui.AlwaysMarqueeTextView;

import java.util.List;

final class SourceListAdapter extends BaseAdapter {
	final PhotoActivity activity;
	private List<SourceOption> items;
	private Context context;

	/**
	 * The raw list is read as SourceOption elements; an element of any other type fails with
	 * ClassCastException when its row is bound.
	 */
	public SourceListAdapter(PhotoActivity activity, Context context, List items) {
		this.activity = activity;
		this.context=context;
		this.items=items;
	}

	public final int getCount() {
		// A null list shows as empty.
		return items != null ? items.size() : 0;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		SourceItemHolder holder;

		if (convertView == null) {
			holder = new SourceItemHolder(this);

			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(LayoutRes.source_list_item, null);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(IdRes.source_item_layout);
			holder.iconView = (ImageView) convertView.findViewById(IdRes.source_icon);
			holder.titleView = (TextView) convertView.findViewById(IdRes.source_title);
			holder.extraLayout = (RelativeLayout) convertView
					.findViewById(IdRes.source_extra_layout);
			holder.subtitleView = (AlwaysMarqueeTextView) convertView
					.findViewById(IdRes.source_subtitle);
			holder.countView = (TextView) convertView.findViewById(IdRes.source_count);
			holder.checkView = (ImageView) convertView.findViewById(IdRes.source_check);
			holder.arrowView = (ImageView) convertView.findViewById(IdRes.source_arrow);

			convertView.setTag(holder);
		} else {
			holder = (SourceItemHolder) convertView.getTag();
		}
		
		// The count badge is hidden on every bind because a recycled row may still show it from a
		// "third_party_error" row, the only branch that turns it on.
		holder.countView.setVisibility(View.INVISIBLE);
		
		// Only the selected case sets a title color here; unselected rows get their color from the
		// type branch below.
		if(items.get(position).selected){
			holder.titleView.setTextColor(PhotoActivity.accentColor);
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.checkView.setVisibility(View.GONE);
		}
		
		// The type checks are separate ifs, but the strings differ, so at most one branch runs; a
		// null type throws NullPointerException here.
		if(items.get(position).type.equals("all")){
			
			holder.titleView.setText(items.get(position).accountName);
			holder.extraLayout.setVisibility(View.GONE);
			
			if(items.get(position).selected){
				holder.iconView.setImageResource(DrawableRes.ic_all_selected);
			} else {
				holder.iconView.setImageResource(DrawableRes.ic_all);
			}
			
			if(items.get(position).selected){
				holder.titleView.setTextColor(PhotoActivity.accentColor);
			} else {
				// Unselected titles are opaque dark grey on account rows, a lighter grey on the
				// add-new row and lighter still on not_third_party rows.
				holder.titleView.setTextColor(0xFF494949);
			}
			
			holder.checkView.setVisibility(items.get(position).selected ? View.VISIBLE : View.GONE);
			holder.arrowView.setImageResource(DrawableRes.ic_arrow_local);
		}
		
		if(items.get(position).type.equals("local")){
			
			holder.titleView.setText(items.get(position).accountName);
			holder.extraLayout.setVisibility(View.GONE);
			
			if(items.get(position).selected){
				holder.iconView.setImageResource(DrawableRes.ic_local_selected);
			} else {
				holder.iconView.setImageResource(DrawableRes.ic_local);
			}
			
			if(items.get(position).selected){
				holder.titleView.setTextColor(PhotoActivity.accentColor);
			} else {
				holder.titleView.setTextColor(0xFF494949);
			}
			
			holder.checkView.setVisibility(items.get(position).selected ? View.VISIBLE : View.GONE);
			holder.arrowView.setImageResource(DrawableRes.ic_arrow_local);
		}
		
		// The add-new row sets no arrow image, so a recycled row keeps the arrow it last showed.
		if(items.get(position).type.equals("add_new")){
			
			holder.iconView.setImageResource(DrawableRes.ic_add_new);
			holder.titleView.setText(items.get(position).accountName);
			holder.extraLayout.setVisibility(View.GONE);
			
			if(items.get(position).selected){
				holder.titleView.setTextColor(PhotoActivity.accentColor);
			} else {
				holder.titleView.setTextColor(0xFF999999);
			}
			
		}
		
		// Third-party rows need a non-null cloudItem: its type field supplies the icon and its
		// secret field the title, and the account name goes in the marquee subtitle.
		if(items.get(position).type.equals("is_third_party")){

			holder.iconView.setImageResource(items.get(position).cloudItem.type);
			holder.titleView.setText(items.get(position).cloudItem.secret);
			holder.extraLayout.setVisibility(View.VISIBLE);
			holder.subtitleView.setVisibility(View.VISIBLE);
			holder.subtitleView.setText(items.get(position).accountName);
			
			if(items.get(position).selected){
				holder.titleView.setTextColor(PhotoActivity.accentColor);
			} else {
				holder.titleView.setTextColor(0xFF494949);
			}
			
			holder.checkView.setVisibility(items.get(position).selected ? View.VISIBLE : View.GONE);
			holder.arrowView.setImageResource(DrawableRes.ic_arrow_cloud);
		}

		// Same layout as a third-party row, plus the count badge made visible.
		if(items.get(position).type.equals("third_party_error")){
			holder.iconView.setImageResource(items.get(position).cloudItem.type);
			holder.titleView.setText(items.get(position).cloudItem.secret);
			holder.extraLayout.setVisibility(View.VISIBLE);
			holder.subtitleView.setVisibility(View.VISIBLE);
			holder.subtitleView.setText(items.get(position).accountName);
			
			if(items.get(position).selected){
				holder.titleView.setTextColor(PhotoActivity.accentColor);
			} else {
				holder.titleView.setTextColor(0xFF494949);
			}
			
			holder.checkView.setVisibility(items.get(position).selected ? View.VISIBLE : View.GONE);
			holder.arrowView.setImageResource(DrawableRes.ic_arrow_cloud);
			holder.countView.setVisibility(View.VISIBLE);
		}
		
		// Here the icon comes from cloudItem's width field and the subtitle area stays hidden; the
		// check mark keeps the state set at the top.
		if(items.get(position).type.equals("not_third_party")){
			
			holder.iconView.setImageResource(items.get((position)).cloudItem.width);
			holder.titleView.setText(items.get(position).cloudItem.secret);
			holder.extraLayout.setVisibility(View.GONE);
			
			if(items.get(position).selected){
				holder.titleView.setTextColor(PhotoActivity.accentColor);
			} else {
				holder.titleView.setTextColor(0xFFBCBCBC);
			}
			
			holder.arrowView.setImageResource(DrawableRes.ic_arrow_cloud);
		}
		
		// The unselected color has no alpha byte, so its alpha is 0 and the background is fully
		// transparent, while selected rows get an opaque light tint.
		if(items.get(position).selected){
			holder.itemLayout.setBackgroundColor(0xFFFFF7EF);
		} else {
			holder.itemLayout.setBackgroundColor(0xFFF7EF);
		}
		
		return convertView;
	}
	
}
