/*
 * Shows a row of bitmap thumbnails in the activity's face_item_layout, with a selected marker on
 * one item. Bitmaps are collected through addBitmap, and render then rebuilds the whole row. Each
 * bitmap becomes one inflated item, tagged with its position and wired to the caller's listener,
 * and the marker view is visible only on selectedIndex. setSelectedIndex only records the index,
 * so the change shows on the next render. clearSelection hides the marker in the current row.
 */
package com.arcsoft.perfect365.glassedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.arcsoft.perfect365.ScanActivity;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;

import java.util.ArrayList;

public final class HairListPanel
{
    private Context context = null;
    private LinearLayout itemLayout = null;
    private View.OnClickListener itemClickListener = null;
    /**
     * Starts at 0, so the first item is marked on the first render. A value of -1 marks no item
     * and makes clearSelection do nothing.
     */
    private int selectedIndex = 0;
    private int itemCount = 0;
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

    public HairListPanel(Context context, View.OnClickListener listener)
    {
        this.context = context;
        this.itemClickListener = listener;
        this.itemLayout = ((LinearLayout)((ScanActivity)this.context).findViewById(R.id.face_item_layout));
    }

    public final void render()
    {
        if (this.bitmaps == null)
            this.bitmaps = new ArrayList<Bitmap>();

        this.itemCount = this.bitmaps.size();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = BitmapUtils.dpToPx(this.context, 3.0F);
        layoutParams.rightMargin = BitmapUtils.dpToPx(this.context, 3.0F);
        layoutParams.topMargin = BitmapUtils.dpToPx(this.context, 4.0F);
        layoutParams.bottomMargin = BitmapUtils.dpToPx(this.context, 4.0F);
        // Emptying the row first means a second render replaces the items instead of appending to
        // them.
        if (this.itemLayout.getChildCount() != 0)
            this.itemLayout.removeAllViews();

        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        for (int i = 0; i < this.itemCount; i++)
        {
            View itemView = layoutInflater.inflate(R.layout.hairitem, null);
            ImageView itemImageView = (ImageView)itemView.findViewById(R.id.hair_image);
            itemImageView.setImageBitmap(this.bitmaps.get(i));
            ImageView selectedImageView = (ImageView)itemView.findViewById(R.id.hair_image_selected);
            // The Integer tag is the item's position in bitmaps, which lets the shared listener
            // tell which item was tapped.
            itemView.setTag(Integer.valueOf(i));
            itemView.setOnClickListener(this.itemClickListener);
            if (this.selectedIndex == i)
                selectedImageView.setVisibility(View.VISIBLE);
            else
                selectedImageView.setVisibility(View.INVISIBLE);
            this.itemLayout.addView(itemView, layoutParams);
        }
    }

    public final void addBitmap(Bitmap bitmap)
    {
        if (this.bitmaps == null)
            this.bitmaps = new ArrayList<Bitmap>();
        this.bitmaps.add(bitmap);
    }

    public final void setSelectedIndex(int index)
    {
        this.selectedIndex = index;
    }

    /**
     * Reads child selectedIndex of the current row, so it needs a rendered row with at least
     * selectedIndex + 1 items. selectedIndex itself is unchanged, so the next render marks the
     * same item again.
     */
    public final void clearSelection()
    {
        if (this.selectedIndex != -1)
            this.itemLayout.getChildAt(this.selectedIndex).findViewById(R.id.hair_image_selected).setVisibility(View.INVISIBLE);
    }

    /**
     * Recycles every stored bitmap, then nulls the list. A later addBitmap or render starts again
     * from a fresh empty list.
     */
    public final void release()
    {
        if (this.bitmaps != null)
        {
            int j = this.bitmaps.size();
            for (int i = 0; ; i++)
            {
                if (i >= j)
                {
                    this.bitmaps.clear();
                    this.bitmaps = null;
                    break;
                }
                BitmapUtils.recycleBitmap(this.bitmaps.get(i));
            }
        }
        if (this.itemLayout != null)
            this.itemLayout.removeAllViews();
    }
}
