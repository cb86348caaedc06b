/*
 * Runs a purchase and preview screen for a style package: it loads a preview page in a WebView,
 * shows either a price button or a done state, and on tap starts a payment flow or asks a download
 * service to fetch the package zip. The service reports back through broadcasts, which
 * MessageReceiver matches against baseUrl + packageUrl. On success it unzips and loads each style
 * on a worker thread, then posts message 0 to handler. The handler refreshes the views and may
 * finish with RESULT_OK carrying the item code. onCreate must run first, since it fills the fields
 * the receiver, handler and click path all read.
 */
package com.arcsoft.perfect365;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.perfect365.alipay.AliPayDialog;
import com.arcsoft.perfect365.glassedit.StyleListView;
import com.arcsoft.perfect365makeupData.AccountInfo;
import com.arcsoft.perfect365makeupData.HairStyleList;
import com.arcsoft.perfect365makeupData.HotStyleManager;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.push.ServerConfig;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DeepLinkRouter;
import com.arcsoft.tool.DeviceUtils;
import com.arcsoft.tool.EmailSharer;
import com.arcsoft.tool.UserManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import android.content.BroadcastReceiver;
import android.content.Context;
import com.arcsoft.tool.FileUtils;

public class PurchaseIAPActivity extends BaseActivity implements OnClickListener{

	/**
	 * Created and registered in onCreate and unregistered in onDestroy; it keeps a reference to
	 * this activity to reach handler and the download fields.
	 */
	private PurchaseIAPActivity.MessageReceiver messageReceiver;
	
	RelativeLayout purchaseIapLayout;
	LinearLayout hotstylePurchaseLayout;
	WebView previewWebView;
	ProgressBar loadProgressBar;

	LinearLayout purchasedLayout;
	LinearLayout purchasedDoneLayout;
	TextView priceTextView;
    TextView productPriceText;
	/**
	 * Read from the "Code" extra; used as the preference key for purchase state, as the
	 * "item_code" result extra, and compared against the special codes "-3" and two hair-style
	 * codes.
	 */
	String itemCode;
	/**
	 * Prefix for packageUrl; the same concatenation is sent to the download service and later
	 * compared with the broadcast's key1, so neither part may change while a download runs.
	 */
	String baseUrl;
	boolean isWeather = false;
	boolean isFree = false;
	String price = "";
	private String previewTitle = null;
	/**
	 * Host of the preview URL; only http(s) links to this host stay inside the WebView.
	 */
	private String previewHost = null;

	/**
	 * Style ids in the package, from the "HotstyleIDList" extra; checked for download completeness
	 * and walked after unzip to load each style.
	 */
	ArrayList<String> hotstyleIdList = null;
	/**
	 * Non-null means the item is a bundle; a non-empty list makes onPurchaseItem skip the download
	 * and return the bundle codes instead.
	 */
	ArrayList<String> bundleList = null;
	/**
	 * Purchase flag as read in onCreate; finish() re-reads the flag only while this is false.
	 */
	private boolean alreadyPurchased = false;

	String packageUrl;
	String description;
	String alipayData;
	String storeName;
	String flurryName;
	
	//来自魔彩的一些限制
	boolean fromOilPaint = false;

    /**
     * Picks between the price/download button and the done layout. Branch order matters: item code
     * "-3" is always done; a free item not fully downloaded, or a purchased non-bundle item not
     * fully downloaded, shows the download label at size 12. A purchased bundle is done whatever
     * its download state. For example, a paid, unpurchased item falls to the last branch and shows
     * price.
     */
    final void refreshPurchaseViews() {
		boolean purchased = AppPreferences.isImageInfoFlagSet(this, itemCode);
		boolean allDownloaded = StyleListView.isAllDownloaded(hotstyleIdList);
		boolean hasBundle = (bundleList != null)? true: false;
		
		// Reset to the button state first, so each branch only has to switch to done where needed.
		purchasedLayout.setVisibility(View.VISIBLE);
		purchasedDoneLayout.setVisibility(View.GONE);
		
		if(String.valueOf(-3).equalsIgnoreCase(itemCode)){
			purchasedLayout.setVisibility(View.GONE);
			purchasedDoneLayout.setVisibility(View.VISIBLE);
		}else if( (isFree && !allDownloaded)||
				(!isFree && purchased && !allDownloaded && !hasBundle)) {
			priceTextView.setText(R.string.download);
			priceTextView.setTextSize(12);
		}else if( isFree && allDownloaded){
			purchasedLayout.setVisibility(View.GONE);
			purchasedDoneLayout.setVisibility(View.VISIBLE);
		}else if (!isFree && purchased && allDownloaded){
			purchasedLayout.setVisibility(View.GONE);
			purchasedDoneLayout.setVisibility(View.VISIBLE);
		}else if(hasBundle && purchased){
			purchasedLayout.setVisibility(View.GONE);
			purchasedDoneLayout.setVisibility(View.VISIBLE);
		}else{
			priceTextView.setText(price);
		}
	}
    
