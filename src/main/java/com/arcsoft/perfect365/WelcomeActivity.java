/*
 * Runs the launch screen. onCreate starts a StartupLoader tied to a WelcomeHandler and binds
 * billing on a background thread; onStart records the CPU type once and starts the data services
 * and sign-in. Steps move through postStep, which sends codes to the handler or, with no handler,
 * opens MainActivity at once. scheduleLaunch opens MainActivity at most once per instance, now or
 * after a delay. showSplash shows a cached splash image when isSplashValid passes, and
 * launchOilPaint is a separate route into the oil painting screen.
 */
package com.arcsoft.perfect365;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.arcsoft.httpclient.ApiRequests;
import com.arcsoft.oilpainting.OilPaintActivity;
import com.arcsoft.perfect365.Res.SampleInfo;
import com.arcsoft.perfect365.startup.StartupLoader;
import com.arcsoft.perfect365makeupData.ImageData;
import com.arcsoft.perfect365makeupData.AccountInfo;
import com.arcsoft.perfect365makeupData.SampleData;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DeepLinkRouter;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.tool.UserManager;
import com.arcsoft.tool.WindowHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WelcomeActivity extends BaseActivity {
	public static String TAG = "WelcomeActivity";
	/**
	 * Static, so it is shared across instances. onCreate and onNewIntent set it false and onResume
	 * sets it true after a return, and scheduleLaunch finishes this screen only while it is true.
	 */
	public static boolean finishWithActivity = false;
	/**
	 * Daily look image that launchOilPaint uses when the daily look is on and this file exists.
	 */
	public final static String SAMPLE_IMAGE_PATH = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/onelookaday/onelookaday.jpg";
	
	/**
	 * Fade-in length, in milliseconds, of the splash image animation.
	 */
	long splashDuration = 500;
	
	ImageView skipButton;
	
	long launchTime = 0;
	
	/**
	 * pendingLaunch and mainStarted together block onStartupResult; scheduleLaunch(0) and
	 * onNewIntent clear pendingLaunch.
	 */
	boolean pendingLaunch = false;
	boolean resumedFromSplash = false;
	
	/**
	 * Set as the MainActivity intent is sent, so every later launch request is ignored.
	 */
	boolean mainStarted = false;
	/**
	 * Either this flag or resumedFromSplash makes onResume clear both and post step 4.
	 */
	boolean returnedFromBackground = false;

	Bitmap splashBitmap = null;
	
	WelcomeHandler splashHandler = null;
	
	/**
	 * Stays false until the services are actually started, so onStart keeps retrying until
	 * MakeupApp.canStartServices allows the start.
	 */
	private boolean servicesStarted = false;
	
	StartupLoader startupLoader = null;
	
	/**
	 * Set from the stored splash link only when a splash is about to be shown.
	 */
	AccountInfo splashLink = null;
	
	void onStartupResult(int result) {
		// Ignored once the main screen has started or a launch is pending. Otherwise the result
		// goes to the loader and step 3 is posted, and scheduleLaunch(0) removes step 3 messages
		// that are still queued.
		if (!(mainStarted | pendingLaunch) && startupLoader != null) {
			startupLoader.setResult(result);
			postStep(3);
		}
	}
	
	// Opens the oil painting screen with the recent photo, the daily look or the first sample
	void launchOilPaint(Intent intent) {
		boolean isSample = false;
		// A null intent does nothing; apart from this check the intent's contents are not read.
		if (intent != null) {
			boolean oneLookADayOn = AppPreferences.isOneLookADayOn(this);
			String imagePath;
			int[] faceRect;
			int[] faceOutline;
			// First choice is the latest engine image, used when at least one exists and its first
			// file is on disk. It is saved as a JPEG so the next screen receives a file path.
			if (MakeupApp.engineLoader.count() > 0 && FileUtils.fileExists(MakeupApp.engineLoader.fileNameAt(0))) {
				Bitmap bitmap = MakeupApp.engineLoader.loadLatestBitmap();
				imagePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/recent_for_emotion.jpg";
				BitmapUtils.saveBitmapAsJpeg(bitmap, imagePath);
				faceRect = MakeupApp.engineLoader.getFirstFaceRect();
				faceOutline = MakeupApp.engineLoader.getFirstKeyPoint();
			} else if (oneLookADayOn && FileUtils.fileExists(SAMPLE_IMAGE_PATH)) {
				imagePath = SAMPLE_IMAGE_PATH;
				// Face data for the daily look comes from a serialized ImageData, and its arrays
				// are passed on unchanged.
				ImageData data = (ImageData) FileUtils.readObject(this, "com.arcsoft.perfect365.ser.lookdataimgdata");
				faceRect = data.getFaceRectArray();
				faceOutline = data.getAllKeyPointArray();
			} else {
				getApplicationContext();
				SampleData.initSamples(this);
				SampleInfo info = MakeupApp.faceDeviceHelper.getSampleById(0);
				// A missing sample, or one with NO of 0 or less, ends the method without launching
				// anything.
				if (info == null || info.getNO() <= 0) {
					return;
				}
				imagePath = info.getSampleFolder() + info.getImage();
				InputStream stream = null;
				// shopLoader is created on the application context the first time it is needed.
				if (MakeupApp.shopLoader == null) {
					MakeupApp.shopLoader = new SampleData(MakeupApp.appContext);
				}
				int[] keyPoints = MakeupApp.shopLoader.parseKeyPoints(info);
				int[] rect = MakeupApp.shopLoader.parseFaceRect(info);
				// The stream is opened only to pass to computeSampleSize. An IOException is
				// swallowed, and a stream that was opened is still closed below.
				try {
					if (info.getisLocal()) {
						stream = MakeupApp.appContext.getAssets().open(imagePath);
					} else {
						File file = new File(imagePath);
						stream = new FileInputStream(file);
					}
					BitmapUtils.computeSampleSize(stream);
				} catch (IOException e) {
				}
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// the sample's points are divided by the sample scale
				faceRect = new int[4];
				for (int k = 0; k < faceRect.length; k++) {
					faceRect[k] = rect[k] / MakeupApp.sampleScale;
				}
				// 190 key point values and 4 rect values are copied. Integer division truncates,
				// e.g. 301 with sampleScale 2 gives 150.
				faceOutline = new int[190];
				for (int k = 0; k < faceOutline.length; k++) {
					faceOutline[k] = keyPoints[k] / MakeupApp.sampleScale;
				}
				// Only this branch marks the image as a sample.
				isSample = true;
			}
			Intent oilPaintIntent = new Intent();
			oilPaintIntent.setClass(this, OilPaintActivity.class);
			oilPaintIntent.putExtra("imagePath", imagePath);
			oilPaintIntent.putExtra("faceRect", faceRect);
			oilPaintIntent.putExtra("faceOutline", faceOutline);
			oilPaintIntent.putExtra("isSample", isSample);
			oilPaintIntent.putExtra("isFromSplash", true);
			startActivity(oilPaintIntent);
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
	}
	
	/**
	 * Sends a step code to the splash handler. Without a handler any step becomes
	 * scheduleLaunch(0), which opens MainActivity now.
	 */
	void postStep(int key){
		if (splashHandler != null) {
			splashHandler.sendEmptyMessage(key);
		}else {
			scheduleLaunch(0);
		}
	}
	
	void showSplash() {
		try {
			// Any exception in this block is caught below and handled like an invalid splash, by
			// posting step 4.
			if (isSplashValid()) {
				splashLink = DeepLinkRouter.parseDeepLink(AppPreferences.getSplashInfo(this, "splash_link"));
				String url = AppPreferences.getSplashInfo(this, "splash_image");
				// The file name is the URL's last path segment with '?' replaced by '_', e.g.
				// ".../b.jpg?v=2" gives "b.jpg_v=2"; isSplashValid builds the same name.
				String image = url.substring(url.lastIndexOf("/") + 1).replace("?", "_");
				String path = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/splash/" + image;
				splashBitmap = BitmapUtils.loadBitmap(path);
				// An unreadable image is logged and deleted, so on the next launch isSplashValid
				// fails on the missing file.
				if (splashBitmap == null) {
					UserManager.logEvent(getString(R.string.flurry_splash_failed),
							getString(R.string.flurry_splash_failed_category),
							getString(R.string.flurry_splash_P365));
					FileUtils.deleteFile(path);
					postStep(4);
				} else {
					ImageView splashView = (ImageView) findViewById(R.id.welcome);
					splashView.setImageBitmap(splashBitmap);
					UserManager.logEvent(getString(R.string.flurry_splash_show),
							getString(R.string.flurry_splash_show_category),
							getString(R.string.flurry_splash_P365));
					splashView.setClickable(true);
					splashView.setOnClickListener(new SplashAdClickListener(this, splashView));
					skipButton = (ImageView) findViewById(R.id.welcome_btn);
					skipButton.setVisibility(View.VISIBLE);
					skipButton.setOnClickListener(new SplashCloseListener(this));
					// Fades from 40% to full opacity over splashDuration, with
					// SplashAnimationListener attached to the animation.
					AlphaAnimation animation = new AlphaAnimation(0.4F, 1.0F);
					animation.setDuration(splashDuration);
					animation.setAnimationListener(new SplashAnimationListener(this));
					splashView.startAnimation(animation);
				}
			} else {
				postStep(4);
			}
		} catch (Exception e) {
			e.printStackTrace();
			postStep(4);
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	final boolean isSplashValid() {
		String startDate = AppPreferences.getSplashInfo(this, "splash_date_start");
		String endDate = AppPreferences.getSplashInfo(this, "splash_date_end");
		boolean isValidTime = false;
		
		String url = AppPreferences.getSplashInfo(this, "splash_image");
		String image = url.substring(url.lastIndexOf("/") + 1);
		image = image.replace("?", "_");
		if (BitmapUtils.isBlank(startDate) || BitmapUtils.isBlank(endDate) 
				|| !FileUtils.fileExists(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/splash/" + image)) {
			isValidTime = false;
		}else{
			String splashLanguage=AppPreferences.getSplashInfo(this, "splash_language");
			if (splashLanguage.equalsIgnoreCase("") || !splashLanguage.equalsIgnoreCase(LanguageCodes.getLanguageCode())) {
				isValidTime = false;
			}else{
				// Dates are read as day/month/year; a ParseException is logged and leaves the
				// result false.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				try {
					Date startDate1=sdf.parse(startDate);
					Date endDate1=sdf.parse(endDate);
					Calendar  tm1 = Calendar.getInstance();
					tm1.setTime(startDate1);
					Calendar  tm2 = Calendar.getInstance();
					tm2.setTime(endDate1);
					// The window closes at midnight after the end date, so the whole end day
					// counts. The start is exclusive, so a start date opens the window just after
					// its midnight.
					tm2.add(Calendar.DAY_OF_YEAR,1);
	
					Calendar now = Calendar.getInstance();
					if (now.before(tm2) && now.after(tm1)) {
						isValidTime = true;
					} else {
						isValidTime = false;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		
		return isValidTime;
	}
	
	/**
	 * Binds the billing service on the thread that onCreate starts when no service exists yet.
	 */
	class WelcomeStartTask implements Runnable {
		final WelcomeActivity welcome;
		
		WelcomeStartTask(WelcomeActivity welcome) {
			super();
			this.welcome = welcome;
		}

		@Override
		public void run() {
			MakeupApp.billingManager.bindService();
		}
		
	}
	
	/**
	 * Posted by scheduleLaunch with a delay; when it runs, it makes the immediate launch call.
	 */
	class SplashMainLauncher implements Runnable {
		final WelcomeActivity welcome;
		
		SplashMainLauncher(WelcomeActivity welcome) {
			super();
			this.welcome = welcome;
		}

		@Override
		public void run() {
			welcome.scheduleLaunch(0);
		}
		
	}
	
	/**
	 * A time of 0 clears the pending flags, and on the first call only it removes queued step 3
	 * messages, opens MainActivity with the splash fade and finishes this screen if
	 * finishWithActivity is set. Any other time posts SplashMainLauncher after that many
	 * milliseconds, which then calls scheduleLaunch(0). With no handler and a nonzero time,
	 * nothing happens.
	 */
	public final void scheduleLaunch(long time){
		if (time == 0) {
			pendingLaunch = false;
			resumedFromSplash = false;
			
			if (!mainStarted) {
				mainStarted = true;
				if (splashHandler != null) {
					splashHandler.removeMessages(3);
				}
				
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				
				int x=R.anim.splash_alpha_in, y = R.anim.splash_alpha_out;
				overridePendingTransition(x, y);
				if (finishWithActivity) {
					finish();
				}
			}
		}else{
			if (splashHandler != null) {
				// splashRunnable holds the most recently posted launcher; each delayed call
				// replaces it.
				splashRunnable = new SplashMainLauncher(this);
				splashHandler.postDelayed(splashRunnable, time);
			}
		}
	}
	
	Runnable splashRunnable;

	@Override
	public void onBackPressed() {
		//do nothing
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reset because the static flag may still be true from an earlier instance.
		finishWithActivity = false;
		
		setContentView(R.layout.welcome);
		
		// The handler is created before the loader, which receives it.
		splashHandler = new WelcomeHandler(this);
		
		startupLoader = StartupLoader.create(this, splashHandler);
		startupLoader.start();
		
		launchTime = StartupLoader.startTime;
		
		// Billing binding runs off the main thread, and only when getService returns null.
		if (MakeupApp.billingManager.getService() == null) {
			new Thread(new WelcomeStartTask(this)).start();
		}
		
		getString(R.string.facebook_event_launches);
		UserManager.init();
		MakeupApp.detectModelFlags();
		MakeupApp.detectDeviceFlags();
	}

	@Override
	protected void onDestroy() {
		// Stopped and released only if onCreate got as far as creating the loader.
		if (startupLoader != null) {
			startupLoader.stop();
			startupLoader.release();
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu is consumed; every other key, Back included, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent clears the launch flags. Unless it carries isFinishAll=false, every
		// activity is finished through MakeupApp; a null intent skips all of this.
		if (intent != null) {
			pendingLaunch = false;
			resumedFromSplash = false;
			finishWithActivity = false;
			boolean isFinishAll = intent.getBooleanExtra("isFinishAll", true);
			if (isFinishAll) {
				((MakeupApp)this.getApplicationContext()).finishAllActivities();
			}
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a return, step 4 is posted with finishWithActivity set, so a later
		// scheduleLaunch(0) also finishes this screen.
		if (resumedFromSplash || returnedFromBackground) {
			returnedFromBackground = false;
			resumedFromSplash = false;
			finishWithActivity = true;
			postStep(4);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		if (!servicesStarted) {
			// Runs once across launches. The CPU name comes from preferences or, if blank, from
			// readCpuInfo and is stored; any name not starting with armv6, e.g. aarch64, is logged
			// as armv7.
			if (!AppPreferences.isCpuCheckDone(this)) {
				String cpu = AppPreferences.getCpuName(this);
				if (BitmapUtils.isBlank(cpu)) {
					cpu = UserManager.readCpuInfo();
					AppPreferences.saveCpuName(this, cpu);
				}
				if (cpu.startsWith("armv6")) {
					cpu = getString(R.string.cpu_armv6);
				}
				else {
					cpu = getString(R.string.cpu_armv7);
				}
				UserManager.logEvent(getString(R.string.event_name_cpu),
						getString(R.string.cpu_key), cpu);
				AppPreferences.setCpuCheckDone(this);
			}

			updateNetworkState();
			
			// While canStartServices is false, servicesStarted stays false, so updateNetworkState
			// and this check repeat on every onStart.
			if (MakeupApp.canStartServices) {
				final Context context = this;
				
				Intent getDataIntent = new Intent();
				getDataIntent.setClass(context, InitGetDataService.class);
				startService(getDataIntent);
				
				Intent dealDataIntent = new Intent();
				dealDataIntent.setClass(context, DealwithDownLoadFileService.class);
				startService(dealDataIntent);
				
				ApiRequests.requestSignIn(context);
				servicesStarted = true;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected final void onReleaseResources() {
		// Nulling the bitmap after recycling keeps a second release from touching it.
		if (splashBitmap != null && !splashBitmap.isRecycled()) {
			splashBitmap.recycle();
			splashBitmap = null;
		}
	}

	@Override
	protected final void setupActionBar() {
		// The action bar is hidden only below Honeycomb; the window setup runs on every version.
		if (actionBar != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			actionBar.hide();
		}
		
		WindowHelper.setupWindow(this, getWindow());
	}

}
