/*
 * Shows today's makeup look on a stored base face photo and lets the user save, share, favorite,
 * edit it or open a weather page tied to the look. onStart loads onelookaday.jpg, and applyMakeup
 * swaps the shared MakeupApp image data and face engine for serialized look-specific copies.
 * Before the swap it can back the current ones up to "src" files, and it writes the rendered
 * result to onelookaday_after.jpg. onBackPressed puts those backups back when the screen was
 * opened from a notification while another photo was being edited. Sharing goes through
 * ShareChooseActivity with request 4121, whose result leads to saving, rendering full size or a
 * purchase dialog. Location updates between onResume and onPause feed the coordinates appended to
 * the weather URL.
 */
package com.arcsoft.perfect365;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.json.HotStyleInfo;
import com.arcsoft.json.LocalizedText;
import com.arcsoft.perfect365.alipay.AliPayDialog;
import com.arcsoft.perfect365.database.ImageInfo;
import com.arcsoft.perfect365.database.StyleText;
import com.arcsoft.perfect365.glassedit.StyleController;
import com.arcsoft.perfect365camera.CameraUtils;
import com.arcsoft.perfect365makeupData.ImageData;
import com.arcsoft.perfect365makeupData.StyleData;
import com.arcsoft.perfect365makeupengine.MakeupImgLoadEng;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DailyLook;
import com.arcsoft.tool.EmailSharer;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.tool.StringArrayUtils;
import com.arcsoft.tool.UserManager;
import com.arcsoft.widget.BitmapCallback;
import com.arcsoft.widget.OnCompleteListener;
import com.arcsoft.widget.ScaleFlipperView;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

import java.io.IOException;
import java.util.Locale;

public class ReviewOneDayALookActivity extends BaseActivity implements View.OnClickListener, OnCompleteListener, BitmapCallback
{
	/**
	 * For code 4115 the after-image is copied to the gallery through onAppReady and the progress
	 * dialog is hidden before the base class sees the cancellation; any other code goes only to
	 * the base class.
	 */
	@Override
	protected final void onPurchaseCancelled(int i, String s)
	{
		if(i == 4115)
		{
			onAppReady();
			dismissProgress();
		}
		super.onPurchaseCancelled(i, s);
	}
	/**
	 * Registered in onResume with a 6000 ms / 10 m interval and unregistered in onPause, so no
	 * updates arrive while the activity is paused.
	 */
	private final LocationListener locationListener = new ReviewOneDayLocationListener(this);
	/**
	 * Page count given to the flipper in onCreate; currentIndex is the page shown and the center
	 * of indexWindow.
	 */
	int visibleCount = 1;
	int currentIndex = 0;
	public String savedPath = null;
	/**
	 * Set by saveBigImage from the native SaveBigImage return value, where 0 counts as success,
	 * before message 3 is posted.
	 */
	boolean saveSucceeded = false;
	/**
	 * Source photo for the daily look; applyMakeup writes its rendered result to
	 * onelookaday_after.jpg in the same folder.
	 */
	String lookImagePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/onelookaday/onelookaday.jpg";
	int pendingCount = 0;
	private Bitmap lookBitmap = null;
	RelativeLayout mainLayout;
	RelativeLayout helpLayout;
	RelativeLayout ratingHelpLayout;
	ImageView editButton;
	ImageView manageButton;
	ImageButton weatherButton;
	ImageButton favorButton;
	TextView lookNameText;
	ScaleFlipperView flipperView;
	Handler handler;
	/**
	 * With windowSize 5, halfWindow is 2 and centerIndex is 5 - 1 - 2 = 2, so indexWindow holds
	 * two page indices on each side of the current one.
	 */
	int windowSize = 5;
	int halfWindow = windowSize / 2;
	int centerIndex = windowSize - 1 - windowSize / 2;
	int indexWindow[] = new int[windowSize];
	MenuItem shareMenuItem = null;
	public boolean fromNotification = false;
	/**
	 * True only when applyMakeup has backed up both the image data and the engine; onStart passes
	 * !dataReloaded, so backups stop once both exist and a later onStart cannot overwrite them
	 * with look data.
	 */
	private boolean dataReloaded = false;
	/**
	 * Each of these records that the caller's image data or engine was written to its "src" file,
	 * which tells onBackPressed which one to read back.
	 */
	private boolean imageDataRestored = false;
	private boolean engineRestored = false;
	/**
	 * wakeWaitingThread calls notifyAll on waitLock only while this flag is true.
	 */
	public boolean waitingForMakeup = false;
	public Object waitLock = new Object();
	Dialog replaceDialog;
	/**
	 * Steps back one page when flag is true and forward one when false, with no wrap-around or
	 * bounds check.
	 */
	private static int stepIndex(int index, boolean flag)
	{
		return !flag ? index + 1 : index - 1;
	}

