/*
 * Holds the icon, title and subtitle views of one adapter row, kept in the row's tag so they can
 * be reused.
 */
package com.arcsoft.PhotoJourni.app;

import android.widget.ImageView;
import android.widget.TextView;

public final class FileViewHolder {
    final FileListAdapter adapter;
    ImageView icon;
    TextView subtitle;
    TextView title;

    public FileViewHolder(FileListAdapter fileListAdapter) {
        super();
        adapter = fileListAdapter;
    }
}
