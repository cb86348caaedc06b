/*
 * A layout that shows the selectable emotion items of plugin 3, the decorative frame images, the
 * replay button and the price or purchase area. bindViews must run after inflation: it looks up
 * the child views, stores the activity and fills the list with placeholders. loadEmotionItems then
 * rebuilds the list with one item per feature. Clicks on items and buttons go through onClick to
 * the OilPaintCallback listener or the activity. The selected feature id is static, so every
 * instance and any caller of getSelectedId share it. Download state is keyed by feature code and
 * driven through updateProgress.
 */
package com.arcsoft.oilpainting;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DeviceUtils;
import com.arcsoft.tool.UserManager;
import com.arcsoft.videochatting.data.DataPool;
import com.arcsoft.videochatting.data.Feature;
import com.arcsoft.videochatting.data.Plugin;
import com.arcsoft.widget.CircleProgress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class OilPaintUI extends RelativeLayout implements OnClickListener
{
	private final String tag = this.getClass().toString();
	
	private Context context;
	private OilPaintActivity activity;
	/**
	 * Stays null until setListener is called. Every click path that applies an effect checks it
	 * first.
	 */
	private OilPaintCallback listener;
	
	// -------------------------------UI---------------------------------------------
	private RelativeLayout centerLayout;
	private ImageView topLeftImage;
	private ImageView bottomLeftImage;
	private ImageView topRightImage;
	private ImageView bottomRightImage;
	private ImageView sideImage1;
	private ImageView sideImage2;
	private ImageView sideImage3;	
	private Button replayButton;
	private Button purchasedButton;
	private LinearLayout purchasedLayout;
	
	private TextView priceText;
	private TextView buyText;
	private TextView buyedText;	
	
	private LinearLayout bundleDetailsLayout;	
	private TextView detailsText;
	
	private LinearLayout emotionList;	

	/**
	 * The replay click sets this false, and it comes back only through setInteractive. While
	 * false, replay and purchase clicks do nothing.
	 */
	private boolean interactive = true;
	
	// -------------------------------selection---------------------------------------------------
	
	// -1 means nothing is selected
	private static int selectedId = -1;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions imageOptions;

	/**
	 * Holds one view per loaded feature, in list order. Each view's tag is its feature id as an
	 * Integer. The bindViews placeholders are never added here.
	 */
	ArrayList<View> itemViews = new ArrayList<View>();
	/**
	 * Filled only for features that were not downloaded when the list was built. loadEmotionItems
	 * adds entries but never clears these maps, so an entry stays until the same code is put
	 * again.
	 */
	HashMap<String, ImageView> downloadImages = new HashMap<String,ImageView>();
	HashMap<String, CircleProgress> progressViews = new HashMap<String, CircleProgress>();
	
	
	public OilPaintUI(Context context) 
	{
		super(context);
		init(context);
	}

	public OilPaintUI(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}

	public OilPaintUI(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context)
	{
		this.context = context;		
		// Icons are cached in memory and on disk. The failure drawable appears both while loading
		// and on error. RGB_565 drops alpha to use two bytes per pixel.
		imageOptions = new DisplayImageOptions.Builder()
	                .cacheInMemory(true)
	                .cacheOnDisk(true)
	                .considerExifParams(true)	                
	                .showImageOnFail(R.drawable.ico_failure)
	                .showImageOnLoading(R.drawable.ico_failure)                
	                .bitmapConfig(Bitmap.Config.RGB_565)
	                .build();
	}
		
	/**
	 * Enables or disables the first item whose download icon is the one stored for code, and leaves
	 * other items untouched. Used to block clicks on an item while its download runs.
	 */
	private void setItemEnabled(String code, boolean enable)
	{
		for (int i = 0; i < itemViews.size(); i++)
		{
			View itemView = itemViews.get(i);
			// The lookup does not depend on i. If no icon is stored for code, no item matches and
			// nothing changes.
			ImageView download = downloadImages.get(code);
			// Matches by view identity, which works because loadEmotionItems stores the very
			// ImageView found inside that item.
			if (download != null && itemView.findViewById(R.id.emotion_download) == download)
			{
				itemView.setEnabled(enable);
				 
				break;
			}
		}
	}
	
	public static int getSelectedId() {
		return selectedId;
	}

	private void hideRedPoint(int featureId) {
		
		// Marks the feature as seen. loadEmotionItems checks this with isEmotionNameSet, so the
		// red point stays hidden after a reload.
		AppPreferences.setEmotionName(context, featureId + "");

		for (int i = 0; i < itemViews.size(); i++) {
			View itemView = itemViews.get(i);

			// The tag is the Integer feature id set in loadEmotionItems.
			if (Integer.parseInt(itemView.getTag().toString()) == featureId) {
				View redPoint = itemView.findViewById(R.id.emotion_red_points);

				redPoint.setVisibility(INVISIBLE);

				break;
			}
		}
	}
		
	public static void clearSelection()
	{
		selectedId = -1;
	}

	private void highlightItem(int featureId)
	{
		// Colours only the matching item pink and resets all others to white, so at most one item
		// looks selected.
		for (int i = 0; i < itemViews.size(); i++)
		{
			View itemView = itemViews.get(i);
			
			int tag = Integer.parseInt(itemView.getTag().toString());
			TextView text = (TextView)itemView.findViewById(R.id.emotion_name_item);
			
			if ( tag == featureId)
			{	
				text.setTextColor(0xFFFF82E3);				
			}
			else
			{	
				text.setTextColor(0xFFFFFFFF);
			}		
		}
		
		// Needs bindViews to have stored the activity, otherwise this dereferences null.
		activity.refreshOptionsMenu();
	}		
	
	private void setDecorVisible(boolean visible)
	{
		// onClick shows the frame for the built-in ids -2 and -3 and hides it for every other
		// feature.
		if (visible)
		{
			topLeftImage.setVisibility(View.VISIBLE);
			topRightImage.setVisibility(View.VISIBLE);
			bottomLeftImage.setVisibility(View.VISIBLE);
			bottomRightImage.setVisibility(View.VISIBLE);
			sideImage1.setVisibility(View.VISIBLE);
			sideImage2.setVisibility(View.VISIBLE);
			sideImage3.setVisibility(View.VISIBLE);
		}
		else
		{		
			topLeftImage.setVisibility(View.INVISIBLE);
			topRightImage.setVisibility(View.INVISIBLE);
			bottomLeftImage.setVisibility(View.INVISIBLE);
			bottomRightImage.setVisibility(View.INVISIBLE);
			sideImage1.setVisibility(View.INVISIBLE);
			sideImage2.setVisibility(View.INVISIBLE);
			sideImage3.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows "bought" text in place of price and buy when buyed is true. Otherwise it shows price
	 * and buy and hides the bought label.
	 */
	private void showPriceOrBuy( boolean buyed)
	{
		purchasedLayout.setVisibility(View.VISIBLE);
		
		if(buyed) {
			priceText.setVisibility(View.GONE);
			buyText.setVisibility(View.GONE);
			buyedText.setVisibility(View.VISIBLE);
			buyedText.setText( R.string.perfect365_goodies_buy_text );
		}else {
			priceText.setVisibility(View.VISIBLE);
			buyText.setVisibility(View.VISIBLE);
			buyedText.setVisibility(View.GONE);
		}
		
	}
	
	private void showFreeLabel() {
		purchasedLayout.setVisibility(View.VISIBLE);
		
		priceText.setVisibility(View.GONE);
		buyText.setVisibility(View.GONE);
		buyedText.setVisibility(View.VISIBLE);
		buyedText.setText(R.string.free);
	}
	
	
	/**
	 * 
	 * @param width - width of the view
	 * @param height - height of the view
	 * @param bitmap - bitmap to fit to view
	 * @param fullOfView - flag to indicate whether to cover the view with bitmap; no margins are set then.
	 * @return - 0 if there is no bitmap or fullOfView is set,
	 * 				1 if both computed margins are non-zero,
	 * 				2 if a computed margin is zero
	 */
	public final int fitImage(int width, int height, Bitmap bitmap, boolean fullOfView)
	{
		int side = 0;
		int horizontalMargin = -1;
		
		if (bitmap != null)
		{
			// For example, an 800×600 bitmap gives a ratio of 1.333.
			float ratio = ((float) bitmap.getWidth()) / bitmap.getHeight();
			
			if (fullOfView == false)
			{
				int verticalMargin;
				
				// Example: a 1000×500 view gives 1000 > 666.7, so the left and right margins are
				// (1000−666)/2 = 166. verticalMargin stays -1, so side is 1.
				if (width > (height * ratio))	// Fit Height
				{
					horizontalMargin = (int) (width - ratio * height) / 2;
					// Only one pair of margins is written per call. The other pair keeps whatever
					// value it had before.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
					
					params.leftMargin = horizontalMargin;
					params.rightMargin = horizontalMargin;
					
					centerLayout.setLayoutParams(params);
					
					verticalMargin = -1;
				}
				else	// Fit Width
				{
					verticalMargin = (int) (height - width / ratio) / 2;
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
					
					params.topMargin = verticalMargin;
					params.bottomMargin = verticalMargin;
					
					centerLayout.setLayoutParams(params);
				}
				
				side = horizontalMargin != 0 && verticalMargin != 0 ? 1 : 2;
			}
				
		}
		
		return side;
	}
	
	protected final void loadEmotionItems()
	{
		// Rebuilds everything from the data pool on each call, discarding the current item views.
		emotionList.removeAllViews();
		itemViews.clear();
 		
		LayoutInflater inflater = LayoutInflater.from(context); 
		
		
		// move the purchased bundle features to the end of the list
		ArrayList<Feature> tempFeatures = new ArrayList<Feature>();
		for (Plugin plugin : DataPool.getInstance().getPlugins())
		{
			if (plugin.getID() != 3) continue;
			
			for ( Feature feature : plugin.getFeaturelist()) {
				if (feature.getBundleCodes() != null) {
					if (AppPreferences.isImageInfoFlagSet(context, feature.getCode()) == true) {
						tempFeatures.add(feature);
					}
				} 
			}
			
			// Removal and re-adding happen after the loop, because changing the list inside the
			// for-each would throw ConcurrentModificationException. This edits the pool's own
			// list, so the new order persists.
			for ( int i = 0; i< tempFeatures.size(); i++  ) {
				plugin.getFeaturelist().remove(tempFeatures.get(i));
			}
			
			for ( int j = 0; j< tempFeatures.size(); j++  ) {
				plugin.getFeaturelist().add(tempFeatures.get(j));
			}

		}
		
		for (Plugin plugin : DataPool.getInstance().getPlugins())
		{
			if (plugin.getID() != 3) continue;
			
			for ( Feature feature : plugin.getFeaturelist())
			{	
				String smallIconUrl = feature.getSmallIconUrl();
				
				// Refreshed before isDownloaded is read below, so the icons reflect the current
				// state.
				DataPool.refreshFeatureState( feature.getPluginId(), feature);

				View itemView = inflater.inflate(R.layout.oilpainting_button, null);
				itemViews.add(itemView);

				// Lock Image
				ImageView lockImage = (ImageView) itemView.findViewById(R.id.lock_imageview);

				if ( lockImage != null )
				{
					// A lock appears only on bundle features that are not yet purchased. Its
					// drawable size follows the screen size.
					if ( feature.getBundleCodes() == null) {

					} else {
						if (AppPreferences.isImageInfoFlagSet(context, feature.getCode()) == false) {
							lockImage.setVisibility(View.VISIBLE);
							if (DeviceUtils.isLargeScreen()) {
								lockImage.setBackgroundResource(R.drawable.icon_bundle_110x115);
							} else {
								lockImage.setBackgroundResource(R.drawable.icon_bundle_86x90);
							}
						}
					}
				}

				ImageView red_points = (ImageView)itemView.findViewById(R.id.emotion_red_points);
				ImageView new_item = (ImageView)itemView.findViewById(R.id.emotion_feature_item);
				
				new_item.setClickable(false);
				
				// Ids -2 and -3 use built-in drawables. All others load their small icon from its
				// URL.
				if (feature.getFeatureId() == -2) {
					new_item.setImageResource(R.drawable.emotion_oilpainting);
				} else if (feature.getFeatureId() == -3) {
					new_item.setImageResource(R.drawable.emotion_vangogh);
				} else {
					imageLoader.displayImage(smallIconUrl, new_item, imageOptions);
				}

				((TextView)itemView.findViewById(R.id.emotion_name_item)).setText(feature.getName());
				
				ImageView download = (ImageView)itemView.findViewById(R.id.emotion_download);
				// Only features still to be downloaded get a visible icon and an entry that
				// updateProgress can find.
				if (!feature.isDownloaded())
				{
					download.setVisibility(View.VISIBLE);
					downloadImages.put(feature.getCode(),  download);						
				}
				else
				{
					download.setVisibility(View.GONE);
				}
				
				CircleProgress progress = (CircleProgress) itemView.findViewById(R.id.emotion_progress);
				if (progress != null)
				{
					progress.setVisibility(View.GONE);
				}
				if (!feature.isDownloaded())
				{
					progressViews.put(feature.getCode(), progress);
				}
				
				// The red point shows on downloaded features that have not yet been clicked, as
				// recorded by hideRedPoint.
				boolean setClick = AppPreferences.isEmotionNameSet(context, feature.getFeatureId()+"");
				
				if (feature.isDownloaded() && !setClick) {
					red_points.setVisibility(View.VISIBLE);
				} else {
					red_points.setVisibility(View.INVISIBLE);
				}

				itemView.setOnClickListener(this);
				itemView.setClickable(true);
				// Integer tag: onClick casts it back, and the other loops parse its string form.
				itemView.setTag(feature.getFeatureId());
				
				// Restores the static selection's highlight after a reload.
				if (selectedId == feature.getFeatureId())
				{					
					TextView tv = (TextView)itemView.findViewById(R.id.emotion_name_item);
					tv.setTextColor(0xFFFF82E3);
				}
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = BitmapUtils.dpToPx(context, 6.0F);	
				params.rightMargin = BitmapUtils.dpToPx(context, 6.0F);
				params.topMargin = BitmapUtils.dpToPx(context, 8.0F);
			
				emotionList.addView(itemView, params);
			}//end of for	
		}//end of for
	}
	
	/**
	 * Unlike hideRedPoint, this does not touch the stored seen flag. A later reload can hide the
	 * point again.
	 */
	public final void showRedPoint(int featureId) {

		for (int i = 0, count = itemViews.size(); i < count; i++) {
			View itemView = itemViews.get(i);

			if (Integer.parseInt(itemView.getTag().toString()) == featureId) {
				View redPoint = itemView.findViewById(R.id.emotion_red_points);

				redPoint.setVisibility(VISIBLE);

				break;
			}
		}
	}

	public final void bindViews(OilPaintActivity activity)
	{
		// Stored first, so the activity is set even if a lookup below throws. An exception is only
		// printed, and any field after the failing lookup stays null.
		this.activity = activity;
		
		try
		{
			centerLayout = (RelativeLayout)findViewById(R.id.center);
			
			topLeftImage = (ImageView)findViewById(R.id.imageView7);
			topRightImage = (ImageView)findViewById(R.id.imageView8);
			bottomLeftImage = (ImageView)findViewById(R.id.imageView10);
			bottomRightImage = (ImageView)findViewById(R.id.imageView9);
			sideImage1 = (ImageView)findViewById(R.id.imageView4);
			sideImage2 = (ImageView)findViewById(R.id.imageView5);
			sideImage3 = (ImageView)findViewById(R.id.imageView6);
			
			replayButton = (Button)findViewById(R.id.replay_btn);
			// Stays disabled until refreshState(true) enables it.
			replayButton.setEnabled(false);		
			replayButton.setOnClickListener(this);
			
			purchasedButton = (Button)findViewById(R.id.purchased_btn);
			purchasedLayout = (LinearLayout)findViewById(R.id.purchased_layout);
			purchasedLayout.setEnabled(false);
			purchasedLayout.setVisibility(View.INVISIBLE);
			purchasedLayout.setOnClickListener( this );
			priceText = (TextView) findViewById(R.id.priceTextView);
			buyText = (TextView) findViewById(R.id.buyTextView);
			buyedText = (TextView) findViewById(R.id.buyedTextView);
			// A smaller label for screenType 9.
			if(MakeupApp.screenType == 9 ) {
				buyedText.setTextSize(12.0F);
			}
			
			// Bundle Details
			bundleDetailsLayout = (LinearLayout)findViewById(R.id.bundledetails_layout); 
			detailsText = (TextView) findViewById(R.id.detailsTextView);
			bundleDetailsLayout.setEnabled( true );
			bundleDetailsLayout.setOnClickListener(this);
			
			emotionList = (LinearLayout)findViewById(R.id.list);				
			if (emotionList != null)
			{
				emotionList.removeAllViews();
			}
			itemViews.clear();
			LayoutInflater inflater = LayoutInflater.from(context);
	 			 		
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = BitmapUtils.dpToPx(context, 6.0F);	
			params.rightMargin = BitmapUtils.dpToPx(context, 6.0F);
			params.topMargin = BitmapUtils.dpToPx(context, 8.0F);

			// placeholder items until the features are loaded
			for (int i = 0; i < 3; i++)
			{	
				View itemView = inflater.inflate(R.layout.oilpainting_button, null);
				
				ImageView  new_item = (ImageView)itemView.findViewById(R.id.emotion_feature_item);				
				new_item.setBackgroundResource(R.drawable.ico_failure);
				
				emotionList.addView(itemView, params);
			}//end of for			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final void setListener(OilPaintCallback listener)
	{
		this.listener = listener;
	}

	public final void updateProgress(String code, int status, int progress)
	{
		ImageView icon = downloadImages.get(code);
		CircleProgress progressbar = progressViews.get(code);
		
		// Does nothing for features that were already downloaded when the list was built, because
		// they have no stored views.
		if (icon == null || progressbar == null) return;
		
		switch (status)
		{
			// Example: status 45056 with progress 40 locks the item, shows the ring at 40 and
			// hides the download icon.
			case 45056:	// in progress
				setItemEnabled(code, false);				
				progressbar.setVisibility(View.VISIBLE);
				icon.setVisibility(View.INVISIBLE);
				progressbar.setProgress(progress);		
				break;				
			case 49153:	// succeeded
				setItemEnabled(code, true);				
				// Sets the ring to 100 and then hides both views. This item's download icon stays
				// gone.
				progressbar.setProgress(100);
				progressbar.setVisibility(View.GONE);
				icon.setVisibility(View.GONE);			
				break;				
			case 53250:	// failed
				setItemEnabled(code, true);				
				progressbar.setVisibility(View.GONE);
				// Shows the download icon again and unlocks the item.
				icon.setVisibility(View.VISIBLE);
				break;				
			// Handled exactly like 45056.
			case 57347:	// in progress
				setItemEnabled(code, false);				
				progressbar.setVisibility(View.VISIBLE);
				icon.setVisibility(View.INVISIBLE);
				progressbar.setProgress(progress);		
				break;				
			default :
				break;				
		}		
	}
	
	public final void refreshState(boolean hasImage)
	{
		// Works on the static selection. The unknown-feature marker returns early and leaves every
		// view as it was.
		final Feature feature = DataPool.getInstance().findFeatureById(selectedId);
		boolean buyed = false;
		
		// -9999999 marks an unknown feature
		if ( feature.getFeatureId() == -9999999 && feature.getCode() == null) return;		
		
		buyed = AppPreferences.isImageInfoFlagSet(activity, feature.getCode());
		
		priceText.setText(feature.getPrice());
	
		// With an image, replay and details are enabled. The label is "free" or price/bought, and
		// the purchase area becomes clickable only for paid features that are not yet bought.
		if ( hasImage)
		{
			replayButton.setEnabled(true);
			bundleDetailsLayout.setEnabled( true );
			if (feature.isFree()){
				showFreeLabel();
			}else {
				showPriceOrBuy(buyed);
			}
			// Disabled first. It is re-enabled just below only for paid, unbought features.
			purchasedLayout.setEnabled(false);
			if( !feature.isFree() && !buyed ){
					purchasedLayout.setVisibility(View.VISIBLE);
					purchasedLayout.setEnabled(true);
			}
		}
		else
		{
			// Without an image, replay and both the purchase and details areas are disabled, but
			// the label is still shown.
			replayButton.setEnabled(false); 
			
			
			if (feature.isFree()){
				showFreeLabel();
			}else {
				showPriceOrBuy(buyed);
			}
			
			purchasedLayout.setEnabled(false);
			bundleDetailsLayout.setEnabled( false );
			
		}

		// Applied last, so bundle features never allow replay, whatever hasImage is.
		if (feature.getBundleCodes() != null) {
			replayButton.setEnabled( false );
		}
	}
	
	public final void setInteractive(boolean value)
	{
		interactive = value;
	}
	
	public final void hidePurchased() {
		purchasedLayout.setVisibility( View.GONE );
	}
	
	public final boolean isInteractive()
	{
		return interactive;
	}

	@Override
	public void onClick(View v)
	{
		// Item views have no id case of their own here. Item clicks are handled under
		// emotion_layout, which reads the Integer tag.
		switch(v.getId() )
		{
			
			case R.id.replay_btn:
			{
				if ( interactive )
				{
					// Locks interaction until setInteractive(true) is called, for example by
					// OilPaintDownloadListener.
					interactive = false;
					
					UserManager.logEvent( context.getString(R.string.event_name_emotions), 
							context.getString(R.string.emotions_play),
							"" + DataPool.getInstance().findFeatureById(selectedId).getFeatureId());
		
					// The built-in ids apply the high level with the frame shown. Other ids apply
					// their status with the frame hidden.
					if (selectedId == -2 || selectedId == -3)
					{
						if (listener != null)
						{
							setDecorVisible(true);
							
							listener.applyLevel(OilPaintThread.LEVEL.L_HIGH);
						}
					}
					else
					{
						if (listener != null)
						{
							setDecorVisible(false);
							
							listener.applyStatus(selectedId);
						}
					}
				}				
				break;
			}	
			case R.id.purchased_layout:
			{
				// Purchase clicks are ignored while replay has interaction locked.
				if ( !interactive )
					return;
				
				// Does nothing when no feature is selected.
				if ( selectedId != -1 )
				{
					final Feature feature = DataPool.getInstance().findFeatureById(selectedId);
					UserManager.logEvent( context.getString(R.string.event_name_emotions), 
							context.getString(R.string.emotions_purchase),
							"" + feature.getFeatureId());
					
					activity.startPurchase();
				}				
				break;
			}	
			case R.id.bundledetails_layout:
			{			
				activity.openShop();
				break;
			}
			case R.id.emotion_layout:
			{
				int id = (Integer)v.getTag();			
				// The selection changes before the listener is consulted. It stays changed even
				// when the purchase screen opens or applyStatus fails, but the highlight follows
				// only a successful applyStatus.
				selectedId = id;
				UserManager.logEvent( context.getString(R.string.event_name_emotions), 
						context.getString(R.string.emotions_click),
						"" + id);
				
				Feature feature = DataPool.getInstance().findFeatureById(id);
				
				// Only downloaded features lose their red point and get their seen flag stored.
				if (feature.isDownloaded())
					hideRedPoint(id);				
								
				if (selectedId == -2  || selectedId == -3)
				{
					if (listener != null)
					{
						setDecorVisible(true);
						listener.applyLevel(OilPaintThread.LEVEL.L_HIGH);
						highlightItem(id);
					}
				}
				else
				{
					if (listener != null)
					{
						// A true result opens the purchase screen for this id instead of applying
						// it.
						if (listener.applyMode(id) ){
							activity.openPurchaseIAP( id); 
						}else{
							setDecorVisible(false);
							if (listener.applyStatus(id))
								highlightItem(id);
						}
					}
				}
				break;
			}			
		}
	}
	
}