	/**
	 * flag chooses whether the current global image data and engine are backed up first; the
	 * look-specific data is loaded either way. A null or recycled bitmap gives null, otherwise the
	 * same bitmap reference is returned after the look is applied.
	 */
	private Bitmap applyMakeup(Bitmap bitmap, boolean flag)
	{
		if(bitmap == null || bitmap.isRecycled())
		{
			bitmap = null;
			return bitmap;
		}
		if(MakeupApp.imageData != null && flag)
		{
			// The current image data is serialized, its bitmap is kept as replaceBitmap for the
			// preview in the replace dialog, and only then is it uninitialized, because the next
			// line replaces the global.
			FileUtils.writeObjectToFile(this, "com.arcsoft.perfect365.ser.lookdataimgdatasrc", MakeupApp.imageData);
			replaceBitmap = MakeupApp.imageData.getBitmap(this, true);
			MakeupApp.imageData.uninit();
			imageDataRestored = true;
		}
		// Runs whether or not flag is set, so MakeupApp.imageData always ends up as the look's
		// stored data, or null if the file cannot be read.
		MakeupApp.imageData = (ImageData)FileUtils.readObjectFromFile(this, "com.arcsoft.perfect365.ser.lookdataimgdata");
		if(MakeupApp.faceEngine != null && flag)
		{
			FileUtils.writeObjectToFile(this, "com.arcsoft.perfect365.ser.lookdataloadengsrc", MakeupApp.faceEngine);
			MakeupApp.faceEngine.unInit();
			engineRestored = true;
		}
		MakeupApp.faceEngine = (MakeupImgLoadEng)FileUtils.readObjectFromFile(this, "com.arcsoft.perfect365.ser.lookdataloadeng");
		if(MakeupApp.faceEngine != null)
		{
			MakeupApp.photoPath = MakeupApp.faceEngine.mFileName;
			MakeupApp.imageModified = false;
			// Face records are keyed by path and size in both orders. For "a.jpg" at 640x480 the
			// keys tried are "a.jpg*640_480" and then "a.jpg*480_640". The first key that has a
			// record becomes cachePath.
			String photoPathString = MakeupApp.photoPath + "*" + bitmap.getWidth() + "_" + bitmap.getHeight();
			String photoPathString2 = MakeupApp.photoPath + "*" + bitmap.getHeight() + "_" + bitmap.getWidth();
			int imgFaceNum[] = new int[1];
			int faceOrientArray[] = MakeupApp.imageData.getFaceOrientArray();
			int faceRectArray[] = MakeupApp.imageData.getFaceRectArray();
			int keyPointArray[] = MakeupApp.imageData.getAllKeyPointArray();
			ImageInfo imageInfo = new ImageInfo(photoPathString, null, null, null, null);
			getApplicationContext();
			MakeupApp.initDeviceHelper(this);
			// Face data may be stored under either orientation of the image size
			if(MakeupApp.faceDeviceHelper.hasStyleRecord(imageInfo))
			{
				MakeupApp.cachePath = photoPathString;
				// exportArrays fills the arrays from the stored record, and remapKeyPoints then
				// reduces the key points and stores them in imageData.
				imageInfo.exportArrays(imgFaceNum, faceOrientArray, faceRectArray, keyPointArray);
				remapKeyPoints(keyPointArray);
			} else
			{
				ImageInfo imageInfo2 = new ImageInfo(photoPathString2, null, null, null, null);
				if(MakeupApp.faceDeviceHelper.hasStyleRecord(imageInfo2))
				{
					MakeupApp.cachePath = photoPathString2;
					imageInfo2.exportArrays(imgFaceNum, faceOrientArray, faceRectArray, keyPointArray);
					remapKeyPoints(keyPointArray);
				}
			}
		}
		// The current model is saved before the daily look's model replaces it, so onBackPressed
		// can reload it with LoadModel.
		if(flag)
			MakeupApp.cachedValue = FlawlessFaceLib.SaveModel();
		if(imageDataRestored && engineRestored)
			dataReloaded = true;
		else
			dataReloaded = false;
		// Today's look index picks the style text, which loads into both the makeup engine and its
		// helper before the daily style is built from them.
		String dailyText = StyleController.loadDailyText(this, DailyLook.pickDailyLook(this));
		MakeupApp.makeupEngine.loadModel(dailyText);
		FlawlessFaceLib.LoadImage(bitmap, null, null, null, null, false);
		MakeupApp.makeupEngineHelper.loadFromPath(dailyText);
		StyleData styleData = MakeupApp.makeupEngine.createDailyStyle();
		if(MakeupApp.imageData != null)
		{
			// Face count, key points, orientations and rectangles come from the look's own image
			// data loaded above, and processing is skipped when that data could not be read.
			FlawlessFaceLib.Process(bitmap, MakeupApp.imageData.getFaceNum()[0], MakeupImgLoadEng.FaceID, null, MakeupApp.imageData.getAllKeyPointArray(), MakeupApp.imageData.getFaceOrientArray(), MakeupApp.imageData.getFaceRectArray(), false, null, null, 0);
		}
		if(styleData != null)
			styleData.saveBitmap(bitmap);
		// onAppReady copies this file into the gallery folder. The base-face preference is marked
		// only when the JPEG write did not throw.
		String behindPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/onelookaday/onelookaday_after.jpg";
		try
		{
			FileUtils.saveBitmapAsJpeg(behindPath, bitmap);
			AppPreferences.markBaseFaceMakeupShown(this);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * The delivered bitmap is recycled right away, not kept; the handler then gets message 2 with
	 * active cleared.
	 */
	@Override
	public final void onBitmapReady(Bitmap bitmap)
	{
		if(bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		active = false;
		handler.sendEmptyMessage(2);
	}

	/**
	 * A missing location gives 0.0, 0.0, which openWeather appends to the URL like any real fix.
	 */
	void updateLocation(Location location)
	{
		if(location != null)
		{
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		} else
		{
			latitude = 0.0D;
			longitude = 0.0D;
		}
	}

	public final void wakeWaitingThread()
	{
		if(waitingForMakeup)
			synchronized(waitLock)
			{
				waitLock.notifyAll();
			}
	}

	/**
	 * The flags bring an existing Template instance to the front and clear activities above it
	 * rather than stacking a new one, and the passed activity is finished after the transition.
	 */
	protected final void returnToTemplate(Activity activity)
	{
		if(flipperView != null)
			flipperView.reset();
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(activity, Template.class);
		intent.putExtra("type", true);
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		activity.finish();
	}

	/**
	 * Rebuilds the index window outward from currentIndex with stepIndex, with no clamping. For
	 * currentIndex 0 it becomes {-2, -1, 0, 1, 2}. The look bitmap is reloaded with flag false
	 * only if missing, so the saved backups are not overwritten.
	 */
	@Override
	public final void onComplete()
	{
		indexWindow[centerIndex] = currentIndex;
		for(int i = 1; i <= halfWindow; i++)
			indexWindow[centerIndex - i] = stepIndex(indexWindow[(centerIndex - i) + 1], true);

		for(int j = 1; j <= halfWindow; j++)
			indexWindow[centerIndex + j] = stepIndex(indexWindow[(centerIndex + j) - 1], false);

		if(lookBitmap == null || lookBitmap.isRecycled())
		{
			lookBitmap = BitmapUtils.loadArgbFile(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/onelookaday/onelookaday.jpg");
			lookBitmap = applyMakeup(lookBitmap, false);
		}
		flipperView.setPageBitmap(currentIndex, lookBitmap);
		handler.sendEmptyMessage(2);
	}

	@Override
	protected final void setupActionBar()
	{
		super.setupActionBar();
	}

	/**
	 * The billing manager sees the result first, and the base class gets it only if billing did
	 * not handle it. Request 4121 is the share screen started from the action bar. Result 4130
	 * saves at once for a sample photo, starts a full-size render when the "image" flag is set,
	 * and otherwise shows AliPay for language code 0 or the generic purchase dialog. Result 801
	 * adds the look to favorites.
	 */
	@Override
	protected void onActivityResult(int i, int j, Intent intent)
	{
		if(!MakeupApp.billingManager.handleActivityResult(i, j, intent))
			super.onActivityResult(i, j, intent);
		if(i == 4121 && j == 4130)
		{
			if(MakeupApp.faceEngine.mbSample)
				onAppReady();
			else
			if(AppPreferences.isImageInfoFlagSet(this, "image"))
				onAppPaused();
			else
			if(MakeupApp.languageCode == 0)
			{
				String emailMsg = EmailSharer.getEmailMsg(this);
				if(aliPayDialog == null)
					aliPayDialog = new AliPayDialog(this, emailMsg, "image", "YOUR_ALIPAY_PRODUCT_ID");
				else
					aliPayDialog.setEmailMsg(emailMsg);
				aliPayDialog.showBuyDialog(R.string.purchase_continue, getString(R.string.favorite_ImageSave_tipMsg));
			} else
			{
				showPurchaseDialog(getString(R.string.favorite_ImageSave_tipMsg), R.string.purchase_continue, "save_big_image", "image", null);
			}
		} else
		if(j == 801)
		{
			addToFavorites();
			return;
		}
	}

	/**
	 * An open rating help overlay is closed and marked read, and that consumes the press. When
	 * flagAv is set and the screen came from a notification while another photo was being edited,
	 * the backed-up image data, engine, model and image are restored before leaving. unusedFlag
	 * holds the "isFromSplash" extra.
	 */
	@Override
	public void onBackPressed()
	{
		if(ratingHelpLayout.isShown())
		{
			ratingHelpLayout.setVisibility(View.GONE);
			AppPreferences.markDailyRatingRead(this);
			return;
		}
		if(flipperView != null)
			flipperView.reset();
		if(!MakeupApp.flagAv)
		{
			goToMain(this);
		} else
		{
			if(fromNotification && MakeupApp.hasEditingPhoto)
			{
				if(imageDataRestored)
				{
					if(MakeupApp.imageData != null)
						MakeupApp.imageData.uninit();
					MakeupApp.imageData = (ImageData)FileUtils.readObjectFromFile(this, "com.arcsoft.perfect365.ser.lookdataimgdatasrc");
				}
				if(engineRestored)
				{
					if(MakeupApp.faceEngine != null)
						MakeupApp.faceEngine.unInit();
					MakeupApp.faceEngine = (MakeupImgLoadEng)FileUtils.readObjectFromFile(this, "com.arcsoft.perfect365.ser.lookdataloadengsrc");
					if(MakeupApp.faceEngine != null)
						MakeupApp.photoPath = MakeupApp.faceEngine.mFileName;
				}
				// cachedValue is the model that applyMakeup saved before loading the daily look;
				// LoadModel restores it with the current template text.
				if(MakeupApp.cachedValue != null)
					FlawlessFaceLib.LoadModel(MakeupApp.cachedValue, MakeupApp.makeupEngine.getTemplateText(), false, MakeupImgLoadEng.FaceID);
				// The restored image is loaded into the native library only to rebuild its state,
				// so the bitmap is recycled right after.
				Bitmap bitmap = MakeupApp.imageData.getBitmap(this, true);
				FlawlessFaceLib.LoadImage(bitmap, null, null, null, null, false);
				if(bitmap != null && !bitmap.isRecycled())
					bitmap.recycle();
			}
			if(true == unusedFlag)
				goToMain(this);
			else
				super.onBackPressed();
			return;
		}
	}

	/**
	 * Face arrays are flattened to strings with joinInts for storage. The original photo is stored
	 * in the package engine only if its path is not there yet. The entry then goes in with the
	 * current native model and lookBitmap as its image.
	 */
	private final void addToFavorites()
	{
		getApplicationContext();
		MakeupApp.initDeviceHelper(this);
		String numFace = StringArrayUtils.joinInts(MakeupApp.faceEngine.getImgFaceNumArray());
		String orientFace = StringArrayUtils.joinInts(MakeupApp.faceEngine.getImgFaceOrientArray());
		String rectFace =StringArrayUtils.joinInts(MakeupApp.faceEngine.getImgFaceRectArray());
		String keyPointFace = StringArrayUtils.joinInts(MakeupApp.faceEngine.getImgFaceKeyPointArray());
		String pointsArr = StringArrayUtils.joinInts(MakeupApp.pointBuffer);
		if(!MakeupApp.packageEngine.contains(MakeupApp.photoPath))
		{
			Bitmap bitmap = MakeupApp.imageData.getBitmap(this, false);
			MakeupApp.packageEngine.save(bitmap, MakeupApp.photoPath);
			if(bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
		}
		String modelString = FlawlessFaceLib.SaveModel();
		MakeupApp.loveData.addOneLoveImg(lookBitmap, 0, MakeupApp.photoPath, MakeupApp.faceEngine.mbSample, MakeupApp.faceEngine.getImgOrientForRotate(), MakeupApp.faceEngine.getImgIsNeedRotate(), MakeupApp.faceEngine.getImgWidthBeforeRotate(), MakeupApp.faceEngine.getImgHeightBeforeRotate(), MakeupApp.faceEngine.getImgWidthAfterRotate(), MakeupApp.faceEngine.getImgHeightAfterRotate(), numFace, orientFace, rectFace, keyPointFace, modelString, false, pointsArr, 0, 0);
		String addSuccess = getString(R.string.dialog_perfect365_addFavorite_image);
		showToast(addSuccess);
	}

	/**
	 * The rating overlay, weather, favorite, edit and manage views all share this handler,
	 * dispatched by view id.
	 */
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.daily_rating_help_layout:
			AppPreferences.markDailyRatingRead(this);
			ratingHelpLayout.setVisibility(View.GONE);
			break;
		case R.id.today_weather:
			openWeather();
			break;
		case R.id.today_favor:
			addToFavorites();
			break;
		case R.id.daily_look_edit:
			UserManager.logEvent(getString(R.string.event_name_daily_makeup), getString(R.string.daily_makeup_key),getString(R.string.daily_makeupup_edit));
			// While another photo is being edited, a confirm dialog previews that photo
			// (replaceBitmap) before the look replaces it. Any earlier dialog is dismissed and
			// dropped first, and the dialog is widened to the screen width after show(), once its
			// window exists.
			if(MakeupApp.hasEditingPhoto)
			{
				if(replaceDialog != null)
				{
					if(replaceDialog.isShowing())
						replaceDialog.dismiss();
					replaceDialog = null;
				}
				replaceDialog = new Dialog(this, R.style.Dialog);
				View view_ = LayoutInflater.from(this).inflate(R.layout.dialog_replace_dailylook, null);
				ImageView replaceView = (ImageView)view_.findViewById(R.id.replaceView);
				if(replaceBitmap != null)
					replaceView.setImageBitmap(replaceBitmap);
				replaceDialog.addContentView(view_, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
				TextView titleText = (TextView)view_.findViewById(R.id.title);
				titleText.setText(getString(R.string.replace_original_title));
				TextView dialogText = (TextView)view_.findViewById(R.id.dialogtext);
				dialogText.setText(getString(R.string.adding_daliy_look_edit));
				Button positiveButton = (Button)view_.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.dialog_positive));
				positiveButton.setOnClickListener(new ReviewOneDayConfirmListener(this));
				Button negativeButton = (Button)view_.findViewById(R.id.negativeButton);
				negativeButton.setText(getString(R.string.dialog_negative));
				negativeButton.setOnClickListener(new ReviewOneDayCancelListener(this));
				replaceDialog.show();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				WindowManager.LayoutParams lp = replaceDialog.getWindow().getAttributes();
				lp.width = dm.widthPixels;
				replaceDialog.getWindow().setAttributes(lp);
			} else
			{
				// With no photo in progress the Template screen opens directly and this activity
				// finishes.
				Intent intent = new Intent();
				intent.setClass(this, Template.class);
				intent.putExtra("type", true);
				startActivity(intent);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				finish();
			}
			break;
		case R.id.daily_look_manage:
			Intent intent = new Intent();
			intent.setClass(this, OneLookADayActivity.class);
			intent.putExtra("isNotification", fromNotification);
			startActivity(intent);
			break;
		}
	}

	/**
	 * The first non-blank tag is used as the page path. The language code goes before ".html" and
	 * the coordinates are appended. For "w/today.html", code "en" and a fix of 31.2, 121.4, the
	 * path becomes "w/today_en.html&lat=31.2&long=121.4". The server base is prefixed to it.
	 */
	private void openWeather()
	{
		boolean haverWeatherUrl = false;
		String weatherUrl = "";
		if(weatherTexts != null)
		{
			int i = 0;
			do
			{
				if(i >= weatherTexts.length)
					break;
				if(!BitmapUtils.isBlank(weatherTexts[i]))
				{
					haverWeatherUrl = true;
					weatherUrl = weatherTexts[i];
					break;
				}
				i++;
			} while(true);
		}
		// With no tag the path stays empty, so the URL is just the base plus "&lat=...&long=...".
		if(!haverWeatherUrl)
			weatherUrl = "";
		String baseServerUrl = "";
		// ServerConfig.useMainServer selects UserManager.testServerUrl; otherwise the URL comes
		// from getServerUrl(false).
		if(ServerConfig.useMainServer)
			baseServerUrl = UserManager.testServerUrl;
		else
			baseServerUrl = UserManager.getServerUrl(false);
		String laguageCode = LanguageCodes.getLanguageCode();
		weatherUrl = weatherUrl.replace(".html", "_" + laguageCode + ".html");
		weatherUrl = weatherUrl + "&lat=" + latitude;
		weatherUrl = weatherUrl+ "&long=" + longitude;
		Intent intent = new Intent();
		intent.setClass(this, PurchaseIAPActivity.class);
		intent.putExtra("bWeather", true);
		intent.putExtra("PreviewTitle", weatherTitle);
		intent.putExtra("FlurryName", flurryName);
		intent.putExtra("PreviewUrl", baseServerUrl + weatherUrl);
		startActivity(intent);
	}

	/**
	 * Views are bound and the flipper is set up with one page at index 0, with this activity as
	 * its size listener and flip callback. The progress bar starts visible. locationManager is
	 * fetched here because onResume registers updates on it.
	 */
	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		progressDialog = createProgressDialog(false);
		Intent intent = getIntent();
		if(intent != null && intent.hasExtra("isNotification"))
			fromNotification = intent.getBooleanExtra("isNotification", false);
		setContentView(R.layout.daily_look_layout);
		// The "isFromSplash" extra is kept in unusedFlag, which makes back and home go to the main
		// screen.
		unusedFlag = getIntent().getBooleanExtra("isFromSplash", false);
		mainLayout = (RelativeLayout)findViewById(R.id.daily_look_main_layout);
		helpLayout = (RelativeLayout)findViewById(R.id.daily_look_help_layout);
		ratingHelpLayout = (RelativeLayout)findViewById(R.id.daily_rating_help_layout);
		ratingHelpLayout.setOnClickListener(this);
		editButton = (ImageView)findViewById(R.id.daily_look_edit);
		editButton.setOnClickListener(this);
		manageButton = (ImageView)findViewById(R.id.daily_look_manage);
		manageButton.setOnClickListener(this);
		weatherButton = (ImageButton)findViewById(R.id.today_weather);
		weatherButton.setOnClickListener(this);
		favorButton = (ImageButton)findViewById(R.id.today_favor);
		favorButton.setOnClickListener(this);
		lookNameText = (TextView)findViewById(R.id.today_look_name_text);
		handler = new ReviewOneDayHandler(this);
		flipperView = (ScaleFlipperView)findViewById(R.id.today_look_image);
		flipperView.setPageCount(visibleCount);
		flipperView.setCurrentIndex(currentIndex);
		flipperView.setSizeListener(this);
		flipperView.setFlipCallback(this);
		flipperView.attachRenderer();
		progressBar = (ProgressBar)findViewById(R.id.reviewrogress);
		progressBar.setVisibility(View.VISIBLE);
		setActionBarTitle(getResources().getString(R.string.daily_look));
		locationManager = (LocationManager)getSystemService("location");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.review_onedayalook_actionbar_items, menu);
		MenuItem menuItem = menu.findItem(R.id.lookday_review_actionbar_item_share);
		// The share item shows only once a base face is set; onStart calls
		// supportInvalidateOptionsMenu so this runs again when that changes.
		if(AppPreferences.isBaseFaceSet(this))
		{
			if(menuItem != null)
				menuItem.setVisible(true);
		} else
		if(menuItem != null)
			menuItem.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Both activity-owned bitmaps are recycled here, since onBitmapReady and the back path recycle
	 * only their own temporary bitmaps.
	 */
	@Override
	protected void onDestroy()
	{
		if(handler != null)
			handler = null;
		if(progressBar != null)
			progressBar = null;
		if(lookBitmap != null && !lookBitmap.isRecycled())
		{
			lookBitmap.recycle();
			lookBitmap = null;
		}
		if(replaceBitmap != null && !replaceBitmap.isRecycled())
		{
			replaceBitmap.recycle();
			replaceBitmap = null;
		}
		super.onDestroy();
	}

	/**
	 * While active is set every item goes straight to the base class. Otherwise an open rating
	 * overlay is closed and consumes the tap. Share opens ShareChooseActivity with request 4121
	 * and begin tag 800, and its result comes back through onActivityResult.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		if(active)
		{
			handled = super.onOptionsItemSelected(item);
		} else
		{
			if(ratingHelpLayout.isShown())
			{
				ratingHelpLayout.setVisibility(View.GONE);
				AppPreferences.markDailyRatingRead(this);
				return true;
			}
			switch(item.getItemId())
			{
			case android.R.id.home:
				handled = true;
				if(true == unusedFlag)
					goToMain(this);
				else
					finish();
				break;
			case R.id.lookday_review_actionbar_item_share:
				handled = true;
				Intent intent = new Intent();
				intent.putExtra("isFromLookDay", true);
				intent.putExtra("result_begin_tag", 800);
				intent.setClass(this, ShareChooseActivity.class);
				startActivityForResult(intent, 4121);
				break;
			}
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if(locationManager != null)
			locationManager.removeUpdates(locationListener);
	}

	/**
	 * The notification event is logged once per activity instance, guarded by notificationTracked.
	 * The best enabled provider for fine accuracy at low power is used, with "gps" as the fallback
	 * when none is named. The last known fix seeds the coordinates before updates arrive.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if(fromNotification && !notificationTracked)
		{
			UserManager.logEvent(getString(R.string.event_name_daily_makeup), getString(R.string.daily_makeup_key),getString(R.string.daily_makeupup_notification));
			notificationTracked = true;
		}
		LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		String provider = lm.getBestProvider(criteria, true);
		if(BitmapUtils.isBlank(provider))
			provider = "gps";
		Location location = lm.getLastKnownLocation(provider);
		updateLocation(location);
		locationManager.requestLocationUpdates(provider, 6000L, 10F, locationListener);
	}

	/**
	 * Layouts and the edit button follow whether a base face is set, and the rating overlay stays
	 * visible until it has been read. waitForInit runs before any engine use.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		boolean isBaseFacePresent = AppPreferences.isBaseFaceSet(this);
		if(isBaseFacePresent)
		{
			MakeupApp.makeupDataStore.loadFlags();
			supportInvalidateOptionsMenu();
			mainLayout.setVisibility(View.VISIBLE);
			helpLayout.setVisibility(View.GONE);
			editButton.setBackgroundResource(R.drawable.daily_edit);
			editButton.setEnabled(true);
			if(AppPreferences.hasReadDailyRating(this))
				ratingHelpLayout.setVisibility(View.GONE);
			else
				ratingHelpLayout.setVisibility(View.VISIBLE);
		} else
		{
			supportInvalidateOptionsMenu();
			ratingHelpLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			helpLayout.setVisibility(View.VISIBLE);
			editButton.setBackgroundResource(R.drawable.daily_edit_disable);
			editButton.setEnabled(false);
		}
		MakeupApp.waitForInit();
		// The look is rendered only when both the photo file and a base face exist. Backup happens
		// only while dataReloaded is false.
		if(FileUtils.fileExists(lookImagePath) && isBaseFacePresent)
		{
			lookBitmap = BitmapUtils.loadArgbFile(lookImagePath);
			lookBitmap = applyMakeup(lookBitmap, !dataReloaded);
			// The hot style is looked up by the look index as a string (index 3 gives key "3").
			// Its name and tags are used only when its story is non-empty.
			int i = DailyLook.pickDailyLook(this);
			String key = "" + i;
			LocalizedText localizedText = null;
			if(MakeupApp.faceDeviceHelper != null)
			{
				HotStyleInfo hotStyleInfo = MakeupApp.faceDeviceHelper.getHotStyleByName(key);
				if(hotStyleInfo != null && hotStyleInfo.getStory() != null && !hotStyleInfo.getStory().isEmpty())
					localizedText = hotStyleInfo.styleName;
			}
			if(localizedText != null)
			{
				// weatherTitle is the localized style name, used in the "today's look" caption and
				// as the weather page title; flurryName keeps the English name for the page.
				weatherTitle = StyleText.normalize(localizedText.getLocalizedValue());
				flurryName = StyleText.normalize(localizedText.getEnglishValue());
			}
			if(!BitmapUtils.isBlank(weatherTitle))
			{
				String todayTemplate = getString(R.string.today_look_is);
				String todayLook = String.format(todayTemplate, weatherTitle);
				lookNameText.setText(todayLook);
			}
			String key2 = "" + i;
			// Up to three tags; unset or null tags stay null. openWeather takes the first
			// non-blank one as the page path.
			String tags[] = new String[3];
			if(MakeupApp.faceDeviceHelper != null)
			{
				HotStyleInfo hotStyleInfo = MakeupApp.faceDeviceHelper.getHotStyleByName(key2);
				if(hotStyleInfo != null && hotStyleInfo.getStory() != null && !hotStyleInfo.getStory().isEmpty())
				{
					if(hotStyleInfo.getTag1() != null)
						tags[0] = hotStyleInfo.getTag1();
					if(hotStyleInfo.getTag2() != null)
						tags[1] = hotStyleInfo.getTag2();
					if(hotStyleInfo.getTag3() != null)
						tags[2] = hotStyleInfo.getTag3();
				}
			}
			weatherTexts = tags;
		}
		// The weather button shows only when at least one tag is non-blank; INVISIBLE keeps its
		// space in the layout.
		boolean flag = false;
		if(weatherTexts != null)
		{
			int j = 0;
			do
			{
				if(j >= weatherTexts.length)
					break;
				if(!BitmapUtils.isBlank(weatherTexts[j]))
				{
					flag = true;
					break;
				}
				j++;
			} while(true);
		}
		if(flag)
			weatherButton.setVisibility(View.VISIBLE);
		else
			weatherButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Touches go to the flipper. An IllegalArgumentException from it is reported through
	 * handleTouchError and the event is counted as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionevent)
	{
		boolean flag;
		try
		{
			flag = flipperView.onTouch(flipperView, motionevent);
		}
		catch(IllegalArgumentException illegalargumentexception)
		{
			MakeupApp.handleTouchError();
			flag = true;
		}
		return flag;
	}
	/**
	 * Filled in onStart from the hot style's tags and read by openWeather.
	 */
	private String weatherTexts[] = null;
	private String weatherTitle = "";
	private double latitude = 0.0D;
	private double longitude = 0.0D;
	private String flurryName = "";
	ProgressBar progressBar;
	private LocationManager locationManager;
	/**
	 * Preview of the photo being edited, taken before applyMakeup replaced the global image data;
	 * shown in the replace dialog and recycled in onDestroy.
	 */
	private Bitmap replaceBitmap = null;
	boolean notificationTracked = false;
	
	// Picks 24 of the full key points into the reduced key point layout
	private static void remapKeyPoints(int points[])
	{
		// points holds x,y pairs, so 24 chosen points give 48 ints. The highest index, 93, means
		// points must hold at least 188 ints.
		int outpoints[] = new int[48];
		// Each entry is a point number in the full layout. For example, j = 0 selects point 3,
		// copying points[6] and points[7] into outpoints[0] and outpoints[1].
		byte indexes[] = {
			3, 15, 39, 42, 45, 48, 51, 54, 57, 60, 
			67, 70, 75, 78, 81, 84, 89, 93, 19, 21, 
			24, 29, 32, 34
		};
		for(int j = 0; j < indexes.length; j++)
		{
			int i = indexes[j];
			outpoints[j * 2] = points[i * 2];
			outpoints[j * 2 + 1] = points[i * 2 + 1];
			// Points 21 and 32 are also copied into points 26 and 37 of the input array, which
			// changes the caller's array as well.
			if(i == 21 || i == 32)
			{
				points[(i + 5) * 2] = points[i * 2];
				points[(i + 5) * 2 + 1] = points[i * 2 + 1];
			}
		}

		// Only the reduced array is stored in the image data; the input array keeps its full
		// layout apart from the two copied points.
		MakeupApp.imageData.setKeyPointArray(outpoints);
	}

	// Renders the full-size photo with the current makeup; reports the result to the handler (3 done, 6 no space, 7 invalid image or storage, 8 missing file)
	boolean saveBigImage()
	{
		// Each check posts its own handler code and returns false.
		if(!FileUtils.fileExists(MakeupApp.photoPath))
		{
			handler.sendEmptyMessage(8);
			return false;
		}
		BitmapFactory.Options options = BitmapUtils.readImageBounds(MakeupApp.photoPath);
		// readImageBounds reports -1 or 0 dimensions when the file cannot be decoded as an image.
		if(-1 == options.outWidth || -1 == options.outHeight || options.outWidth == 0 || options.outHeight == 0)
		{
			handler.sendEmptyMessage(7);
			return false;
		}
		if(!"mounted".equalsIgnoreCase(MakeupApp.storageState) || MakeupApp.sdcardPath == null || MakeupApp.sdcardPath == "")
		{
			handler.sendEmptyMessage(7);
			return false;
		}
		// Any free space above 0 MB passes, and the native save runs without a size estimate.
		if(CameraUtils.getFreeSpaceMb() <= 0)
		{
			handler.sendEmptyMessage(6);
			return false;
		}
		String outDir = MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365/";
		FileUtils.ensureDirectory(outDir);
		savedPath = outDir + "res_" + System.currentTimeMillis() + ".jpg";
		// The engine's clock-style orientation is turned into a rotation angle for the full-size
		// render.
		int rotateDegree = BitmapUtils.clockPositionToAngle(MakeupApp.faceEngine.getImgOrientForRotate());
		String lowerPath = MakeupApp.photoPath.toLowerCase(Locale.getDefault());
		int imageFormat;
		// The format code comes from the extension: jpg or jpeg gives 1, png 2, bmp 3. Any other
		// extension returns false without posting a handler message.
		if(lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg"))
			imageFormat = 1;
		else
		if(lowerPath.endsWith(".png"))
			imageFormat = 2;
		else
		if(lowerPath.endsWith(".bmp"))
			imageFormat = 3;
		else
			return false;
		String modelString = FlawlessFaceLib.SaveModel();
		// The native render reuses the engine's face arrays and sizes together with the current
		// model and template text. Message 3 is posted whether it succeeds or not, and
		// saveSucceeded carries the outcome.
		if(FlawlessFaceLib.SaveBigImage(MakeupApp.photoPath, options.outWidth, options.outHeight, MakeupApp.faceEngine.getImgWidthBeforeRotate(), MakeupApp.faceEngine.getImgHeightBeforeRotate(), MakeupApp.faceEngine.getImgWidthAfterRotate(), MakeupApp.faceEngine.getImgHeightAfterRotate(), MakeupImgLoadEng.FaceID, rotateDegree, MakeupApp.faceEngine.getImgIsNeedRotate(), MakeupApp.faceEngine.getImgFaceNumArray(), MakeupApp.faceEngine.getImgFaceOrientArray(), MakeupApp.faceEngine.getImgFaceRectArray(), MakeupApp.faceEngine.getImgFaceKeyPointArray(), modelString, MakeupApp.makeupEngine.getTemplateText(), savedPath, imageFormat, MakeupApp.bigImageOptions, MakeupApp.pointBuffer, 0, 0, false, MakeupApp.sdcardPath) != 0)
			saveSucceeded = false;
		else
			saveSucceeded = true;
		Message message = handler.obtainMessage(3);
		handler.sendMessage(message);
		return true;
	}

	/**
	 * The rendered look is copied into the gallery folder under a time-based name, e.g.
	 * res_<millis>.jpg, and the media scanner is told about it. savedPath then becomes the toast
	 * text, prefixed with fileSavePath on success or replaced by the error text on failure. active
	 * is cleared on every branch.
	 */
	@Override
	public final void onAppReady()
	{
		if(!"mounted".equalsIgnoreCase(MakeupApp.storageState) || MakeupApp.sdcardPath == null || MakeupApp.sdcardPath == "")
		{
			String noSpaceMsg = getString(R.string.res_in_notok);
			showToast(noSpaceMsg);
		} else
		{
			int freeSpace = CameraUtils.getFreeSpaceMb();
			if(freeSpace <= 0)
			{
				String noSpaceMsg = getString(R.string.not_enough_space);
				showToast(noSpaceMsg);
			} else
			{
				String inDir = MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365/";
				FileUtils.ensureDirectory(inDir);
				long time = System.currentTimeMillis();
				String timeString = "res_" + time;
				savedPath = inDir + timeString + ".jpg";
				String inFile = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/onelookaday/onelookaday_after.jpg";
				boolean copyOk = false;
				try
				{
					copyOk = FileUtils.copyFile(inFile, savedPath);
				}
				catch(IOException io)
				{
					io.printStackTrace();
				}
				if(copyOk)
				{
					Uri data = Uri.parse((new StringBuilder("file://")).append(savedPath).toString());
					sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", data));
				} else
				{
					savedPath =getString(R.string.res_in_notok);
					showToast(savedPath);
				}
				if(copyOk)
				{
					savedPath = getString(R.string.fileSavePath) + savedPath;
					showToast(savedPath);
				}
			}
		}
		active = false;
	}

	/**
	 * A progress dialog is shown, and the work goes to a background thread so the UI thread is not
	 * blocked.
	 */
	@Override
	public final void onAppPaused()
	{
		showProgress(null);
		(new ReviewOneDayLoadThread(this)).start();
	}

}