	/**
	 * Called with null from onClick for free or already-purchased items. A non-empty bundle list
	 * finishes through message 2, and a blank packageUrl posts message 0 (reload styles and
	 * finish). Otherwise it shows progress and starts the download service; the outcome arrives
	 * later through MessageReceiver.
	 */
	@Override
	public final void onPurchaseItem(ShopItem shopItem) {
		if( bundleList != null && bundleList.size() > 0){
			handler.sendEmptyMessage(2);
			return;
		}
		if(BitmapUtils.isBlank(packageUrl)){
			handler.sendEmptyMessage(0);
		}else{
			showProgress("");
			// Two item codes first register their hair-style group ids with helperData before the
			// download starts.
			if("I10020141015".equalsIgnoreCase(itemCode)){
				for(int id: HairStyleList.groupAIds){
				    MakeupApp.helperData.addItem(id);
				}
			}else if("I10020141018".equalsIgnoreCase(itemCode)){
				for(int id: HairStyleList.groupBIds){
				    MakeupApp.helperData.addItem(id);
				}				
			}
			// This exact string is what MessageReceiver compares with key1, case-insensitively.
			String url = baseUrl +packageUrl;
		    // Its tail matches the zip directory passed as the last argument to unzipFile in
		    // MessageReceiver.
		    String savePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hotstyleZip/";
		
		    Intent intent = new Intent();
		    intent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
		    intent.putExtra("downloadUrl", url);
		    intent.putExtra("savepath", savePath);
		    intent.putExtra("isPutItem", true);
		    intent.putExtra("isPauseAll", false);
		    startService(intent);
		}
	}

	
    @Override
    protected final void setupActionBar(){
        super.setupActionBar();
        if(null==actionBar)
            return;

        actionBar.setDisplayHomeAsUpEnabled(false);

        actionBar.setHomeButtonEnabled(true);
        actionBar.setLogo(R.drawable.ic_close);
    }
    
