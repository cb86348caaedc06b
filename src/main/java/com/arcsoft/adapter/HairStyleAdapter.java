/*
 * Backs a list of hair styles that can be downloaded, shown or hidden, and keeps a per-row state
 * in step with downloads run by a separate download service. The constructor merges extra styles
 * from asset JSON into the given list, sorts it, and builds a parallel state list: 1 not
 * downloaded, 4 downloading, 2 installed and shown, 3 installed and hidden. downloadItem records
 * the four file URLs of a style under its row index and starts one service request per file. The
 * nested receiver matches the service's success and failure broadcasts against those URL lists and
 * posts what=1 or what=2 messages with the row index to the handler. getView picks buttons,
 * progress bar and image source from the row's state, and release must be called to unregister the
 * receiver that the constructor registers.
 */
package com.arcsoft.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.json.StyleItem;
import com.arcsoft.json.StyleList;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365makeupData.HairItem;
import com.arcsoft.perfect365makeupData.HairStyleList;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.push.ServerConfig;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import android.content.BroadcastReceiver;
import java.io.File;
import java.util.Iterator;
import java.util.Map;

public final class HairStyleAdapter extends BaseAdapter {
	ImageLoader imageLoader;
	private LayoutInflater inflater;
	Context context;
	/**
	 * Same list object the caller passed in; the constructor adds parsed styles to it and sorts it
	 * in place.
	 */
	ArrayList<StyleItem> hairStyles = null;
	/**
	 * Parallel to hairStyles, so index i of both lists is the same row; holds 1, 2, 3 or 4 as
	 * described for getView.
	 */
	ArrayList<Integer> states = null;
	/**
	 * Key is the row index as a decimal string; the value holds the URLs of that row's downloads
	 * still in flight, which the receiver removes one by one.
	 */
	HashMap<String, ArrayList<String>> downloadTasks;
	/**
	 * Snapshot of the size taken in the constructor; getCount reads the live list size instead.
	 */
	int itemCount = 0;
	/**
	 * Once set, no download is started, remote thumbnails are not loaded and show/hide choices are
	 * not persisted.
	 */
	public boolean offlineMode = false;
	HairStyleSelectListener listener = null;
    private AssetManager assets = null;
    private HairStyleAdapter.MessageReceiver receiver;
    public HairStyleHandler handler = null;
	public static int STATE_NONE = 0;
	public static int STATE_DOWNLOAD = 1;
	public static int STATE_SHOW = 2;
	public static Comparator<StyleItem> sortComparator = new DescendingIntComparator();
	DisplayImageOptions options;
	
