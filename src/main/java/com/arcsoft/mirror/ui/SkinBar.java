/*
 * SkinBar is a horizontal strip of mirror frames: built-in asset frames plus remote frames read
 * from a cached JSON list, each shown as a FrameItemView in frameContainer. onFinishInflate starts
 * a worker thread that builds and merges both lists and posts each item back through handler,
 * where frames and the container children are filled in the same order. Once LoadDoneRunnable is
 * posted, size choices and download buttons are refreshed from the media and target sizes, and the
 * remembered frame is selected. Download service broadcasts and the 1500 ms selector timeout both
 * arrive as messages in handleDownloadMessage.
 */
package com.arcsoft.mirror.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.arcsoft.httpclient.ApiRequests;
import com.arcsoft.perfect365.BaseActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.tool.StringHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Manages the skin items in the horizontal scrolling view.
 */
public class SkinBar extends HorizontalScrollView implements FrameActionListener {

	private static final String TAG = SkinBar.class.getSimpleName();

	/**
	 * Parallel to FRAME_ASSET_PATHS: index i of both arrays describes one built-in frame, and
	 * index 0 is the no-frame entry.
	 */
	private static final int[] FRAME_TITLES = new int[]{
		R.string.mi_no_frame, R.string.mi_frame1, R.string.mi_frame2, R.string.mi_frame3,
	};
	private static final String[] FRAME_ASSET_PATHS = new String[]{
		"mirror/frames/None",
		"mirror/frames/f1000000",
		"mirror/frames/f1000001",
		"mirror/frames/f1000002",
	};

    private HorizontalScrollView scrollView;
    /**
     * Container of the frame item views.
     */
    LinearLayout frameContainer;

	private Thread loadThread;
	/**
	 * Volatile because the worker reads it between load steps while stopLoadThread sets it from
	 * another thread before joining.
	 */
	volatile boolean cancelled = false;

	/**
	 * Currently selected frame's id.
	 */
	String selectedFrame;

	JSONArray ratioArray;
	JSONArray solutionArray;
	/**
	 * Size choices for built-in frames, used by refreshFrameViews in place of the ratio or
	 * solution lists.
	 */
	private ArrayList<ImageSize> defaultSizes = new ArrayList<ImageSize>();
	/**
	 * Sizes listed under "Ratio".
	 */
	ArrayList<ImageSize> ratioSizes = new ArrayList<ImageSize>();
	ArrayList<ImageSize> solutionSizes = new ArrayList<ImageSize>();
	/**
	 * Kept parallel to frameContainer's children: index i here is child i there, since
	 * addFrameView appends to both together; index lookups elsewhere rely on this.
	 */
	ArrayList<SkinItem> frames = new ArrayList<SkinItem>();
	/**
	 * Set only by onLoadDone; until then, size changes and selections are stored and applied when
	 * loading finishes.
	 */
	boolean ready;
	/**
	 * Kept apart from the download state codes 0, 1, 3 and 4 that handleDownloadMessage switches
	 * on.
	 */
	private static final int MSG_START_SELECTOR_TIMEOUT = 16;

	private VisibilityAnimator selector = null;
	ImageLoader imageLoader = ImageLoader.getInstance();
	SkinBarListener listener;
	/**
	 * Created in the constructor, so work posted by the load worker runs on the thread that built
	 * the view.
	 */
	Handler handler = new SkinBarHandler(this);
	LayoutInflater inflater ;
	DisplayImageOptions displayOptions;

	private SkinDownloadReceiver receiver ;

	/**
	 * Media size used to pick the frame resolution.
	 */
	int mediaWidth, mediaHeight;
	/**
	 * Target size; defaults to the media size.
	 */
	int targetWidth, targetHeight;