	/**
	 * Created during construction on the main thread, so messages posted from the receiver's
	 * worker thread run on the UI thread. Every message first refreshes the views and dismisses
	 * progress. Message 0 reloads styles and finishes, 2 finishes with the bundle codes, and any
	 * other value, such as 1 from a failed download, leaves the screen open.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			refreshPurchaseViews();
			
			dismissProgress();
			switch(msg.what){
			case 0:
				HotStyleManager.getInstance().reloadStyles(PurchaseIAPActivity.this);
				Intent intent = new Intent();
				intent.putExtra("item_code", itemCode);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			case 2:
				Intent intent1 = new Intent();
				intent1.putExtra("item_code", itemCode);
				if( bundleList != null && bundleList.size() > 0){
					intent1.putExtra("bundleitem_code", bundleList);
				}
				setResult(Activity.RESULT_OK, intent1);
				finish();
				break;
			default:
				break;
			}
		}
	};


    @Override
	public void finish() {
		if(!this.alreadyPurchased){
			this.alreadyPurchased = AppPreferences.isImageInfoFlagSet(this, itemCode);
			if (true == alreadyPurchased && (bundleList != null) && (0 < bundleList.size())) {
				Intent intent = new Intent();
				intent.putExtra("item_code", itemCode);
				//有bundle的才需要更新列表
				intent.putExtra("bundleitem_code", bundleList);
				setResult(Activity.RESULT_OK, intent);
			}
		}
		super.finish();
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(!MakeupApp.billingManager.handleResult(requestCode, resultCode, data)){
			super.onActivityResult(requestCode, resultCode, data);
		}
		if (UserManager.apiCode1012 == requestCode){
		}
	}

	@Override
	public void onBackPressed() {
		if(null!=previewWebView && previewWebView.canGoBack()){
			previewWebView.goBack();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.purchased_layout:
			if (!MakeupApp.isNetworkAvailable) {
				showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
				return;
			}
			if (isFree || AppPreferences.isImageInfoFlagSet(this, itemCode)){
				onPurchaseItem(null);
				return;
			}
			if(MakeupApp.languageCode == 0){
				// The network state is refreshed and checked again before the AliPay dialog is
				// built.
				updateNetworkState();
				if(!MakeupApp.isNetworkAvailable){
					showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
				}else{
					String userName = EmailSharer.getEmailAddress(this);
					if(aliPayDialog == null){
						aliPayDialog = new AliPayDialog(this, userName, itemCode, alipayData);
					}
					aliPayDialog.showBuyDialog(R.string.dialog_negative, description);
				}
			}else{
				onPurchase(4115, storeName, itemCode, null);
			 }
			break;
		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_iap_layout);
		
    	messageReceiver = new PurchaseIAPActivity.MessageReceiver(this);
    	IntentFilter intentFilter = new IntentFilter();
    	// Priority only affects the delivery order of ordered broadcasts among receivers of the
    	// same action.
    	intentFilter.setPriority(1000);
    	intentFilter.addAction("com.arcsoft.multhreaddownload.service.DownloadSize");
    	intentFilter.addAction("com.arcsoft.multhreaddownload.service.DownloadFailed");
    	intentFilter.addAction("com.arcsoft.multhreaddownload.service.DownloadSuccess");
    	intentFilter.addAction("com.arcsoft.multhreaddownload.service.getFileSize");
    	intentFilter.addAction("com.arcsoft.multhreaddownload.service.getDownloadProgress");
    	
    	registerReceiver(messageReceiver, intentFilter);
		loadProgressBar = (ProgressBar)findViewById(R.id.loadWebProgressBar);

		if(ServerConfig.useMainServer) {
			baseUrl = UserManager.testServerUrl;
		} else {
			baseUrl = UserManager.getServerUrl(false);
		}
		
		previewWebView = (WebView) findViewById(R.id.hotstyle_preview);
		previewWebView.getSettings().setJavaScriptEnabled(true);
		// Drives the thin progress bar from page load progress.
		previewWebView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int newProgress){
				if(loadProgressBar != null){
					loadProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		previewWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				// Clears the inherited active flag once a page has fully loaded.
				active = false;
				if(loadProgressBar != null){
					loadProgressBar.setProgress(100);
					loadProgressBar.setVisibility(View.GONE);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(loadProgressBar != null){
					loadProgressBar.setProgress(0);
					loadProgressBar.setVisibility(View.VISIBLE);
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				String host = uri.getHost();
				if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
						&& host != null && host.equalsIgnoreCase(previewHost)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} catch (ActivityNotFoundException e) {
					}
				}
				return true;
			}

		});
		// Exposed to the page as "android". Codes "01", "02" and "04" log events under flurryName;
		// any other string is logged as a bundle event and parsed as a deep link.
		previewWebView.addJavascriptInterface(new Object(){
			@JavascriptInterface
			public void flurryEvent(String param){
				
				if("01".equalsIgnoreCase(param)){//Story-hotstyle: view details.
					UserManager.logEvent(getString(R.string.event_name_story_hotstyle), 
							flurryName, 
							getString(R.string.hotstyle_story_details));
				}else if("02".equalsIgnoreCase(param)){//Story-hotstyle: what is this?
					UserManager.logEvent(getString(R.string.event_name_story_hotstyle), 
							flurryName, 
							getString(R.string.hotstyle_story_Howto));
				}else if("04".equalsIgnoreCase(param)){//Story-hotstyle: subscribe now.
					UserManager.logEvent(getString(R.string.event_name_story_hotstyle), 
							flurryName, 
							getString(R.string.hotstyle_story_subscribe));
				}else{
					AccountInfo accountInfo = null;
					UserManager.logEvent(getString(R.string.event_name_story_hotstyle), 
							getString(R.string.hotstyle_story_key), 
							getString(R.string.hotstyle_story_bundle));
					accountInfo = DeepLinkRouter.parseDeepLink(param);
					// Only level-2 links launch anything: their extras are copied onto the intent,
					// and subtitle and image URL become the package and class names of the
					// component to start.
					if(accountInfo != null && accountInfo.getLevel() == 2){
						Intent intent_ = new Intent();
						if(accountInfo.getExtras() != null){
							for (Map.Entry<String, String> entry : accountInfo.getExtras().entrySet()) {  
							    intent_.putExtra(entry.getKey(), entry.getValue());  
							}
						}
						
						if(accountInfo.getSubtitle() != null && accountInfo.getImageUrl() != null){
							intent_.setComponent(new ComponentName(accountInfo.getSubtitle(), accountInfo.getImageUrl()));
							//限制的问题
							intent_.putExtra("notShowEmotionBundle", fromOilPaint);
							startActivity(intent_);
							overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
						}
					}
				}
			}
		}, "android");

		purchaseIapLayout = (RelativeLayout) findViewById(R.id.purchase_iap_layout);
		hotstylePurchaseLayout = (LinearLayout) findViewById(R.id.hotstyle_purchase_layout);
		purchasedDoneLayout = (LinearLayout) findViewById(R.id.purchasedone_layout);
		priceTextView = (TextView)findViewById(R.id.priceTextView);
        productPriceText = (TextView) findViewById(R.id.product_price_txt);
		purchasedLayout = (LinearLayout)findViewById(R.id.purchased_layout);
		purchasedLayout.setOnClickListener(this);
		
		Intent intent = getIntent();
		// Everything below depends on the launch intent; without one the fields keep their
		// defaults.
		if(null != intent){
			this.fromOilPaint = intent.getBooleanExtra("isFromOilPaint", false);
			this.isWeather = intent.getBooleanExtra("bWeather", false);
			if(intent.hasExtra("FlurryName")){
				this.flurryName = intent.getStringExtra("FlurryName");
			}
			this.itemCode = intent.getStringExtra("Code");
			this.previewTitle = intent.getStringExtra("PreviewTitle");
			String previewUrl = intent.getStringExtra("PreviewUrl");
			if(!BitmapUtils.isBlank(previewUrl)){
				previewHost = Uri.parse(previewUrl).getHost();
				// The nav height in dp is subtracted from the screen height in pixels. The weather
				// URL appends with "&", so its query string must already exist, and it adds 40 dp
				// to the height. The other URL starts the query with "?". The random "i" value
				// differs on each load.
				int navHeight = isWeather? 52 : 112;
				int w = MakeupApp.screenWidth;
				int h = MakeupApp.screenHeight - DeviceUtils.getDimensionPx(this, navHeight);
				if(isWeather){
					previewUrl += "&w=" + BitmapUtils.pxToDp(this, w) + "&h=" + (BitmapUtils.pxToDp(this, h) + 40)
						+ "&i=" + new Random().nextInt() + "&p=aphone";
				}else{
					boolean isFromShop = intent.getBooleanExtra("isFromShop", false);
					String strShowNums = "";
					// showbundle=1 is added unless the screen was opened from the shop.
					if( !isFromShop ){
						strShowNums = "&showbundle=1";
					}
					previewUrl += "?w=" + BitmapUtils.pxToDp(this, w) + "&h=" + BitmapUtils.pxToDp(this, h)
							+ "&i=" + new Random().nextInt() + "&v=v2.0&p=aphone" + strShowNums;
				}
				previewWebView.loadUrl(previewUrl);
				previewWebView.setVisibility(View.VISIBLE);
			}else{
				previewWebView.setVisibility(View.GONE);
			}
			
			this.packageUrl = intent.getStringExtra("PackageUrl");
			this.description = intent.getStringExtra("Description");
			if(intent.hasExtra("HotstyleIDList")){
				this.hotstyleIdList = intent.getStringArrayListExtra("HotstyleIDList");
			}
			if(intent.hasExtra("BundleList")){
				this.bundleList = intent.getStringArrayListExtra("BundleList");
			}
			// The style id count is preferred over the bundle count. For example, 3 ids pick the
			// plural string formatted with "3", while exactly 1 picks the one-look string.
			int itemCount =  0;
			if(hotstyleIdList != null) {
				itemCount = hotstyleIdList.size();
			}else if( bundleList != null) {
			    itemCount = bundleList.size();
			}   
			if(isWeather){
                hotstylePurchaseLayout.setVisibility(View.GONE);
            } else {
                if (itemCount > 0){
                    String description = (itemCount == 1)? 
                                String.format(getString(R.string.hotstyles_set_onelook), "" + itemCount): 
                                String.format(getString(R.string.hotstyles_set_looks), "" + itemCount);
                    productPriceText.setText(description);
                    productPriceText.setVisibility(View.VISIBLE);
                }else{
                    productPriceText.setVisibility(View.GONE);
                }
            }
			
			alipayData = intent.getStringExtra("Alipay");
			storeName = intent.getStringExtra("Store");
			this.isFree = intent.getBooleanExtra("IsFree", false);
			this.price = intent.getStringExtra("Price");
			// Snapshot compared in finish() to detect a purchase made while this screen was open.
			this.alreadyPurchased = AppPreferences.isImageInfoFlagSet(this, itemCode);
			
		}
		if( null != actionBar && (!BitmapUtils.isBlank(previewTitle))){
			actionBar.setTitle("");
			setActionBarTitle(previewTitle);
		}
		
		// The dialog shown by showProgress and closed by dismissProgress in handler.
		progressDialog = createProgressDialog(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		// Balances the registration in onCreate so the receiver no longer holds this activity.
		super.onDestroy();
		unregisterReceiver(messageReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home is the close logo set in setupActionBar; the superclass still sees the event
			// afterwards.
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any exception from refreshing is swallowed so resume carries on.
		try{
			this.refreshPurchaseViews();		
		}catch(Exception e){}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			boolean inView = true;
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			int[] p = new int[2];

			purchaseIapLayout.getLocationOnScreen(p);
			int rectLeft = p[0];
			int rectRight = rectLeft + purchaseIapLayout.getWidth();
			int rectTop = p[1];
			int rectBottom = rectTop + purchaseIapLayout.getHeight();
			if(x < rectLeft || x > rectRight || y < rectTop || y > rectBottom){
				inView = false;
			}
			if(!inView){
				finish();

				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Static so it does not capture the activity implicitly; the explicit reference gives access
	 * to handler, baseUrl, packageUrl and hotstyleIdList.
	 */
	public static class MessageReceiver extends BroadcastReceiver{
		private final PurchaseIAPActivity activity;

