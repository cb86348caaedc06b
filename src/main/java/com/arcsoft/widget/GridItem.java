/*
 * Inflates a grid item layout into this LinearLayout and keeps references to its picture
 * container, image view and selection icon.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.arcsoft.perfect365yi.R;

public class GridItem extends LinearLayout {
    private Context context = null;
    private ImageView imageView = null;
    private ImageView selectIcon = null;
    private RelativeLayout pictureLayout = null;

    public GridItem(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        // Inflating with this as the root attaches the views as children, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.new_recent_gridviewitem, this);
        pictureLayout = (RelativeLayout)findViewById(R.id.new_recent_griditem_piclayout);
        imageView = (ImageView)findViewById(R.id.img_view);
        selectIcon = (ImageView)findViewById(R.id.select);
    }
}
