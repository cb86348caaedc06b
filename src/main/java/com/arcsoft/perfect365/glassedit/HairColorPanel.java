/*
 * Runs the hair color strip. It fills a scrolling row with one swatch per entry of colorDrawables,
 * tracks one selected swatch and scrolls it into view. A swatch shows as selected when its image
 * is disabled and as unselected when it is enabled. selectItem, markSelected and deselectItem all
 * flip that enabled state and keep selectedItem pointing at the current swatch. Clicks go to the
 * listener the controller supplies, which reads the swatch index from the view's tag.
 */
package com.arcsoft.perfect365.glassedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.arcsoft.perfect365.Template;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;

public final class HairColorPanel
{
	/**
	 * Swatch images in strip order. populateItems makes one child per entry, so the child index,
	 * the tag and the index into colorValues line up.
	 */
	public static int[] colorDrawables = new int[] { R.drawable.hair_color_00, R.drawable.hair_color_01, R.drawable.hair_color_02, R.drawable.hair_color_03, R.drawable.hair_color_04, R.drawable.hair_color_05,R.drawable.hair_color_06,R.drawable.hair_color_07,R.drawable.hair_color_08, R.drawable.hair_color_09 };

	private static int hairTone1 = 0x080D0C;
	private static int hairTone2 = 0x375A7D;
	private static int hairTone3 = 0xABC4CD;
	private static int hairTone4 = 0xA8C8E5;
	private static int hairTone5 = 0x99BCDE;
	private static int hairTone6 = 0x0000FF;
	private static int hairTone7 = 0x262F71;
	private static int hairTone8 = 0x2F3F49;
	private static int hairTone9 = 0x2A2AA5;
	public static int whiteColor = 0xFFFFFF;
	/**
	 * Parallel to colorDrawables, with ten values and whiteColor at index 0 for the first swatch.
	 */
	public static int[]  colorValues = new int[] {whiteColor, hairTone1, hairTone2, hairTone3, hairTone4, hairTone5 , hairTone6, hairTone7, hairTone8, hairTone9};

	private Context context = null;
	public LinearLayout itemLayout = null;
	public HorizontalScrollView scrollView = null;
	public LinearLayout separatorLine = null;

	/**
	 * Child of itemLayout whose image is disabled to mark it selected, or null when no swatch is
	 * selected.
	 */
	private View selectedItem = null;
	private View.OnClickListener clickListener = null;

	public HairColorPanel(Context context, View.OnClickListener clickListener)
	{
		this.context = context;
		this.clickListener = clickListener;
		this.itemLayout = ((LinearLayout)((Template)this.context).findViewById(R.id.hair_color_item_layout));
		this.separatorLine = ((LinearLayout)((Template)this.context).findViewById(R.id.hair_separate_line));
		this.scrollView = ((HorizontalScrollView)((Template)this.context).findViewById(R.id.hair_color_scrollView));
	}

	public final void hide()
	{
		this.scrollView.setVisibility(View.GONE);
		this.separatorLine.setVisibility(View.GONE);
	}

    /**
     * Re-enables the old selection before disabling the new one, so at most one swatch looks
     * selected. index must be a valid child, which needs populateItems to have run; otherwise
     * getChildAt returns null and findViewById throws NullPointerException.
     */
    public final void selectItem(int index)
    {
        if (this.selectedItem != null)
        ((ImageView)this.selectedItem.findViewById(R.id.hair_color_item)).setEnabled(true);
        this.selectedItem = this.itemLayout.getChildAt(index);
        ((ImageView)this.selectedItem.findViewById(R.id.hair_color_item)).setEnabled(false);
    }

	public final void show()
	{
		this.scrollView.setVisibility(View.VISIBLE);
		this.separatorLine.setVisibility(View.VISIBLE);
	}

	/**
	 * When nothing is tracked, the swatch at index is taken as the one to clear; either way
	 * selectedItem ends up null.
	 */
	public final void deselectItem(int index)
    {
		if (this.selectedItem == null)
			this.selectedItem = this.itemLayout.getChildAt(index);
		this.selectedItem.findViewById(R.id.hair_color_item).setEnabled(true);
		this.selectedItem = null;
	}

	public final HorizontalScrollView getScrollView()
	{
		return this.scrollView;
	}

    public final void markSelected(int index)
    {
        if (this.selectedItem != null)
        this.selectedItem.findViewById(R.id.hair_color_item).setEnabled(true);
        this.selectedItem = this.itemLayout.getChildAt(index);
        this.selectedItem.findViewById(R.id.hair_color_item).setEnabled(false);
    }

	protected final void populateItems()
	{
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = BitmapUtils.dpToPx(context, 3.0F);
		layoutParams.rightMargin = BitmapUtils.dpToPx(context, 3.0F);
		layoutParams.topMargin = BitmapUtils.dpToPx(context, 3.0F);
		layoutParams.bottomMargin = BitmapUtils.dpToPx(context, 3.0F);
		int count = colorDrawables.length;
		LayoutInflater layoutInflater = LayoutInflater.from(this.context);
		for (int i = 0; i < count; i++) {
            View itemView = layoutInflater.inflate(R.layout.haircoloritem, null);
            ImageView itemImageView = (ImageView)itemView.findViewById(R.id.hair_color_item);
            // The tag is the swatch index, which the click listener and scrollToSelected read
            // back.
            itemView.setTag(Integer.valueOf(i));
            itemView.setOnClickListener(this.clickListener);
            itemImageView.setBackgroundResource(colorDrawables[i]);
            itemImageView.setEnabled(true);
            itemView.setTag(Integer.valueOf(i));
            this.itemLayout.addView(itemView, layoutParams);
        }
	}

	protected final void scrollToSelected()
	{
		// The width is read now and the scroll is posted to the scroll view's queue. The offset is
		// index times this width, so it assumes equal swatch widths and leaves margins out. Before
		// layout, getWidth returns 0 and the strip scrolls to the start.
		if (this.selectedItem != null) {
            int itemWidth = this.selectedItem.getWidth();
			int position = Integer.parseInt(this.selectedItem.getTag().toString());
            this.scrollView.post(new ScrollToItemTask(this, position, itemWidth));
        }
	}

	/**
	 * Drops the view references; the other methods dereference them, so the panel must not be used
	 * afterwards.
	 */
	public final void release()
	{
		this.context = null;
		this.itemLayout = null;
		this.scrollView = null;
		this.selectedItem = null;
	}
}
