package com.arcsoft.perfect365.glassedit;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.arcsoft.perfect365yi.R;

public final class HairListHolder
{
	private HorizontalScrollView scrollView;
	private LinearLayout itemLayout;
	private Context context;
	private View.OnClickListener clickListener;
	private AssetManager assets;
	private int index;

	public final int getIndex()
	{
		return this.index;
	}

	public final void setIndex(int paramInt)
	{
		this.index = paramInt;
	}

	/**
	 * Index -1 means nothing is marked; any other value must be a valid child of itemLayout, or
	 * getChildAt returns null and this throws.
	 */
	public final void hideSelectedMark()
	{
		if(this.index != -1)
		{
			this.itemLayout.getChildAt(this.index).findViewById(R.id.hair_image_selected).setVisibility(View.GONE);
		}
	}

	/**
	 * Drops view and context references but keeps index, so hideSelectedMark throws after release
	 * unless index is -1.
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