	public HairStyleAdapter(Context context, ArrayList<StyleItem> loadStyles) {
		this.imageLoader = ImageLoader.getInstance();
		this.context = context;
		this.receiver = new HairStyleAdapter.MessageReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction("com.arcsoft.multhreaddownload.service.DownloadSize");
		filter.addAction("com.arcsoft.multhreaddownload.service.DownloadFailed");
		filter.addAction("com.arcsoft.multhreaddownload.service.DownloadSuccess");
		filter.addAction("com.arcsoft.multhreaddownload.service.getFileSize");
		filter.addAction("com.arcsoft.multhreaddownload.service.getDownloadProgress");
		context.registerReceiver(this.receiver, filter);
		this.downloadTasks = new HashMap<String, ArrayList<String>>();
		this.inflater = LayoutInflater.from(context);
		this.hairStyles = loadStyles;

		// Needed by loadThumbnail to open the thumbnails that ship in the APK assets.
		this.assets = context.getResources().getAssets();
		this.states = new ArrayList<Integer>();
		
		if (AppPreferences.isImageInfoFlagSet(context, "I10020141015"))
		{
			String jsonText = FileUtils.readAssetTextOrNull(context, "AnimalHair.json");
			// Both optional JSON files feed the same list before sorting, so extra styles take
			// their place in the sorted order.
			StyleList.parseStyles(this.hairStyles, jsonText);
		}
		
		if (AppPreferences.isImageInfoFlagSet(context, "I10020141018"))
		{
			String jsonText = FileUtils.readAssetTextOrNull(context, "FairyTaleHair.json");
			StyleList.parseStyles(this.hairStyles, jsonText);
		}
		
		// Sorting must happen before the state loop below, otherwise states would line up with the
		// unsorted order.
		Collections.sort(this.hairStyles, sortComparator);
		this.itemCount = this.hairStyles.size();
		
		for (int i = 0; i < this.itemCount; i++) {
			String styleNo = this.hairStyles.get(i).getStyleNo();
			int styleNoValue = Integer.parseInt(styleNo);
			// Style numbers up to 11 and 30 to 35 ship with the app; others are installed only if
			// all four files exist on storage. For example, style "20" with no files on disk gets
			// state 1 without asking the helper data. Integer.parseInt throws on a non-numeric
			// style number.
			if (((styleNoValue <= 11) || (styleNoValue >= 30 && styleNoValue <= 35)) || isHairDownloaded(styleNo)) {
				// Installed styles still read 1 here if the helper data has no matching item.
				int state = this.getItemState(this.hairStyles.get(i).getStyleNo());
				this.states.add(state);
			} else {
				this.states.add(1);
			}
		}
		
		// Bound to the main looper so messages posted from the receiver or from downloadItem are
		// handled on the UI thread.
		this.handler = new HairStyleHandler(this, context.getMainLooper());
		this.options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.hair_download)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
	}
	
	// Switches an installed style between shown (2) and hidden (3).
	static void toggleItemShown(HairStyleAdapter adapter, int index) {
		// Any state other than 2 or 3 leaves the row unchanged, but the list is still refreshed
		// below.
		if ((adapter.states.get(index)).intValue() == 2) {
			UserManager.logEvent(adapter.context.getString(R.string.event_name_hair_setting),
					adapter.context.getString(R.string.hair_setting_hide), adapter.hairStyles.get(index).getStyleNo());
			adapter.setItemEnabled(false, index);
			adapter.states.set(index, 3);
		} else if ((adapter.states.get(index)).intValue() == 3) {
			adapter.setItemEnabled(true, index);
			adapter.states.set(index, 2);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Persists the shown flag for the helper item whose id equals the row's style number, ignoring
	 * case; it scans from the end, so the last matching item wins. Does nothing in offline mode or
	 * when no item matches, and it reads MakeupApp.helperData without creating it.
	 */
	final void setItemEnabled(boolean enable, int index) {
		if ((this.hairStyles != null) && !this.offlineMode) {
			String styleNo = this.hairStyles.get(index).getStyleNo();
			ArrayList<HairItem> helperItems = MakeupApp.helperData.getItems();
			for (int i = helperItems.size() - 1; i >= 0; i--) {
				HairItem element = helperItems.get(i);
				if (String.valueOf(element.getId()).equalsIgnoreCase(styleNo)) {
					AppPreferences.setEngineHairstyleShown(this.context, String.valueOf(element.getId()), enable);
					break;
				}
			}
		}
	}
	
	/**
	 * True only if the thumbnail, the .hs data, the mask and the sample jpg are all present;
	 * downloadItem fetches exactly these four files.
	 */
	public static boolean isHairDownloaded(String id) {
		String imagePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/image/" + id + ".png";
		String dataPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/data/" + id + ".hs";
		String maskPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/data/" + id + "_mask.jpg";
		String jpgPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/data/" + id + ".jpg";
		return ((FileUtils.fileExists(imagePath)) && (FileUtils.fileExists(dataPath)) && (FileUtils.fileExists(maskPath)) && (FileUtils.fileExists(jpgPath)));
	}
	
	/**
	 * Creates the shared helper data on first use, then returns 2 or 3 from the saved shown flag
	 * of the matching item, or 1 when no helper item has this style number.
	 */
	private int getItemState(String styleNo) {
		if (MakeupApp.helperData == null) {
			MakeupApp.helperData = new HairStyleList(this.context);
			MakeupApp.helperReady = true;
		}
		
		ArrayList<HairItem> helperItems = MakeupApp.helperData.getItems();
		for (int i = helperItems.size() - 1; i >= 0; i--) {
			HairItem element = helperItems.get(i);
			if (String.valueOf(element.getId()).equalsIgnoreCase(styleNo)) {
				if (AppPreferences.isEngineHairstyleShown(this.context, String.valueOf(element.getId()))) {
					return 2;
				} else {
					return 3;
				}
			}
		}
		return 1;
	}
	
	static void showItem(HairStyleAdapter adapter, int index) {
		adapter.setItemEnabled(true, index);
	}
	
	/**
	 * Returns null when decoding fails, when the downloaded PNG is absent, or when the asset
	 * cannot be opened; getView shows a placeholder in that case.
	 */
	private Bitmap loadThumbnail(String styleNo) {
		Bitmap bitmap = null;
		int styleNoValue = Integer.parseInt(styleNo);
		
		if ((styleNoValue <= 11) || (styleNoValue >= 30 && styleNoValue <= 35)) {
			String thumbnailPath = "hairstyle/image/hair_" + styleNo + ".png";
			InputStream stream = null;
			try {
				stream = this.assets.open(thumbnailPath);
				bitmap = BitmapFactory.decodeStream(stream);
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			String styleName = styleNo;
			String imagePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/image/" + styleName + ".png";
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 halves memory per pixel compared with ARGB_8888, matching the remote image
			// options.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		
		return bitmap;
	}
	
	// Starts downloading the four files of a style, or reports that it cannot be downloaded.
	static void downloadItem(HairStyleAdapter adapter, int index) {
		// With no network, the handler gets what=3 with the row index in arg1 and the row state is
		// not touched.
		if (!MakeupApp.isNetworkAvailable) {
			if (adapter.handler != null) {
				Message msg = adapter.handler.obtainMessage(3, index, 0);
				adapter.handler.sendMessage(msg);
			}
		} else {
			// Moving 1 to 4 makes getView show the progress bar; markDownloadFailed and
			// applyHairStyle act only on rows in state 4.
			if ((adapter.states.get(index)).intValue() == 1) {
				adapter.states.set(index, 4);
			}
			adapter.notifyDataSetChanged();
			String url = null;
			// allowRegistration picks the test server base; otherwise the server URL from
			// UserManager is used.
			if (ServerConfig.allowRegistration)
				url = UserManager.testServerUrl + UserManager.makeupHairPath;
			else
				url = UserManager.getServerUrl(false) + UserManager.makeupHairPath;
			// The parent folder is created first so the data and image subfolders below can be
			// made inside it.
			FileUtils.createDirectory(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/");
			String dataDir = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/data/";
			FileUtils.createDirectory(dataDir);
			String imageDir = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/image/";
			FileUtils.createDirectory(imageDir);
			// A retry for the same row reuses its list after clearing it, so stale URLs from an
			// earlier attempt cannot match later broadcasts.
			ArrayList<String> taskList = adapter.downloadTasks.get("" + index);
			if (taskList == null) {
				taskList = new ArrayList<String>();
				adapter.downloadTasks.put("" + index, taskList);
			} else {
				taskList.clear();
			}
			boolean started;
			if ((adapter.hairStyles != null) && !adapter.offlineMode) {
				String dataUrl = url + adapter.hairStyles.get(index).getDataHs();
				String maskUrl = url + adapter.hairStyles.get(index).getDataMk();
				String sampleUrl = url + adapter.hairStyles.get(index).getDataJpg();
				String imageUrl = url + adapter.hairStyles.get(index).getEffect();
				
				Intent dataIntent = new Intent();
				dataIntent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
				dataIntent.putExtra("downloadUrl", dataUrl);
				// Each URL is recorded before its service request is sent, so a broadcast that
				// arrives quickly can still be matched to this row.
				taskList.add(dataUrl);
				dataIntent.putExtra("savepath", dataDir);
				dataIntent.putExtra("isPutItem", true);
				dataIntent.putExtra("isPauseAll", false);
				adapter.context.startService(dataIntent);
				
				Intent maskIntent = new Intent();
				maskIntent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
				maskIntent.putExtra("downloadUrl", maskUrl);
				taskList.add(maskUrl);
				maskIntent.putExtra("savepath", dataDir);
				maskIntent.putExtra("isPutItem", true);
				maskIntent.putExtra("isPauseAll", false);
				adapter.context.startService(maskIntent);
				
				Intent sampleIntent = new Intent();
				sampleIntent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
				sampleIntent.putExtra("downloadUrl", sampleUrl);
				taskList.add(sampleUrl);
				sampleIntent.putExtra("savepath", dataDir);
				sampleIntent.putExtra("isPutItem", true);
				sampleIntent.putExtra("isPauseAll", false);
				adapter.context.startService(sampleIntent);
				
				Intent imageIntent = new Intent();
				imageIntent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
				imageIntent.putExtra("downloadUrl", imageUrl);
				taskList.add(imageUrl);
				// Only the thumbnail goes to the image folder; the other three files share the
				// data folder, matching the paths isHairDownloaded checks.
				imageIntent.putExtra("savepath", imageDir);
				imageIntent.putExtra("isPutItem", true);
				imageIntent.putExtra("isPauseAll", false);
				adapter.context.startService(imageIntent);
				started = true;
			} else {
				started = false;
			}
			// Nothing was started in offline mode or without a style list, so the row is reported
			// as failed with what=2.
			if (!started && adapter.handler != null) {
				Message msg = adapter.handler.obtainMessage(2, index, 0);
				adapter.handler.sendMessage(msg);
			}
		}
	}
	
	public final void enableOfflineMode() {
		this.offlineMode = true;
	}

	/**
	 * Called once a row's download has finished: registers the style in the helper data, marks it
	 * shown and moves the row from 4 to 2. Rows in any other state are left alone, but the list is
	 * always refreshed.
	 */
	public final void applyHairStyle(int position) {
        if (this.states != null && this.hairStyles != null
                && (this.states.get(position)).intValue() == 4) {
            String styleId = this.hairStyles.get(position).getStyleNo();
            int id = Integer.parseInt(styleId);
            MakeupApp.helperData.addItem(id);
            this.setItemEnabled(true, position);

            if (this.states != null && !this.offlineMode) {
                this.states.set(position, 2);
            }
        }
        this.notifyDataSetChanged();
    }


	public final void setListener(HairStyleSelectListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Pairs with registerReceiver in the constructor; calling it twice makes unregisterReceiver
	 * throw IllegalArgumentException.
	 */
	public final void release() {
		this.context.unregisterReceiver(this.receiver);
	}
	
	/**
	 * Returns the row to state 1 so the download button shows again, and shows a toast only if the
	 * row really was downloading.
	 */
	public final void markDownloadFailed(int index) {
		if (this.states != null &&	(this.states.get(index)).intValue() == 4) {	// STATE_DOWNLOADING
			this.states.set(index, 1);
			Toast.makeText(this.context, this.context.getString(R.string.download_hair_failed), Toast.LENGTH_SHORT).show();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() 
	{
		return this.hairStyles.size();
	}

	@Override
	public final Object getItem(int index) 
	{
		// Rows are read from hairStyles by position, so no item object is handed out.
		return null;
	}

	@Override
	public final long getItemId(int index) 
	{
		return index;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		HairStyleViewHolder holder;

		// Views are inflated only once and then recycled; the holder caches the child views so
		// later binds skip findViewById.
		if (convertView == null) {
			holder = new HairStyleViewHolder(this);
			convertView = this.inflater.inflate(R.layout.download_styles_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.download_styles_item_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.download_styles_item_name);
			holder.nameView.setVisibility(View.INVISIBLE);
			
			holder.descView = (TextView) convertView.findViewById(R.id.download_styles_item_publisher);
			holder.countView = (TextView) convertView.findViewById(R.id.download_styles_item_publish_time);
			
			holder.actionButton = (Button) convertView.findViewById(R.id.download_style_item_download_btn);
			holder.actionButton.setContentDescription("2131297988_" + position);
			
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.download_styles_item_download_probar);
			
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.download_style_item_show_hide);
			holder.itemLayout.setContentDescription("2131297991_" + position);
			holder.statusView = (TextView) convertView.findViewById(R.id.show_txt);
			holder.timeView   = (TextView) convertView.findViewById(R.id.hide_txt);
			convertView.setTag(holder);
		} else {
			holder = (HairStyleViewHolder) convertView.getTag();
		}

		// Rows alternate backgrounds: for example position 4 gets the solid color and position 5
		// the drawable.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(this.context.getResources().getColor(R.color.template_btn_color));
		} else {
			convertView.setBackgroundResource(R.drawable.template_item_bg);
		}

		String publisher = this.hairStyles.get(position).getDesigner();
		String txt = this.context.getString(R.string.more_style_publisher_text);
		// Language code 0 places the publisher before the text; other languages fill the publisher
		// into a format placeholder in the string.
		if (MakeupApp.languageCode == 0)
		{
			txt = publisher + " " + txt;
		}
		else
		{
			txt = String.format(txt, publisher);
		}
		holder.descView.setText(txt);

		holder.countView.setText(this.hairStyles.get(position).getUpdateDate());
		// Everything is hidden first because a recycled view may still show controls from its
		// earlier row.
		holder.actionButton.setVisibility(View.INVISIBLE);
		holder.progressBar.setVisibility(View.INVISIBLE);
		
		holder.itemLayout.setVisibility(View.INVISIBLE);
		holder.statusView.setVisibility(View.INVISIBLE);
		holder.timeView.setVisibility(View.INVISIBLE);
		
		switch ((this.states.get(position)).intValue()) {
		case 1:
			holder.actionButton.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.progressBar.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.itemLayout.setBackgroundResource(R.drawable.show);
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.statusView.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.itemLayout.setBackgroundResource(R.drawable.hide);
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.timeView.setVisibility(View.VISIBLE);
			break;
		}
		
		// Fresh listeners are made on every bind so they carry this row's position rather than the
		// recycled view's old one.
		holder.actionButton.setOnClickListener(new HairStyleClickListener(this, position, holder));
		holder.itemLayout.setOnClickListener(new HairStyleItemClickListener(this, position, holder));
		
		switch ((this.states.get(position)).intValue()) {
		case 1:
		case 4:
			ImageView imageView = holder.imageView;
			String url = null;
			if (ServerConfig.allowRegistration)
				url = UserManager.testServerUrl + UserManager.makeupHairPath;
			else
				url = UserManager.getServerUrl(false) + UserManager.makeupHairPath;
			// Rows not yet installed show the remote thumbnail through the image loader, which
			// uses the placeholder and caches set in the constructor.
			if ((this.hairStyles != null) && !this.offlineMode) {
				url += this.hairStyles.get(position).getEffect();				
				imageLoader.displayImage(url, imageView, this.options);
			}
			break;
		case 2:
		case 3:
			// Cancels any remote load still pending for this recycled ImageView, so a late
			// download cannot overwrite the local thumbnail.
			imageLoader.cancelDisplayTask(holder.imageView);
			Bitmap bitmap = loadThumbnail(this.hairStyles.get(position).getStyleNo());
			if (bitmap == null) {
				holder.imageView.setImageResource(R.drawable.hair_download);
			} else {
				holder.imageView.setImageDrawable(new BitmapDrawable(this.context.getResources(), bitmap));
			}
			break;
		}
		
		return convertView;
	}

	/**
	 * Receives the download service broadcasts; progress and size actions are accepted but produce
	 * no change.
	 */
	public static class MessageReceiver extends BroadcastReceiver 
	{
	
		final HairStyleAdapter adapter;
	
		public MessageReceiver(HairStyleAdapter adapter)
		{
			super();
			this.adapter = adapter;
		}

		/**
		 * Compares canonical paths, so "..", "." and symbolic links are resolved first. The
		 * trailing separator makes the folder itself and siblings such as ".../hair2/x" fail the
		 * test, while ".../hair/data/a.hs" passes. Null or unresolvable paths give false.
		 */
		private static boolean isInsideFolder(String path, String folder)
		{
			if (path == null) return false;
			try
			{
				String base = new File(folder).getCanonicalPath();
				String target = new File(path).getCanonicalPath();
				return target.startsWith(base + File.separator);
			}
			catch (IOException e)
			{
				return false;
			}
		}
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("com.arcsoft.multhreaddownload.service.getDownloadProgress".equalsIgnoreCase(intent.getAction()))
			{
				return;
			}
        
			if ("com.arcsoft.multhreaddownload.service.DownloadFailed".equalsIgnoreCase(intent.getAction()))
			{
				String downloadUrl = intent.getStringExtra("key1");
				final String strLog = "failed------" + downloadUrl;
				MakeupApp.checkFlagN();
            
				String savePath = intent.getStringExtra("key2");
				// Deletes the partial file only when its path lies under the hair download folder
				// and the file exists.
				if (isInsideFolder(savePath, MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/")
						&& FileUtils.fileExists(savePath)) FileUtils.deleteFile(savePath);
            
				// notify and dispatch event
				String downloadId = null;
				// Ends at the first row whose list has the failed URL (matched ignoring case);
				// that whole row's entry is dropped, so the broadcasts for its other files match
				// nothing afterwards.
				for (Map.Entry<String,ArrayList<String> > entry : this.adapter.downloadTasks.entrySet())
				{
					downloadId = entry.getKey();
					ArrayList<String> taskList = entry.getValue();
					if (taskList == null) continue;
                
					boolean doFlag = false;
					for (String task : taskList)
					{
						if (downloadUrl.equalsIgnoreCase(task))
						{
							doFlag = true;
							break;
						}
					}
                
					if (doFlag)
					{
						this.adapter.downloadTasks.remove(downloadId);
						if (this.adapter.handler != null)
						{
							// The map key is turned back into the row index for arg1.
							Message msg = this.adapter.handler.obtainMessage(2, Integer.valueOf(downloadId), 0);
							this.adapter.handler.sendMessage(msg);
						}
						break;
					}
				}
				return;
			}
        
			if ("com.arcsoft.multhreaddownload.service.DownloadSuccess".equalsIgnoreCase(intent.getAction()))
			{
				String downloadUrl = intent.getStringExtra("key1");
            
				final String strLog = "success------" + downloadUrl;
				MakeupApp.checkFlagN();
            
				// notify and dispatch event
				String downloadId = null;
				for (Map.Entry<String,ArrayList<String> > entry : this.adapter.downloadTasks.entrySet())
				{
					downloadId = entry.getKey();
					ArrayList<String> taskList = entry.getValue();
					if (taskList == null) continue;
                
					boolean doFlag = false;
					String task = null;
					for (Iterator<String> iterator = taskList.iterator(); iterator.hasNext();)
					{
						task = iterator.next();
						if (downloadUrl.equalsIgnoreCase(task))
						{
							doFlag = true;
							break;
						}
					}
                
					if (doFlag)
					{
						// Removes only the finished URL; a row with four files finishes after its
						// fourth success broadcast, when the list becomes empty.
						taskList.remove(task);
						// The map entry is removed and what=1 is posted only when the list is
						// empty and a handler exists.
						if (taskList.size() == 0 && this.adapter.handler != null)
						{
							this.adapter.downloadTasks.remove(downloadId);
							Message msg = this.adapter.handler.obtainMessage(1, Integer.valueOf(downloadId), 0);
							this.adapter.handler.sendMessage(msg);
						}
						break;
					}
				}
				return;
			}
		}
	}
}
