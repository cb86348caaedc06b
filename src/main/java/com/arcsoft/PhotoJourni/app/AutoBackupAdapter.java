/*
 * Feeds a list view with one row per backup item. Rows are inflated only when needed, and recycled
 * rows are reused through a view holder stored in each row's tag. Each row shows a thumbnail, a
 * title, a subtitle and a check mark when the item is checked. It then shows one status state,
 * tested in order: backed up, empty, loading, or a size in gigabytes. A null item list gives zero
 * rows.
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

final class AutoBackupAdapter extends BaseAdapter
{
    final AutoBackupActivity activity;
    private Context context;
    /**
     * Rows read their items by position straight from this list; only getCount handles a null
     * list.
     */
    private List<BackupItem> items;

    public AutoBackupAdapter(AutoBackupActivity autoBackupActivity, Context ctx, List list)
    {
        this.activity = autoBackupActivity;
        this.context = ctx;
        this.items = list;
    }

    public final int getCount()
    {
        if (this.items != null)
            return this.items.size();
        return 0;
    }

    public final Object getItem(int position)
    {
        return null;
    }

    public final long getItemId(int position)
    {
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ItemViewHolder holder;
        String str1;
        // A new row is inflated only when there is no recycled view. Its child views are looked up
        // once and cached in the holder set as the tag, so the else branch reads them back without
        // findViewById.
        if (convertView == null)
        {
            holder = new ItemViewHolder(this);
            convertView = LayoutInflater.from(this.context).inflate(LayoutRes.auto_backup_item, null);
            holder.thumbnail = (ImageView)convertView.findViewById(IdRes.backup_item_icon);
            holder.titleView = ((TextView)convertView.findViewById(IdRes.backup_item_title));
            holder.subtitleView = ((TextView)convertView.findViewById(IdRes.backup_item_subtitle));
            holder.sizeView = ((TextView)convertView.findViewById(IdRes.backup_item_size));
            holder.statusView = ((TextView)convertView.findViewById(IdRes.backup_item_status));
            holder.checkIcon = ((ImageView)convertView.findViewById(IdRes.backup_item_check));
            holder.progressBar = ((ProgressBar)convertView.findViewById(IdRes.backup_item_progress));
            holder.cloudIcon = ((ImageView)convertView.findViewById(IdRes.backup_item_cloud));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ItemViewHolder)convertView.getTag();
        }
        // The status text is hidden first because a recycled row may still show it from an earlier
        // item. The backed-up and empty branches turn it back on.
        holder.statusView.setVisibility(View.INVISIBLE);
        holder.thumbnail.setImageResource(this.items.get(position).category.type);
        holder.titleView.setText(this.items.get(position).category.secret);
        holder.subtitleView.setText(this.items.get(position).subtitle);
        if (this.items.get(position).checked)
            holder.checkIcon.setVisibility(View.VISIBLE);
        else
            holder.checkIcon.setVisibility(View.GONE);
        // The checks run in priority order, so an item that is both backed up and loading shows as
        // backed up. Each branch sets the size and progress views itself, which clears whatever a
        // recycled row showed before.
        if (this.items.get(position).backedUp)
        {
            holder.sizeView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.statusView.setText(StringRes.backup_status_done);
            holder.statusView.setVisibility(View.VISIBLE);
        }
        else if (this.items.get(position).empty)
        {
            holder.sizeView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.statusView.setText(StringRes.backup_status_empty);
            holder.statusView.setVisibility(View.VISIBLE);
        }
        else if (this.items.get(position).loading)
        {
            holder.sizeView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            // Zero or negative sizes show as 0G; any other size keeps one decimal, so 2.37 shows
            // as 2.4G.
            if (this.items.get(position).sizeGb <= 0F)
                str1 = "0G";
            else
                str1 = String.format("%.1f", new Object[] { Float.valueOf(this.items.get(position).sizeGb) }) + "G";
            holder.sizeView.setText(str1);
        }
        return convertView;
    }
};
