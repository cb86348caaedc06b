/*
 * Binds the InfoListView's items to recycled rows, each with a title, a subtitle and a bottom
 * divider. Each row view is inflated once and its child views are cached in an InfoViewHolder
 * stored as the view's tag. Every bind then sets the divider's margin and the subtitle's size
 * again, because a recycled row keeps whatever the previous item set.
 */
package com.arcsoft.PhotoJourni.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.DimenRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;

public final class InfoListAdapter extends BaseAdapter {
    final InfoListView infoList;
    private Context context;

    public InfoListAdapter(InfoListView view, Context context) {
        this.infoList = view;
        this.context = context;
    }

    public final int getCount() {
        return infoList.items.size();
    }

    /**
     * Returns the position itself rather than the InfoItem, so callers that want the data must
     * read infoList.items.
     */
    public final Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
	public final View getView(int index, View view, ViewGroup group) {

        InfoViewHolder infoViewHolder = null;

        if (view == null) {
            infoViewHolder = new InfoViewHolder(infoList);
            view = LayoutInflater.from(this.context).inflate(
                    LayoutRes.infoListItem, null);
            infoViewHolder.titleView = ((TextView) view
                    .findViewById(IdRes.infoTitle));
            infoViewHolder.subtitleView = ((TextView) view
                    .findViewById(IdRes.infoSubtitle));
            // Keeps the layout's original subtitle text size in the tag, so a recycled row can
            // restore it after a long subtitle has shrunk it.
            infoViewHolder.subtitleView.setTag(Float.valueOf(infoViewHolder.subtitleView
                    .getTextSize()));
            infoViewHolder.imageView = ((ImageView) view
                    .findViewById(IdRes.infoDivider));
            view.setTag(infoViewHolder);
        } else {
            infoViewHolder = ((InfoViewHolder) view.getTag());
        }

        // The divider is full width (-1 is MATCH_PARENT) and two pixels high, and it is pinned to
        // the row's bottom; -1 passed to addRule means true.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                -1, 2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        // Rows from InfoListView.itemCount onward get the indent margin, except the last row;
        // earlier rows and the last row get the other margin. For example, with itemCount 2 and
        // five items, rows 2 and 3 are indented while rows 0, 1 and 4 are not.
        if ((index >= InfoListView.itemCount) && (index != -1 + infoList.items.size())) {
            layoutParams.leftMargin = ((int) this.context
                    .getResources().getDimension(DimenRes.infoDividerIndent));
        } else {
            layoutParams.leftMargin = ((int) this.context
                    .getResources().getDimension(DimenRes.infoDividerMargin));
        }
        infoViewHolder.imageView.setLayoutParams(layoutParams);

        infoViewHolder.titleView.setText(infoList.items.get(index).title);

        // Subtitles of 25 or more characters use the small size, given in pixels (unit 0), and
        // shorter ones restore the size saved in the tag; the subtitle must not be null.
        if (infoList.items.get(index).subtitle.length() >= 25) {
            infoViewHolder.subtitleView.setTextSize(0,
                    this.context.getResources().getDimension(
                            DimenRes.infoSubtitleSmallTextSize));
        } else {
            infoViewHolder.subtitleView.setTextSize(0,
                    ((Float) infoViewHolder.subtitleView.getTag()).floatValue());
        }

        infoViewHolder.subtitleView
                .setText(infoList.items.get(index).subtitle);

        return view;
    }
}
