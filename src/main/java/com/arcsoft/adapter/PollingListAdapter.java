/*
 * Binds a list of pollings to rows, each showing a title, relative time, vote count, photo
 * thumbnails in two rows, and delete and resend buttons. Row widgets get listener objects that
 * hold this adapter and the row position. The delete path runs DeleteDialogListener, then
 * DeletePollingTask, then deletePolling; the resend path runs RetryClickListener, then
 * downloadPhoto, which may start FileCheckRunnable. Background results come back as message codes
 * to a PollingHandler on the activity's main looper, which changes pollingItems and refreshes the
 * list.
 */
package com.arcsoft.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.PollingListMainListActivity;
import com.arcsoft.perfect365makeupData.PollingData;
import com.arcsoft.perfect365makeupData.PollingPhotoData;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.httpclient.EncryptedHttpClient;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.DateUtils;
import com.arcsoft.tool.UserManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Polling adapter
 */
public final class PollingListAdapter extends BaseAdapter{
    
	/**
	 * User id stored by downloadPhoto and used to build the local image folder.
	 */
	int userId;
    PollingListMainListActivity activity = null;
    /**
     * The constructor stores the caller's list itself, and PollingHandler removes entries from it
     * after a successful delete.
     */
    ArrayList<PollingData> pollingItems = new ArrayList<PollingData>();
    private LayoutInflater inflater = null;
    /**
     * Raw reply of the most recent delete request, written by DeletePollingTask.
     */
    public String deleteResponse = null;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;
    
    
    /**
     * A PollingHandler on the activity's main looper, so messages sent from worker threads are
     * handled on the UI thread.
     */
    Handler handler = null;
    
