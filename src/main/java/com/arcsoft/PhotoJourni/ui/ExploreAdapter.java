/*
 * Binds the ExploreListView's item list to list rows, each holding a SlideView whose title,
 * thumbnail or folder icon, size, date, badge, divider and action buttons are set from a
 * CloudPhotoItem. The adapter keeps no item state of its own: it reads and writes the list view's
 * items, slideViews, rootPath and inSelectMode, and the constructor replaces that list and map
 * with empty ones. getView inflates a row once and stores its child views in a holder tag and the
 * SlideView in a second tag. On every bind it resets the info and option buttons to their default
 * look before greying them out for some shared items. It then attaches fresh listeners that carry
 * the row's current position back to the list view's slide views and click callback.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.ColorIds;
import com.arcsoft.PhotoJourni.DimenRes;
import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;
import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class ExploreAdapter extends BaseAdapter
{
	private Context context;
	final ExploreListView view;
	/**
	 * Default top icons and text colours of the info and option buttons, captured from the first
	 * inflated row so a recycled row can be restored after being shown disabled.
	 */
	private Drawable.ConstantState infoDefaultState;
	private Drawable.ConstantState optionDefaultState;
	private ColorStateList infoDefaultColors;
	private ColorStateList optionDefaultColors;

	/**
	 * Builds a new Drawable from the captured state, so no two rows share one drawable instance;
	 * null when the first row's button had no top icon.
	 */
	private static Drawable newTopDrawable(Drawable.ConstantState state)
	{
		return (state != null) ? state.newDrawable() : null;
	}

	public ExploreAdapter(ExploreListView view, Context context)
	{
		this.view = view;
		this.context = context;
		view.items = null;
		view.items = new ArrayList();
		view.slideViews = new HashMap();
	}

	/**
	 * Returns null only when the list view has no item list.
	 */
	private BaseMediaEntry getEntry(int position)
	{
		if (this.view.items != null)
			return this.view.items.get(position);
		return null;
	}

	@Override
	public final int getCount()
	{
		if (this.view.items != null)
			return this.view.items.size();
		return 0;
	}

	@Override
	public final Object getItem(int position)
	{
		return getEntry(position);
	}

	/**
	 * The entry's dateModified serves as the row id, so two entries modified at the same time
	 * share an id.
	 */
	@Override
	public final long getItemId(int position)
	{
		if (this.view.items != null)
			return this.view.items.get(position).dateModified;
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		String dateLabel = null;
		Bitmap thumbnail = null;
		BaseMediaEntry entry = getEntry(position);
		ExploreHolder holder;
		// A null convertView means a new row, whose children are resolved once here; recycled rows
		// go straight to the holder stored in their tag.
		if (convertView == null)
		{
			// "layout_inflater" is the LayoutInflater service; attachToRoot is false, so the list
			// attaches the row itself.
			convertView = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(LayoutRes.exploreListItem, parent, false);
			SlideView slideView = (SlideView)convertView.findViewById(IdRes.slideView);
			holder = new ExploreHolder((byte)0);
			holder.folderIcon = ((ImageView)convertView.findViewById(IdRes.folderIcon));
			holder.thumbnail = ((ImageView)convertView.findViewById(IdRes.thumbnail));
			holder.titleText = ((TextView)slideView.findViewById(IdRes.title));
			holder.subtitleText = ((TextView)slideView.findViewById(IdRes.subtitle));
			holder.dateText = ((TextView)slideView.findViewById(IdRes.date));
			holder.menuButton = ((ImageView)slideView.findViewById(IdRes.menuButton));
			holder.checkbox = ((ImageView)slideView.findViewById(IdRes.checkbox));
			holder.sharedBadge = ((TextView)slideView.findViewById(IdRes.sharedBadge));
			holder.photoAction = ((TextView)slideView.findViewById(IdRes.photoAction));
			holder.infoAction = ((TextView)slideView.findViewById(IdRes.infoAction));
			holder.optionAction = ((TextView)slideView.findViewById(IdRes.optionAction));
			holder.divider = ((ImageView)slideView.findViewById(IdRes.divider));
			// Runs only for the first inflated row, before any bind has changed the buttons.
			if (this.infoDefaultColors == null)
			{
				// Index 1 of the left, top, right, bottom array is the top drawable.
				Drawable infoTop = holder.infoAction.getCompoundDrawables()[1];
				Drawable optionTop = holder.optionAction.getCompoundDrawables()[1];
				this.infoDefaultState = (infoTop != null) ? infoTop.getConstantState() : null;
				this.optionDefaultState = (optionTop != null) ? optionTop.getConstantState() : null;
				this.infoDefaultColors = holder.infoAction.getTextColors();
				this.optionDefaultColors = holder.optionAction.getTextColors();
			}
			// Two separate keyed tags keep the holder and the SlideView on the row for later
			// binds.
			convertView.setTag(IdRes.holderTag, holder);
			convertView.setTag(IdRes.slideViewTag, slideView);
			// A new row starts closed and is registered under the position it is first built for;
			// the list view receives its slide events.
			slideView.close();
			this.view.slideViews.put(Integer.valueOf(position), slideView);
			slideView.setSlideListener(this.view);
		}
		else
		{
			holder = (ExploreHolder)convertView.getTag(IdRes.holderTag);
		}
		String title = entry.displayName;
		holder.titleText.setText(title);
		// Typeface is applied on every bind, to new and recycled rows alike.
		holder.titleText.setTypeface(MediaUtils.typeface);
		holder.subtitleText.setTypeface(MediaUtils.typeface);
		holder.dateText.setTypeface(MediaUtils.typeface);
		String subtitle;
		// Entries that are not CloudPhotoItem get only a title; their date and subtitle text are
		// cleared below.
		if ((entry instanceof CloudPhotoItem))
		{
			CloudPhotoItem cloudItem = (CloudPhotoItem)entry;
			// In select mode the menu button gives way to a checkbox whose image follows
			// isLoaded().
			if (this.view.inSelectMode)
			{
				holder.menuButton.setVisibility(View.GONE);
				holder.checkbox.setVisibility(View.VISIBLE);
				if (cloudItem.isLoaded())
					holder.checkbox.setImageResource(DrawableRes.checked);
				else
					holder.checkbox.setImageResource(DrawableRes.unchecked);
			}
			else
			{
				holder.menuButton.setVisibility(View.VISIBLE);
				holder.checkbox.setVisibility(View.GONE);
			}
			// Reset both action buttons to the captured defaults first, because a recycled row may
			// still show the disabled look set for another item.
			holder.infoAction.setCompoundDrawablesWithIntrinsicBounds(null, newTopDrawable(this.infoDefaultState), null, null);
			holder.infoAction.setTextColor(this.infoDefaultColors);
			holder.optionAction.setCompoundDrawablesWithIntrinsicBounds(null, newTopDrawable(this.optionDefaultState), null, null);
			holder.optionAction.setTextColor(this.optionDefaultColors);
			// Items with a location or author are greyed out, with disabled icons and
			// background-coloured text, for two of the root paths, and for the third only when the
			// caption equals "read"; the click listeners apply their own separate checks.
			if ((cloudItem.location != null) || (cloudItem.author != null))
			{
				if (("skydrive".equals(this.view.rootPath)) || ("box".equals(this.view.rootPath)))
				{
					Drawable infoDrawable = this.view.getResources().getDrawable(DrawableRes.infoDisabled);
					holder.infoAction.setCompoundDrawablesWithIntrinsicBounds(null, infoDrawable, null, null);
					holder.infoAction.setTextColor(this.context.getResources().getColor(ColorIds.backgroundColorId));
					Drawable optionDrawable = this.view.getResources().getDrawable(DrawableRes.optionDisabled);
					holder.optionAction.setCompoundDrawablesWithIntrinsicBounds(null, optionDrawable, null, null);
					holder.optionAction.setTextColor(this.context.getResources().getColor(ColorIds.backgroundColorId));
				}
				if (("googledrive".equals(this.view.rootPath)) && (cloudItem.caption != null) && (cloudItem.caption.equals("read")))
				{
					Drawable infoDrawable = this.view.getResources().getDrawable(DrawableRes.infoDisabled);
					holder.infoAction.setCompoundDrawablesWithIntrinsicBounds(null, infoDrawable, null, null);
					holder.infoAction.setTextColor(this.context.getResources().getColor(ColorIds.backgroundColorId));
					Drawable optionDrawable = this.view.getResources().getDrawable(DrawableRes.optionDisabled);
					holder.optionAction.setCompoundDrawablesWithIntrinsicBounds(null, optionDrawable, null, null);
					holder.optionAction.setTextColor(this.context.getResources().getColor(ColorIds.backgroundColorId));
				}
			}
			// -2 is WRAP_CONTENT; a new params object per bind keeps file and folder rows from
			// inheriting each other's rules.
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
			// fileType 1 is a file row: it shows a thumbnail, gives the title left and top margins
			// and shows the size and date lines.
			if (1 == cloudItem.fileType)
			{
				if (("photo".equals(cloudItem.mediaType)) || ("video".equals(cloudItem.mediaType)))
					thumbnail = ExploreListView.getCachedThumbnail(this.view, cloudItem, position);
				// Falls back to the file-type icon when no cached bitmap is available or the media
				// type is neither photo nor video.
				if (thumbnail == null)
					holder.thumbnail.setImageResource(ExploreListView.getFileIcon(this.view, cloudItem));
				else
					holder.thumbnail.setImageBitmap(thumbnail);
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.folderIcon.setVisibility(View.GONE);
				titleParams.leftMargin = (int)this.context.getResources().getDimension(DimenRes.titleLeftMargin);
				titleParams.topMargin = (int)this.context.getResources().getDimension(DimenRes.titleTopMargin);
				holder.titleText.setLayoutParams(titleParams);
				holder.subtitleText.setVisibility(View.VISIBLE);
				holder.dateText.setVisibility(View.VISIBLE);
				// On a file row the shared badge depends on location alone.
				if (cloudItem.location != null)
					holder.sharedBadge.setVisibility(View.VISIBLE);
				else
					holder.sharedBadge.setVisibility(View.GONE);
			}
			// fileType 2 is a folder row: the icon shows a shared folder when location is set, the
			// title is centred vertically (rule 15, CENTER_VERTICAL) and the size and date lines
			// are hidden.
			if (2 == cloudItem.fileType)
			{
				boolean shared = cloudItem.location != null;
				holder.folderIcon.setImageResource(shared ? DrawableRes.sharedFolder : DrawableRes.folder);
				holder.folderIcon.setVisibility(View.VISIBLE);
				holder.thumbnail.setVisibility(View.GONE);
				titleParams.addRule(15);
				titleParams.leftMargin = (int)this.context.getResources().getDimension(DimenRes.titleLeftMargin);
				holder.titleText.setLayoutParams(titleParams);
				holder.subtitleText.setVisibility(View.GONE);
				holder.dateText.setVisibility(View.GONE);
				if ((cloudItem.location == null) && (cloudItem.author == null))
				{
					holder.sharedBadge.setVisibility(View.GONE);
				}
				else
				{
					// The badge is vertically centred to the right of the title (rule 1, RIGHT_OF)
					// and shows when either location or author is set.
					RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(-2, -2);
					badgeParams.addRule(15);
					badgeParams.leftMargin = ((int)this.context.getResources().getDimension(DimenRes.titleLeftMargin));
					badgeParams.addRule(1, IdRes.title);
					holder.sharedBadge.setLayoutParams(badgeParams);
					holder.sharedBadge.setVisibility(View.VISIBLE);
				}
			}
			// dateText receives the formatted size and subtitleText the formatted date.
			dateLabel = ExploreListView.formatFileSize(cloudItem);
			subtitle = ExploreListView.formatDate(this.view, cloudItem);
			// A group divider marks a change of fileType at the next row, such as the last folder
			// before the first file; same-type neighbours get an item divider, and a next entry
			// that is not a CloudPhotoItem leaves the divider image as it was.
			if (position + 1 < getCount())
			{
				BaseMediaEntry nextEntry = getEntry(position + 1);
				if ((nextEntry instanceof CloudPhotoItem))
				{
					if (((CloudPhotoItem)nextEntry).fileType != cloudItem.fileType)
						holder.divider.setImageResource(DrawableRes.groupDivider);
					else
						holder.divider.setImageResource(DrawableRes.itemDivider);
				}
			}
			// The last row has no next entry and always gets a group divider.
			if (position == getCount() - 1)
				holder.divider.setImageResource(DrawableRes.groupDivider);
		}
		else
		{
			subtitle = null;
		}
		holder.dateText.setText(dateLabel);
		holder.subtitleText.setText(subtitle);
		// Listeners are rebuilt on every bind so they carry this row's current position and entry,
		// not those of the item the recycled view last showed.
		holder.menuButton.setOnTouchListener(new ItemTouchListener(this, position));
		holder.photoAction.setOnClickListener(new PhotoActionListener(this, position));
		holder.optionAction.setOnClickListener(new OptionActionListener(this, entry, position));
		holder.infoAction.setOnClickListener(new InfoActionListener(this, entry, position));
		return convertView;
	}
}
