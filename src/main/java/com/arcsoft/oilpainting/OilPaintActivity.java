/*
 * Drives a screen that repaints a detected face image as an oil painting on a SurfaceView, exports
 * the result as video, and shares or sells the selected effect. onCreate reads the image path and
 * face geometry from the launch extras, then starts an OilPaintThread that the surface callbacks
 * feed with a holder, a size and render commands. The selected effect id from OilPaintUI is shared
 * state: the share menu, the purchase checks, the export reuse test and the billing results all
 * read it. A download broadcast receiver and a DataPool listener report effect download progress
 * back to the painting view. Item downloads and purchases are posted to OilPaintHandler as
 * messages whose what is 40960, with arg1 giving the kind.
 */
package com.arcsoft.oilpainting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.httpclient.OAuthShareClient;
import com.arcsoft.perfect365.BaseActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.PurchaseIAPActivity;
import com.arcsoft.perfect365.ShareEditActivity;
import com.arcsoft.perfect365.ShopActivity;
import com.arcsoft.perfect365.alipay.AliPayDialog;
import com.arcsoft.perfect365camera.CameraUtils;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DeepLinkRouter;
import com.arcsoft.tool.EmailSharer;
import com.arcsoft.tool.MarketHelper;
import com.arcsoft.tool.ShareHelper;
import com.arcsoft.tool.UserManager;
import com.arcsoft.iab.PurchaseFlow;
import com.arcsoft.weibo.facebook.FacebookAgent;
import com.arcsoft.videochatting.data.DataPool;
import com.arcsoft.videochatting.data.Feature;
import com.arcsoft.videochatting.data.Plugin;
import com.arcsoft.videochatting.jni.VCCommen;
import com.arcsoft.videochatting.jni.VCManager;
import com.arcsoft.widget.ItemClickCallback;
import com.arcsoft.widget.SharePopup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import android.content.BroadcastReceiver;

/**
 * Doubles as the surface callback for the painting view and as the click target for the share
 * popup, whose item codes arrive in onItemClick.
 */
public class OilPaintActivity extends BaseActivity implements SurfaceHolder.Callback, ItemClickCallback {
	static {
		// Runs once, when the class is first initialized, in the order listed; System.loadLibrary
		// throws UnsatisfiedLinkError for any library it cannot find, and the class then fails to
		// initialize.
		System.loadLibrary("stlport_shared");
		System.loadLibrary("arcplatform");

		System.loadLibrary("ampostprocess");
		System.loadLibrary("amimageprocess");
		System.loadLibrary("arcimgutilsbase");
		System.loadLibrary("arcimgutils");
		System.loadLibrary("AnimationtLib");
		System.loadLibrary("OilPaint");
		System.loadLibrary("OilPaint2");
		
		System.loadLibrary("VideoEncoder");
	}
	
    /**
     * Created only after the launch extras parse, so sendHandlerMessage checks it for null.
     */
    private ActivityHandler uiHandler;
    /**
     * Stays null when the extras are invalid; postMessage then drops messages silently.
     */
    OilPaintHandler messageHandler = null;
    
    String imagePath;
            
    private Rect faceRect;
    /**
     * Holds 95 outline points, filled from 190 packed ints in loadBundleArgs.
     */
    private Point[] faceOutline;
    private boolean isSample = false;
    
    private OilPaintActivity.MessageReceiver messageReceiver;
    
    /**
     * Null when onCreate leaves early, which is why onDestroy checks it before release.
     */
    private OilPaintThread paintThread;
	/**
	 * Set in onCreate so surfaceChanged starts the first full render exactly once.
	 */
	private boolean needsInitialRender;
	/**
	 * Passed to fitImage and set when it returns 1, so the next size change is told a resize
	 * already happened.
	 */
	private boolean surfaceSizeChanged;
	
	private RelativeLayout centerLayout;
	
	private ImageView leftImageView;
	private ImageView rightImageView;
	
    private final String logTag = getClass().toString();
	  
	String[] videoPaths = null;
	ProgressBar progressBar;
	Dialog progressDialog2;
	/**
	 * Id of the effect the last export was made for; the share paths reuse videoPaths only while
	 * the current selection still equals it, and the start value -1024 differs from the -1 used
	 * for no selection.
	 */
	int lastShareItemId = -1024;
	 
	private boolean isFromShop = false;
	MenuItem shareMenuItem = null;

    private String shareText = "";
    protected String shareSubject = "";
    
    FacebookAgent facebookHelper;
    String facebookUserName = "";
    private String shareAccount = "";
    
    String shareScheme = "";
	
    OilPaintUI paintView;
    
    /**
     * Slots 0 and 1 are filled in onOptionsItemSelected, and onActivityResult indexes it with
     * selectedShareType below 3.
     */
    OAuthShareClient[] shareChannels = new OAuthShareClient[3];
    
    /**
     * Both share-type fields take the popup code in onItemClick: selectedShareType picks the
     * channel checked after login, and pendingShareType is what shareVideo sends on.
     */
    int selectedShareType = -1;
    int pendingShareType = -1;
    