    /**
     * These four fields are set by downloadPhoto and read later by FileCheckRunnable and by
     * PollingHandler case 3.
     */
    String pollingTitle;
    String imageUrl;
    String localImagePath;
    String pollingUrl;
    String pollingId;
    
    
    public PollingListAdapter(PollingListMainListActivity activity,ArrayList<PollingData> pollingData){
    	this.activity = activity;
    	inflater = LayoutInflater.from(this.activity);
    	this.pollingItems = pollingData;
    	handler = new PollingHandler(this, this.activity, activity.getMainLooper());
    	
    	// Thumbnails are cached in memory and on disk, decoded as RGB_565 at 2 bytes per pixel,
    	// and oriented according to their EXIF data.
    	displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    
	public final int getCount() {
		return pollingItems.size();
	}

	/**
	 * Items are not exposed through getItem; the row listeners read pollingItems by position
	 * instead.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}
	
	/**
	 * Positions past the end of pollingItems return the given convertView unchanged, which may be
	 * null.
	 */
	@SuppressLint("SimpleDateFormat")
	public final View getView(final int position, View convertView, ViewGroup parent) {
		PollingViewHolder viewHolder = null;
		if(position < pollingItems.size()){
			// Widget lookups happen once per inflated row, and the holder rides on the view's tag
			// for recycled rows.
			if (convertView == null) {
				viewHolder = new PollingViewHolder(this);
				convertView = inflater.inflate(
						R.layout.polling_list_item, null);
				viewHolder.title = (TextView)convertView.findViewById(R.id.polling_list_item_title);
				viewHolder.date = (TextView)convertView.findViewById(R.id.polling_list_item_date);
				viewHolder.count = (TextView)convertView.findViewById(R.id.polling_list_item_count);
				viewHolder.deleteButton = (ImageView)convertView.findViewById(R.id.polling_list_item_delete);
				viewHolder.resendButton = (ImageView)convertView.findViewById(R.id.polling_list_item_resend);
				viewHolder.newBadge = (ImageView)convertView.findViewById(R.id.polling_list_item_new_polling);
				viewHolder.showRowOne = (LinearLayout)convertView.findViewById(R.id.polling_list_item_show_one);
				viewHolder.showRowTwo = (LinearLayout)convertView.findViewById(R.id.polling_list_item_show_two);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (PollingViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(pollingItems.get(position).getTitle());
			viewHolder.date.setText(DateUtils.timeAgo(pollingItems.get(position).getDescription(),activity));
			viewHolder.count.setText(String.valueOf(pollingItems.get(position).getVoteCount()));
			ArrayList<PollingPhotoData> listData = pollingItems.get(position).getPhotos();
			// A recycled row still holds the previous item's thumbnails, so both photo rows are
			// emptied before refilling.
			viewHolder.showRowOne.removeAllViews();
			viewHolder.showRowTwo.removeAllViews();
			
			// Each thumbnail cell is getItemWidth() tall and 7dp wider than that, with a further
			// 7dp right margin; one LayoutParams object is shared by every cell in the row.
			RelativeLayout.LayoutParams layPar = new RelativeLayout.LayoutParams(
					getItemWidth() + BitmapUtils.dpToPx(activity, 7.0F), 
					getItemWidth());
			layPar.setMargins(0, 0, BitmapUtils.dpToPx(activity, 7.0F), 0);
			for (int i = 0; i < listData.size(); i++) {
				PollingPhotoData photoData = listData.get(i);
				RelativeLayout rateItem = (RelativeLayout) inflater.inflate(
						R.layout.polling_item_rate, null);
				rateItem.setLayoutParams(layPar);
				ProgressBar pb = (ProgressBar) rateItem.findViewById(R.id.polling_list_item_loadding);
				RatingBar rb = (RatingBar) rateItem.findViewById(R.id.polling_item_ratingBar);
				ImageView iv = (ImageView) rateItem.findViewById(R.id.polling_list_item_photo_image);
				
				// Each thumbnail gets its own listener carrying the row position and its index i
				// within the row's photo list.
				iv.setOnClickListener(new PhotoClickListener(this,viewHolder,position,listData,i));
				rb.setRating((float) photoData.getAverageRating());
				// Photos 0 to 2 fill the first row, and later ones go to the second row at i - 3,
				// so the fifth photo (i = 4) becomes child 1 of row two.
				if (i < 3) {
					viewHolder.showRowOne.addView(rateItem, i);
				} else {
					viewHolder.showRowTwo.addView(rateItem, i - 3);
				}
				imageLoader.displayImage(photoData.getPhotoUrl(), iv,
						displayOptions, new ImageLoadProgressListener(this, pb));
			}
			if (pollingItems.get(position).isFinished()) {
				viewHolder.newBadge.setVisibility(View.VISIBLE);
			} else {
				viewHolder.newBadge.setVisibility(View.GONE);
			}
			// New listeners are attached on every bind, so a recycled view acts on the row it now
			// shows.
			viewHolder.deleteButton.setOnClickListener(new DeleteDialogListener(this, position));
			viewHolder.resendButton.setOnClickListener(new RetryClickListener(this,position));
		}
		return convertView;
	}
	
	
	
	
	
	/**
	 * Splits the screen width minus 34dp of padding into three, with integer division dropping the
	 * remainder. For example, if dpToPx gives 102 for 34dp on a 1080-pixel screen, each item is
	 * (1080 - 102) / 3 = 326.
	 */
	private int getItemWidth() {
		int padding = BitmapUtils.dpToPx(activity, 34.0F);
		return (MakeupApp.screenWidth - padding) / 3;
	}



    /**
     * Call server API to delete polling
     */
    final String deletePolling(int position) {

        // The request carries the method, the user id (or -1 when none is stored) and the polling
        // id. It is signed by UserManager.buildSignedParams and appended to the service URL.
        String serverUrl = "http://service.example//api/aphone/polling.json?";
        String content = "method=delete&userid=" 
                + (UserManager.hasUserId(this.activity) ? UserManager.getUserInt(this.activity, "id") : -1)
                + "&id=" + pollingItems.get(position).getPollingId();        
        String POllingUrl = serverUrl + UserManager.buildSignedParams(content);
        new EncryptedHttpClient();
        try {
            // Any exception becomes UserManager.errorKey, which DeletePollingTask treats like an
            // empty reply and reports as code 153.
            return EncryptedHttpClient.request(POllingUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return UserManager.errorKey;
        }
    }
	
	
	/**
	 * Returns Integer.MAX_VALUE when no pollings are loaded; otherwise it parses the last entry's
	 * id string.
	 */
	public final Integer getLastPollingId() {
		if (pollingItems.size() == 0 || pollingItems == null) {
			return Integer.MAX_VALUE;
		}
		return Integer.parseInt(pollingItems.get(pollingItems.size() - 1).getPollingId());
	}
	
	
	 /**
	  * Copies the row's title, result image URL, share URL and polling id into the shared fields,
	  * then makes sure the image exists locally before PollingHandler opens the share screen. The
	  * file lives at sdcardPath/.../pollingCombine/userId/pollingId/ plus the last URL segment,
	  * which is the same folder that DeletePollingTask removes.
	  */
	 public final void downloadPhoto(int position){
		   userId = UserManager.getUserInt(activity, "id");
		   pollingTitle = pollingItems.get(position).getTitle();
		   imageUrl = pollingItems.get(position).getResultUrl();
		   pollingUrl = pollingItems.get(position).getShareUrl();
		   pollingId = pollingItems.get(position).getPollingId();
		   // Keeps the text after the last slash, so a URL ending in /a/b.jpg gives b.jpg; with no
		   // slash, lastIndexOf returns -1 and the whole URL is used.
		   String imageName=imageUrl.substring(imageUrl.lastIndexOf("/")+1);
	       String imageSaveFolder = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/pollingCombine/"+userId;
		   imageSaveFolder += "/" + pollingId + "/";
		   File saveFolder = new File(imageSaveFolder);
		   
		   if (!saveFolder.exists()) {
		   	saveFolder.mkdirs();
		   }
		   localImagePath = imageSaveFolder + imageName;
		     // A file already on disk sends code 3 at once. Otherwise code 2 shows progress, and a
		     // new thread downloads the file and then sends 3 or 4.
		     if(FileUtils.fileExists(localImagePath)){
		    	 handler.sendEmptyMessage(3);
		     }else{
		     //download original image.
		    	 handler.sendEmptyMessage(2);
		    	 Thread downLoadPollingImageThread = new Thread(new FileCheckRunnable(this));
		    	 downLoadPollingImageThread.start();
		     }
	 }

}