	public SkinBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		selector = new VisibilityAnimator(this, 1, true);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.showImageOnFail(R.drawable.mi_frame_thumb_default)
				.showImageOnLoading(R.drawable.mi_frame_thumb_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Registered here and unregistered only by release() or finalize. unregisterSkinReceiver
		// clears the field, so a second call is a no-op.
		receiver = new SkinDownloadReceiver(this, (byte) 0);
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction("com.arcsoft.multhreaddownload.service.DownloadSize");
		filter.addAction("com.arcsoft.multhreaddownload.service.DownloadFailed");
		filter.addAction("com.arcsoft.multhreaddownload.service.DownloadSuccess");
		filter.addAction("com.arcsoft.multhreaddownload.service.getFileSize");
		filter.addAction("com.arcsoft.multhreaddownload.service.getDownloadProgress");
		getContext().registerReceiver(receiver, filter);
        // Target size stays 0 until the first setMediaSizeNow copies the media size into it.
        mediaWidth = 0; mediaHeight = 0; targetWidth = 0; targetHeight = 0;
		defaultSizes.add(new ImageSize(640));
		defaultSizes.add(new ImageSize(720));
		defaultSizes.add(new ImageSize(854));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		try {
			scrollView = (HorizontalScrollView) findViewById(R.id.skin_scroll_view);
			frameContainer = (LinearLayout) scrollView.findViewById(R.id.skin_container);
		} catch (Resources.NotFoundException e) {
			// layout without the expected children
		}
		// Cached frame list for the current language; fetch it only when online and not yet on
		// disk, and the worker below reads whatever file exists now.
		String fileName = MakeupApp.sdcardPath
				+ String.format("/.com.arcsoft.perfect365/download/mirrorFrame_%1$s.txt", LanguageCodes.getLanguageCode());
		if (MakeupApp.isNetworkAvailable && !FileUtils.fileExists(fileName)) {
			ApiRequests.requestMirrorFrame(getContext());
		}

		// Each inflate starts from an empty strip and a fresh worker, so frames and views stay
		// parallel.
		frameContainer.removeAllViews();		
		frames.clear();
		ready = false;
		cancelled = false;
		loadThread = new SkinBarThread(this,"Load Frame Worker");
		loadThread.start();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Callers pass only positive sizes, via setMediaSize; an unchanged size does nothing.
	 */
	private void setMediaSizeNow(final int w, final int h) {
		if (mediaWidth != w || mediaHeight != h) {
			mediaWidth = w; mediaHeight = h;
			// The target is seeded from the first media size only; a target already set is kept.
			if (targetWidth <= 0|| targetHeight <= 0) {
				targetWidth = mediaWidth;
				targetHeight = mediaHeight;
			}
			// Before loading finishes, onLoadDone performs this refresh instead.
			if (ready) {
				refreshFrameViews();
			}
		}
	}

	private void unregisterSkinReceiver(){
		if (receiver != null) {
			getContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private void stopLoadThread() {
		if (loadThread != null) {
			// Tells the worker to stop at its next check; join then waits for it to exit.
			cancelled = true;
			try {
				loadThread.join();
			} catch (InterruptedException e) {
				// interrupted while waiting for the worker
			}
			loadThread = null;
			// Drops queued messages with what 0 left over from the stopped worker.
			handler.removeMessages(0);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		unregisterSkinReceiver();
		try {
			stopLoadThread();
		} finally {
			super.finalize();
		}
	}

	public final void setListener(SkinBarListener listener) {
		this.listener = listener;
	}

	public final void release() {
		unregisterSkinReceiver();
		stopLoadThread();
	}

	/**
	 * Loads the built-in and downloaded frames and posts them to the UI thread.
	 */
	void loadFrames() {
		// thumb is set only for built-in frames; addFrameView ignores it for remote ones.
		Bitmap thumb = null;
		ArrayList<SkinItem> builtin = new ArrayList<SkinItem>();
		ArrayList<SkinItem> downloaded = new ArrayList<SkinItem>();
		addBuiltinFrames(builtin);
		if (!cancelled) {
			// Cleared so that stale arrays from an earlier run are never posted.
			ratioArray = null;
			solutionArray = null;
			loadDownloadedFrames(downloaded);
			if (!cancelled) {
				// Copied to locals and handed to the task before the fields are cleared, so the
				// posted task keeps its own references.
				JSONArray solutions = solutionArray;
				JSONArray ratios = ratioArray;
				handler.post(new SkinBarDataTask(this, ratios, solutions));
				ratioArray = null;
				solutionArray = null;
				if (!cancelled) {
					// Downloaded list first and built-ins second; see mergeFrameLists for the
					// resulting order.
					ArrayList<SkinItem> merged = mergeFrameLists(downloaded, builtin);
					if (!cancelled) {
						for (int i = 0; i < merged.size(); i++) {
							SkinItem item = merged.get(i);
							if (item.downloaded) {
								thumb = loadAssetBitmap(item.getSmallIconUrl());
							}
							handler.post(new SkinBarImageTask(this, item, thumb));
							if (cancelled) {
								return;
							}
						}
						// Posted after every item task, so on the UI thread onLoadDone runs only
						// once all views exist.
						handler.post(new LoadDoneRunnable(this));
					}
				}
			}
		}
	}

	/**
	 * Handles download state messages and the selector timeout.
	 */
	void handleDownloadMessage(Message message) {
		// Any other code is a download update for the frame id in message.obj.
		if (message.what != MSG_START_SELECTOR_TIMEOUT) {
			String id = (String) message.obj;
			SkinItem item = findFrameById(id);
			FrameItemView view = null;
			// The view is found by index because frames and container children are parallel.
			for (int i = 0; i < frames.size(); i++) {
				SkinItem frame = frames.get(i);
				if (frame != null && id.equalsIgnoreCase(frame.getCode())) {
					view = (FrameItemView) frameContainer.getChildAt(i);
					break;
				}
			}
			if (item != null && view != null) {
				switch (message.what) {
				// Code 0 clears the view's state, then recomputes whether the download button
				// shows from files on disk.
				case 0:
					view.resetState();
					applyFrameState(item, view);
					return;
				case 1:
					view.showDownloadable();
					applyFrameState(item, view);
					return;
				case 3:
					((BaseActivity) getContext())
							.showToast(getContext().getString(R.string.template_download_failed));
					return;
				case 4:
					view.showProgress(message.arg1);
					return;
				default:
					return;
				}
			}
			return;
		}
		// Selector timeout: the selector is hidden and the listener is asked to refresh.
		setSelectorEnabled(true);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	void onFrameClicked(SkinItem item) {
		notifyFrameSelected(item, true);
	}

	/**
	 * Inflates and binds the view of a loaded frame.
	 */
	void addFrameView(SkinItem item, Bitmap thumb) {
		// The item is added to frames before its view, so frames.size() - 1 below is the new
		// view's index.
		frames.add(item);
		FrameItemView view = (FrameItemView) inflater.inflate(R.layout.mi_frame_item, frameContainer, false);
		frameContainer.addView(view);
		if (item.downloaded) {
			if (thumb == null) {
				view.showDefaultThumbnail();
			} else {
				view.setThumbnail(thumb);
			}
		}
		// The very first frame gets the true label flag; every later frame gets false.
		if (frames.size() == 1) {
			view.setLabel(item.getFeatureName(), true, item.isFree());
		} else {
			view.setLabel(item.getFeatureName(), false, item.isFree());
		}
		// The tag holds the frame's index into frames and the container.
		view.setTag(Integer.valueOf(frames.size() - 1));
		view.setFrameId(item.getCode());
		// Remote frames load their thumbnail from the icon URL through the image loader; built-ins
		// use the asset bitmap passed in.
		if (!item.downloaded) {
			view.setListener(this);
			view.loadThumbnail(imageLoader, displayOptions, item.getSmallIconUrl());
		}
		view.setOnClickListener(new SkinBarClickListener(this));
		view.setOnTouchListener(new SkinBarTouchListener(this));
	}

	/**
	 * Rebuilds both size lists; null arrays leave them empty, and entries that fail to read or are
	 * empty are skipped.
	 */
	void setFrameSizes(JSONArray ratios, JSONArray solutions) {
		ratioSizes.clear();
		solutionSizes.clear();
		if (ratios != null) {
			for (int i = 0; i < ratios.length(); i++) {
				String value = null;
				try {
					value = ratios.getString(i);
				} catch (Exception e) {}
				if (!TextUtils.isEmpty(value)) {
					ratioSizes.add(new ImageSize(value));
				}
			}
		}
		if (solutions != null) {
			for (int i = 0; i < solutions.length(); i++) {
				String value = null;
				try {
					value = solutions.getString(i);
				} catch (Exception e) {}
				if (!TextUtils.isEmpty(value)) {
					solutionSizes.add(new ImageSize(value));
				}
			}
		}
	}

	/**
	 * Runs on the UI thread after every frame view was added.
	 */
	void onLoadDone() {
		ready = true;
		// Refreshes only once some size is known; otherwise the first setMediaSize does it.
		if (mediaWidth > 0 && mediaHeight > 0 || targetWidth > 0 && targetHeight > 0) {
			refreshFrameViews();
		}
		selectFrame(selectedFrame);
	}

	/**
	 * Scrolls the selected frame into view and shows the selector.
	 */
	public final void scrollToSelected(boolean animate) {
		for (int i=0; i < frameContainer.getChildCount(); i++) {
			View view = frameContainer.getChildAt(i);
			if (view.isSelected()) {
				int width = view.getWidth();
				int left = view.getLeft();
				int right = view.getRight();
				int hostWidth = getWidth();
				int scrollX = getScrollX();
				// Padding centers the view. For example, host width 720, view width 120 and left
				// 900 with scrollX 0: 720 < 900 + 40, so it scrolls to 900 - 300 = 600 and the
				// view's center lands at 360.
				int padding = (hostWidth-width)/2;
				if ((scrollX + hostWidth) < (left + width/3)) {
					scrollTo(left - padding, 0);
				} else if ((right - width/3) < scrollX) {
					scrollTo(left - padding, 0);
				}
				break;
			}
		}

        // The selector is shown whether or not a scroll happened, and any pending hide timeout is
        // cancelled.
        selector.show(animate);
		handler.removeMessages(MSG_START_SELECTOR_TIMEOUT);
	}

	final void selectFrame(String id){
		if (frameContainer.getChildCount() > 0) {
			// With no id, the frame at index 1 (the first after the no-frame entry) is the
			// default. With only one frame, index 0 is selected without notifying the listener.
			if (TextUtils.isEmpty(id)) {
				if (frames.size() > 1) {
					id = frames.get(1).getCode();
				} else {
					frameContainer.getChildAt(0).setSelected(true);
					return;
				}
			}

			SkinItem item;
			for (int i=0; i<frames.size(); i++) {
				item = frames.get(i);
				if (item != null) {
					String frameId = item.getCode();
					if (!TextUtils.isEmpty(frameId) && frameId.equalsIgnoreCase(id)) {
						View view = frameContainer.getChildAt(i);
						view.setSelected(true);
						notifyFrameSelected(item, false);
						return;
					}
				}
			}
			// An unknown id falls back to the same default as an empty id.
			if (frames.size() > 1) {
				item = frames.get(1);
				View view = frameContainer.getChildAt(1);
				view.setSelected(true);
				notifyFrameSelected(item, false);
			} else {
				frameContainer.getChildAt(0).setSelected(true);
			}
		}

	}

	/**
	 * Case-insensitive match on the frame code; returns the first match or null. id must not be
	 * null.
	 */
	final SkinItem findFrameById(String id) {
		for (SkinItem item : frames) {
			if (id.equalsIgnoreCase(item.getCode())) { return item; }
		}
		return null;
	}

	/**
	 * Clears the locked state of the selected frame and of each listed id; unknown ids and free
	 * frames are skipped.
	 */
	public final void downloadFrames(String selectedFrame, ArrayList<String> needDownloadFrames) {
		resetFrame(selectedFrame);
		for(String frameId:needDownloadFrames){
			resetFrame(frameId);
		}
	}

	/**
	 * Starts the download service for a remote frame's media-size set and, if it differs, its
	 * target-size set, skipping any set already complete on disk. The "?" in the template URL is
	 * replaced by the size string. Built-in or unknown ids do nothing.
	 */
	@Override
	public final void onShare(String frameId) {
		SkinItem item = findFrameById(frameId);
		if (item != null && !item.downloaded) {
			final String template = item.getTemplateUrl();
			final String id = item.getCode();
			Intent intent;
			String request;

			// This request saves into the frame's id folder, while the second request below saves
			// into its size subfolder.
			if (item.localPath != null && !isFrameDownloaded(id, item.localPath)) {
				final String path = MakeupApp.sdcardPath+"/.com.arcsoft.perfect365/download/mirrorFrames/"+id + "/";
				request = template.replace("?", item.localPath);
				intent = new Intent();
				intent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
				intent.putExtra("downloadUrl", request);
				intent.putExtra("savepath", path);
				intent.putExtra("isPutItem", true);
				intent.putExtra("isPauseAll", false);
				getContext().startService(intent);
			}

			// Only needed when the target size picked a different set than the media size.
			if (item.fileName != null && !item.fileName.equalsIgnoreCase(item.localPath)
					&& !isFrameDownloaded(id, item.fileName)) {
				final String path = frameDirectory(id, item.fileName);
				request = template.replace("?", item.fileName);
				intent = new Intent();
				intent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
				intent.putExtra("downloadUrl", request);
				intent.putExtra("savepath", path);
				intent.putExtra("isPutItem", true);
				intent.putExtra("isPauseAll", false);
				getContext().startService(intent);
			}
		}
	}

	@Override
	public final void onRequest() {
		handler.removeMessages(MSG_START_SELECTOR_TIMEOUT);
	}

	public final boolean isSelectorActive() {
		return selector.isShown();
	}

	/**
	 * Resolves the frame image path, which can be null, and reports it with the frame code. When
	 * show is true, it restarts the 1500 ms timeout that later hides the selector.
	 */
	private void notifyFrameSelected(final SkinItem item, final boolean show) {
		if (listener != null) {
			String path = null;
			// A built-in frame maps to its asset image, for example
			// "asset:mirror/frames/f1000000/mirror_bg_<size>.png". localPath stays null until
			// refreshFrameViews has run.
			if (item.downloaded && item.localPath != null) {
				final String dirname = item.url;
				final String template = "mirror_bg_?.png";
				final String fname = template.replace("?", item.localPath);
				path = "asset:" + dirname + "/" + fname;
			} else if (item.localPath != null) {
				final String id = item.getCode();
				final String dirname = item.localPath;
				final String dirPath = frameDirectory(id, dirname);
				final String template = "box_?.xml";
				final String fname = template.replace("?", dirname);
				String usename = readFrameName(new File(dirPath, fname));
				if (usename != null) {
					path = (new File(dirPath, usename)).getAbsolutePath();
				}
			}
			listener.onDownloadRequest(item.getCode(), path);
			// Restarting the timer means only the last click within 1500 ms is counted.
			if (show) {
				handler.removeMessages(MSG_START_SELECTOR_TIMEOUT);
				handler.sendEmptyMessageDelayed(MSG_START_SELECTOR_TIMEOUT, 1500);
			}
		}
	}

	/**
	 * Picks the frame sizes for the current media and target size and refreshes
	 * the download buttons.
	 */
	final void refreshFrameViews() {
		ImageSize size;
		SkinItem item;
		for (int i=0; i < frames.size(); i++) {
			item = frames.get(i);
			if (item == null) { continue; }
			// Built-ins always pick from the fixed default sizes, and their views are not updated
			// since they have no download button.
			if (item.downloaded) {
				size = pickClosestSize(defaultSizes, mediaWidth, mediaHeight);
				item.localPath = size.toString();
				size = pickClosestSize(defaultSizes, targetWidth, targetHeight);
				item.fileName = size.toString();
			} else if (!item.isUnsupported()) {
				// localPath comes from the media size and fileName from the target size; they are
				// equal when the two sizes pick the same entry.
				if ("SVG".equalsIgnoreCase(item.getFormat())) {
					size = pickSizeByRatio(solutionSizes, mediaWidth, mediaHeight);
					item.localPath = size.toString();
					size = pickSizeByRatio(solutionSizes, targetWidth, targetHeight);
					item.fileName = size.toString();
				} else {
					size = pickClosestSize(ratioSizes, mediaWidth, mediaHeight);
					item.localPath = size.toString();
					size = pickClosestSize(ratioSizes, targetWidth, targetHeight);
					item.fileName = size.toString();
				}
				// Child i is this frame's view because frames and children are parallel.
				View view = frameContainer.getChildAt(i);
				applyFrameState(item, (FrameItemView)view);
			}
		}

	}

	/**
	 * Returns null when the asset is missing, cannot be decoded, or memory runs out; the stream is
	 * closed in every case.
	 */
	final Bitmap loadAssetBitmap(final String assetPath) {
		InputStream in = null;
		Bitmap bmp = null;
		try {
			in = getContext().getAssets().open(assetPath);
			bmp = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// no thumbnail when memory is short
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	/**
	 * Reads the Name attribute of the FrameData element of a frame config file.
	 */
	private static String readFrameName(final File file) {
		InputStream picInputStream = null;
		String usage = null;
		try {
			picInputStream = new FileInputStream(file);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(picInputStream, "UTF-8");
			int eventType = 0;
			eventType = parser.getEventType();
			// Scans the whole document; if several FrameData elements exist, the last Name wins. A
			// missing file or parse error returns the value found so far, which may be null.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if ("FrameData".equals(name)) {
						usage = parser.getAttributeValue(null, "Name");
					}
					break;

				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			try {
				if (null != picInputStream) {
					picInputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return usage;
	}

	/**
	 * Checks that the config file of a frame size and the file it names exist.
	 */
	private static boolean isFrameDownloaded(final String id, final String dir) {
		// A size set counts as downloaded only when its folder, a regular box_<dir>.xml file, and
		// the regular file that config names all exist.
		boolean downloaded = false;
		final File target = new File(frameDirectory(id, dir));
		File configFile, xmlFile;
		if (target.exists()) {
			final String template = "box_?.xml";
			final String configName = template.replace("?", dir);
			if ((configFile = new File(target, configName)).exists()) {
				// A non-file at the config path is deleted and the set is reported as not
				// downloaded.
				if (!configFile.isFile()) {
				    configFile.delete();
				} else {
					final String xmlName = readFrameName(configFile);
					if (xmlName != null && (xmlFile = new File(target, xmlName)).exists()) {
						if (!xmlFile.isFile()) {
						    xmlFile.delete();
						} else {
							downloaded = true;
						}
					}
				}
			}
		}
		return downloaded;
	}

	/**
	 * The download button shows when the media-size set is missing or, failing that, when a
	 * different target-size set is missing.
	 */
	private static void applyFrameState(final SkinItem item, final FrameItemView view) {
		boolean shouldDownload = false;
		if (item.localPath != null) {
			shouldDownload = !isFrameDownloaded(item.getCode(), item.localPath);
		}

		if (!shouldDownload && item.fileName != null && !item.fileName.equalsIgnoreCase(item.localPath)) {
			shouldDownload = !isFrameDownloaded(item.getCode(), item.fileName);
		}

		view.setDownloadVisible(shouldDownload);
	}

	/**
	 * Marks the first matching locked frame free and hides its overlay; empty ids and free or
	 * unknown frames change nothing.
	 */
	public final void resetFrame(String id) {
		if (!TextUtils.isEmpty(id)) {
			SkinItem item;
			for (int i=0; i<frames.size(); i++) {
				item = frames.get(i);
				if (item != null && !item.isFree() && id.equalsIgnoreCase(item.getCode())) {
					item.markFree();
					// The view is touched only when a child exists at that index.
					if (i < frameContainer.getChildCount()) {
						FrameItemView view = (FrameItemView) frameContainer.getChildAt(i);
						view.hideOverlay();
					}

					break;
				}
			}
		}

	}

	public final void setMediaSize(final int w, final int h) {
		if (w > 0 && h > 0) {
			setMediaSizeNow(w, h);
		}
	}

	/**
	 * Remembers the selected frame id and selects it once the frames are loaded.
	 */
	public final void setSelectedFrame(String id) {
		selectedFrame = id;
		if (ready) {
			selectFrame(id);
		}
	}

    /**
	 * Hides the background selector and cancels the pending timeout.
	 */
	public final void setSelectorEnabled(boolean show) {
		selector.hide(show);
		handler.removeMessages(MSG_START_SELECTOR_TIMEOUT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (MotionEvent.ACTION_DOWN == event.getAction()) {
			handler.removeMessages(MSG_START_SELECTOR_TIMEOUT);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Returns the item only for a remote, still-locked frame whose image-info preference flag is
	 * not set; otherwise returns null.
	 */
	public final com.arcsoft.perfect365makeupData.FormattedFeatureData getDownloadableFrame(String id) {
	    boolean downloadable = false;
		final SkinItem item = findFrameById(id);
		if (item != null && !item.downloaded) {
		    if (!item.isFree()) {
			    if (!AppPreferences.isImageInfoFlagSet(getContext(), item.getCode())) {
			        downloadable = true;
			    }
			}
		}
		return downloadable ? item : null;
	}
	/**
	 * Returns true when a shown selector was hidden by this call.
	 */
	public final boolean dismissSelector() {
		if (selector.isShown()) {
			setSelectorEnabled(true);
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds a template URL by replacing the text between the last "_" and the last "." with
	 * "?", for example "a/frame_720.zip" becomes "a/frame_?.zip", then returns the first frame
	 * whose template matches, ignoring case.
	 */
	public final SkinItem findFrameByPath(String path) {
		if (TextUtils.isEmpty(path)) { return null; }
		int c = path.lastIndexOf("_");
		int d = path.lastIndexOf(".");
		if (c == -1 || d == -1 || d <= c) { return null; }
		// Every occurrence of that middle text in the path is replaced, not only the one between
		// the two marks.
		String teplate = path.replace(path.substring(c+1, d), "?");
		SkinItem item = null;
		for (int i=0; i < frames.size(); i++) {
			if (teplate.equalsIgnoreCase(frames.get(i).getTemplateUrl())) {
				item = frames.get(i);
				break ;
			}
		}
		return item;
	}

	/**
	 * The result ends with "/", which unzipFrames relies on when it appends file names directly.
	 */
	static String frameDirectory(final String id, final String dir) {
		return MakeupApp.sdcardPath
		        + "/.com.arcsoft.perfect365/download/mirrorFrames/"
				+ id + "/" + dir + "/";
	}

	/**
	 * Starts from first; each item of second whose code matches an item of first replaces it at
	 * the same index, and the other items of second are left out. Then second's item 0 is inserted
	 * at the front. For example, downloaded [A, f1000001] with built-ins [None, f1000000,
	 * f1000001, f1000002] gives [None, A, f1000001 (built-in)].
	 */
	private static ArrayList<SkinItem> mergeFrameLists(final ArrayList<SkinItem> first,
	        final ArrayList<SkinItem> second) {

		ArrayList<SkinItem> copy = new ArrayList<SkinItem>();

		// With no downloaded frames, the built-ins are used as they are.
		if (first.size() <= 0) {
			for (SkinItem item : second) {
				copy.add(item);
			}

		} else {

			for (SkinItem item : first) {
				copy.add(item);
			}

			for (SkinItem newItem : second) {
				for (int i=0; i<first.size(); i++) {
					if (first.get(i).getCode().equalsIgnoreCase(newItem.getCode())) {
						copy.remove(i);
						copy.add(i, newItem);
						break;
					}
				}
			}

			final int first_index = 0;
			copy.add(first_index, second.get(first_index));
		}
		return copy;
	}

	/**
	 * Adds the built-in asset frames to the list.
	 */
	private void addBuiltinFrames(final ArrayList<SkinItem> source) {
		final Context context = getContext();
		SkinItem item;
		for (int i=0; i < FRAME_TITLES.length; i++) {
			item = new SkinItem();
			item.downloaded = true;
			item.markFree();
			item.setFeatureName(context.getString(FRAME_TITLES[i]));
			item.url = FRAME_ASSET_PATHS[i];
			item.setSmallIconUrl(FRAME_ASSET_PATHS[i] + "/mirror.jpg");
			// The code is the last path segment, for example "mirror/frames/f1000000" gives
			// "f1000000".
			String id = item.url;
			id = (new File(id)).getName();
			item.setCode(id);
			item.setFormat( "PNG");
			source.add(item);
		}
	}

	/**
	 * Reads the downloaded frame list and its size lists from the local config file.
	 */
	private void loadDownloadedFrames(final ArrayList<SkinItem> source) {
		String content = FileUtils.readText(MakeupApp.sdcardPath
				+ String.format("/.com.arcsoft.perfect365/download/mirrorFrame_%1$s.txt", LanguageCodes.getLanguageCode()));
		if (!StringHelper.isEmpty(content)) {
			// Keeps only the span from the first "{" to the last "}", dropping any text around the
			// JSON object.
			int start = content.indexOf("{");
			int end = content.lastIndexOf("}");
			if (start >= 0 && end > start) {
				end++;
				content = content.substring(start, end);
			}
			if (!StringHelper.isEmpty(content)) {
				JSONObject object = null;
				try {
					object = new JSONObject(content);
				} catch (Exception e) {}
				if (object != null) {
					try {
						// A missing Ratio or SolutionList array leaves its field null, so those
						// size lists end up empty.
						ratioArray = object.getJSONArray("Ratio");
					} catch (Exception e) {
						ratioArray = null;
					}
					try {
						solutionArray = object.getJSONArray("SolutionList");
					} catch (Exception e) {
						solutionArray = null;
					}
					try {
						JSONArray features = object.getJSONArray("Features");
						// An exception inside this loop ends it, keeping the items already added.
						for (int i = 0; i < features.length(); i++) {
							SkinItem item = new SkinItem(features.getJSONObject(i));
							// Features without a code or template URL are skipped, because
							// downloads and path lookups need both.
							if (!TextUtils.isEmpty(item.getCode()) && !TextUtils.isEmpty(item.getTemplateUrl())) {
								item.downloaded = false;
								// A locked frame whose image-info preference flag is set starts
								// out free.
								if (!item.isFree() && AppPreferences.isImageInfoFlagSet(getContext(), item.getCode())) {
									item.markFree();
								}
								source.add(item);
							}
						}
					} catch (Exception e) {}
				}
			}
		}
	}

	/**
	 * Extracts every file entry into folderPath, keeping only the name after the last "/", so
	 * entries with the same name overwrite each other. folderPath must end with a separator.
	 * Returns true only when the zip opened and every entry was written and closed.
	 */
	public static boolean unzipFrames(final String zipPath, final String folderPath) {
		boolean success = false;
		InputStream fis = null;
		ZipInputStream zis = null;
		final File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		try {
			fis = new FileInputStream(zipPath);
			zis = new ZipInputStream(new BufferedInputStream(fis));

			ZipEntry ze;
			final byte[] buffer = new byte[4096];
			success = true;

			while ((ze = zis.getNextEntry()) != null) {
				try {

					if (!ze.isDirectory()) {
					    final String zeName = ze.getName();
						final String fileName = zeName.substring(zeName.lastIndexOf("/") + 1, zeName.length());
						File _SysFile = new File(folderPath);
						FileOutputStream fout = new FileOutputStream(new File(folderPath + fileName));
						final BufferedOutputStream bos = new BufferedOutputStream(fout, 4096);
						try {
							int readLen;
							while ((readLen = zis.read(buffer, 0, 4096)) != -1) {
								bos.write(buffer, 0, readLen);
							}
							bos.flush();
							bos.close();
						} finally {
							fout.close();
						}
					}
				} catch (FileNotFoundException e) {
					success = false;
				} catch (IOException e) {
					success = false;
				}
			}


		} catch (Exception e) {
			success = false;
		} finally {
			try {
				if (null != zis) {
					zis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			}
			try {
				if (null != fis) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			}
		}
		return success;
	}

	/**
	 * Picks the size whose height/width ratio is closest to width/height of the
	 * given size; 16x9 when the list is empty.
	 */
	private static ImageSize pickSizeByRatio(final ArrayList<ImageSize> source,
	        final int width, final int height) {

		// The width-to-height ratio of the request is compared with each size's height-to-width
		// ratio. Equal differences go to the later entry, because only a strictly larger
		// difference is skipped.
		final double ratio = ((double)width) / height;
		ImageSize minimum = null;
		double diff, min = Double.MAX_VALUE;
		double decode;
		for (ImageSize size : source) {
			decode = size.height / ((double)size.width);
			diff = Math.abs(decode - ratio);
			if (diff > min) {
				continue;
			}

			min = diff;
			minimum = size;
		}

		if (minimum == null) {
			minimum = new ImageSize("16x9");
		}
		return minimum;
	}

	/**
	 * Picks the size of equal ratio with the closest height, else the size with the
	 * closest ratio; 480x854 when the list is empty.
	 */
	private static ImageSize pickClosestSize(final ArrayList<ImageSize> source,
	        final int width, final int height) {

		// First pass: among sizes whose ratio is within 0.001 of the request, the closest height
		// wins, and the first wins ties. For example, with 720x1280 and 1080x1920 and a request of
		// 1080x1920, both ratios are 0.5625, the height differences are 640 and 0, and 1080x1920
		// is picked.
		ImageSize minimum = null;
		int diff, min = Integer.MAX_VALUE;
		double ratio = width / ((double)height);
		ImageSize size;
		double decode;
		for (int i=0; i < source.size(); i++) {
			size = source.get(i);
			decode = size.width / ((double)size.height);
			if (Math.abs(decode - ratio) > 0.001) {
				continue;
			}
			diff = Math.abs(size.height - height);

			if (diff < min) {
				min = Math.abs(size.height - height);
				minimum = size;
			}
		}

		// When no ratio matches, the size with the nearest ratio is used, with later entries
		// winning ties; an empty list falls back to the fixed default.
		if (minimum == null) {
			double rdiff, rmin = Double.MAX_VALUE;
			int ratioMinimum = -1;
			for (int i=0; i < source.size(); i++) {
				size = source.get(i);
				decode = size.width / ((double)size.height);
				rdiff = Math.abs(decode - ratio);
				if (rdiff > rmin) {
					continue;
				}
				rmin = rdiff;
				ratioMinimum = i;
			}

			if (ratioMinimum < 0) {
				size = new ImageSize("480x854");

			} else {
				size = source.get(ratioMinimum);
			}

			minimum = size;
		}

		return minimum;
	}

	/**
	 * Returns the name with a leading space for a matching locked frame; free or unknown frames
	 * give an empty string.
	 */
	public final String getFrameLabel(String id) {
		if (!TextUtils.isEmpty(id)) {
			SkinItem item;
			for (int i=0; i<frames.size(); i++) {
				item = frames.get(i);
				if (item != null && !item.isFree() && id.equalsIgnoreCase(item.getCode())) {
					return " " + item.getFeatureName();
				}
			}
		}
		return "";
	}

	/**
	 * Scrolls with animation and shows the selector.
	 */
	public final void refreshSelection() {
		scrollToSelected(true);
	}

}
