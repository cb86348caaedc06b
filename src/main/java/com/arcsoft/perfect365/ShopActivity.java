/*
 * Shows the makeup shop as a swipeable pager of item categories with a title tab strip kept on the
 * same index. On creation it registers a receiver for download-service broadcasts and builds a
 * ShopHandler. It then either loads the cached item list or, when no cached file exists for the
 * current language, requests the list from the server. onPurchase starts a PurchaseFlow, and
 * onActivityResult gives results to the billing manager first before marking purchased items in
 * the pager adapter. The receiver matches finished or failed downloads to entries in items, unzips
 * successful packages, loads their hot styles into the makeup engine and posts messages to the
 * handler.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.config.AppConfig;
import com.arcsoft.httpclient.ApiRequests;
import com.arcsoft.httpclient.EncryptedHttpClient;
import com.arcsoft.iab.PurchaseFlow;
import com.arcsoft.perfect365.shop.ShopItemManager;
import com.arcsoft.perfect365.ui.OnIndexChangeListener;
import com.arcsoft.perfect365.ui.ShopPagerAdapter;
import com.arcsoft.perfect365.ui.TitleTableHostView;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.tool.UserManager;
import com.arcsoft.tool.WindowHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Message;
import com.arcsoft.tool.DeviceUtils;

public class ShopActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * Download folder on external storage for shop files; onCreate creates it when it is missing.
	 */
	public static String shopDownloadPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/shop/";
	public static final String onelookaDayImagePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/onelookaday/onelookaday.jpg";
	
	/**
	 * Chosen in onCreate, using the test server when AppConfig.useTestServer is set. It prefixes
	 * event request URLs, and prefixes each item's package URL when the receiver matches download
	 * keys.
	 */
	String serverUrl;	
	
	/**
	 * onStart sets this back to true each time the activity becomes visible; if it is still true
	 * in onStop, the shop "do nothing" event is logged.
	 */
	public boolean trackEvents = true;
	public CouponRedeemTask callback = null;
	public Executor executor = null;
	public int thumbnailSize = 60;
	
	public int itemHeight = 80;
	
	public boolean loading = false;
	/**
	 * Set in onStart: -1 when no user id is stored, 0 when one is stored but the user is not
	 * logged in, otherwise the stored "id" value.
	 */
	public int userId = -1;
	
	int leftOffset, topOffset;
	public int itemWidth;
	public LayoutInflater inflater;
	
	/**
	 * Index handed to each new PurchaseFlow; it starts at -1.
	 */
	private int pendingIndex = -1;

	TitleTableHostView titleTable = null;
	private OnIndexChangeListener titleTableListener = new ShopTabListener(this);

	ViewPager viewPager = null;
	/**
	 * Tab shown first; loadShopData moves it to the position of the "category" extra when that
	 * extra matches a category id.
	 */
	int currentCategoryIndex = 0;
	private ShopPagerAdapter pagerAdapter = null;
	
	private RelativeLayout rootLayout = null;
	private View helpOverlay = null;

	ShopHandler handler = null;
	
	private ShopItemManager dataManager = null;
	private String[] tabTitles = null;
	private String[] categories = null;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Scanned by the receiver to find which item a download key belongs to.
	 */
	public ArrayList<ShopItem> items = new ArrayList<ShopItem>();
	/**
	 * Keyed by download key, which is serverUrl plus the item's package URL; the receiver removes
	 * an entry when that download fails or unzips successfully.
	 */
	public HashMap<String, LinearLayout> downloadingItems = new HashMap<String, LinearLayout>();
	
	public int itemSpacing = 10;
	private ShopActivity.MessageReceiver messageReceiver;
	
	public boolean dataLoaded = false;
	boolean destroyed = false;
	
	public boolean hideEmotionBundle = false;
	
	LinearLayout purchaseLayout = null;
	TextView purchaseText = null;
	ImageView purchaseImage = null;
	TextView buyButtonText = null;
	TextView bottomText = null;
	
	LinearLayout loadingLayout = null;
	ImageView loadingIcon = null;
	ProgressBar progressBar = null;
	String pendingKey = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The theme has to be applied before super.onCreate and setContentView, or the layout is
		// inflated with the old theme.
		if (MakeupApp.isMx2)
		{
			setTheme(R.style.MyFullScreenTheme);
		}
		else{
			setTheme(R.style.MyTheme);
		}
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.shop_layout);
		setActionBarTitle(getResources().getString(R.string.perfect365_shop));

		Intent intent = getIntent();
		hideEmotionBundle = intent.getBooleanExtra("notShowEmotionBundle", false);
		unusedFlag = intent.getBooleanExtra("isFromSplash", false);
		
		rootLayout = (RelativeLayout)findViewById(R.id.shop_layout_id);
		titleTable = (TitleTableHostView) findViewById(R.id.shop_tableview);
		titleTable.setOnIndexChangeListener(titleTableListener);
		if(!MakeupApp.isNetworkAvailable){
			showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
		}

		if(AppConfig.useTestServer){
			serverUrl = UserManager.testServerUrl;
		}else{
			serverUrl = UserManager.getServerUrl(false);
		}
		
		messageReceiver = new ShopActivity.MessageReceiver(this);
		
		// Five actions are registered, but the receiver acts only on DownloadFailed and
		// DownloadSuccess; the other three arrive and are ignored.
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction("com.arcsoft.multhreaddownload.service.DownloadSize");
		filter.addAction("com.arcsoft.multhreaddownload.service.DownloadFailed");
		filter.addAction("com.arcsoft.multhreaddownload.service.DownloadSuccess");
		filter.addAction("com.arcsoft.multhreaddownload.service.getFileSize");
		filter.addAction("com.arcsoft.multhreaddownload.service.getDownloadProgress");
		
		// Paired with unregisterReceiver in onDestroy, so registration must stay unconditional and
		// must happen before the early return below.
		registerReceiver(messageReceiver, filter);
		
		handler = new ShopHandler(this);
		
		if(!FileUtils.fileExists(shopDownloadPath)){
			FileUtils.ensureDirectory(shopDownloadPath);
		}

		// With no cached list and no network, onCreate returns here, so the pager is never built
		// and the offset and itemWidth lines below do not run.
		if(!shopItemsFileExists()){
			if(!MakeupApp.isNetworkAvailable){
				showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
				return;
			}else{
				progressDialog = this.createProgressDialog(true);
				showProgress(null);
				// This branch does not build the pager; the server response goes to
				// ShopResponseListener.
				ApiRequests.requestShopItems(this, new ShopResponseListener(this));
			}
		}else{
			loadShopData();
		}
		
		this.destroyed = false;
		leftOffset = 0;
		topOffset = 0;
		// With both offsets at 0, itemWidth equals the full screen width, for example 720 on a
		// screen 720 pixels wide.
		itemWidth = MakeupApp.screenWidth - leftOffset * 2;
	}
	
	/**
	 * Reloads items from ShopItemManager and then builds the tabs and pager from its type names
	 * and type ids. Names and ids are paired by position, so the two arrays must stay in the same
	 * order. This also sets inflater, which onMessage needs.
	 */
	public final void loadShopData()
	{
		if (dataManager == null)
		{
			dataManager = ShopItemManager.getInstance(this);
		}
		
		dataManager.reloadItems();
		
		tabTitles = dataManager.getTypeNames();
		categories = dataManager.getTypeIds();
		
		Intent intent = getIntent();
		if (intent != null)
		{
			String category = null;
			if (intent.hasExtra("category"))
			{
				category = intent.getStringExtra("category");
			}
			
			// The match ignores case, and the first hit wins. With categories {"new","hot"} and
			// the extra "HOT", the index becomes 1. With no extra or no match, the index keeps its
			// earlier value.
			if (categories != null && category != null)
			{
				for (int i = 0; i < categories.length; i++) 
				{ 
					if (categories != null && categories[i].equalsIgnoreCase(category)) 
					{
						this.currentCategoryIndex = i;
						break;
					}
				}
			}
		}
		
		titleTable.setTabTitles(tabTitles);
		
		inflater = LayoutInflater.from(this);
		
		viewPager = (ViewPager)findViewById(R.id.shop_viewpager);
		this.pagerAdapter = new ShopPagerAdapter(getSupportFragmentManager(), this, categories);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ShopPageChangeListener(this));
		// The pager and the tab strip are set to the same index so that they start in step.
		viewPager.setCurrentItem(this.currentCategoryIndex);
		titleTable.setSelectedIndex(this.currentCategoryIndex);
		
		// The first-use flag is cleared as soon as the overlay is built, so the overlay appears
		// only once even if the user leaves without touching it.
		boolean isFirstTimeToUse = AppPreferences.isShopFirstUse(this);
		if(isFirstTimeToUse){
			AppPreferences.markShopFirstUseDone(this);

			helpOverlay = LayoutInflater.from(this).inflate(R.layout.pull_refresh_help_layout, null);
			ImageView image = (ImageView)helpOverlay.findViewById(R.id.pull_refresh_image);
			image.setBackgroundResource(R.drawable.guide_shop);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rootLayout.addView(helpOverlay, params);

			helpOverlay.setVisibility(View.VISIBLE);
			helpOverlay.bringToFront();
			// The activity's onTouch takes every touch on the overlay and removes the overlay.
			helpOverlay.setOnTouchListener(this);
		}
	}
	
	@Override
	protected void setupActionBar() 
	{
		// The isMx2 build keeps the base action bar. Otherwise the bar is made fully transparent,
		// the back logo acts as the home button, and the title is blanked unless
		// MakeupApp.isLenovoA850 is set.
		if (MakeupApp.isMx2)
		{
			super.setupActionBar();
		}
		else
		{
			if (actionBar != null)
			{
				actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
				actionBar.setDisplayHomeAsUpEnabled(false);
				actionBar.setHomeButtonEnabled(true);
				actionBar.setLogo(R.drawable.back_logo);
				if (MakeupApp.isLenovoA850 == false)
				{
					actionBar.setTitle("");
				}
			}
			WindowHelper.applyWindowStyle(this, getWindow());
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		}
	}

	/**
	 * Builds the query "category=shop&eventkey=<category>&value=<value>", signs it with
	 * UserManager.buildSignedParams and appends it to serverUrl plus eventPath. It returns the
	 * response body, or UserManager.errorKey if the fetch throws.
	 */
	String requestShopData(String category, String value)
	{
		String data = "";
		
		String requestUrl = "category=shop" + "&eventkey=" + category + "&value=" + value;
		String params = UserManager.buildSignedParams(requestUrl);
		String url = serverUrl + UserManager.eventPath + params;
		
		new EncryptedHttpClient();
		try
		{
			data = EncryptedHttpClient.fetch(url);
		}
		catch (Exception e)
		{
			data = UserManager.errorKey;
			e.printStackTrace();
		}
		
		return data;
	}
	
	/** Sends message 8 to the shop handler, if it exists. */
	void notifyHandler()
	{
		if (handler != null)
		{
			handler.sendEmptyMessage(8);
		}
	}
	
	/**
	 * Looks for the cached list named after the current language code, shopItems_<code>.txt, in
	 * the download folder. Any exception counts as a missing file, which sends onCreate down the
	 * server-request path.
	 */
	private static boolean shopItemsFileExists()
	{
		boolean exists = false;
		try
		{
			String path = String.format("/.com.arcsoft.perfect365/download/shopItems_%1$s.txt", LanguageCodes.getLanguageCode());
			exists = FileUtils.fileExists(MakeupApp.sdcardPath + path);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return exists;
	}
	
	private void hideHelpOverlay()
	{
		// Acts only while the overlay is attached and visible; clearing the field makes later
		// calls do nothing.
		if (this.helpOverlay != null && this.helpOverlay.isShown() == true)
		{
			this.helpOverlay.setVisibility(View.GONE);
			rootLayout.removeView(this.helpOverlay);
			this.helpOverlay = null;
			AppPreferences.markShopFirstUseDone(this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The billing manager gets the first chance at every result, and super runs only when
		// billing did not handle it. The request-code checks below run either way.
		boolean handled = MakeupApp.billingManager.handleActivityResult(requestCode, resultCode, data);
		
		if (!handled)
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		if(resultCode == UserManager.apiCode1012){
			
		}
		else if(requestCode == UserManager.apiCode1030 && resultCode == RESULT_OK)
		{
			// A "RefreshAll" result redraws every page instead of marking single items.
			if(true == data.getBooleanExtra("RefreshAll",false)){
				this.dismissProgress();
				if (this.pagerAdapter != null)
				{
					this.pagerAdapter.refresh();
				}
			}else{
				// Each bundle id gets its image-info flag set and is marked purchased on its own
				// before the single item_code below is handled.
				if(data.hasExtra("bundleitem_code")){
					ArrayList<String> ids = data.getStringArrayListExtra("bundleitem_code");
					String id;
					for(Object o: ids){
						id = (String) o;
						AppPreferences.setImageInfoFlag(this, id);
						ShopItem item = dataManager.findItemById(id);
						this.onItemPurchased(item);
					}
				}
				
				// This runs whether or not a bundle list was present. If the lookup returns null,
				// onItemPurchased still dismisses the progress dialog but skips the adapter.
				String itemId = data.getStringExtra("item_code");
				ShopItem item = dataManager.findItemById(itemId);
				this.onItemPurchased(item);
			}
			
		}else if(requestCode == UserManager.apiCode1017 && resultCode == RESULT_OK){
			
			String itemId = data.getStringExtra("item_code");
			ShopItem item = dataManager.findItemById(itemId);
			this.onItemPurchased(item);
		}		
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		
		this.trackEvents = true;
		updateNetworkState();

		if (UserManager.hasUserId(this) == true)
		{
			if (UserManager.isLoggedIn(this) == true)
			{
				this.userId = UserManager.getUserInt(this, "id");
			}
			else
			{
				this.userId = 0;
			}
		}
		else
		{
			this.userId = -1;
		}
	}

	@Override
	protected void onResume() 
	{
		// Redraws the pages each time the activity returns to the foreground; the call is skipped
		// when the pager was never built.
		if (this.pagerAdapter != null)
		{
			this.pagerAdapter.notifyDataSetChanged();
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		// The receiver is unregistered before the pager is torn down, so download broadcasts stop
		// reaching this activity first.
		this.unregisterReceiver(messageReceiver);
		this.destroyed = true;
		
		if (viewPager != null)
		{
			viewPager.removeAllViews();
			viewPager.setAdapter(null);
		}
		
		super.onDestroy();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		
		this.onReleaseResources();
		// trackEvents is reset to true in onStart, so each visible period logs this event at stop
		// unless something clears the flag first.
		if (this.trackEvents == true)
		{
			UserManager.logEvent(getString(R.string.event_name_Shop),
					getString(R.string.Shop_key_category),
					getString(R.string.Shop_do_nothing));
			
		}
	}

	@Override
	public void onBackPressed() 
	{
		// An open help overlay only closes. Otherwise, when flagAv is set, unusedFlag decides
		// between jumping to the main screen and a normal back; without flagAv, back always goes
		// to the main screen.
		if(helpOverlay != null && helpOverlay.isShown())
		{
			hideHelpOverlay();
		}
		else if(MakeupApp.flagAv == true)
		{
			if(unusedFlag == true){
				goToMain(this);
			}
			else{
				super.onBackPressed();
			}
		}
		else{
			goToMain(this);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	  boolean doBack = false;
	  // While active is true the selection goes straight to the base class; onPurchase sets active
	  // to false when it starts a purchase flow.
	  if (active == true)
	  {
		  return super.onOptionsItemSelected(item);
	  }
	  hideHelpOverlay();
	  switch (item.getItemId())
	  {
	  	case android.R.id.home:
	  	  // For Home, unusedFlag jumps to the main screen; otherwise the activity finishes.
	  	  if(unusedFlag == true){
	  		  goToMain(ShopActivity.this);
	  	  }
	  	  else{
	  		  doBack = true;
	  	  }
		  break;
	  }
	  
	  if (doBack)
	  {
		  finish();
	  }
	  
	  return super.onOptionsItemSelected(item);
	} 
	
	/** A coupon that could not be redeemed: message 8 tells the user and logs it. */
	static void onCouponFailed(ShopActivity activity) {
		activity.handler.sendEmptyMessage(8);
	}

	@Override
	protected final void onPurchase(int action, String url, String filePath, ShopItem item) 
	{
		// Only action 4115 is handled. With a network, each call replaces purchaseFlow with a new
		// flow that carries pendingIndex and the item.
		if (action == 4115)
		{
			if(!MakeupApp.isNetworkAvailable){
				showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
			}else{
				this.purchaseFlow = new PurchaseFlow(this, filePath, url);
				this.purchaseFlow.setIndex(pendingIndex);
				this.purchaseFlow.setItem(item);
				this.purchaseFlow.start();
				this.active = false;
			}
		}
	}
	
	@Override
	public final void onPurchaseItem(final ShopItem item)
	{
		// Redraws one item's entry; does nothing before the pager is built or when item is null.
		if (item != null && this.pagerAdapter != null)
		{
			this.pagerAdapter.refreshItem(item);
		}
	}
	
	public final void onItemPurchased(final ShopItem item)
	{
		// The progress dialog is dismissed even when item is null.
		this.dismissProgress();
		
		if (item != null)
		{
			this.pagerAdapter.onItemPurchased(item);
		}
	}
	
	@Override
	public final void onMessage(String msg) 
	{
		// Returns early once the "image" image-info flag is set. The layout is inflated once and
		// reused, and only its text changes. Because inflater is set in loadShopData, that method
		// must run first.
		boolean imageInfoFlag = AppPreferences.isImageInfoFlagSet(this, "image");
		if(imageInfoFlag){
			return;
		}
		
		if(purchaseLayout == null)
		{
			purchaseLayout = (LinearLayout) inflater.inflate(R.layout.iap_purchase_layout, null);
		}
		
		purchaseText = (TextView) purchaseLayout.findViewById(R.id.perfect365_goodies_is_buy_text);
		purchaseText.setText(msg);
		purchaseText.invalidate();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideHelpOverlay();		
		// Returning true consumes the touch, so it does not reach the views beneath the overlay.
		return true;
	}

	/**
	 * Holds the activity and reads its items, serverUrl, handler and downloadingItems. Extra key1
	 * is the download key, which is compared with serverUrl plus each item's package URL; key2 is
	 * the local file path.
	 */
	public static class MessageReceiver extends BroadcastReceiver {
		final ShopActivity activity;
	
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if ("com.arcsoft.multhreaddownload.service.DownloadFailed".equalsIgnoreCase(intent.getAction())){
				String key = intent.getStringExtra("key1");
				String path = intent.getStringExtra("key2");
        	
				final int count = this.activity.items.size();
				ShopItem item = null;
				String packageUrl = null;
        	
				// Linear scan where the first match wins. When no item matches, nothing is deleted
				// or posted, and the key stays in downloadingItems.
				for (int i = 0; i < count; i++)
				{
					item = this.activity.items.get(i);
					packageUrl = this.activity.serverUrl + item.getPackageUrl();
					if (packageUrl.equalsIgnoreCase(key))
					{
						if (FileUtils.fileExists(path))
						{
							FileUtils.deleteFile(path);
						}
        			
						// Message 11 is posted after any partial file at key2 has been deleted.
						this.activity.handler.sendEmptyMessage(11);
        			
						this.activity.downloadingItems.remove(key);
						break;
					}
				}
			}
        
			if ("com.arcsoft.multhreaddownload.service.DownloadSuccess".equalsIgnoreCase(intent.getAction())){
				String key = intent.getStringExtra("key1");
				String path = intent.getStringExtra("key2");
        	
				final int count = this.activity.items.size();
				ShopItem item = null;
				String packageUrl = null;
        	
				for (int i = 0; i < count; i++)
				{
					item = this.activity.items.get(i);
					packageUrl = this.activity.serverUrl + item.getPackageUrl();
					if (packageUrl.equalsIgnoreCase(key) )
					{
						boolean isUnzip = FileUtils.unzipFile(path, MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/", "/.com.arcsoft.perfect365/download/hotstyleZip/");
        			
						// On a successful unzip, message 10 carries the matched item to the
						// handler and the key leaves downloadingItems. A failed unzip only posts
						// message 11.
						if(isUnzip)
						{
							Message msg = Message.obtain();
							msg.what = 10;
							msg.obj = item;
							this.activity.handler.sendMessage(msg);
        				
							this.activity.downloadingItems.remove(key);
        				
							ArrayList<String> hotStyles = item.getHotStyleIds();
							final int total = hotStyles.size();
							String hotId;
							String configPath;
							String iconPath;
							String iconName;
        				
							// Each hot style is loaded from list/<id>/<id>.txt. Its icon is
							// <id>_l.png on large devices and <id>.png otherwise; for example, id
							// "h1" on a large device uses list/h1/h1.txt and list/h1/h1_l.png.
							for (int j = 0; j < total; j++)
							{
								hotId = hotStyles.get(j);
								configPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/" + hotId + "/" + hotId + ".txt";
								if (DeviceUtils.isLargeDevice())
								{
									iconName = hotId + "_l.png";
								}
								else
								{
									iconName = hotId + ".png";
								}
								iconPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/" + hotId + "/" + iconName;
                    		
								MakeupApp.makeupEngine.loadStyle(configPath, iconPath, hotId);
							}
						}
						else
						{
							this.activity.handler.sendEmptyMessage(11);
						}
        			
						break;
					}
				}
			}
		}
	
		public MessageReceiver(ShopActivity activity) {
			super();
			this.activity = activity;
		}
	}
}
