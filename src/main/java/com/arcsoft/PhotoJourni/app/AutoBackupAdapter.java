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

/**
 * List adapter for the auto-backup screen. Each row shows one BackupItem, and the item's flags
 * decide whether the row shows a status text, a spinner or a size.
 */
final class AutoBackupAdapter extends BaseAdapter
{
    final AutoBackupActivity activity;
    private Context context;
    private List<BackupItem> items;

    public AutoBackupAdapter(AutoBackupActivity paramAutoBackupActivity, Context paramContext, List paramList)
    {
        this.activity = paramAutoBackupActivity;
        this.context = paramContext;
        this.items = paramList;
    }

    /**
     * A null list counts as empty, so the adapter can be attached before any items arrive.
     */
    public final int getCount()
    {
        if (this.items != null)
            return this.items.size();
        return 0;
    }

    /**
     * Always returns null. Rows read their BackupItem straight from items by position.
     */
    public final Object getItem(int paramInt)
    {
        return null;
    }

    /**
     * Every row reports id 0.
     */
    public final long getItemId(int paramInt)
    {
        return 0L;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        ItemViewHolder localItemViewHolder;
        String str1;
        // Views are recycled. Only a fresh row is inflated and has its children cached in an
        // ItemViewHolder tag; a reused row takes the holder from its tag.
        if (paramView == null)
        {
            localItemViewHolder = new ItemViewHolder(this);
            paramView = LayoutInflater.from(this.context).inflate(LayoutRes.auto_backup_item, null);
            localItemViewHolder.thumbnail = (ImageView)paramView.findViewById(IdRes.backup_item_icon);
            localItemViewHolder.titleView = ((TextView)paramView.findViewById(IdRes.backup_item_title));
            localItemViewHolder.subtitleView = ((TextView)paramView.findViewById(IdRes.backup_item_subtitle));
            localItemViewHolder.sizeView = ((TextView)paramView.findViewById(IdRes.backup_item_size));
            localItemViewHolder.statusView = ((TextView)paramView.findViewById(IdRes.backup_item_status));
            localItemViewHolder.checkIcon = ((ImageView)paramView.findViewById(IdRes.backup_item_check));
            localItemViewHolder.progressBar = ((ProgressBar)paramView.findViewById(IdRes.backup_item_progress));
            localItemViewHolder.cloudIcon = ((ImageView)paramView.findViewById(IdRes.backup_item_cloud));
            paramView.setTag(localItemViewHolder);
        }
        else
        {
            localItemViewHolder = (ItemViewHolder)paramView.getTag();
        }
        // The status is hidden first because a recycled row may still show the previous item's
        // text. Only the backed-up and empty branches make it visible again.
        localItemViewHolder.statusView.setVisibility(4);
        localItemViewHolder.thumbnail.setImageResource(this.items.get(paramInt).category.type);
        localItemViewHolder.titleView.setText(this.items.get(paramInt).category.secret);
        localItemViewHolder.subtitleView.setText(this.items.get(paramInt).subtitle);
        if (this.items.get(paramInt).checked)
            localItemViewHolder.checkIcon.setVisibility(View.VISIBLE);
        else
            localItemViewHolder.checkIcon.setVisibility(View.GONE);
        // The flags are checked in priority order: backedUp beats empty, and empty beats loading.
        // The size shows only when none of them is set.
        if (this.items.get(paramInt).backedUp)
        {
            localItemViewHolder.sizeView.setVisibility(View.GONE);
            localItemViewHolder.progressBar.setVisibility(View.GONE);
            localItemViewHolder.statusView.setText(StringRes.backup_status_done);
            localItemViewHolder.statusView.setVisibility(View.VISIBLE);
        }
        else if (this.items.get(paramInt).empty)
        {
            localItemViewHolder.sizeView.setVisibility(View.GONE);
            localItemViewHolder.progressBar.setVisibility(View.GONE);
            localItemViewHolder.statusView.setText(StringRes.backup_status_empty);
            localItemViewHolder.statusView.setVisibility(View.VISIBLE);
        }
        else if (this.items.get(paramInt).loading)
        {
            localItemViewHolder.sizeView.setVisibility(View.GONE);
            localItemViewHolder.progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            localItemViewHolder.sizeView.setVisibility(View.VISIBLE);
            localItemViewHolder.progressBar.setVisibility(View.GONE);
            // Zero or negative sizes show "0G". Otherwise the size gets one decimal in the default
            // locale, so 2.345 shows as "2.3G".
            if (this.items.get(paramInt).sizeGb <= 0F)
                str1 = "0G";
            else
                str1 = String.format("%.1f", new Object[] { Float.valueOf(this.items.get(paramInt).sizeGb) }) + "G";
            localItemViewHolder.sizeView.setText(str1);
        }
        return paramView;
    }
};
