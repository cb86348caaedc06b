/*
 * Feeds the folder list of an UploadFolderView. The view's items give the row count and titles,
 * its loading flag picks which icons each row shows, and its selectedPosition picks the thumbnail
 * image. Each bound row gets new click listeners that carry its position. A tap on the menu button
 * reaches the owner's folder listener as an open, and a tap on the thumbnail reaches it as a menu
 * click.
 */
package com.arcsoft.PhotoJourni.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;

@SuppressLint( "ResourceAsColor" )
final class FolderListAdapter extends BaseAdapter {
	private Context context;
	final UploadFolderView owner;

	public FolderListAdapter( final UploadFolderView container, final Context context ) {
		owner = container;
		this.context = context;
	}

    @Override
    public final int getCount() {
        // A null item list counts as empty, so the list shows no rows instead of failing.
        return (owner.items == null ? 0 : owner.items.size());
    }

    @Override
    public final Object getItem( final int position ) {
        // Returns the position itself as the item, so callers get no folder object from here.
        return position;
    }

    @Override
    public final long getItemId( final int position ) {
        return position;
    }

    @Override
    @SuppressLint( "ResourceAsColor" )
	public final View getView( final int position, View view, final ViewGroup container ) {
        final FolderViewHolder viewHolder;

        // Holder pattern: a new row is inflated and its four child views are looked up once. Later
        // binds of a recycled row take them back from the tag.
        if(view == null) {
            viewHolder = new FolderViewHolder((byte)0);
            view = LayoutInflater.from(context).inflate(LayoutRes.upload_folder_item, null);
            viewHolder.thumbnail = (ImageView)view.findViewById(IdRes.folder_thumbnail);
            viewHolder.title = (TextView)view.findViewById(IdRes.folder_title);
            viewHolder.selectIcon = (ImageView)view.findViewById(IdRes.folder_select_icon);
            viewHolder.menuBtn = (ImageView)view.findViewById(IdRes.folder_menu_button);
            view.setTag(viewHolder);
            // The content description is set only when the row is inflated, from the folder name
            // followed by the position, e.g. a folder named Camera at position 3 gives Camera3.
            view.setContentDescription((owner.items.get(position).displayName)+position);
        } else {
            viewHolder = (FolderViewHolder)view.getTag();
        }

        viewHolder.selectIcon.setImageResource(DrawableRes.folder_select_image);
        // While the owner is loading, the thumbnail is hidden and the select icon and menu button
        // are shown; otherwise the reverse.
        if(owner.loading) {
            viewHolder.thumbnail.setVisibility(View.GONE);
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
            viewHolder.menuBtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.thumbnail.setVisibility(View.VISIBLE);
            viewHolder.selectIcon.setVisibility(View.GONE);
            viewHolder.menuBtn.setVisibility(View.GONE);
        }

        if(position == owner.selectedPosition ) {
            viewHolder.thumbnail.setImageResource(DrawableRes.folder_selected);
        } else {
            viewHolder.thumbnail.setImageResource(DrawableRes.folder_unselected);
        }

        final String displayname = (owner.items.get(position).displayName);
        viewHolder.title.setText(displayname);
        // New listeners are built on every bind because a recycled row may now stand for a
        // different position.
        viewHolder.menuBtn.setOnClickListener(new FolderOpenClickListener(this,position));
        
        viewHolder.thumbnail.setOnClickListener(new FolderMenuClickListener(this,position));

        return view;
    }

}
