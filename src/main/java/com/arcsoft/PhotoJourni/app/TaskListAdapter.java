/*
 * List adapter that draws one row per ListEntry and reuses row views through a ViewHolder stored
 * as the view tag. Each row shows the entry's icon, secret and name, plus a check mark when
 * selected. It then shows exactly one of a status text, a progress bar or a size in gigabytes,
 * depending on the entry's state.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;
import com.arcsoft.PhotoJourni.StringRes;

import java.util.List;

final class TaskListAdapter extends BaseAdapter
{
    private Context context;
    private List<ListEntry> entries;
    final TaskManagerActivity activity;
    
    public TaskListAdapter(final TaskManagerActivity activity, final Context context, final List entries) {
        this.activity = activity;
        this.context = context;
        this.entries = entries;
    }
    
    @Override
    public final int getCount() {
        // A null list is treated as empty, so no rows are shown.
        return (this.entries != null) ? this.entries.size() : 0;
    }
    
    @Override
    public final Object getItem(final int n) {
        // getItem always returns null and getItemId always returns 0, so a row can only be
        // identified by its position.
        return null;
    }
    
    @Override
    public final long getItemId(final int n) {
        return 0L;
    }
    
    @Override
    public final View getView(final int n, View view, final ViewGroup viewGroup) {
        ViewHolder tag;
        // A new row view is inflated and its child views are looked up once; a recycled view
        // reuses the holder from its tag.
        if (view == null) {
            tag = new ViewHolder(this);
            view = LayoutInflater.from(this.context).inflate(LayoutRes.listItem, (ViewGroup)null);
            tag.icon = (ImageView)view.findViewById(IdRes.itemIcon);
            tag.title = (TextView)view.findViewById(IdRes.itemTitle);
            tag.subtitle = (TextView)view.findViewById(IdRes.itemSubtitle);
            tag.sizeText = (TextView)view.findViewById(IdRes.itemSize);
            tag.status = (TextView)view.findViewById(IdRes.itemStatus);
            tag.checkMark = (ImageView)view.findViewById(IdRes.itemCheck);
            tag.progressBar = (ProgressBar)view.findViewById(IdRes.itemProgress);
            tag.arrow = (ImageView)view.findViewById(IdRes.itemArrow);
            view.setTag((Object)tag);
        }
        else {
            tag = (ViewHolder)view.getTag();
        }
        // The status text is hidden on every bind because a recycled view may still show the
        // status of the row it drew before.
        tag.status.setVisibility(View.INVISIBLE);
        // cloudInfo.height is used as the drawable resource id, so each entry needs a non-null
        // cloudInfo.
        tag.icon.setImageResource(this.entries.get(n).cloudInfo.height);
        tag.title.setText((CharSequence)this.entries.get(n).cloudInfo.secret);
        tag.subtitle.setText((CharSequence)this.entries.get(n).name);
        if (this.entries.get(n).selected) {
            tag.checkMark.setVisibility(View.VISIBLE);
        }
        else {
            tag.checkMark.setVisibility(View.GONE);
        }
        // States take precedence in the order header, failed, loading, then size, so a header row
        // that is also loading shows only the header status.
        if (this.entries.get(n).header) {
            tag.sizeText.setVisibility(View.GONE);
            tag.progressBar.setVisibility(View.GONE);
            tag.status.setText(StringRes.headerStatus);
            tag.status.setVisibility(View.VISIBLE);
        }
        else if (this.entries.get(n).failed) {
            tag.sizeText.setVisibility(View.GONE);
            tag.progressBar.setVisibility(View.GONE);
            tag.status.setText(StringRes.failedStatus);
            tag.status.setVisibility(View.VISIBLE);
        }
        else if (this.entries.get(n).loading) {
            tag.sizeText.setVisibility(View.GONE);
            tag.progressBar.setVisibility(View.VISIBLE);
        }
        else {
            tag.sizeText.setVisibility(View.VISIBLE);
            tag.progressBar.setVisibility(View.GONE);
            String s;
            // For example, a size of 3.0 shows "3.0G", while 0 or a negative value shows "0G" with
            // no decimal.
            if (this.entries.get(n).size <= 0.0f) {
                s = "0G";
            }
            else {
                s = String.format("%.1f", this.entries.get(n).size) + "G";
            }
            tag.sizeText.setText((CharSequence)s);
        }
        return view;
    }
}
