/*
 * Adapts a list of SourceHolder entries to rows built from the source_list_item layout, each
 * showing an icon, a title and a subtitle. Views are reused through a FileViewHolder stored in the
 * row's tag, so findViewById runs only when a row is first inflated.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;

import java.util.List;

final class FileListAdapter extends BaseAdapter {
    final CloudBrowseFragment owner;
    private Context context;
    private List<SourceHolder> holders;

    public FileListAdapter(CloudBrowseFragment cloudBrowseFragment, Context ctx, List list) {
        super();
        owner = cloudBrowseFragment;
        context = ctx;
        holders = list;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return holders == null ? 0 : holders.size();
    }

    @Override
    public final Object getItem(int p) {
        // Rows carry no item object or id; getView reads holders by position alone.
        return null;
    }

    @Override
    public final long getItemId(int p) {
        return 0L;
    }

    @Override
    public final View getView(int p, View view, ViewGroup parent) {
        FileViewHolder fileViewHolder;
        if (view == null) {
            fileViewHolder = new FileViewHolder(this);
            view = LayoutInflater.from(context).inflate(LayoutRes.source_list_item, null);
            fileViewHolder.icon = (ImageView) view.findViewById(IdRes.source_icon);
            fileViewHolder.title = (TextView) view.findViewById(IdRes.source_title);
            fileViewHolder.subtitle = (TextView) view.findViewById(IdRes.source_subtitle);
            view.setTag(fileViewHolder);
        } else {
            fileViewHolder = (FileViewHolder) view.getTag();
        }
        fileViewHolder.icon.setImageResource(holders.get(p).options.height);
        fileViewHolder.title.setText(holders.get(p).options.secret);
        // The subtitle is made visible every time, because a reused row keeps whatever visibility
        // it had before.
        fileViewHolder.subtitle.setVisibility(View.VISIBLE);
        fileViewHolder.subtitle.setText(holders.get(p).info.path);
        return view;
    }
}