		public MessageReceiver(PurchaseIAPActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context pContext, Intent intent) {
				if("com.arcsoft.multhreaddownload.service.getDownloadProgress".equalsIgnoreCase(intent.getAction()))
				{
				}
            
				if("com.arcsoft.multhreaddownload.service.DownloadFailed".equalsIgnoreCase(intent.getAction()))
				{
					String key1 = intent.getStringExtra("key1");
					String file = intent.getStringExtra("key2");
					if((activity.baseUrl + activity.packageUrl).equalsIgnoreCase(key1))
					{
						if(FileUtils.fileExists(file))
						{
							FileUtils.deleteFile(file);
						}
						activity.handler.sendEmptyMessage(1);
					}
				}
            
				if("com.arcsoft.multhreaddownload.service.DownloadSuccess".equalsIgnoreCase(intent.getAction())){
					String key1 = intent.getStringExtra("key1");
					final String file = intent.getStringExtra("key2");
					if((activity.baseUrl + activity.packageUrl).equalsIgnoreCase(key1)){
						// On a successful unzip a worker thread loads each style, then posts
						// message 0. For style "s1" on a large screen it reads list/s1/s1.txt with
						// thumbnail list/s1/s1_l.png; on other screens it uses s1.png. A failed
						// unzip posts 1 and leaves the screen open.
						boolean unzipSuccess = FileUtils.unzipFile(file, 
								MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/", "/.com.arcsoft.perfect365/download/hotstyleZip/");
						if( unzipSuccess){
							// The worker thread uses the list reference held at this moment.
							final ArrayList<String> hotstyleIdList = activity.hotstyleIdList;
							new Thread(new Runnable(){
								@Override
								public void run() {
									int size = hotstyleIdList.size();
									for( int i = 0; i < size; ++i){
										String styleId = hotstyleIdList.get(i);
										String path = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/" + styleId +"/" +styleId +".txt";
										String largeFileName = DeviceUtils.isLargeScreen() ? styleId +"_l.png" : styleId +".png";
										String savePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/" + styleId +"/" + largeFileName;
										MakeupApp.makeupEngine.loadStyle(path, savePath, styleId);
									}
									activity.handler.sendEmptyMessage(0);
								}}).start();
						}else{
							activity.handler.sendEmptyMessage(1);
						}
					}
				}
			}
        
		}
}