    /**
     * True from startLoginFlow until onMessageHandled or the login result arrives; onPause and
     * onResume hide and reshow the progress dialog on it.
     */
    boolean awaitingReturn = false;
    
    Uri pickedImageUri = null;
    
    private Bitmap placeholderBitmap = null;
    
    /**
     * Flags shown by SharePopup, sized 2 or 3 by language in onOptionsItemSelected.
     */
    private boolean[] shareFlags = null;
    private boolean pendingFlag = false;
    
    /**
     * Lookups of a missing id count as not purchased in isItemPurchased.
     */
    HashMap<Integer,Boolean> purchasedMap = new HashMap<Integer,Boolean>();
    
    boolean isOnlineShare = false;
    
    /**
     * Wraps the kind and parameter as arg1 and arg2 under the shared what code 40960, for example
     * postMessage(53250, id) sends what=40960, arg1=53250, arg2=id.
     */
    void postMessage(int messageType, int messageParam) {
		if (messageHandler != null) {
			Message message = new Message();
			message.what = 40960;
			message.arg1 = messageType;
			message.arg2 = messageParam;
			messageHandler.sendMessage(message);
		}
	}

    /**
     * Returns false when the path is null or empty, when either int array is missing, or when any
     * read throws; the caller sends the user to the main screen then.
     */
    private boolean loadBundleArgs(Bundle bundle) {
        boolean success = false;
        try {
            // Reads the splash flag into unusedFlag, which onBackPressed and the home button later
            // test.
            unusedFlag = bundle.getBoolean("isFromSplash");
            isFromShop = bundle.getBoolean("isFromShop");

            imagePath = bundle.getString("imagePath");
            if (imagePath==null || imagePath.isEmpty()) {
                return false;
            }

            int[] faceRectArray = bundle.getIntArray("faceRect");
            if (faceRectArray==null) {
                return false;
            }
            // Takes the first four ints as left, top, right and bottom.
            faceRect = new Rect(faceRectArray[0], faceRectArray[1], faceRectArray[2], faceRectArray[3]);
            int[] faceOutlineArray  = bundle.getIntArray("faceOutline");
            if (faceOutlineArray==null) {
                return false;
            }
            // Pairs consecutive ints as x and y, so point 3 reads entries 6 and 7; an array
            // shorter than 190 throws, the catch below logs it, and the method returns false.
            faceOutline = new Point[95];
            int faceOutlineArrayIndex = 0;
            for (int i = 0; i < 95; i++) {
                faceOutline[i] = new Point(faceOutlineArray[faceOutlineArrayIndex],  faceOutlineArray[++faceOutlineArrayIndex]);
                ++faceOutlineArrayIndex;
            }

            isSample = bundle.getBoolean("isSample");

            success = true;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return success;
    }
    
    /**
     * For each bundle code of a found feature, queues a download message only for members not yet
     * downloaded; a feature counts as found when its id is not -9999999 or its code is non-null.
     */
    private void queueItemMessages(Feature feature) {
        if (-9999999 != feature.getFeatureId() || null != feature.getCode()) {
            String[] bundleCodes = feature.getBundleCodes();
            if (null != bundleCodes) {
                for (int i = 0; i < bundleCodes.length; ++i) {
                    Feature itemBundleCodeFeature = DataPool.getInstance().findFeatureByCode(bundleCodes[i]);
                    if (-9999999 != itemBundleCodeFeature.getFeatureId() || null != itemBundleCodeFeature.getCode()) {
                        if (false == itemBundleCodeFeature.isDownloaded()) {
                            Message msg = new Message();
                            msg.what = 40960;
                            msg.arg1 = 45056;
                            msg.arg2 = itemBundleCodeFeature.getFeatureId();
                            messageHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * A non-blank user name marks that channel's popup entry as enabled.
     */
    private void updateShareFlag(String userName, int index) {
    	if (!BitmapUtils.isBlank(userName)) {
			if( index <= shareFlags.length ) {
				shareFlags[index] = true;
			}
		} else {
			if( !BitmapUtils.isBlank(userName) ){
				if( index <= shareFlags.length ) {
					shareFlags[index] = false;
				}
			}
		}
    }
    
    /**
     * Tells the caller with RESULT_OK and a RefreshAll extra before closing, for screens opened
     * from the shop.
     */
    private void finishWithRefresh() {
    	Intent intent = new Intent();
		intent.putExtra("RefreshAll", true);
		setResult(Activity.RESULT_OK, intent);
		finish();
    }
    
    /**
     * Refuses to export when storage isn't mounted, the card path is empty, or under 10 MB are
     * free; otherwise it shows a non-cancelable progress dialog and hands a snapshot of the center
     * layout to the paint thread.
     */
    final void startVideoExport() {
		if (!Environment.MEDIA_MOUNTED.equalsIgnoreCase(MakeupApp.storageState) || null == MakeupApp.sdcardPath || "" == MakeupApp.sdcardPath) {
			showToast(getString(R.string.res_in_notok));
		}
		else if( CameraUtils.getFreeSpaceMb() < 10 ) {
			showToast(getString(R.string.not_enough_space));
		} else {
			progressDialog2 = new Dialog(this, R.style.Dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_progressbar_layout, null);
			progressDialog2.addContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(R.string.video_dialog_title);
			TextView dialogText = (TextView) view.findViewById(R.id.dialogtext);
			dialogText.setText(getString(R.string.video_dialog_content));
			progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			progressBar.setMax(100);
			progressBar.setProgress(0);
			progressDialog2.setCanceledOnTouchOutside(false);
			progressDialog2.setCancelable(false);
			progressDialog2.show(); 
			DisplayMetrics dm  = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Widens the dialog to the full screen width after show, once its window exists.
			WindowManager.LayoutParams params = progressDialog2.getWindow().getAttributes();
			params.width = dm.widthPixels;
			progressDialog2.getWindow().setAttributes(params);
			
			// The drawing cache is built and enabled only around the startPainting call and
			// destroyed right after.
			centerLayout.buildDrawingCache();
			centerLayout.setDrawingCacheEnabled(true);
			paintThread.startPainting(centerLayout.getDrawingCache(), new Point(leftImageView.getWidth(), rightImageView.getHeight()));
			centerLayout.setDrawingCacheEnabled(false);
			centerLayout.destroyDrawingCache();
		}
	}
    
	/**
	 * A message ended the wait that startLoginFlow began.
	 */
	final void onMessageHandled() {
		awaitingReturn = false;
	}

	/**
	 * Does nothing before onCreate has created the UI handler.
	 */
	void sendHandlerMessage(int id) {
		if (null != uiHandler) {
			uiHandler.sendEmptyMessage(id);
		}
	}
    
	/**
	 * Index 0 of videoPaths is sent as the result path and index 1 as the video path; the editor's
	 * result comes back with defaultResultCode and closes the share popup in onActivityResult.
	 */
	final void shareVideo(int shareType) {
		Intent intent = new Intent();
		intent.putExtra("share_type", shareType);
		intent.putExtra("intoShareChoosetype", 5);
		intent.putExtra("videoResultPath", videoPaths[0]);
		intent.putExtra("videoPath", videoPaths[1]);
		intent.setClass(this, ShareEditActivity.class);
		startActivityForResult(intent, ShareEditActivity.defaultResultCode);
	}
	
	/**
	 * Looks up the currently selected effect id, so a purchase recorded for another id does not
	 * count.
	 */
	final boolean isItemPurchased() {
		int keyId = OilPaintUI.getSelectedId();
		if( purchasedMap.containsKey(keyId) ) {
			return purchasedMap.get(keyId);
		} else {
			return false;
		}
	}
	
	/**
	 * Marks the wait first so pause and resume keep the progress dialog in step; without network
	 * only message 84 is sent to the UI handler, otherwise the progress shows while
	 * ResourceCheckThread runs.
	 */
	private void startLoginFlow() {
		awaitingReturn = true;

    	if ( !MakeupApp.isNetworkAvailable) {
			sendHandlerMessage(84);
		}else {
	 
		showProgress(null);
		new ResourceCheckThread(this).start();
		}
	}
	
	/**
	 * Rebuilds the menu only when the share item exists and is hidden, so onCreateOptionsMenu can
	 * show it again for a selection.
	 */
	@SuppressLint("NewApi")
	public final void refreshOptionsMenu() {
	    if (null != shareMenuItem) {
	        if (false == shareMenuItem.isVisible()) {
			    supportInvalidateOptionsMenu();
			}
		}
	}
	
    /**
     * Code 4118 starts an export and 4120, the action of the purchase tip dialog in
     * onOptionsItemSelected, starts a purchase; other codes go to the base class.
     */
    @Override
    protected final void onAction(int i) {
        if (i == 4118) {
            startVideoExport();
        }
        else if (i == 4120) {
            startPurchase();
        }
        else {
            super.onAction(i);
        }
    }

    @Override
    public final void onPurchaseItem(ShopItem purchasedItem) {
        // After the base handling, refreshes the effect list and, for a bundle effect, hides the
        // share item, records each bundle code as owned and queues downloads for members still
        // missing.
        super.onPurchaseItem(purchasedItem);
        
        dismissProgress();
    	
    	paintView.refreshState(true);
		paintView.loadEmotionItems();
    	
    	Feature f = DataPool.getInstance().findFeatureById(OilPaintUI.getSelectedId());
    	if( null != f.getBundleCodes() ){
    	    if (null != shareMenuItem) {
    	        shareMenuItem.setVisible(false);
    	    }
        	paintView.hidePurchased();
        	
        	String[] codes = f.getBundleCodes();
            for (int i = 0; i < codes.length; ++i) {
                AppPreferences.setImageInfoFlag(this, codes[i]);
            }
        	
        	queueItemMessages(f);
    	}
    }

    /**
     * Effects without bundle codes are downloaded one by one: no template URL posts 53250, a zip
     * already on disk marks the effect downloaded and posts 49153, and otherwise the download
     * service is started.
     */
    public final void handleItemDownload(Feature feature) {
		if (null != feature) {
			if (null == feature.getBundleCodes()) {
				if (null == feature.getTemplateUrl()) {
					postMessage(53250, feature.getFeatureId());
				}
				else {
					// the first 32 characters name the zip file, the rest is its download url
					String zipFileName = feature.getTemplateUrl().substring(0, 32);
					String filePath = VCCommen.getTemplatePath(feature.getPluginId(), feature.getFeatureId());
					// The zip is looked for beside the template, in the folder above the template
					// path.
					String filePath2 = filePath.substring(0, filePath.lastIndexOf('/'));
					if (false == new File(filePath2 + "/" + zipFileName).exists()) {
						String downloadUrl = feature.getTemplateUrl().substring(32);

						Intent startServiceIntent = new Intent();
						startServiceIntent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
						startServiceIntent.putExtra("downloadUrl", downloadUrl);
                        startServiceIntent.putExtra("savepath", filePath2);
                        startServiceIntent.putExtra("isPutItem", true);
                        startServiceIntent.putExtra("isPauseAll", false);
						// Progress and completion return through the download broadcasts that
						// MessageReceiver handles.
						startService(startServiceIntent);
					}
					else {
						feature.setDownloaded(true);
						postMessage(49153, feature.getFeatureId());
					}
				}
			}
		}
	}
   
    /**
     * With no selection (-1) nothing happens; a non-zero language code uses the in-app store flow
     * when online, and code 0 opens the payment dialog instead.
     */
    public final void startPurchase() {
		int keyId = OilPaintUI.getSelectedId();
		if( keyId != -1 ){
			Feature feature = DataPool.getInstance().findFeatureById(keyId);
			if ( 0 != MakeupApp.languageCode) {
				if (!MakeupApp.isNetworkAvailable) {
					showToast(this.getString(R.string.dialog_perfect365_no_net_sns_msg));
				} else {
				 
					purchaseFlow = new PurchaseFlow(this,feature.getCode(), feature.getStore());
					purchaseFlow.launch();
				}
			}else {
				// Makes the shared progress dialog non-cancelable before the payment dialog runs.
				progressDialog.setCancelable(false);
	    		progressDialog.setCanceledOnTouchOutside(false);
	    		String os = EmailSharer.getOsInfo(this);
	    		aliPayDialog = new AliPayDialog(this, os, feature.getCode(), feature.getAlipay());
		    	aliPayDialog.showBuyDialog(R.string.dialog_negative, feature.getDescription());
			}
		}
	}
	 
    @Override
    public final void onItemClick(int responseCode) {
    	selectedShareType = responseCode;
    	pendingShareType = responseCode;
    	if (0 == MakeupApp.languageCode) {
			switch (responseCode) {
			case 0:
				{
					isOnlineShare = false;
					UserManager.logEvent(getString( R.string.event_name_emotions_share),
		                    getString(R.string.emotions_share_whatsapp),
		                    DataPool.getInstance().findFeatureById(OilPaintUI.getSelectedId()).getFeatureId()+"");
					if (MarketHelper.isPackageInstalled(this, "com.whatsapp")) {

						// Reuses the last export only when a video path exists, the effect is
						// purchased and the export was made for this same selection; otherwise a
						// new export runs.
						if( null != videoPaths && !BitmapUtils.isBlank(videoPaths[1]) && isItemPurchased() && lastShareItemId == OilPaintUI.getSelectedId() ) {
							ShareHelper.shareFileToWhatsApp(this, "", videoPaths[1]); 
						} else {
							startVideoExport();
						}
						
					} else {
						showToast(getString(R.string.no_whatsapp_application));
					}
					break;
				}
			case 1:
				{
					isOnlineShare = false;
					UserManager.logEvent(getString( R.string.event_name_emotions_share),
		                    getString(R.string.emotions_share_email),
		                    DataPool.getInstance().findFeatureById(OilPaintUI.getSelectedId()).getFeatureId()+"");
					if( null != videoPaths && !BitmapUtils.isBlank(videoPaths[1]) && isItemPurchased() && lastShareItemId == OilPaintUI.getSelectedId() ) {
						if (!EmailSharer.sendEmail(this,
								getString(R.string.invite_email_subject), shareText,
								videoPaths[1])) {
							// If sending with the video attached fails, the mail is sent again
							// without an attachment.
							EmailSharer.sendEmail((Context) this, getString(R.string.invite_email_subject), shareText, "");
						}
					} else {
						startVideoExport();
					}
					break;
				}
			case 100:
			{
				isOnlineShare = false;
	            UserManager.logEvent(getString( R.string.event_name_emotions_share),
	                    getString(R.string.emotions_share_save),
	                    DataPool.getInstance().findFeatureById(OilPaintUI.getSelectedId()).getFeatureId()+"");
	            startVideoExport();
			}
				break;
			default:
				break;
			}
		}else {
			String event = "";
			switch (responseCode) {
			case 0:
				isOnlineShare = true;
				shareAccount = facebookUserName;
	            // With no signed-in account it starts login and returns before the popup is
	            // dismissed, so the popup stays open for the retry.
	            if (BitmapUtils.isBlank(shareAccount)) {
	                startLoginFlow();
	                return;
	            }
	            
	            event = getString(R.string.emotions_share_facebook);
	            UserManager.logEvent(getString( R.string.event_name_emotions_share),
	                    event,
	                    DataPool.getInstance().findFeatureById(OilPaintUI.getSelectedId()).getFeatureId()+"");
	            if( null != videoPaths && !BitmapUtils.isBlank(videoPaths[1]) && isItemPurchased() && lastShareItemId == OilPaintUI.getSelectedId() ) {
	        		shareVideo(pendingShareType);
				} else {
					startVideoExport();
				}
	             
	            break;
	            
	        case 1:
	        	isOnlineShare = true;
				// Reads slot 1, which onOptionsItemSelected fills before the popup is shown.
				shareAccount = shareChannels[1].userName;
	            if (BitmapUtils.isBlank(shareAccount)) {
	                startLoginFlow();
	                return;
	            }
	             
	            event = getString(R.string.emotions_share_Flickr);
	            UserManager.logEvent(getString( R.string.event_name_emotions_share),
	                    event,
	                    DataPool.getInstance().findFeatureById(OilPaintUI.getSelectedId()).getFeatureId()+"");
	            if( null != videoPaths && !BitmapUtils.isBlank(videoPaths[1]) && isItemPurchased() && lastShareItemId == OilPaintUI.getSelectedId() ) {
	        		shareVideo(pendingShareType);
				} else {
					startVideoExport();
				}
	            
	            break;
	        case 100:
	        	isOnlineShare = false;
	        	event = getString(R.string.emotions_share_save);
	            UserManager.logEvent(getString( R.string.event_name_emotions_share),
	                    event,
	                    DataPool.getInstance().findFeatureById(OilPaintUI.getSelectedId()).getFeatureId()+"");
	            startVideoExport();
	       
	            break;
	            
	        case 2:
	        	isOnlineShare = false;
				event = getString(R.string.emotions_share_whatsapp);
				UserManager.logEvent(getString( R.string.event_name_emotions_share),
		                    event,
		                    DataPool.getInstance().findFeatureById(OilPaintUI.getSelectedId()).getFeatureId()+"");
				if (MarketHelper.isPackageInstalled(this, "com.whatsapp")) {

					if( null != videoPaths && !BitmapUtils.isBlank(videoPaths[1]) && isItemPurchased() && lastShareItemId == OilPaintUI.getSelectedId() ) {
						ShareHelper.shareFileToWhatsApp(this, "", videoPaths[1]); 
					} else {
						startVideoExport();
					}
					
				} else {
					showToast(getString(R.string.no_whatsapp_application));
				}
				break;
				
			case 3:
				isOnlineShare = false;
				event = getString(R.string.emotions_share_email);
				UserManager.logEvent(getString( R.string.event_name_emotions_share),
		                    event,
		                    DataPool.getInstance().findFeatureById(OilPaintUI.getSelectedId()).getFeatureId()+"");
				if( null != videoPaths && !BitmapUtils.isBlank(videoPaths[1]) && isItemPurchased() && lastShareItemId == OilPaintUI.getSelectedId() ) {
					if (!EmailSharer.sendEmail(this,
							getString(R.string.invite_email_subject), shareText,
							videoPaths[1])) {
						EmailSharer.sendEmail((Context) this, getString(R.string.invite_email_subject), shareText, "");
					}
				} else {
					startVideoExport();
				}
				
				break;
			default:
				break;
			}
		}
    	// Reached by every path except the login returns above.
    	SharePopup.dismiss();
	}

    /***
     * open shop activity.
     */
	public final void openShop() {
		Intent intent = new Intent();
		// The extra notShowEmotionBundle keeps the emotion bundle out of the opened shop.
		intent.putExtra("category", DeepLinkRouter.bundleKey);
		intent.putExtra("notShowEmotionBundle", true);
		intent.setClass(this, ShopActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * open iap purchase screen.
     */
    public final void openPurchaseIAP(int featureId) {
        // Acts only when the lookup returns the same id and the effect is a bundle; the bundle
        // codes are copied into an ArrayList so they fit in the intent.
        Feature feature = DataPool.getInstance().findFeatureById(featureId);
        if (featureId == feature.getFeatureId()) {
            if (null != feature.getBundleCodes()) {
                Intent intent = new Intent();
                intent.setClass(this, PurchaseIAPActivity.class);
                intent.putExtra("Code", feature.getCode());
                intent.putExtra("PreviewTitle", feature.getPreviewTitle());
                intent.putExtra("PreviewUrl", feature.getPreviewUrl());
                intent.putExtra("Price", feature.getPrice2());
                ArrayList<String> bundleCodeList = new ArrayList<String>();
                for (int i = 0; i < feature.getBundleCodes().length; ++i) {
                    bundleCodeList.add(feature.getBundleCodes()[i]);
                }
                intent.putExtra("BundleList", bundleCodeList);
                intent.putExtra("Alipay", feature.getAlipay());
                intent.putExtra("Store", feature.getStore());
                intent.putExtra("Description", feature.getDescription());
                intent.putExtra("IsFree", feature.isFree());
                intent.putExtra("isFromOilPaint", true);

                // The result comes back under apiCode1030, where onActivityResult marks the bundle
                // as owned.
                startActivityForResult(intent, UserManager.apiCode1030);
            }
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 1000 covers two cases: result code 1000 is a return from login, and RESULT_OK
		// carries a picked image.
		if( requestCode == 1000 && resultCode == 1000 ){
			// Ignores results with no channel chosen or an index outside the three channel slots.
			if( selectedShareType == -1 || selectedShareType >= 3 || shareChannels == null ) {
				return;
			}
			
			String userName = shareChannels[selectedShareType].userName;
			if (!BitmapUtils.isBlank(userName)) {

		        // 	login successful
				MakeupApp.userData.setLoginState(true);
				 
		    }
			// Clears the wait whether or not login produced a user name.
			awaitingReturn = false;
		} else if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			pickedImageUri = intent.getData();
			
			showProgress(null);
			
			// The progress stays up while ModelLoadThread works on the picked image.
			new ModelLoadThread(this).start();
        } else if (requestCode == ShareEditActivity.defaultResultCode &&
                resultCode == ShareEditActivity.resultCode) {
        	SharePopup.dismiss();
        } else if (4132 == requestCode && Activity.RESULT_OK == resultCode) {
            if (null != messageHandler) {
        		Message message = new Message();
    			message.what = 40960;
    			message.arg1 = 61441;
    			// Posts arg1 61441 after a 100 ms delay rather than at once.
    			messageHandler.sendMessageDelayed(message, 100);
            }
        } else if (UserManager.apiCode1030 == requestCode && Activity.RESULT_OK == resultCode) {
            // Searches plugin 3 for the selected effect; on a match it hides the share item,
            // records each bundle code, queues missing downloads and stops, and each plugin passed
            // without a match hides purchased items and reloads the list.
            ArrayList<Plugin> plugin = DataPool.getInstance().getPlugins();
            Feature targetFeature = null;
            Iterator<Plugin> itor = plugin.iterator();
            int index = -1;
            while( itor.hasNext() )
            {
                Plugin tempPlugin = itor.next();
                
                if (tempPlugin.getID() == 3 && null != tempPlugin.getFeaturelist()) {
                    for (int iter = 0, size = tempPlugin.getFeaturelist().size(); iter < size; ++iter) {
                        Feature feature = (Feature) tempPlugin.getFeaturelist().get(iter);
                        if (OilPaintUI.getSelectedId() == feature.getFeatureId()) {
                            targetFeature = feature;
                            index = iter;
                            break;
                        }
                    }
                }
                
                if(-1 != index)
            	{
                	if (null != shareMenuItem) {
            	        shareMenuItem.setVisible(false);
            	    }
    
                	int codesSize = targetFeature.getBundleCodes().length;
                	for (int loop = 0; loop < codesSize; ++loop) {
                		AppPreferences.setImageInfoFlag(this, targetFeature.getBundleCodes()[loop]);
                	}
                	queueItemMessages(targetFeature);
                	break;
                }else{
                	paintView.hidePurchased();
                	paintView.loadEmotionItems();
                }
            }
        }
		// Pass on the activity result to the helper for handling
		 else if (!MakeupApp.billingManager.handleActivityResult(requestCode, resultCode, intent)) {
        // not handled, so handle it ourselves
        super.onActivityResult(requestCode, resultCode, intent);
        return;
    	}
		// Every path except the early return for an invalid share channel reaches the base class
		// exactly once.
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onBackPressed() {

		// Same exit choice as the home button: to the main screen when the splash flag is set,
		// back with a refresh result when opened from the shop, otherwise the default.
		if (true == unusedFlag) {
			goToMain(this);
		} else if (true == isFromShop) {
			finishWithRefresh();
		}else {
			super.onBackPressed();
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Clears the static selection so a previous visit's effect isn't carried over.
        OilPaintUI.clearSelection();
        
        // Registered before the extras are checked, so onDestroy can always unregister it even
        // when the screen goes straight to main.
        messageReceiver = new OilPaintActivity.MessageReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
   	   	intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
   		intentFilter.addAction("com.arcsoft.multhreaddownload.service.DownloadSize");
   		intentFilter.addAction("com.arcsoft.multhreaddownload.service.DownloadFailed");
   		intentFilter.addAction("com.arcsoft.multhreaddownload.service.DownloadSuccess");
   		intentFilter.addAction("com.arcsoft.multhreaddownload.service.getFileSize");
   	    intentFilter.addAction("com.arcsoft.multhreaddownload.service.getDownloadProgress");
   		registerReceiver(messageReceiver, intentFilter);
   		
   		VCManager.sharedVCManager().bind(this, null);
        
        // Invalid extras skip all view and thread setup; only the receiver and the manager bind
        // above have run.
        if(!loadBundleArgs(this.getIntent().getExtras())) {
        	goToMain(this);
        }else {
        setContentView(R.layout.oilpainting);
        setActionBarTitle(getResources().getString(R.string.share_effects_title));
       
        uiHandler = new ActivityHandler(this);
        
        shareText = getString(R.string.share_video_new_default);
		progressDialog = createProgressDialog(true);
		centerLayout = (RelativeLayout) findViewById(R.id.center);
		leftImageView = (ImageView) findViewById(R.id.imageView7);
		rightImageView = (ImageView) findViewById(R.id.imageView8);
		
		paintView = (OilPaintUI) findViewById(R.id.oilpaint);
		paintView.bindViews(this);
        
        SurfaceView mainSurface = (SurfaceView) findViewById(R.id.surfaceView_main);
		SurfaceHolder mainHolder = mainSurface.getHolder();
		mainHolder.addCallback(this);
		
		Bitmap bitmapS = BitmapFactory.decodeResource(getResources(), R.drawable.ic_brush_s);
		Bitmap bitmapM = BitmapFactory.decodeResource(getResources(), R.drawable.ic_brush_m);
		Bitmap bitmapL = BitmapFactory.decodeResource(getResources(), R.drawable.ic_brush_l);
		
		messageHandler = new OilPaintHandler(this);
		// Brush bitmaps are passed large first, then medium, then small.
		paintThread = new OilPaintThread( messageHandler, new Bitmap[] { bitmapL, bitmapM, bitmapS });

		paintThread.setBrushLevel(OilPaintThread.LEVEL.L_HIGH);
		// The thread is started here but draws only after surfaceCreated hands it a holder.
		paintThread.startThread();
		
		paintView.setListener(paintThread);
		
		// The progress shows until the painting work reports back.
		showProgress(null);
        
        needsInitialRender = true;
        
        DataPool.getInstance().setPoolListener(new OilPaintDownloadListener(this));
        }
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.oil_paint_actionbar_items, menu);
        
        shareMenuItem = menu.findItem(R.id.oilpaint_actionbar_item_share);
        // The share item is visible only while an effect is selected (id not -1).
        if (OilPaintUI.getSelectedId() != -1) {
            if (null != shareMenuItem) {
            	shareMenuItem.setVisible(true);
            }
        } else {
        	if (null != shareMenuItem) {
                shareMenuItem.setVisible(false);
            }
        }
        
        return super.onCreateOptionsMenu(menu);
    }	
	
	@Override
	protected void onDestroy() {
		// Releases the paint thread, unbinds the manager and unregisters the receiver in that
		// order before the base teardown.
		if (paintThread != null) {
			paintThread.release();
		}
		VCManager.sharedVCManager().resetBind();
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // While the base class's active flag is set, item handling is left entirely to the base
	    // class.
	    if (active) {
	        return super.onOptionsItemSelected(item);
	    }
	    
		switch (item.getItemId()) {
			case android.R.id.home:
				if (true == unusedFlag) {
					goToMain(this);
				}else if (true == isFromShop)
				{
					finishWithRefresh();
				} else {
					this.finish();
				}
				break;
			case R.id.oilpaint_actionbar_item_share:
			    {
			        // Sharing waits until the painting view is interactive, then needs a
			        // selection; a paid effect whose code isn't recorded as owned gets the
			        // purchase tip dialog instead.
			        if (false == paintView.isInteractive()) {
			            showToast(getString(R.string.dialog_perfect365_oilpaint_inprogress));
			            return super.onOptionsItemSelected(item);
			        }
			        
                    int keyId = OilPaintUI.getSelectedId();
                    if (keyId == -1) {
                        return super.onOptionsItemSelected(item);
                    }
                
                    Feature feature = DataPool.getInstance().findFeatureById(keyId);
                    boolean codeFlag = AppPreferences.isImageInfoFlagSet(this, feature.getCode());
                    if (false == feature.isFree() && false == codeFlag) {
                        showDialog(getString(R.string.emotion_Purchased_tip2), "", 4120);
                        break;
                    }    
                    
                    if (MakeupApp.userData != null) {
                    	// Resets the login state before working out which channels are already
                    	// signed in.
                    	MakeupApp.userData.setLoginState(false);
                    
	                    if (0 == MakeupApp.languageCode) {
				        	// Language code 0 offers two entries with the first always enabled;
				        	// other languages offer three, enabled per signed-in account.
				        	shareFlags = new boolean[2];
			        		shareFlags[0] = true;
			        		shareScheme = "com.dorrirel.meirenmakeup://WeiboShare";
		                } else {
		                	shareFlags = new boolean[3];
		                	shareScheme = "com.arcsoft.perfect365://Share";

				            facebookHelper = MakeupApp.userData.getFacebookAgent();
		                    if ( null == facebookHelper) {
		                        facebookHelper = new FacebookAgent(
		                                getString(R.string.faceBook_ADS_app_id));
		                        MakeupApp.userData.setFacebookAgent(facebookHelper);
		                    }
		                    facebookUserName = AppPreferences.getFacebookValue(this,
		                            "facebook_user_name");
		                    
		                    // A stored user name is dropped when the session is no longer valid,
		                    // so that channel shows as signed out.
		                    if(null != facebookHelper && !facebookHelper.isSessionValid())
		                    {
		                    	facebookUserName = "";
		                    }
		                    
		                    updateShareFlag(facebookUserName, 0);
		                    
		                    shareChannels[0] = MakeupApp.userData.facebookChannel;
		                    shareChannels[1] = MakeupApp.userData.flickrChannel;
		                    updateShareFlag(shareChannels[1].userName, 1);
		                }
                    }
                    
                    String category = getString(R.string.event_name_emotions);
                    String action = getString(R.string.emotions_share);
                    UserManager.logEvent(category, action, "" + feature.getFeatureId());

                    // The popup reports the chosen entry back through onItemClick.
                    SharePopup.show(this, this, shareFlags);
                }
            
				break;
			default:
				break;
			}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Hides the progress only while waiting for a login or resource check, and onResume shows
		// it again.
		if (isProgressShowing() && awaitingReturn) {
			dismissProgress();
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (awaitingReturn) {
			showProgress(null);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		updateNetworkState();
	}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	// fitImage's result picks the path: 0 and 2 pass the new size to the thread, 1 marks the
    	// resize and returns without rendering, and other values fall through to the first-render
    	// check.
    	int ret = paintView.fitImage(width, height, paintThread.sourceBitmap, surfaceSizeChanged);
        switch (ret) {
	        case 0:
	        case 2: {
	            paintThread.setViewSize(width, height);
	            break;
	        }
	        case 1:
	        {
	        	surfaceSizeChanged = true;
	        	return;
	        }
	        default: {
	            break;
	        }
        }

        // On the first size that isn't rejected, stops any rendering and starts the normal level
        // once.
        if (needsInitialRender == true) {
        	paintThread.stopRendering();
        	paintThread.startLevel(OilPaintThread.LEVEL.L_NORMAL);
        	needsInitialRender = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The image is loaded only on the first creation, when the thread has no holder yet; later
        // creations just resume.
        if( paintThread.getSurfaceHolder() == null ) {
            
            paintThread.setSurfaceHolder(holder);
            paintThread.loadImage(imagePath, faceRect, faceOutline, isSample);
            surfaceSizeChanged = false;
        }
        
		paintThread.resumeRendering();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
		// Pauses and stops the thread; surfaceCreated resumes it without reloading.
		paintThread.pauseAndStop();
    }
    

	/**
	 * Turns download service broadcasts into painting view updates and handler messages; each
	 * action is tested on its own.
	 */
	public static class MessageReceiver extends BroadcastReceiver
	{
		final OilPaintActivity activity;

		public MessageReceiver(OilPaintActivity activity)
		{
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (null != intent)
			{
				if ("com.arcsoft.multhreaddownload.service.DownloadSize".equals(intent.getAction())) {
					String fileName = intent.getStringExtra("key1");
					int currentPercent = intent.getIntExtra("key2", 0);
					int totalPercent = intent.getIntExtra("key3", 0);
					Feature feature = DataPool.getInstance().findFeatureByFileName(fileName);
					if (-9999999 != feature.getFeatureId() || null != feature.getCode()) {
						// Scales to a percentage with long math so current*100 can't overflow,
						// then clamps to 10..90: 30 of 200 gives 15, 1 of 200 gives 0 and shows
						// 10, 195 of 200 gives 97 and shows 90.
						int p = totalPercent > 0 ? (int) ((long) currentPercent * 100 / totalPercent) : 0;
                    
						if (p > 90) {
							p = 90;
						}
                	
						if (p < 10) {
							p = 10;
						}
                    
						activity.paintView.updateProgress(feature.getCode(), 57347, p);
					}
				}
            
				if ("com.arcsoft.multhreaddownload.service.DownloadFailed".equals(intent.getAction())) {
					String fileName = intent.getStringExtra("key1");
					intent.getStringExtra("key2");
					Feature feature = DataPool.getInstance().findFeatureByFileName(fileName);
					if (-9999999 != feature.getFeatureId() || null != feature.getCode()) {
						// A failure for a known file posts the same 53250 message as an effect
						// that has no template URL.
						activity.postMessage(53250, feature.getFeatureId());
					}
				}
            
				if ("com.arcsoft.multhreaddownload.service.DownloadSuccess".equals(intent.getAction())) {
					String fileName = intent.getStringExtra("key1");
					String savePath = intent.getStringExtra("key2");
					// Runs the follow-up work for the saved file on a new thread, off the
					// receiver's thread.
					new Thread(new EmotionDownloadTask(this, fileName, savePath)).start();
				}
			
			}
		}	
	}
}
