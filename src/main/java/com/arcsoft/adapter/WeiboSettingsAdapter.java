/*
 * Shows account settings rows, each pairing an entry from the given names list with a status text.
 * Each row shows either an action button or an arrow, depending on its login flag. statuses and
 * loggedIn start with three entries, the not-set text and false, and both are public lists that
 * callers can change. The row count follows the names list, so it must not exceed the length of
 * the other two lists. release drops the references once the screen is done.
 */
package com.arcsoft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;

import java.util.ArrayList;
import java.util.List;

public final class WeiboSettingsAdapter extends BaseAdapter {

    Context context = null;
    private LayoutInflater inflater = null;
    private List<String> accountNames = null;
    /**
     * Status text for each row; getView puts it into nameView, the view found as share_account.
     */
    public List<String> statuses = null;
    public List<Boolean> loggedIn = null;

    public WeiboSettingsAdapter(Context context, List<String> names) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        statuses = new ArrayList<String>();
        accountNames = names;
        statuses.add(context.getString(R.string.weibo_notset));
        statuses.add(context.getString(R.string.weibo_notset));
        statuses.add(context.getString(R.string.weibo_notset));
        loggedIn = new ArrayList<Boolean>();
        loggedIn.add(false);
        loggedIn.add(false);
        loggedIn.add(false);
    }

    public final List<String> getStatuses() {
        return statuses;
    }

    /**
     * Clears the context, inflater, names and statuses and leaves loggedIn as is; the adapter must
     * not be asked for rows afterwards.
     */
    public final void release() {
        context = null;
        inflater = null;
        accountNames = null;
        statuses = null;
    }

    @Override
    public final int getCount() {
        return accountNames.size();
    }

    @Override
    public final Object getItem(int position) {
        if (accountNames != null) {
            return accountNames.get(position);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            holder = new ItemHolder(this);
            convertView = inflater.inflate(R.layout.sharesettingcell, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.share_account);
            holder.contentView = (TextView) convertView.findViewById(R.id.weibo);
            holder.actionButton = (Button) convertView.findViewById(R.id.share_logout);
            holder.imageView = (ImageView) convertView.findViewById(R.id.share_setting_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // Null entries leave whatever text the recycled view already held.
        if (accountNames.get(position) != null) {
            holder.contentView.setText(accountNames.get(position));
        }
        if (statuses.get(position) != null) {
            holder.nameView.setText(statuses.get(position));
        }

        // Checks for null before unboxing, so a missing flag counts as logged out and shows the
        // arrow.
        if (this.loggedIn.get(position) != null && this.loggedIn.get(position)) {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.actionButton.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
        }
        // The listener is rebuilt on every bind with this adapter, the current position and the
        // holder, so a recycled button acts on the row it now shows.
        holder.actionButton.setOnClickListener(new InviteItemClickListener(this, position, holder));
        return convertView;
    }
}
