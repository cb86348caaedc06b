/*
 * Handles a tap on one shop banner page. It resolves the page's image URL through the adapter's
 * position mapping, then scans the adapter's shop items for the first one whose banner or
 * thumbnail URL appears inside that URL, and performs that item's action. Banner items of shop
 * type "2" branch on their action code: open a web page, show an SDK app wall, redeem a coupon, or
 * compose an email. Items of shop type "5" launch the oil painting screen. The actions test and
 * set the activity's active flag, so a tap made while an action is starting is ignored.
 */
package com.arcsoft.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.arcsoft.oilpainting.OilPaintActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Res.SampleInfo;
import com.arcsoft.perfect365.CouponRedeemTask;
import com.arcsoft.perfect365.ShopLoadTask;
import com.arcsoft.perfect365.SignInActivity;
import com.arcsoft.perfect365.WebActivity;
import com.arcsoft.perfect365makeupData.ImageData;
import com.arcsoft.perfect365makeupData.SampleData;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.EmailSharer;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;
import com.welrenex.android.sdk.WelrenexSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

final class ShopItemClickListener implements View.OnClickListener {
	final ShopBannerAdapter owner;
	/**
	 * This is the adapter position, not a data index, and owner.getRealPosition maps it. For
	 * example, with looping on and 3 images, position 7 gives image 1.
	 */
	int position;
	public ShopItemClickListener(ShopBannerAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		// Without a network, the tap only shows a toast and clears the active flag, so later taps
		// are not blocked.
		if (!MakeupApp.isNetworkAvailable){
			owner.activity.showToast(owner.activity.getString(R.string.dialog_perfect365_no_net_sns_msg));
			owner.activity.active=false;
			return;
		}
		// This holds the banner URL of the tapped page. Matching below uses substring containment,
		// so an item matches when its banner or thumbnail URL appears anywhere in this string.
		String url="";
		if (owner.imageUrls!=null&&owner.imageUrls.size()>0){
			url=owner.imageUrls.get(owner.getRealPosition(position));
		}
		// Items are scanned in order. The first match for its shop type is handled and ends the
		// loop, either by return or, for an unhandled action code, by break.
		for (int i = 0; i < owner.items.size(); i++) {
			ShopItem item=owner.items.get(i);
			String title=item.getTitle();
			int itemId=item.getId();
			item.getCode();
			String shopType=item.getShopType();
			String event=item.getEventName();
			String bannerUrl=item.getBannerUrl();
			String actionCode=item.getActionCode();
			// Shop types are compared ignoring case, while the action codes below are compared
			// exactly.
			if ("2".equalsIgnoreCase(shopType)){
				if (!BitmapUtils.isBlank(bannerUrl)&&url.contains(bannerUrl)){
					if ("2".equals(actionCode)){
						//open url
						JSONObject actionDetail;
						try {
							String itemUrl;
							// Null action content yields no JSON object, so the click returns
							// without opening anything.
							actionDetail = item.getActionContent()!=null ? new JSONObject(item.getActionContent()) : null;
							if (actionDetail!=null){
								itemUrl = "";
								// The link is looked up as "Link" first and then as "link". If
								// neither key is present, itemUrl stays empty.
								if (actionDetail.has("Link")){
									itemUrl=actionDetail.getString("Link");
								}else if (actionDetail.has("link")){
									itemUrl=actionDetail.getString("link");
								}
								if (!owner.activity.active&&itemUrl!=null){
									// trackEvents is turned off before leaving for the web page.
									// The click is reported through ShopLoadTask with the
									// "itemclick" tag and the item id.
									owner.activity.trackEvents=false;
			    					new ShopLoadTask(Objects.requireNonNull(owner.activity)).execute(new String[]{"itemclick", String.valueOf(itemId)});
			    					UserManager.logEvent(owner.activity.getString(R.string.flurry_shop_ad),owner.activity.getString(R.string.home_key_category),event);	
									owner.activity.active=true;
									// active is raised only around startActivity and lowered right
									// after, because startActivity returns without waiting. Any
									// exception from the launch is swallowed.
									try {
										Intent intent = new Intent();
										intent.setClass(owner.activity, WebActivity.class);
										intent.putExtra("URL",itemUrl);
										owner.activity.startActivity(intent);
									} catch (Exception e) {
									}
									owner.activity.active=false;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						return;
					}else if ("5".equals(actionCode)){
						//WelreNex
						if (!owner.activity.active) {
							// active guards the SDK calls below and is reset once they return.
							owner.activity.active = true;
			    			new ShopLoadTask(Objects.requireNonNull(owner.activity)).execute(new String[]{"itemclick", String.valueOf(itemId)});
			    			// The Welrenex SDK is created on first use and kept on MakeupApp for
			    			// later clicks.
			    			if (MakeupApp.welrenexSdk == null) {
			    			    MakeupApp.welrenexSdk = WelrenexSDK.getInstance(owner.activity);
			    		    }
			    			MakeupApp.welrenexSdk.showAppWallAd("shopActivity");
			    			UserManager.logEvent(owner.activity.getString(R.string.flurry_shop_ad),owner.activity.getString(R.string.home_key_category),event);	
			    			owner.activity.active = false;
			    		}
						return;
					}else if ("3".equals(actionCode)){
						//receive coupon
						JSONObject actionDetail;
						try {
							// Coupon content must hold the keys Register, DoneAlert and DoneEvent.
							// A missing key throws JSONException, which clears active and ends the
							// click.
							actionDetail = new JSONObject(item.getActionContent());
							String loggedin=actionDetail.getString("Register");
							String tips=actionDetail.getString("DoneAlert");
							actionDetail.getString("DoneEvent");
							if (!owner.activity.active) {
								owner.activity.active=true;
								owner.activity.trackEvents=false;
								// Any Register value other than "true" (ignoring case) redeems
								// without sign-in. This path shows progress, reports the click,
								// and runs CouponRedeemTask with the user id, the DoneAlert text,
								// the item title and the item id.
								if (!"true".equalsIgnoreCase(loggedin)){
									if (!MakeupApp.isNetworkAvailable){
										owner.activity.showToast(owner.activity.getString(R.string.dialog_perfect365_no_net_sns_msg));
										owner.activity.active=false;
										return;
									}
									owner.activity.showProgress(null);
									new ShopLoadTask(Objects.requireNonNull(owner.activity)).execute(new String[]{"itemclick", String.valueOf(itemId)});
			    					UserManager.logEvent(owner.activity.getString(R.string.flurry_shop_ad),owner.activity.getString(R.string.home_key_category),event);
			    					String userid=String.valueOf(UserManager.getUserInt(owner.activity, "id"));
			    					owner.activity.callback=new CouponRedeemTask(Objects.requireNonNull(owner.activity), owner.activity);
			    					owner.activity.callback.execute(new String[]{userid,tips,title,""+itemId});
			    					owner.activity.active = false;
			    					return;
								}
								// When sign-in is required, a logged-in user redeems the same way.
								// Otherwise SignInActivity is started for a result with isBackHome
								// false, and no coupon is redeemed in this call.
								if (UserManager.isLoggedIn(owner.activity)){
									if (!MakeupApp.isNetworkAvailable){
										owner.activity.showToast(owner.activity.getString(R.string.dialog_perfect365_no_net_sns_msg));
										owner.activity.active=false;
										return;
									}
									owner.activity.showProgress(null);
									new ShopLoadTask(Objects.requireNonNull(owner.activity)).execute(new String[]{"itemclick", String.valueOf(itemId)});
			    					UserManager.logEvent(owner.activity.getString(R.string.flurry_shop_ad),owner.activity.getString(R.string.home_key_category),event);	
			    					String userid=String.valueOf(UserManager.getUserInt(owner.activity, "id"));
			    					owner.activity.callback=new CouponRedeemTask(Objects.requireNonNull(owner.activity), owner.activity);
			    					owner.activity.callback.execute(new String[]{userid,tips,title,""+itemId});
								}else{
									//start sign in
									Intent intent = new Intent();
									intent.putExtra("isBackHome", false);
									intent.setClass(owner.activity, SignInActivity.class);
									owner.activity.startActivityForResult(intent, 1013);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							owner.activity.active=false;
						}
						return;
					}else if ("4".equals(actionCode)){
						//send email
						JSONObject actionDetail;
						try {
							// Email content must hold the keys Register, ToAddress, MailSubject,
							// MailContent and DoneEvent. Any missing key throws JSONException,
							// which clears active.
							actionDetail = new JSONObject(item.getActionContent());
							String loggedin=actionDetail.getString("Register");
							String mailTo=actionDetail.getString("ToAddress");
							String subject=actionDetail.getString("MailSubject");
							String content=actionDetail.getString("MailContent");
							String mailEvent=actionDetail.getString("DoneEvent");
							if (!owner.activity.active) {	
								owner.activity.active=true;
								owner.activity.trackEvents=false;
								// Without required sign-in, the mail is composed through
								// EmailSharer. Both the shop ad event and the DoneEvent, under the
								// adapter's category, are logged.
								if (!"true".equalsIgnoreCase(loggedin)){
									if (!MakeupApp.isNetworkAvailable){
										owner.activity.showToast(owner.activity.getString(R.string.dialog_perfect365_no_net_sns_msg));
										owner.activity.active=false;
										return;
									}
									new ShopLoadTask(Objects.requireNonNull(owner.activity)).execute(new String[]{"itemclick", String.valueOf(itemId)});
									UserManager.logEvent(owner.activity.getString(R.string.flurry_shop_ad),owner.activity.getString(R.string.home_key_category),event);											
			    					EmailSharer.sendEmail((Context) owner.activity, subject, content, mailTo);
			    					UserManager.logEvent(owner.activity.getString(R.string.event_name_Shop), owner.category, mailEvent);
			    					owner.activity.active = false;
			    					return;
								}
								// Signed-in users get the same click report and email, but only
								// the shop ad event is logged. Users who are not signed in are
								// sent to SignInActivity instead.
								if (UserManager.isLoggedIn(owner.activity)){
									if (!MakeupApp.isNetworkAvailable){
										owner.activity.showToast(owner.activity.getString(R.string.dialog_perfect365_no_net_sns_msg));
										owner.activity.active=false;
										return;
									}	
									new ShopLoadTask(Objects.requireNonNull(owner.activity)).execute(new String[]{"itemclick", String.valueOf(itemId)});
			    					EmailSharer.sendEmail((Context) owner.activity, subject, content, mailTo);
			    					UserManager.logEvent(owner.activity.getString(R.string.flurry_shop_ad),owner.activity.getString(R.string.home_key_category),event);
			    					owner.activity.active = false;
								}else{
									//start sign in
									Intent intent = new Intent();
									intent.putExtra("isBackHome", false);
									intent.setClass(owner.activity, SignInActivity.class);
									owner.activity.startActivityForResult(intent, 1013);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							owner.activity.active=false;
						}
						return;
					}
					// A matching banner whose action code is not 2, 3, 4 or 5 stops the scan
					// without doing anything.
					break;
				}
			}else if ("5".equalsIgnoreCase(shopType)){
				String thumbUrl=item.getThumbUrl();
				// Type "5" items are matched on their thumbnail URL instead of their banner URL.
				if (!BitmapUtils.isBlank(thumbUrl)&&url.contains(thumbUrl)){
					//open oilpainting
					launchOilPaint(itemId);
					return;
				}
			}
			
		}
	}
	
	/**Launch oilpaint
	 * @param id const int ID of oil item
	 */
	private void launchOilPaint(int id){
		// Picks the face image for the oil painting screen in this order of preference: the
		// engine's latest image, then the saved base face, then sample 0. Only the sample path
		// sets isSample to true. If no usable sample exists, nothing is launched.
		boolean pickResult = false;
		String pickResultPath= null;
		int[]pickResultFaceRect= null;
		int[]pickResultfaceOutline= null;
		//Log statistics
		new ShopLoadTask(Objects.requireNonNull(owner.activity)).execute(new String[]{"itemclick", String.valueOf(id)});
		UserManager.logEvent(owner.activity.getString(R.string.flurry_shop_ad),owner.activity.getString(R.string.home_key_category), String.valueOf(id));
		boolean isBaseFaceSet=AppPreferences.isBaseFaceSet(owner.activity);
		// The engine image is used only when the engine holds an entry and its first file still
		// exists. It is rewritten as a JPEG to a fixed path, and that path is passed on as
		// imagePath.
		if (MakeupApp.engineLoader.count()>0&&FileUtils.fileExists(MakeupApp.engineLoader.fileNameAt(0))){
			Bitmap bmp=MakeupApp.engineLoader.loadLatestBitmap();
			pickResultPath=MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/recent_for_emotion.jpg";
			BitmapUtils.saveBitmapAsJpeg(bmp, pickResultPath);
			pickResultFaceRect=MakeupApp.engineLoader.getFirstFaceRect();
			pickResultfaceOutline=MakeupApp.engineLoader.getFirstKeyPoint();
		}else if (isBaseFaceSet&&FileUtils.fileExists(ShopBannerAdapter.ONELOOK_IMAGE_PATH)){
			//If isset base face,then use base face image
			pickResultPath=ShopBannerAdapter.ONELOOK_IMAGE_PATH;
			// The face rect and key points for the base face come from an ImageData object
			// deserialized from a named file.
			ImageData dataimg = (ImageData) FileUtils.readObjectFromFile(owner.activity, "com.arcsoft.perfect365.ser.lookdataimgdata");
			pickResultFaceRect=dataimg.getFaceRectArray();
			pickResultfaceOutline=dataimg.getAllKeyPointArray();
		}else{
			//Get default pick
			owner.activity.getApplicationContext();
			MakeupApp.initDeviceHelper((Context) owner.activity);//Init with activity context
			SampleInfo info = MakeupApp.faceDeviceHelper.getSampleById(0);
			// Sample 0 is used only when its number is positive. Otherwise the method returns
			// without launching.
			if (info!=null&&info.getNO()>0){
				pickResultPath = info.getSampleFolder() + info.getImage();
				InputStream is = null;
				// The sample loader is created once on MakeupApp and reused on later launches.
				if (MakeupApp.shopLoader == null) {
					MakeupApp.shopLoader = new SampleData(MakeupApp.currentActivity);
				}
				int[] tkeypoint = MakeupApp.shopLoader.parseKeyPoints(info);
				int[] tfacerect = MakeupApp.shopLoader.parseFaceRect(info);
				try {
					// Local samples are opened from assets and others from the file system. Open
					// failures are ignored, and the stream is closed afterwards when it was
					// opened.
					if (true == info.getisLocal()) {
						is = MakeupApp.currentActivity.getAssets().open(pickResultPath);
					} else {
						File f = new File(pickResultPath);
						is = new FileInputStream(f);
					}
					BitmapUtils.computeSampleSize(is);
				} catch (IOException e) {
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				pickResultFaceRect = new int[4];
				// Scale face rect and outline points down by MakeupApp.indexAn
				for (int i = 0; i < pickResultFaceRect.length; i++) {
					// Integer division truncates. For example, 301 with indexAn 2 becomes 150.
					pickResultFaceRect[i] = tfacerect[i] / MakeupApp.indexAn;
				}
				// The outline copies a fixed 190 values from the parsed key points, each scaled
				// the same way as the rect.
				pickResultfaceOutline = new int[190];
				for (int j = 0;j < pickResultfaceOutline.length;j++) {
					pickResultfaceOutline[j]=tkeypoint[j] / MakeupApp.indexAn;
				}
				pickResult=true;
			}else{
				return;
			}
		}
		Intent intent = new Intent();
		intent.setClass(owner.activity, OilPaintActivity.class);
		intent.putExtra("imagePath", pickResultPath);
		intent.putExtra("faceRect", pickResultFaceRect);
		intent.putExtra("faceOutline", pickResultfaceOutline);
		intent.putExtra("isSample", pickResult);
		intent.putExtra("isFromShop", true);
		// The screen is started for a result on the shop activity, with isFromShop true and
		// UserManager.apiCode1030 as the request code.
		owner.activity.startActivityForResult(intent, UserManager.apiCode1030);
	}
	
}
