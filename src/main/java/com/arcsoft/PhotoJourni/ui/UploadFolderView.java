/*
 * ListView of upload folders whose setup is done by initView rather than the constructors.
 * initView wires a FolderListAdapter and a FolderItemClickListener to the given list, and inflates
 * a loading header showing the loading text. addHeader and removeHeader attach and detach that
 * header, and setItems, setLoading and setSelectedPosition hold the state that the adapter and
 * listener receive through this view.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.R;
import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.util.ArrayList;

public class UploadFolderView extends ListView {

	OnFolderActionListener folderListener;
	private FolderListAdapter folderAdapter;
	private FrameLayout containerView;
	private UploadFolderView listView;
	private LinearLayout headerView;
	private LayoutInflater inflater;
	private TextView headerText;
	private ProgressBar progressBar;

	ArrayList<BaseMediaEntry> items;

	/**
	 * Stays -1 until setSelectedPosition is called.
	 */
	int selectedPosition = -1;

	boolean loading = false;
	private boolean headerAdded = false;

	public UploadFolderView(Context context) {
		this(context, null);
	}

	public UploadFolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void refreshAdapter() {
		// Before initView there is no adapter, so this does nothing.
		if (folderAdapter != null) {
			folderAdapter.notifyDataSetChanged();
		}
	}

	public final void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * Must run before addHeader or removeHeader, which use the listView and headerView set here.
	 * The adapter and click listener go on the given list, which may be a different view from this
	 * one.
	 */
	public final void initView(ActivityHost dataHost, UploadFolderView listView) {
		Context context = dataHost.getContext();
		// Inflated with no parent, so it is not attached anywhere by this method.
		containerView = (FrameLayout) View.inflate(context,
				R.layout.ph_folder_list, null);

		this.listView = listView;
		this.folderAdapter = new FolderListAdapter(this, context);
		this.listView.setAdapter(this.folderAdapter);
		this.listView.setOnItemClickListener(new FolderItemClickListener(this));
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = (LinearLayout) inflater.inflate(R.layout.ph_empty_load,
				this, false);
		headerText = ((TextView) headerView.findViewById(R.id.empty_load_text));
		progressBar = ((ProgressBar) headerView.findViewById(R.id.empty_load_progress));
		headerText.setText(getResources().getString(R.string.loading_text));
	}

	public final void setOnFolderClickListener(OnFolderActionListener listener) {
		this.folderListener = listener;
	}

	/**
	 * Reuses one list and replaces its contents with a copy of the given entries; a null argument
	 * would throw in addAll.
	 */
	public final void setItems(ArrayList<PhotoItem> photoItems) {
		if (items == null)
			items = new ArrayList<BaseMediaEntry>();
		items.clear();
		items.addAll(photoItems);
	}

	public final void setLoading(boolean loading) {
		this.loading = loading;
	}

	public final boolean isHeaderAdded() {
		return headerAdded;
	}

	public final void addHeader() {
		this.headerAdded = true;
		// Removing first keeps the header from being added twice. Detaching the adapter before
		// addHeaderView and reattaching it afterwards suits older ListView versions, which accept
		// a header only while no adapter is set.
		removeHeaderView(headerView);
		listView.setAdapter(null);
		addHeaderView(headerView);
		listView.setAdapter(folderAdapter);
	}

	public final void removeHeader() {
		removeHeaderView(headerView);
		this.headerAdded = false;
	}
}
