/*
 * Pull-to-refresh list that tells a tap, a long press and a horizontal swipe apart, forwarding
 * swipes to the SlideView stored in the pressed row's tag. Taps and long presses go to one static
 * ExploreCallback: a tap on ACTION_UP within slop and tapTimeout, a long press when the delayed
 * message 11 fires on handler2 first. A thumbnail miss posts message 100 tagged with rootKey.
 * loadThumbnail submits a ThumbnailLoader, and onTaskReady caches the bitmap and posts message 101
 * for visible rows of the current root. initialize must run before touches or loads, since it sets
 * the loader and timing thresholds.
 */
package com.arcsoft.PhotoJourni.ui;

import com.arcsoft.PhotoJourni.media.PhotoItem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.app.GalleryApp;
import com.arcsoft.PhotoJourni.thumbcache.DataStore;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.thumbcache.Task;
import com.arcsoft.PhotoJourni.thumbcache.TaskListener;
import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.CacheService;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.model.ThumbnailResult;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ExploreListView extends PullToRefreshListView implements TaskListener<ThumbnailResult>, OnItemSelectedListener {

	static final String TAG = ExploreListView.class.getSimpleName();

	protected boolean inSelectMode = false;
	/**
	 * Slide last reported by onSelected with index 2; onSelected closes it when a different view
	 * reports.
	 */
	private SlideView activeSlide;
	/**
	 * Set during a gesture once horizontal movement exceeds vertical, and reset on each
	 * ACTION_DOWN.
	 */
	private boolean horizontalScroll = false;

	private int downX;
	private int downY;
	private int touchSlop; // the threshhold for going into slide mode
	/**
	 * Both are set in initialize and stay 0 before it runs.
	 */
	private int tapTimeout;
	private int longPressTimeout;
	/**
	 * setInSelectMode locks or unlocks every value in this map.
	 */
	HashMap<Integer, SlideView> slideViews;
	int pressedPosition = 0;
	/**
	 * SlideView from the tag of the row under the last ACTION_DOWN, or null when no row was hit or
	 * the row has none.
	 */
	SlideView focusedItem;
	private int firstVisiblePosition = 0;
	private ActivityHost host;

	@Override
	public final void onSelected(View item, int index) {
		// A report from another view closes the current slide; only index 2 makes the reporting
		// view the new active slide.
		if (activeSlide != null) {
			if (activeSlide != item) {
				activeSlide.close();
			}
		}
		if (index == 2) {
			activeSlide = (SlideView) item;
		}
	}

	Handler handler2 = new ListRefreshHandler(this);
	/**
	 * True from ACTION_DOWN until movement past touchSlop or ACTION_UP clears it; message 11 acts
	 * only while it is still true.
	 */
	boolean clickPending = true;
	String docExtensions = ".doc .docm .docx .dot .dotm .dotx";
	String excelExtensions = ".xlam .xls .xlsb .xlsm .xlsx .xlt .xltm .xltx";
	String pdfExtension = ".pdf";
	String txtExtension = ".txt";
	String pptExtensions = ".ppt .pot .potm .potx .ppa .ppam .pps .ppsm .ppsx .pptm .pptx";

	/**
	 * Bitmaps by mediaKey, shared across roots; resetHeader empties it.
	 */
	HashMap<String, Bitmap> thumbnailCache = new HashMap<String, Bitmap>();

	// Reports a long press when the delayed message 11 is still pending.
	private class ListRefreshHandler extends Handler {
		ListRefreshHandler(ExploreListView context) {
			if (context == null) {
				throw new IllegalArgumentException(
						"Constructor does not allow null paramter!");
			}
		}

		@Override
		public final void handleMessage(Message m) {
			switch (m.what) {
				case 11:
					// Ignored once the gesture turned horizontal or clickPending was cleared. On a
					// slide row it also clears clickPending and closes the slide before reporting
					// pressedPosition.
					if (!ExploreListView.this.horizontalScroll && clickPending) {
						if (focusedItem != null) {
							clickPending = false;
							focusedItem.close();
						}
						clickListener.onItemRefresh(pressedPosition);
					}
					break;
				default:
					break;
			}
		}
	}

	public ExploreListView(Context context) {
		super(context);
	}

	public ExploreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExploreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Picks the icon from the media type and, for other files, from the file extension.
	static int getFileIcon(ExploreListView view, PhotoItem item) {
		int icon = DrawableRes.ic_file_default;
		if ("audio".equals(item.mediaType)) {
			icon = DrawableRes.ic_file_audio;
		}
		if ("other".equals(item.mediaType)) {
			String extension = item.name;
			// A name without a dot is matched whole. The lists are tested in order by whole
			// extension, ignoring case, and the first match wins.
			if (extension.contains(".")) {
				extension = extension.substring(extension.lastIndexOf("."));
			}
			// Padding the lowercased extension and each list with spaces lets only whole entries
			// match: .PDF becomes " .pdf " and is found, while .pd is not.
			extension = " " + extension.toLowerCase(Locale.ROOT) + " ";
			if ((" " + view.docExtensions + " ").contains(extension)) {
				icon = DrawableRes.ic_file_word;
			} else if ((" " + view.excelExtensions + " ").contains(extension)) {
				icon = DrawableRes.ic_file_excel;
			} else if ((" " + view.pdfExtension + " ").contains(extension)) {
				icon = DrawableRes.ic_file_pdf;
			} else if ((" " + view.txtExtension + " ").contains(extension)) {
				icon = DrawableRes.ic_file_txt;
			} else if ((" " + view.pptExtensions + " ").contains(extension)) {
				icon = DrawableRes.ic_file_ppt;
			}
		}
		return icon;
	}

	// Returns the cached thumbnail, or asks the handler to load it when missing.
	static Bitmap getCachedThumbnail(ExploreListView view, PhotoItem item, int position) {
		Bitmap bitmap = view.thumbnailCache.get(item.mediaKey);
		if (bitmap == null) {
			Message message = view.thumbnailHandler.obtainMessage();
			message.what = 100;
			message.arg1 = position;
			// The request carries the rootKey current at this moment; onTaskReady compares a
			// result's key with rootKey before posting to a row.
			message.obj = view.rootKey;
			view.thumbnailHandler.sendMessage(message);
		}
		return bitmap;
	}

	static String formatFileSize(PhotoItem item) {
		DecimalFormat format = new DecimalFormat("0.0");
		float size = item.fileSize;
		// Units are binary: 1536 bytes gives 1.5 KB, 3145728 gives 3.0 MB, and 500 gives 500.0 B,
		// since the count is a float.
		return size / 1024.0F / 1024.0F >= 1.0F ? format.format(size / 1024.0F / 1024.0F) + " MB"
				: size / 1024.0F >= 1.0F ? format.format(size / 1024.0F) + " KB" : size + " B";
	}

	static void loadThumbnail(ExploreListView view, int position, String key) {
		// The view is the listener, so the result returns through onTaskReady; loader is null
		// until initialize runs.
		view.loader.submit(new ThumbnailLoader(view, position, key), view);
	}

	static String formatDate(ExploreListView view, PhotoItem item) {
		view.calendar.setTimeInMillis(item.modifiedTime);
		// modifiedTime is formatted with DateFormat style 2 (MEDIUM) in the US locale, so month
		// names stay English whatever the device language.
		return DateFormat.getDateInstance(2, Locale.US).format(Long.valueOf(item.modifiedTime));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x, y, dx, dy;
		long duration;

		switch (ev.getAction()) {

			case MotionEvent.ACTION_DOWN: {
				// The base class gets the down before any state here changes, and this branch
				// returns true without calling it again.
				super.onTouchEvent(ev);
				downX = (int) ev.getX();
				downY = (int) ev.getY();
				horizontalScroll = false;
				clickPending = true;
				// pointToPosition gives a negative value when no row is under the finger, which
				// skips the slide lookup.
				this.pressedPosition = this.pointToPosition(downX, downY);
				this.firstVisiblePosition = this.getFirstVisiblePosition();
				focusedItem = null;
				if (this.pressedPosition >= 0) {
					// getChildAt counts only on-screen children, so the position is shifted by the
					// first visible one: position 7 with 5 first visible is child 2.
					if (this.getChildAt(
							this.pressedPosition - this.firstVisiblePosition)
							.getTag(IdRes.slide_view) instanceof SlideView) {
						focusedItem = (SlideView) this
								.getChildAt(
										this.pressedPosition
												- this.firstVisiblePosition)
								.getTag(IdRes.slide_view);
					}
				}
				else {
					focusedItem = null;
				}
				// Slides get no touch input while the list is refreshing.
				if (focusedItem != null && (!this.isRefreshing())) {
					focusedItem.handleTouch(ev);
				}
				// Any earlier long-press message is dropped and a new one is scheduled
				// longPressTimeout ms ahead; a move past slop or a tap removes it.
				handler2.removeMessages(11);
				Message m = new Message();
				m.what = 11;
				handler2.sendMessageDelayed(m, longPressTimeout);
				return true;
			}

			case MotionEvent.ACTION_MOVE: {
				x = (int) ev.getX();
				y = (int) ev.getY();
				dx = x - downX;
				dy = y - downY;
				// The direction is decided once per gesture: dx 8 and dy 3 sets horizontal, and
				// later vertical motion does not undo it.
				if (!horizontalScroll && Math.abs(dx) > Math.abs(dy)) {
					horizontalScroll = true;
				}
				// With touchSlop at 5, a drift of 6 px on either axis cancels the long press and
				// the pending click.
				if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
					handler2.removeMessages(11);
					clickPending = false;
				}
				// Only horizontal gestures reach the slide; the event then still falls through to
				// super.onTouchEvent below.
				if (focusedItem != null && horizontalScroll
						&& (!this.isRefreshing())) {
					focusedItem.handleTouch(ev);
				}
				break;
			}

			case MotionEvent.ACTION_UP: {
				x = (int) ev.getX();
				y = (int) ev.getY();
				dx = x - downX;
				dy = y - downY;
				if (focusedItem != null && horizontalScroll
						&& (!this.isRefreshing())) {
					focusedItem.handleTouch(ev);
				}
				duration = ev.getEventTime() - ev.getDownTime();
				// The test is strict: exactly 5 px of movement is neither a tap here nor a cancel
				// in ACTION_MOVE, and a press held to tapTimeout is no tap.
				if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop
						&& duration < tapTimeout) {
					if (clickListener != null) {
						if (focusedItem != null) {
							// A tap on a slide whose state is 2 only closes it and is not
							// reported.
							if (focusedItem.getState() == 2) {
								focusedItem.close();
							}
							else {
								clickListener.onItemTap(pressedPosition);
							}
						}
						else {
							clickListener.onItemTap(pressedPosition);
						}
					}
					// Returning here skips super.onTouchEvent, so the base list never receives a
					// tap's up event.
					handler2.removeMessages(11);
					clickPending = false;
					if (focusedItem != null) {
						focusedItem.close();
					}
					return true;
				}
				clickPending = false;
				break;
			}
			default: {
				break;
			}

		}
		return super.onTouchEvent(ev);
	}

	String rootKey = "@root";
	CacheService dataSource;
	private Comparator<BaseMediaEntry> comparator = new ItemOrderComparator(this);
	List<BaseMediaEntry> items = new ArrayList<BaseMediaEntry>();

	DataStore loader;
	Calendar calendar = MediaUtils.getGreenwichCalendar();
	private String language = Locale.getDefault().getLanguage();

	/**
	 * The listener is static and shared by every instance; the last call wins.
	 */
	public static void setClickListener(ExploreCallback l) {
		clickListener = l;
	}

	public final ExploreAdapter initialize(ActivityHost host) {
		this.host = host;
		// The casts require the host's context to be an Activity whose Application is a
		// GalleryApp; its store becomes the thumbnail loader.
		loader = (((GalleryApp) ((Activity) host.getContext()).getApplication())
				.getStore());
		// Slop is a fixed 5 pixels; both time limits add the pressed-state duration to the
		// platform's tap or long-press timeout.
		touchSlop = 5;
		tapTimeout = ViewConfiguration.getPressedStateDuration()
				+ ViewConfiguration.getTapTimeout();
		longPressTimeout = ViewConfiguration.getPressedStateDuration()
				+ ViewConfiguration.getLongPressTimeout();
		// The adapter is only built and returned; attaching it is left to the caller.
		return new ExploreAdapter(this, this.host.getContext());
	}

	public final void setDataSource(CacheService dataSource) {
		this.dataSource = dataSource;
	}

	public final void setData(PhotoAlbum albumEntry, String rootKey) {
		// Items are copied into the existing list under its lock; a null album or item list clears
		// it. rootKey changes with the data, so loads in flight for the old root are cached but no
		// longer posted.
		synchronized (items) {
			if (items == null) {
				items = new ArrayList<BaseMediaEntry>();
			}
			if (albumEntry!=null&&albumEntry.items!=null) {
				items.clear();
				items.addAll(albumEntry.items);
			}
			else {
				items.clear();
			}
			this.rootKey = rootKey;
		}
	}

	final void updateVisibleRange() {
		firstVisibleIndex = this.getFirstVisiblePosition();
		lastVisibleIndex = this.getLastVisiblePosition();
	}

	@Override
	public final void onTaskReady(Task<ThumbnailResult> task) {
		if (task == null) {
			return;
		}
		ThumbnailResult item = task.getResult();
		if (item == null) {
			return;
		}
		synchronized (thumbnailCache) {
			if (item.bitmap == null) {
				return;
			}
			// Caching happens before the key check, so results for another root still fill the
			// cache.
			thumbnailCache.put(item.item.mediaKey, item.bitmap);
			if (!rootKey.equalsIgnoreCase(item.key)) {
				return;
			}
			updateVisibleRange();
			// Data index and list position differ by two: index 3 is posted only when position 5
			// lies between the first and last visible positions.
			if (item.index + 2 >= firstVisibleIndex
					&& item.index + 2 <= lastVisibleIndex) {
				Message message = thumbnailHandler.obtainMessage();
				message.what = 101;
				message.arg1 = item.index;
				message.obj = item.bitmap;
				thumbnailHandler.sendMessage(message);
			}
		}
	}

	Handler thumbnailHandler = new ThumbnailHandler(this);
	int firstVisibleIndex = 0;
	int lastVisibleIndex = 0;

	public final void setRootPath(String path) {
		rootPath = path;
	}

	String rootPath;

	public final void setInSelectMode(boolean selectMode) {
		this.inSelectMode = selectMode;
		// slideViews must be assigned before this is called.
		Iterator<Integer> keys = slideViews.keySet().iterator();

		while (keys.hasNext()) {
			slideViews.get(keys.next()).setLocked(selectMode);
		}
	}

	public final boolean restoreHeaderPadding() {
		// Reports whether select mode is on; nothing else changes.
		return this.inSelectMode;
	}

	public final void resetHeader() {
		// Drops cached bitmaps and queued 101 posts so no old bitmap reaches a row, then clears
		// the loader and wakes the data source's waiters; loader and dataSource must be set first.
		thumbnailCache.clear();
		thumbnailHandler.removeMessages(101);
		loader.clear();
		firstVisibleIndex = -1;
		lastVisibleIndex = -1;
		dataSource.wakeWaiters();
	}

	public final void closeSlide() {
		// Closes only the slide from the last ACTION_DOWN, not activeSlide.
		if (focusedItem != null)
			focusedItem.close();
	}

	static ExploreCallback clickListener;

}
