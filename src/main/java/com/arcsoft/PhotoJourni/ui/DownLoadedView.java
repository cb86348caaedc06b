/*
 * ListView that shows PhotoItem rows through a DownLoadedAdapter and loads their thumbnails on
 * demand. Bitmaps live in a map keyed by mediaKey. A cache miss posts message 100 with the row
 * position to the view's handler. loadThumbnail submits a DownLoadedThumbnailJob to the DataStore
 * with this view as listener, and onTaskReady caches the finished bitmap and posts message 101
 * when its row is on screen. setItemLoader must be called before any load is submitted, since
 * itemLoader is null until then.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.thumbcache.DataStore;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.thumbcache.Task;
import com.arcsoft.PhotoJourni.thumbcache.TaskListener;
import com.arcsoft.PhotoJourni.media.CacheService;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.model.ThumbnailResult;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class DownLoadedView extends ListView implements TaskListener<ThumbnailResult> {

	
	CacheService dataSet;
	DataStore itemLoader;
	protected boolean multiSelect = false;	
	/**
	 * Lists are space-separated lowercase entries, each with its leading dot, because hasExtension
	 * matches whole space-delimited entries against the lowercased extension.
	 */
	String docExtensions = ".doc .docm .docx .dot .dotm .dotx";
	String excelExtensions = ".xlam .xls .xlsb .xlsm .xlsx .xlt .xltm .xltx";
	String pdfExtension = ".pdf";
	String txtExtension = ".txt";
	String pptExtensions = ".ppt .pot .potm .potx .ppa .ppam .pps .ppsm .ppsx .pptm .pptx";
	/**
	 * setItems refills this same list object rather than replacing it, and onTaskReady checks
	 * results against it by index.
	 */
	ArrayList<PhotoItem> items;
	Calendar calendar = MediaUtils.getGreenwichCalendar();
	DownLoadedViewListener listener;
	HashMap<String, Bitmap> thumbnailCache = new HashMap<String, Bitmap>();
	Handler handler = new DownLoadedHandler(this);
	/**
	 * Snapshot of visible positions, refreshed by updateVisibleRange just before onTaskReady
	 * compares a result index with them.
	 */
	int firstVisible = 0;
	int lastVisible = 0;
	private DownLoadedAdapter adapter;
	private Context context;

	public DownLoadedView(Context context) {
		super(context);
		initView();
	}

	public DownLoadedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DownLoadedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	// Returns the cached thumbnail, or asks the handler to load it when missing.
	static Bitmap getCachedThumbnail(DownLoadedView view, PhotoItem item, int position) {
		Bitmap bitmap = view.thumbnailCache.get(item.mediaKey);
		// A null return means no bitmap yet; onTaskReady later sends it as message 101 if the row
		// is still visible.
		if (bitmap == null) {
			Message message = view.handler.obtainMessage();
			message.what = 100;
			message.arg1 = position;
			view.handler.sendMessage(message);
		}
		return bitmap;
	}

	static String formatDate(DownLoadedView view, PhotoItem item) {
		view.calendar.setTimeInMillis(item.modifiedTime);
		// modifiedTime is taken as epoch milliseconds and formatted with DateFormat style 2
		// (MEDIUM) in the US locale, so month names stay English whatever the device language.
		return DateFormat.getDateInstance(2, Locale.US).format(Long.valueOf(item.modifiedTime));
	}

	/**
	 * Shared by all three constructors: builds the adapter on this view, creates the empty item
	 * list and installs the click and long-click handlers.
	 */
	private void initView() {
		context = getContext();
		adapter = new DownLoadedAdapter(this, context);
		this.setAdapter(adapter);
		items = new ArrayList<PhotoItem>();
		this.setOnItemClickListener(new ItemClickHandler(this));
		this.setOnItemLongClickListener(new ItemLongClickHandler(this));
	}

	static void loadThumbnail(DownLoadedView view, int position) {
		// Because the view is the listener, the finished job returns through onTaskReady.
		view.itemLoader.submit(new DownLoadedThumbnailJob(view, position), view);
	}

	// Picks the icon from the media type and, for other files, from the file extension.
	static int getFileIcon(DownLoadedView view, PhotoItem item) {
		// Media types other than audio and other keep the default icon.
		int icon = DrawableRes.ic_file_default;
		if ("audio".equals(item.mediaType)) {
			icon = DrawableRes.ic_file_audio;
		}
		if ("other".equals(item.mediaType)) {
			// Only the part from the last dot is kept, so report.final.DOCX yields .DOCX, which
			// matches .docx in the Word list. A name without a dot is tested whole.
			String extension = item.name;
			if (extension.contains(".")) {
				extension = extension.substring(extension.lastIndexOf("."));
			}
			// The lists are tested in this order by whole-entry match, ignoring case, and the first
			// list that contains the extension sets the icon.
			if (hasExtension(view.docExtensions, extension)) {
				icon = DrawableRes.ic_file_word;
			} else if (hasExtension(view.excelExtensions, extension)) {
				icon = DrawableRes.ic_file_excel;
			} else if (hasExtension(view.pdfExtension, extension)) {
				icon = DrawableRes.ic_file_pdf;
			} else if (hasExtension(view.txtExtension, extension)) {
				icon = DrawableRes.ic_file_txt;
			} else if (hasExtension(view.pptExtensions, extension)) {
				icon = DrawableRes.ic_file_ppt;
			}
		}
		return icon;
	}

	/**
	 * Padding both sides with spaces lets only whole entries match: .xls becomes " .xls " and is
	 * found, while .xl is not, though it is a substring of the list.
	 */
	private static boolean hasExtension(String list, String extension) {
		return (" " + list + " ").contains(" " + extension.toLowerCase(Locale.ROOT) + " ");
	}

	final void updateVisibleRange() {

		firstVisible = this.getFirstVisiblePosition();
		lastVisible = this.getLastVisiblePosition();
	}

	public final void setDataSet(CacheService dataSet) {
		this.dataSet = dataSet;
	}

	public final void setItemLoader(DataStore itemLoader) {
		this.itemLoader = itemLoader;
	}

	@Override
	public final void onTaskReady(Task<ThumbnailResult> task) {
		if(task == null){
			return;
		}
		ThumbnailResult result = task.getResult();
		// A result whose index is past the current end is dropped, as when setItems shrank the
		// list after the job was submitted.
		if(result== null||result.index >= items.size()){
			return;
		}
		synchronized (thumbnailCache) {
			// A null bitmap is neither cached nor posted, so the next lookup for that row misses
			// again and posts message 100 anew.
			if (result.bitmap == null) {
				return;
			}
			thumbnailCache.put(result.item.mediaKey, result.bitmap);
			// Only rows on screen that still show the loaded item get message 101 with the bitmap.
			// Off-screen rows find it in the cache when they are bound.
			updateVisibleRange();
			// The == test compares references, so if setItems put another PhotoItem object in that
			// row, even an equal one, nothing is posted.
			if ((result.index >= firstVisible && result.index <= lastVisible) && items.get(result.index) == result.item) {
				Message message = handler.obtainMessage();
				message.what = 101;
				message.arg1 = result.index;
				message.obj = result.bitmap;
				handler.sendMessage(message);
			}
		}
	}

	public final void setListener(DownLoadedViewListener listener) {
		this.listener = listener;
	}

	public final void setItems(ArrayList<PhotoItem> newItems) {
		// Contents are copied into the existing list under its lock, so the object the adapter and
		// onTaskReady read stays the same; a null argument clears it.
		synchronized (items) {
			if (items == null) {
				items = new ArrayList<PhotoItem>();
			}

			if (newItems != null) {
				items.clear();
				items.addAll(newItems);
			}
			else {
				items.clear();
			}
		}
		
		// Cached thumbnails are kept across refills, so items with a known mediaKey reuse their
		// bitmap.
		adapter.notifyDataSetChanged();
	}

	public final synchronized void setMultiSelect(boolean selected) {
		multiSelect = selected;
		adapter.notifyDataSetChanged();
	}
}
