/*
 * Builds a strip with a single selectable item, tagged 0, and remembers which child is marked
 * through index. The caller sets index, and hideSelectedMark hides the mark on that child.
 */
package com.arcsoft.perfect365.glassedit;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365makeupData.Param;
import com.arcsoft.perfect365yi.R;

public final class HairListHolder
{
	private HorizontalScrollView scrollView;
	private LinearLayout itemLayout;
	private Context context;
	private View.OnClickListener clickListener;
	private AssetManager assets;
	/**
	 * Child index of the marked item, or -1 for none.
	 */
	private int index;

	/**
	 * Lists the glasses in the layout's hair strip, tagged from 0, each with its place in
	 * MakeupApp.faceData; nothing is marked yet.
	 */
	public HairListHolder(Context context, View layout, View.OnClickListener clickListener)
	{
		this.context = context;
		this.clickListener = clickListener;
		this.scrollView = (HorizontalScrollView)layout.findViewById(R.id.hair_scrollView);
		this.itemLayout = (LinearLayout)layout.findViewById(R.id.hair_item_layout);
		this.index = -1;
		// one pair, which the engine draws over the eyes
		View item = LayoutInflater.from(this.context).inflate(R.layout.hairitem, null);
		((ImageView)item.findViewById(R.id.hair_image)).setImageResource(R.drawable.glasses_item);
		item.setTag(0);
		item.setOnClickListener(this.clickListener);
		this.itemLayout.addView(item);
		// Ensures faceData has at least one Param, with scale 1.0, for the single item; existing
		// params are left untouched.
		if (MakeupApp.faceData.getParams().isEmpty())
		{
			Param param = new Param();
			param.setScale(1.0F);
			MakeupApp.faceData.getParams().add(param);
		}
	}

	public final int getIndex()
	{
		return this.index;
	}

	public final void setIndex(int index)
	{
		this.index = index;
	}

	/**
	 * index must name an existing child; with a single item, only 0 or -1 work.
	 */
	public final void hideSelectedMark()
	{
		if(this.index != -1)
		{
			this.itemLayout.getChildAt(this.index).findViewById(R.id.hair_image_selected).setVisibility(View.GONE);
		}
	}

	/**
	 * Drops the references; the holder must not be used afterwards.
	 */
	public final void release()
	{
		this.context = null;
		this.itemLayout = null;
		this.scrollView = null;
		this.clickListener = null;
		this.assets = null;
	}
}
