/*
 * Shows a full-screen ad for one app: a category background that pans with accelerometer tilt, a
 * round-masked icon, name, category, tagline and stars, a tilted device frame holding a
 * perspective-warped screenshot, an action button and a close button. The constructor loads
 * assets, hides the status and action bars, and starts a thread that finds the icon's average
 * color. Nothing draws until that thread sets m_ready and onSizeChanged has laid out every
 * rectangle and rendered the close bitmaps. dispatchDraw then plays a 1.5 second intro. Taps and
 * the back key go through onAdDismissed, which posts finish to the UI thread.
 */
package com.norvinex.adUnitJAR.display;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.norvinex.adUnitJAR.adUnit.Ad;
import com.norvinex.adUnitJAR.adUnit.Ad.AFFlatAdType;
import com.norvinex.adUnitJAR.sdk.AFAdSDKEventsDelegate;
import com.norvinex.adUnitJAR.sdkimpl.AFAdSDKPrivateAdDisplayEvents;
import com.norvinex.adUnitJAR.sdkimpl.AFSDKFactory;
import com.norvinex.adUnitJAR.sdkimpl.DefaultAFAdSDK;
import com.norvinex.adUnitJAR.utils.AFUtils;
import com.norvinex.appbooster.jar.af_Log;
import com.caverock.androidsvg.SVG;

import java.util.HashMap;

/**
 * A View that both draws the ad and receives accelerometer samples. Its context must be an
 * Activity, because the window, the action bar and the UI-thread posts all cast it.
 */
public class AFSushiView extends View implements SensorEventListener 
{
	/**
	 * Fixed to true, so the constructor always sets FLAG_FULLSCREEN and finish clears it only when
	 * it was clear beforehand.
	 */
	private static final boolean HIDE_STATUS_BAR = true;
	
	private static final String CLASS_TAG = "AFSushiView";

	Context m_context;
	AFAdSDKPrivateAdDisplayEvents m_adDisplayEvents; // event callback interface
	long m_nAdAppId;
	long m_nCampaignId;
	/**
	 * True when FLAG_FULLSCREEN was clear before the constructor set it. finish clears the flag
	 * only in that case, so an app that was already full screen stays that way.
	 */
	private boolean m_bStatusBarHidden;
	/**
	 * The pressed states are set by onTouchEvent through the UI-thread setters. dispatchDraw uses
	 * them to pick the pushed paint or the pushed image.
	 */
	boolean m_bActionButtonPushed;
	boolean m_bCloseButtonPushed;
	
	/**
	 * Set by finish; once it is true, dispatchDraw returns before drawing anything.
	 */
	private boolean m_bFinished;
	/**
	 * Guards onAdDismissed so the dismiss event is tracked and finish is posted at most once.
	 */
	private boolean m_bClosing;

	/**
	 * Lets the button palette be chosen once, on the first drawn frame, when both the icon color
	 * and the button rectangle exist.
	 */
	private boolean m_bFirstFrameDrawn;
	/**
	 * Set by onSizeChanged; drawing is skipped until the layout rectangles exist.
	 */
	private boolean m_bSizeKnown;
	
	// view dimensions
	private int m_nTotalViewWidth;
	private int m_nTotalViewHeight;
	/**
	 * The usable area comes from the global visible rect, with 20 pixels taken off its height.
	 * Every layout rectangle is scaled into this area, while the background fills the full
	 * m_nTotalView size.
	 */
	private int m_nViewX;
	private int m_nViewY;
	private int m_nViewWidth;
	private int m_nViewHeight;
	
    /**
     * Maps category codes from AFUtils.getAppCategoryCode to background asset base names. The
     * constructor appends .jpg and falls back to sushi_background for any code not listed.
     */
    private static HashMap<String, String> m_categoryBackground = new HashMap<String, String>();

    static
    {
		m_categoryBackground.put("BOOKS_AND_REFERENCE", "sushi_books_1");
		m_categoryBackground.put("BUSINESS", "sushi_business_1");
		m_categoryBackground.put("COMICS", "sushi_books_1");
		m_categoryBackground.put("COMMUNICATION", "sushi_socialnetworking_1");
		m_categoryBackground.put("EDUCATION", "sushi_education_1");
		m_categoryBackground.put("ENTERTAINMENT", "sushi_entertainment_1");
		m_categoryBackground.put("FINANCE", "sushi_finance_1");
		m_categoryBackground.put("HEALTH_AND_FITNESS", "sushi_fitness_1");
		m_categoryBackground.put("LIBRARIES_AND_DEMO", "sushi_productivity_1");
		m_categoryBackground.put("LIFESTYLE", "sushi_lifestyle_1");
		m_categoryBackground.put("APP_WALLPAPER", "sushi_productivity_1");	
		m_categoryBackground.put("MEDIA_AND_VIDEO", "sushi_background");
		m_categoryBackground.put("MEDICAL", "sushi_medical_1");
		m_categoryBackground.put("MUSIC_AND_AUDIO", "sushi_background");
		m_categoryBackground.put("NEWS_AND_MAGAZINES", "sushi_news_1");
		m_categoryBackground.put("PERSONALIZATION", "sushi_business_1");
		m_categoryBackground.put("PHOTOGRAPHY", "sushi_photo_1");
		m_categoryBackground.put("PRODUCTIVITY", "sushi_productivity_1");
		m_categoryBackground.put("SHOPPING", "sushi_socialnetworking_1");
		m_categoryBackground.put("SOCIAL", "sushi_socialnetworking_1");
		m_categoryBackground.put("SPORTS", "sushi_sports_1");
		m_categoryBackground.put("TOOLS", "sushi_business_1");
		m_categoryBackground.put("TRANSPORTATION", "sushi_navigation_1");
		m_categoryBackground.put("TRAVEL_AND_LOCAL", "sushi_travel_1");
		m_categoryBackground.put("WEATHER", "sushi_weather_1");	
		m_categoryBackground.put("APP_WIDGETS", "sushi_business_1");
		m_categoryBackground.put("GAME", "sushi_games_1");
		m_categoryBackground.put("GAME_ACTION", "sushi_games_1");
		m_categoryBackground.put("GAME_ADVENTURE", "sushi_games_1");
		m_categoryBackground.put("GAME_ARCADE", "sushi_games_1");
		m_categoryBackground.put("GAME_BOARD", "sushi_games_1");
		m_categoryBackground.put("GAME_CARD", "sushi_games_1");
		m_categoryBackground.put("GAME_CASINO", "sushi_games_1");
		m_categoryBackground.put("GAME_CASUAL", "sushi_games_1");
		m_categoryBackground.put("GAME_EDUCATIONAL", "sushi_games_1");
		m_categoryBackground.put("GAME_FAMILY", "sushi_games_1");
		m_categoryBackground.put("GAME_MUSIC", "sushi_games_1");
		m_categoryBackground.put("GAME_PUZZLE", "sushi_games_1");
		m_categoryBackground.put("GAME_RACING", "sushi_games_1");
		m_categoryBackground.put("GAME_ROLE_PLAYING", "sushi_games_1");
		m_categoryBackground.put("GAME_SIMULATION", "sushi_games_1");
		m_categoryBackground.put("GAME_SPORTS", "sushi_games_1");
		m_categoryBackground.put("GAME_STRATEGY", "sushi_games_1");
		m_categoryBackground.put("GAME_TRIVIA", "sushi_games_1");
		m_categoryBackground.put("GAME_WORD", "sushi_games_1");
    }
	
    private String m_strAdAppName;
    private String m_strAdAppCategory;
    private String m_strAdAppDetails;
    private String m_strAdAppPrice;
    /**
     * True when the price was null or equal to "0" ignoring case; it selects the action button
     * text.
     */
    private boolean m_bIsFreeApp;
	private String m_strAdAppPackageName;
	/**
	 * Holds the parsed average rating or the fallback rating. It stays 0.0 when neither string is
	 * present or parseable, and stars are drawn only from 4.0 up.
	 */
	private double m_userRating;
	
	Paint m_backgroundPaint;
	private Paint m_imagePaint;
	private TextPaint m_appNameTextPaint;
	private TextPaint m_appCategoryTextPaint;
	private TextPaint m_appDetailsTextPaint;
	private Paint m_actionButtonNormalPaint;
	private Paint m_actionButtonPushedPaint;
	private TextPaint m_actionButtonTextPaint;
	private BitmapDrawable m_backgroundImage;
	private BitmapDrawable m_adBadgeImage;
	private BitmapDrawable m_starsImage;
	private BitmapDrawable m_curDeviceImage;
	private SVG m_closeButtonNormalSVG;
	private SVG m_closeButtonDownSVG;
	private BitmapDrawable m_closeButtonNormalImage;
	private BitmapDrawable m_closeButtonDownImage;
	/**
	 * True when the supplied screenshot is wider than tall. It stays false when no screenshot is
	 * given, so the default screenshot is laid out as portrait.
	 */
	private boolean m_bAdIsLandscape;
	private BitmapDrawable m_screenshotImage;
	private boolean m_bLandscapeDevice;
	private boolean m_bTabletDevice;
	/**
	 * Chosen in onSizeChanged. 0 slides the device in from the left starting at -15 degrees, 1
	 * from the right at 15 degrees, and any other value up from the bottom at 15 degrees.
	 */
	private int m_nDeviceAnimType;
	BitmapDrawable m_iconImage;
	/**
	 * Average icon color as HSV. The worker thread writes it before setting m_ready, and the first
	 * frame adds 90 to its hue to pick a button palette.
	 */
	float[] m_iconDominantHSV;
	private Typeface m_normalTypeface;
	private Typeface m_boldItalicCondensedTypeface;
	private Typeface m_blackTypeface;
	
	/**
	 * Screen-space rectangles that onSizeChanged computes from design coordinates. dispatchDraw
	 * and onTouchEvent read them, so they stay null until the first size change.
	 */
	private Rect m_rcAppIcon;
	private Rect m_rcAdBadge;
	private Rect m_rcDevice;
	private Rect m_rcCloseButton;
	private Rect m_rcActionButton;
	private Rect m_rcAppHeaderText;
	private Rect m_rcAppDetailsText;
	
	/**
	 * Uptime at which the worker thread finished. The intro timeline in dispatchDraw counts from
	 * this moment, not from construction.
	 */
	long m_nStartSysTime;
	/**
	 * Set once 1500 ms have passed. After that every frame uses the final values,
	 * self-invalidation stops and the back key is honored.
	 */
	private boolean m_bStartupAnimsPlayed;
	
	private boolean m_bListeningToSensor;
	
	/**
	 * Weight of each new sample in lowPass: 0.2 moves the filtered value a fifth of the way toward
	 * the latest reading.
	 */
	static final float ACCELEROMETER_ALPHA = 0.2f;

	
	/**
	 * Horizontal background shift in pixels, from 0 to m_nTiltRange, with the midpoint meaning the
	 * device is level. pause resets it to 0.
	 */
	private float m_tilt = 0.0f;
	/**
	 * Resting rotation of the device frame in degrees for the current layout; the intro angle is
	 * added on top of it.
	 */
	private float m_fTargetDeviceZAngle;
	static final int DEFAULT_TILT_RANGE = 50;
	/**
	 * Extra background width that tilt can pan across: 80 when the view is at least 1000 pixels
	 * wide, 50 otherwise.
	 */
	private int m_nTiltRange = DEFAULT_TILT_RANGE;

	
	/**
	 * Builds the view from the ad and its two bitmaps. Either bitmap may be null, in which case a
	 * bundled default asset is used. Before any layout is known, it starts the icon-color thread,
	 * accelerometer listening and a 500 ms fade-in of the whole view.
	 */
	@TargetApi(19)
	public AFSushiView(Context context_, Ad _ad, Bitmap _iconBitmap, Bitmap _screenshotBitmap, AFAdSDKPrivateAdDisplayEvents _adDisplayEvents) 
	{
		super(context_);
		af_Log.p(CLASS_TAG, "begin AFSushiView constructor: "+System.currentTimeMillis());
		
		m_context = context_;
		m_adDisplayEvents = _adDisplayEvents;
		m_nAdAppId = _ad.getApp().getId();
		m_nCampaignId = _ad.getUid();
		
		// Focus lets onKeyUp receive the back key.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		Window window = ((Activity)m_context).getWindow();

		// Both branches record the prior fullscreen state and set the flag. Only API 16 and later
		// also hide the action bar, whose prior visibility finish restores.
		if (Build.VERSION.SDK_INT < 16)
		{
			m_bStatusBarHidden = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
			if (HIDE_STATUS_BAR)
				window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			m_bStatusBarHidden = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
			if (HIDE_STATUS_BAR)
				window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ActionBar actionBar = ((Activity)m_context).getActionBar();
			if (actionBar != null)
			{
				// Records whether the bar was showing before it is hidden; finish shows it again
				// only when this is true.
				m_bActionBarHidden = actionBar.isShowing();
				actionBar.hide();
			}
		}	

		m_strAdAppName = _ad.getApp().getDisplayableTitle();
		if (m_strAdAppName == null)
			m_strAdAppName = "";
		
		m_strAdAppCategory = _ad.getApp().getCategory();
		if (m_strAdAppCategory == null)
			m_strAdAppCategory = "";

		m_strAdAppDetails = _ad.getApp().getTagline();
		if (m_strAdAppDetails == null)
			m_strAdAppDetails = "";

		m_strAdAppPrice = _ad.getApp().getPrice();
		m_bIsFreeApp = false;
		
		// A null price also counts as free and is replaced by the free-price text from AFUtils.
		if ((m_strAdAppPrice == null) || (m_strAdAppPrice.equalsIgnoreCase("0")))
		{
			m_strAdAppPrice = AFUtils.getFreePriceText();
			m_bIsFreeApp = true;
		}
		
		m_strAdAppPackageName = _ad.getApp().getPkgName();
		
		m_userRating = 0.0;
		// The average user rating is preferred, with the plain rating as fallback. A parse failure
		// leaves 0.0, which hides the stars.
		String ratingString = _ad.getApp().getAverageUserRating();
		if (ratingString == null)
			ratingString = _ad.getApp().getRating();
		if (ratingString != null)
		{
			try 
			{
				m_userRating = Double.parseDouble(ratingString);
			} 
			catch (Exception e) 
			{
			}
		}
		af_Log.d(CLASS_TAG, "user rating: "+m_userRating);
			
		m_backgroundPaint = new Paint();
		
		m_imagePaint = new Paint();
		m_imagePaint.setColor(Color.WHITE);
		m_imagePaint.setAntiAlias(true);
        m_imagePaint.setFilterBitmap(true);
		
		m_appNameTextPaint = new TextPaint();
		m_appNameTextPaint.setColor(Color.WHITE);
		m_appNameTextPaint.setAntiAlias(true);
		
		m_appCategoryTextPaint = new TextPaint();
		m_appCategoryTextPaint.setColor(0xFFCBCBCB);
		m_appCategoryTextPaint.setAntiAlias(true);
		
		m_appDetailsTextPaint = new TextPaint();
		m_appDetailsTextPaint.setColor(Color.WHITE);
		m_appDetailsTextPaint.setAntiAlias(true);
		
		m_actionButtonNormalPaint = new Paint();
		m_actionButtonNormalPaint.setAntiAlias(true);
		m_actionButtonPushedPaint = new Paint();
		m_actionButtonPushedPaint.setAntiAlias(true);
		
		m_actionButtonTextPaint = new TextPaint();
		m_actionButtonTextPaint.setColor(Color.WHITE);
		m_actionButtonTextPaint.setAntiAlias(true);
		
		// Unknown or missing category codes keep the generic background.
		String appCategoryCode = AFUtils.getAppCategoryCode(_ad.getApp());		
		String strBackground = "sushi_background";
		try
		{
			if (m_categoryBackground.containsKey(appCategoryCode))
				strBackground = m_categoryBackground.get(appCategoryCode);
		}
		catch (Exception e)
		{
		}
		
		af_Log.d(CLASS_TAG, "app category: "+_ad.getApp().getCategory()+", code: "+appCategoryCode+", background: "+strBackground);
		m_backgroundImage = AFUtils.loadStaticBitmap(m_context, strBackground+".jpg");
		m_adBadgeImage = AFUtils.loadStaticBitmap(m_context, "adbadgedark.png");
		m_starsImage = AFUtils.loadStaticBitmap(m_context, "stars.png");
		m_curDeviceImage = null;
		m_closeButtonNormalSVG = AFUtils.loadStaticSVG(m_context, "cross.svg");
		m_closeButtonDownSVG = AFUtils.loadStaticSVG(m_context, "cross_pushed.svg");
		m_adBadgeImage = AFUtils.loadStaticBitmap(m_context, "adbadgedark.png");

		if (_screenshotBitmap != null)
		{
			m_bAdIsLandscape = _screenshotBitmap.getWidth() > _screenshotBitmap.getHeight();
			af_Log.d(CLASS_TAG, "Screenshot: "+_screenshotBitmap.getWidth()+"x"+_screenshotBitmap.getHeight());
		}
		af_Log.d(CLASS_TAG, "Landscape ad: "+m_bAdIsLandscape);
		
		// The supplied screenshot goes through AFUtils.fixBitmapEdges before being wrapped;
		// without one, the bundled default screenshot is used.
		if (_screenshotBitmap != null)
			m_screenshotImage = new BitmapDrawable(m_context.getResources(), AFUtils.fixBitmapEdges(_screenshotBitmap));
		else
			m_screenshotImage = AFUtils.loadStaticBitmap(m_context, "default_screenshot.jpeg");
		m_screenshotImage.setFilterBitmap(true);
		m_screenshotImage.setAntiAlias(true);

		int[] deviceTypes = new int[] { 1, 2, 0, 2, 1, 0, 1, 2, 0, 2, 0, 1, 2, 1, 0, 1, 2 };
		
		m_bLandscapeDevice = false;
		m_bTabletDevice = false;

		m_nDeviceAnimType = 0;

		BitmapDrawable loadedIconBitmap;
		if (_iconBitmap != null)
			loadedIconBitmap = new BitmapDrawable(m_context.getResources(), _iconBitmap);
		else
			loadedIconBitmap = AFUtils.loadStaticBitmap(m_context, "default_icon.png");
		// Multiplying the icon by a round mask bitmap gives the round icon that is drawn later.
		BitmapDrawable iconMaskBitmap = AFUtils.loadStaticBitmap(m_context, "round_mask.png");
		af_Log.p(CLASS_TAG, "AFSushiView constructor before AFUtils.multiplyBitmaps: "+System.currentTimeMillis());
		m_iconImage = new BitmapDrawable(m_context.getResources(), AFUtils.multiplyBitmaps(loadedIconBitmap.getBitmap(), iconMaskBitmap.getBitmap()));

		// Each typeface is optional; when one is null, its paint keeps the default font.
		m_normalTypeface = AFUtils.loadStaticTypeface(m_context, "affont.ttf");
		m_boldItalicCondensedTypeface = AFUtils.loadStaticTypeface(m_context, "affontbolditaliccondensed.ttf");
		m_blackTypeface = AFUtils.loadStaticTypeface(m_context, "affontblack.ttf");
		
		if (m_normalTypeface != null)
		{
			m_appNameTextPaint.setTypeface(m_normalTypeface);
			m_appCategoryTextPaint.setTypeface(m_normalTypeface);
		}
		if (m_boldItalicCondensedTypeface != null)
		{
			m_appDetailsTextPaint.setTypeface(m_boldItalicCondensedTypeface);
		}
		if (m_blackTypeface != null)
		{
			m_actionButtonTextPaint.setTypeface(m_blackTypeface);
		}
		
		// The worker thread scales the masked icon down to one pixel to get its average color. It
		// writes m_ready and m_nStartSysTime under the view's lock, matching the locked check in
		// dispatchDraw, and uses postInvalidate because it is not the UI thread.
		final AFSushiView sushiView = this;
		new Thread()
		{
			public void run()
			{
				// average the icon colors to pick the action button palette
				Bitmap averageBitmap = Bitmap.createScaledBitmap(m_iconImage.getBitmap(), 1, 1, true);
				float[] iconHSV = new float[3];
				Color.colorToHSV(averageBitmap.getPixel(0, 0), iconHSV);
				m_iconDominantHSV = iconHSV;

				synchronized (sushiView)
				{
					m_nStartSysTime = SystemClock.uptimeMillis();
					m_ready = true;
				}
				sushiView.postInvalidate();
			}
		}.start();
		
		// Notifies the primary delegate and every listed delegate that a modal ad is about to
		// show, then reports SDK event code 10.
		AFAdSDKEventsDelegate eventsDelegate = AFSDKFactory.getAFAdSDK().getEventsDelegate();
		if (eventsDelegate != null)
			eventsDelegate.onModalAdPreDisplay();
		for (AFAdSDKEventsDelegate _eventsDelegate : ((DefaultAFAdSDK)AFSDKFactory.getAFAdSDK()).getEventsDelegateList())
			_eventsDelegate.onModalAdPreDisplay();
		((DefaultAFAdSDK)AFSDKFactory.getAFAdSDK()).reportSDKEventToJNI(10);
		
        // Registers for accelerometer samples at game rate. A failure is only logged and leaves
        // m_bListeningToSensor false, so the background is never panned.
        m_tilt = 0.0f;
		try
		{
			SensorManager sensorManager = (SensorManager) m_context.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.registerListener(AFSushiView.this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	        m_bListeningToSensor = true;
		}
		catch (Exception e)
		{
			af_Log.d(CLASS_TAG, "exception registering to accelerometer: "+e.toString());
		}
		
		// Fades the whole view from transparent to opaque over 500 ms, and fill-after keeps it
		// opaque. This runs alongside the per-element intro that dispatchDraw plays.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);  
		alphaAnimation.setDuration(500); 
		alphaAnimation.setInterpolator(new DecelerateInterpolator());
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() 
		{
			@Override
			public void onAnimationEnd(final Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationStart(Animation animation)
			{
			}
		});

		this.startAnimation(alphaAnimation);

		af_Log.p(CLASS_TAG, "end AFSushiView constructor: "+System.currentTimeMillis());
	}
	
	/**
	 * Scales a rectangle from an nImageWidth by nImageHeight design canvas into the usable view.
	 * It then fits the image's aspect ratio inside it, and align decides where the spare space
	 * goes. Example: a 300 by 400 scaled rect holding a 50 by 100 image gives a fitted width of
	 * 50*400/100 = 200 and an offset of 100, so CENTER moves left in by 50 and right in by 50. A
	 * negative offset widens the rect instead.
	 */
	private Rect getLandscapeBitmapRect(Bitmap image, Rect imageRect, int nImageWidth, int nImageHeight, AFSushiElemAlignment align)
	{
		Rect rcResult = new Rect();
		
		int nImageWidthRaw = image.getWidth();
		int nImageHeightRaw = image.getHeight();
		
		rcResult.left = (m_nViewX + imageRect.left*m_nViewWidth/nImageWidth);
		rcResult.top = (m_nViewY + imageRect.top*m_nViewHeight/nImageHeight);
		rcResult.right = (m_nViewX + imageRect.right*m_nViewWidth/nImageWidth);
		rcResult.bottom = (m_nViewY + imageRect.bottom*m_nViewHeight/nImageHeight);

		// A rect taller than wide keeps its height and fits its width; a wide or square rect keeps
		// its width and fits its height.
		if (rcResult.height() > rcResult.width())
		{
			int nOffset = rcResult.width() - nImageWidthRaw*rcResult.height()/nImageHeightRaw;
			// CENTER splits the offset, taking the odd pixel from the right or bottom.
			// RIGHT_BOTTOM keeps the far edge. LEFT_TOP, and any other value, keeps the near edge.
			if (align == AFSushiElemAlignment.SUSHI_ELEM_CENTER)
			{
				rcResult.left += nOffset/2;
				rcResult.right -= (nOffset - nOffset/2);
			}
			else if (align == AFSushiElemAlignment.SUSHI_ELEM_RIGHT_BOTTOM)
			{
				rcResult.left += nOffset;
			}
			else
			{
				rcResult.right -= nOffset;
			}
		}
		else
		{
			int nOffset = rcResult.height() - nImageHeightRaw*rcResult.width()/nImageWidthRaw;
			if (align == AFSushiElemAlignment.SUSHI_ELEM_CENTER)
			{
				rcResult.top += nOffset/2;
				rcResult.bottom -= (nOffset - nOffset/2);
			}
			else if (align == AFSushiElemAlignment.SUSHI_ELEM_RIGHT_BOTTOM)
			{
				rcResult.top += nOffset;
			}
			else
			{
				rcResult.bottom -= nOffset;
			}
		}
		
		return rcResult;
	}
	
	/**
	 * Scales a design rectangle into the view without aspect fitting. The far edges come from the
	 * scaled width and height, which can differ by a pixel from scaling each edge separately as
	 * getPortraitElemRect does.
	 */
	private Rect getLandscapeElemRect(Rect elemRect, int nImageWidth, int nImageHeight)
	{
		Rect rcResult = new Rect();

		rcResult.left = (m_nViewX + elemRect.left*m_nViewWidth/nImageWidth);
		rcResult.top = (m_nViewY + elemRect.top*m_nViewHeight/nImageHeight);
		rcResult.right = rcResult.left + (elemRect.right - elemRect.left)*m_nViewWidth/nImageWidth;
		rcResult.bottom = rcResult.top + (elemRect.bottom - elemRect.top)*m_nViewHeight/nImageHeight;
		
		return rcResult;
	}
	
	/**
	 * Does the same fitting as getLandscapeBitmapRect, but takes the canvas height before the
	 * width, so callers pass 2048, 1536 or 1920, 1080 with the height first.
	 */
	private Rect getPortraitBitmapRect(Bitmap image, Rect imageRect, int nImageHeight, int nImageWidth, AFSushiElemAlignment align)
	{
		Rect rcResult = new Rect();
		
		int nImageWidthRaw = image.getWidth();
		int nImageHeightRaw = image.getHeight();
		
		rcResult.left = (m_nViewX + imageRect.left*m_nViewWidth/nImageWidth);
		rcResult.top = (m_nViewY + imageRect.top*m_nViewHeight/nImageHeight);
		rcResult.right = (m_nViewX + imageRect.right*m_nViewWidth/nImageWidth);
		rcResult.bottom = (m_nViewY + imageRect.bottom*m_nViewHeight/nImageHeight);

		if (rcResult.height() > rcResult.width())
		{
			int nOffset = rcResult.width() - nImageWidthRaw*rcResult.height()/nImageHeightRaw;
			if (align == AFSushiElemAlignment.SUSHI_ELEM_CENTER)
			{
				rcResult.left += nOffset/2;
				rcResult.right -= (nOffset - nOffset/2);
			}
			else if (align == AFSushiElemAlignment.SUSHI_ELEM_RIGHT_BOTTOM)
			{
				rcResult.left += nOffset;
			}
			else
			{
				rcResult.right -= nOffset;
			}
		}
		else
		{
			int nOffset = rcResult.height() - nImageHeightRaw*rcResult.width()/nImageWidthRaw;
			if (align == AFSushiElemAlignment.SUSHI_ELEM_CENTER)
			{
				rcResult.top += nOffset/2;
				rcResult.bottom -= (nOffset - nOffset/2);
			}
			else if (align == AFSushiElemAlignment.SUSHI_ELEM_RIGHT_BOTTOM)
			{
				rcResult.top += nOffset;
			}
			else
			{
				rcResult.bottom -= nOffset;
			}
		}
		
		return rcResult;
	}
	
	/**
	 * Portrait counterpart of getLandscapeElemRect, with the height first; each edge is scaled on
	 * its own.
	 */
	private Rect getPortraitElemRect(Rect elemRect, int nImageHeight, int nImageWidth)
	{
		Rect rcResult = new Rect();

		rcResult.left = (m_nViewX + elemRect.left*m_nViewWidth/nImageWidth);
		rcResult.top = (m_nViewY + elemRect.top*m_nViewHeight/nImageHeight);
		rcResult.right = (m_nViewX + elemRect.right*m_nViewWidth/nImageWidth);
		rcResult.bottom = (m_nViewY + elemRect.bottom*m_nViewHeight/nImageHeight);
		
		return rcResult;
	}

	/**
	 * Applies exponential smoothing to output in place. With no previous state it returns input
	 * itself, which seeds the filter. Example: an output of 0 and an input of 10 give 0 +
	 * 0.2*(10-0) = 2.
	 */
	private float[] lowPass(float[] input, float[] output) 
    {
        if (output != null) 
        {
            for (int i=0; i < input.length; i++)
                output[i] += ACCELEROMETER_ALPHA * (input[i] - output[i]);
            
            return output;
        }
        else
            return input;
    }
	
	/**
	 * May be called from any thread. The change is applied on the UI thread and triggers a redraw
	 * only when the state actually changes.
	 */
	private void setActionButtonState(final boolean bButtonPushed)
	{
		((Activity) m_context).runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (bButtonPushed != m_bActionButtonPushed)
				{
					m_bActionButtonPushed = bButtonPushed;
					invalidate();
				}
			}
		});
	}
	
	/**
	 * Same pattern as setActionButtonState, for the close button's pressed image.
	 */
	private void setCloseButtonState(final boolean bCloseButtonPushed)
	{
		((Activity) m_context).runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (bCloseButtonPushed != m_bCloseButtonPushed)
				{
					m_bCloseButtonPushed = bCloseButtonPushed;
					invalidate();
				}
			}
		});
	}

	/**
	 * Draws one frame in painter's order: background, separator, device with the warped
	 * screenshot, badge, icon, header, tagline, stars, action button, then close button. Each
	 * later item paints over the earlier ones.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// m_ready is read under the same lock the worker thread writes it with. Every asset,
		// including the device and close bitmaps made in onSizeChanged, must also be present, so
		// nothing draws before the first layout.
		synchronized (this)
		{
			if (!m_ready)
				return;
		}
		if (!m_bSizeKnown)
			return;
		
		if (m_backgroundImage == null)
			return;
		if (m_adBadgeImage == null)
			return;
		if (m_closeButtonNormalImage == null)
			return;
		if (m_closeButtonDownImage == null)
			return;
		if (m_curDeviceImage == null)
			return;
		if (m_iconImage == null)
			return;
		if (m_screenshotImage == null)
			return;

		if (m_bFinished)
			return;

		// Screen corners inside each device image, in that image's pixels, listed to match the
		// screenshot's top-left, top-right, bottom-right and bottom-left. The arrays are rebuilt
		// every frame because the chosen one is scaled in place below.
		// fDeviceScreenLandscapeDeviceRect lists the landscape-ad points starting one corner
		// later, which turns the screenshot a quarter turn.
		float[] fDeviceScreenLandscapeRect = new float[] {537, 821, 875, 63, 1307, 217, 963, 1007};
		float[] fDeviceScreenPortraitAdOnTabletRect = new float[] {79, 270, 495, 97, 843, 759, 424, 958};
		float[] fDeviceScreenLandscapeDeviceRect = new float[] {875, 63, 1307, 217, 963, 1007, 537, 821};
		float[] fTabletLandscapeDeviceRect = new float[] {122, 383, 779, 62, 1055, 479, 413, 851};
		float[] fTabletPortraitDeviceRect = new float[] {367, 49, 1124, 46, 1124, 509, 367, 520};

		if (!m_bFirstFrameDrawn)
		{
			m_bFirstFrameDrawn = true;
			af_Log.p(CLASS_TAG, "first frame: "+System.currentTimeMillis());
			int nButtonCenterX = m_rcActionButton.centerX();
			int nButtonCenterY = m_rcActionButton.centerY();
			Rect rcButtonCentered = new Rect(m_rcActionButton.left - nButtonCenterX, m_rcActionButton.top - nButtonCenterY, m_rcActionButton.right - nButtonCenterX, m_rcActionButton.bottom - nButtonCenterY);

			// Shifting the hue by 90 and wrapping it into 0 to 360 picks one of four gradient
			// pairs and text colors: below 45 or from 315, 225 to 315, 135 to 225, or the rest.
			// Example: hue 0 becomes 90 and takes the last set, while hue 200 becomes 290 and
			// takes the second. The gradients span the button rect centered on its middle, to
			// match the translated canvas used when the button is drawn.
			float fDominantHue = m_iconDominantHSV[0] + 90.0f;
			while (fDominantHue < 0.0f)
				fDominantHue += 360.0f;
			fDominantHue = fDominantHue % 360.0f;
			if ((fDominantHue < 45.0f) || (fDominantHue >= 315.0f))
			{
				m_actionButtonNormalPaint.setShader(new LinearGradient(0.0f, rcButtonCentered.top, 0.0f, rcButtonCentered.bottom, 0xFF9CE637, 0xFF61B423, TileMode.MIRROR));
				m_actionButtonPushedPaint.setShader(new LinearGradient(0.0f, rcButtonCentered.top, 0.0f, rcButtonCentered.bottom, 0xFF7CC617, 0xFF419403, TileMode.MIRROR));
				m_actionButtonTextPaint.setColor(0xFF1F4F00);
			}
			else if ((fDominantHue >= 225.0f) && (fDominantHue < 315.0f))
			{
				m_actionButtonNormalPaint.setShader(new LinearGradient(0.0f, rcButtonCentered.top, 0.0f, rcButtonCentered.bottom, 0xFFFFF038, 0xFFFFC004, TileMode.MIRROR));
				m_actionButtonPushedPaint.setShader(new LinearGradient(0.0f, rcButtonCentered.top, 0.0f, rcButtonCentered.bottom, 0xFFCFC018, 0xFFCFA000, TileMode.MIRROR));
				m_actionButtonTextPaint.setColor(0xFFAC5000);
			}
			else if ((fDominantHue >= 135.0f) && (fDominantHue < 225.0f))
			{
				m_actionButtonNormalPaint.setShader(new LinearGradient(0.0f, rcButtonCentered.top, 0.0f, rcButtonCentered.bottom, 0xFFFD501D, 0xFFE61F3A, TileMode.MIRROR));
				m_actionButtonPushedPaint.setShader(new LinearGradient(0.0f, rcButtonCentered.top, 0.0f, rcButtonCentered.bottom, 0xFFCD3000, 0xFFC6001A, TileMode.MIRROR));
				m_actionButtonTextPaint.setColor(0xFFFFFFFF);
			}
			else
			{
				m_actionButtonNormalPaint.setShader(new LinearGradient(0.0f, rcButtonCentered.top, 0.0f, rcButtonCentered.bottom, 0xFF417DEA, 0xFF4328DD, TileMode.MIRROR));
				m_actionButtonPushedPaint.setShader(new LinearGradient(0.0f, rcButtonCentered.top, 0.0f, rcButtonCentered.bottom, 0xFF215DCA, 0xFF2308CD, TileMode.MIRROR));
				m_actionButtonTextPaint.setColor(0xFFFFFFFF);
			}			
		}
		
		float fCloseButtonAlpha;
		float fScreenshotAlpha;
		float fBackgroundAlpha;
		float fAdBadgeAlpha;
		float fIconAlpha;
		float fDeviceZAngle;
		float fActionButtonScale;
		float fActionButtonAlpha;
		int nDeviceOffsetX;
		int nDeviceOffsetY;
		
		// Timeline in ms from m_nStartSysTime, capped at 1500. The background fades in over 0 to
		// 125. The badge, icon and close button fade in over 125 to 250. The device slides and
		// straightens over 300 to 750. The screenshot and device frame fade in over 500 to 550.
		// The action button fades in and bounces over 800 to 1300. After the cap, the else
		// branch's final values apply.
		long nTimeSinceStart = 1500;
		if (!m_bStartupAnimsPlayed)
		{
			long nWallClockTime = SystemClock.uptimeMillis();
			nTimeSinceStart = nWallClockTime - m_nStartSysTime;
			if (nTimeSinceStart >= 1500)
			{
				nTimeSinceStart = 1500;
				m_bStartupAnimsPlayed = true;
			}
			
			// Before 125 ms only the background shows, and every other alpha is 0.
			if (nTimeSinceStart < 125)
			{
				fBackgroundAlpha = (float)nTimeSinceStart / 125.0f;
				fAdBadgeAlpha = 0.0f;
				fCloseButtonAlpha = 0.0f;
				fIconAlpha = 0.0f;
				fScreenshotAlpha = 0.0f;
				fDeviceZAngle = 0.0f;
				fActionButtonAlpha = 0.0f;
				fActionButtonScale = 1.0f;
				nDeviceOffsetX = 0;
				nDeviceOffsetY = 0;
			}
			else
			{
				fBackgroundAlpha = 1.0f;
				
				if (nTimeSinceStart < 250)
				{
					fAdBadgeAlpha = (float)(nTimeSinceStart - 125)/125.0f;
					fIconAlpha = fAdBadgeAlpha;
					fCloseButtonAlpha = fAdBadgeAlpha;
				}
				else
				{
					fAdBadgeAlpha = 1.0f;
					fIconAlpha = 1.0f;
					fCloseButtonAlpha = 1.0f;
				}
				
				if (nTimeSinceStart < 500)
				{
					fScreenshotAlpha = 0.0f;
				}
				else
				{
					if (nTimeSinceStart < 550)
						fScreenshotAlpha = (nTimeSinceStart - 500.0f)/50.0f;
					else
						fScreenshotAlpha = 1.0f;
				}
				
				// position the device slides in from
				int nStartDeviceX;
				int nStartDeviceY;
				// The start position depends on m_nDeviceAnimType. The start angle decays to zero
				// as the slide progresses.
				if (m_nDeviceAnimType == 1)
				{
					nStartDeviceX = (m_nViewX + m_nViewWidth) + m_rcDevice.width()/2;
					nStartDeviceY = m_rcDevice.top;
					fDeviceZAngle = 15.0f;
				}
				else
				{
					if (m_nDeviceAnimType == 0)
					{
						nStartDeviceX = m_nViewX - m_rcDevice.width();
						nStartDeviceY = m_rcDevice.top;
						fDeviceZAngle = -15.0f;
					}
					else
					{
						nStartDeviceX = m_rcDevice.left;
						nStartDeviceY = m_nViewY + m_nViewHeight + m_rcDevice.height()/2;
						fDeviceZAngle = 15.0f;
					}
				}

				// Before 300 ms the device waits at its start x with no y offset. The frame is
				// invisible at this point because it shares the screenshot alpha.
				if (nTimeSinceStart < 300)
				{
					nDeviceOffsetX = nStartDeviceX - m_rcDevice.left;
					nDeviceOffsetY = 0;
				}
				else
				{
					if (nTimeSinceStart < 750)
					{
						// Example: at 525 ms the progress is 0.5, so the angle is half its start
						// value and both offsets are scaled by 1 minus the eased progress.
						float fSlideDeviceAnimPercent = (nTimeSinceStart - 300.0f) / 450.0f;
						if (fSlideDeviceAnimPercent > 1.0f)
							fSlideDeviceAnimPercent = 1.0f;
						
						fDeviceZAngle *= 1.0f - fSlideDeviceAnimPercent;
						
						float fEasedPercent = AFUtils.applyEaseOut(fSlideDeviceAnimPercent);
						nDeviceOffsetX = (int)((nStartDeviceX - m_rcDevice.left) * (1.0f - fEasedPercent));
						nDeviceOffsetY = (int)((1.0f - fEasedPercent) * (nStartDeviceY - m_rcDevice.top));
					}
					else
					{
						nDeviceOffsetX = 0;
						nDeviceOffsetY = 0;
						fDeviceZAngle = 0.0f;
					}
				}
				
				float fActionButtonHighlightPercent = 1.0f;
				if (nTimeSinceStart < 800)
					fActionButtonHighlightPercent = 0.0f;
				else
					if (nTimeSinceStart < 1300)
						fActionButtonHighlightPercent = (float)(nTimeSinceStart - 800)/500.0f;
				
				fActionButtonAlpha = fActionButtonHighlightPercent;
				if (nTimeSinceStart < 800)
				{
					fActionButtonScale = 1.0f;
				}
				else
				{
					if (nTimeSinceStart < 1300)
					{
						// For the bounce, the absolute sine repeats every 250 ms while its
						// amplitude shrinks linearly to 0 at 1300 ms. Example: at 925 ms the sine
						// term is sin(pi/2) = 1 and the amplitude is (1300-925)/800 = 0.469, so
						// the scale is 1.469 and the alpha is 125/500 = 0.25.
						fActionButtonScale = 1.0f + Math.abs((float)Math.sin((nTimeSinceStart-800.0)*2.0*Math.PI/500.0)) * ((float)(1300-nTimeSinceStart) / 800.0f);
					}
					else
					{
						fActionButtonScale = 1.0f;
					}
				}
			}
		}
		else
		{
			fBackgroundAlpha = 1.0f;
			fCloseButtonAlpha = 1.0f;
			fIconAlpha = 1.0f;
			fScreenshotAlpha = 1.0f;
			fDeviceZAngle = 0.0f;
			fActionButtonAlpha = 1.0f;
			fActionButtonScale = 1.0f;
			fAdBadgeAlpha = 1.0f;
			nDeviceOffsetX = 0;
			nDeviceOffsetY = 0;
		}

		m_backgroundPaint.setAlpha((int)(255.0f*fBackgroundAlpha));
		
		// The tilt is clamped to 0 through m_nTiltRange before it is used as a pixel shift.
		int nTilt = (int) m_tilt;
		if (nTilt < 0)
			nTilt = 0;
		if (nTilt > m_nTiltRange)
			nTilt = m_nTiltRange;
		// The background is drawn m_nTiltRange wider than the view and shifted left by the tilt,
		// so tilting pans it. The source rect crops the bitmap to the destination's aspect ratio,
		// clamped to the bitmap's size. Example: a 1920x1080 view with range 80 and a 2000-wide
		// bitmap gives a source height of 1080*2000/2000 = 1080 rows.
		if (m_bLandscapeDevice)
		{
			Bitmap bgBitmap = m_backgroundImage.getBitmap();
			int nBitmapHeightAdjusted = m_nTotalViewHeight*bgBitmap.getWidth()/(m_nTotalViewWidth + m_nTiltRange);
			if (nBitmapHeightAdjusted > bgBitmap.getHeight())
				nBitmapHeightAdjusted = bgBitmap.getHeight();
			canvas.drawBitmap(bgBitmap, new Rect(0, 0, bgBitmap.getWidth(), nBitmapHeightAdjusted), new Rect(-nTilt, 0, m_nTotalViewWidth + m_nTiltRange - nTilt, m_nTotalViewHeight), m_backgroundPaint);
		}
		else
		{
			// Portrait crops the width instead. Example: a 1080x1920 view with range 50 and a
			// 1500-tall bitmap gives a source width of 1130*1500/1920 = 882 columns.
			Bitmap bgBitmap = m_backgroundImage.getBitmap();
			int nBitmapWidthAdjusted = (m_nTotalViewWidth + m_nTiltRange)*bgBitmap.getHeight()/m_nTotalViewHeight;
			if (nBitmapWidthAdjusted > bgBitmap.getWidth())
				nBitmapWidthAdjusted = bgBitmap.getWidth();
			canvas.drawBitmap(bgBitmap, new Rect(0, 0, nBitmapWidthAdjusted, bgBitmap.getHeight()), new Rect(-nTilt, 0, m_nTotalViewWidth + m_nTiltRange - nTilt, m_nTotalViewHeight), m_backgroundPaint);
		}

		// On phones only, a thin separator is drawn midway between the icon's bottom and the
		// details text's top. Its span depends on device and ad orientation. It is 2 pixels tall,
		// rounded, and extends 1 pixel past each end.
		if (!m_bTabletDevice)
		{
			if (fIconAlpha > 0.0f)
			{
				int nLineLeft;
				int nLineRight;
				int nLineY;
				
				if (m_bLandscapeDevice)
				{
					if (!m_bAdIsLandscape)
					{
						nLineLeft = m_rcAppIcon.left - m_nViewWidth*50/1730;
						nLineRight = m_nViewX + m_nViewWidth;
						nLineY = m_rcAppIcon.bottom + (m_rcAppDetailsText.top - m_rcAppIcon.bottom)/2;
					}
					else
					{
						nLineLeft = m_rcAppHeaderText.left;
						nLineRight = m_nViewX + m_nViewWidth;
						nLineY = m_rcAppIcon.bottom + (m_rcAppDetailsText.top - m_rcAppIcon.bottom)/2;
					}
				}
				else
				{
					if (!m_bAdIsLandscape)
					{
						nLineLeft = 0;
						nLineRight = m_rcAppDetailsText.right;
						nLineY = m_rcAppIcon.bottom + (m_rcAppDetailsText.top - m_rcAppIcon.bottom)/2;
					}
					else
					{
						nLineLeft  = 0;
						nLineRight = m_rcAdBadge.left;
						nLineY = m_rcAppIcon.bottom + (m_rcAppDetailsText.top - m_rcAppIcon.bottom)/2;
					}
				}
				int nLineHeight = 1;
				int nLinePadding = 1;
				canvas.drawRoundRect(new RectF(nLineLeft - nLinePadding, nLineY - nLineHeight, nLineRight + nLinePadding, nLineY + nLineHeight), 1, 1, m_imagePaint);
			}
		}
		
		// The device is drawn about its center, so the translation slides it and the rotation
		// applies the resting angle plus the intro angle.
		Bitmap _tmpBmp = m_curDeviceImage.getBitmap();
		int nDeviceImageWidth = _tmpBmp.getWidth();
		int nDeviceImageHeight = _tmpBmp.getHeight();
		
		int nCenterX = m_rcDevice.centerX();
		int nCenterY = m_rcDevice.centerY();
		
		canvas.save();
		canvas.translate(nDeviceOffsetX+nCenterX, nDeviceOffsetY+nCenterY);
		canvas.rotate(m_fTargetDeviceZAngle + fDeviceZAngle);
		Rect rcImageCentered = new Rect(m_rcDevice.left - nCenterX, m_rcDevice.top - nCenterY, m_rcDevice.right - nCenterX, m_rcDevice.bottom - nCenterY);
		
		Matrix matrix = new Matrix();
		// Phones with a portrait ad keep the landscape-device corners, and phones with a landscape
		// ad use the landscape corners. Tablets pick by ad orientation, then by device
		// orientation.
		float[] fDestination = fDeviceScreenLandscapeDeviceRect;
		if (m_bTabletDevice)
		{
			if (m_bAdIsLandscape)
			{
				if (m_bLandscapeDevice)
					fDestination = fTabletLandscapeDeviceRect;
				else
					fDestination = fTabletPortraitDeviceRect;
			}
			else
			{
				fDestination = fDeviceScreenPortraitAdOnTabletRect;
			}
		}
		else
		{
			if (m_bAdIsLandscape)
			{
				fDestination = fDeviceScreenLandscapeRect;
			}
		}
		
		int nDeviceRectWidth = m_rcDevice.width();
		int nDeviceRectHeight = m_rcDevice.height();
		float[] fSource = new float[]{0, 0, m_screenshotImage.getBitmap().getWidth(), 0, m_screenshotImage.getBitmap().getWidth(), m_screenshotImage.getBitmap().getHeight(), 0, m_screenshotImage.getBitmap().getHeight()};
		// Converts each corner from device-image pixels into the device rect's centered
		// coordinates, overwriting the array. Example: x 875 in a 1400-wide image drawn 700 wide,
		// with a centered left of -350, maps to -350 + 437 = 87.
		for (int i = 0; i < 8; i += 2)
		{
			fDestination[i] = rcImageCentered.left + (int)(fDestination[i]*nDeviceRectWidth/nDeviceImageWidth);
			fDestination[i+1] = rcImageCentered.top + (int)(fDestination[i+1]*nDeviceRectHeight/nDeviceImageHeight);
		}
		
		// Maps the screenshot's four corners onto the four screen corners, so the screenshot is
		// drawn in perspective. It is drawn before the frame so the frame's edges cover it.
		matrix.setPolyToPoly(fSource, 0, fDestination, 0, 4);

		canvas.save();
		canvas.concat(matrix);
		m_imagePaint.setAlpha((int)(255.0f * fScreenshotAlpha));
		canvas.drawBitmap(m_screenshotImage.getBitmap(), null, new RectF(0, 0, m_screenshotImage.getBitmap().getWidth(), m_screenshotImage.getBitmap().getHeight()), m_imagePaint);
		canvas.restore();
		
		// The device frame reuses the screenshot alpha, so both appear together.
		m_imagePaint.setAlpha((int)(255.0f*fScreenshotAlpha));
		canvas.drawBitmap(m_curDeviceImage.getBitmap(), null, rcImageCentered, m_imagePaint);
		canvas.restore();
		
		m_imagePaint.setAlpha((int)(255.0f*fAdBadgeAlpha));
		canvas.drawBitmap(m_adBadgeImage.getBitmap(), null, m_rcAdBadge, m_imagePaint);
		
		m_imagePaint.setAlpha((int)(255.0f*fIconAlpha));
		canvas.drawBitmap(m_iconImage.getBitmap(), null, m_rcAppIcon, m_imagePaint);
		
		// Name and category are laid out at the header width. The pair is centered vertically on
		// the icon, except on a landscape tablet with a portrait ad. There it starts below the
		// icon by 15360 divided by the view height, which is 10 pixels for a 1536-pixel view.
		StaticLayout appNameDescriptionLayout = new StaticLayout(m_strAdAppName, m_appNameTextPaint, m_rcAppHeaderText.width(), Alignment.ALIGN_NORMAL, 1, 1, false);
		StaticLayout appCategoryDescriptionLayout = new StaticLayout(m_strAdAppCategory, m_appCategoryTextPaint, m_rcAppHeaderText.width(), Alignment.ALIGN_NORMAL, 1, 1, false);
		
		int nHeaderHeight = appNameDescriptionLayout.getHeight() + appCategoryDescriptionLayout.getHeight();
		int nHeaderTopY;
		if (m_bTabletDevice && m_bLandscapeDevice && !m_bAdIsLandscape)
			nHeaderTopY = m_rcAppIcon.bottom + 15360/m_nViewHeight;
		else	
			nHeaderTopY = m_rcAppIcon.top + (m_rcAppIcon.bottom - m_rcAppIcon.top - nHeaderHeight)/2;
		
		canvas.save();
		canvas.translate(m_rcAppHeaderText.left, nHeaderTopY);
		appNameDescriptionLayout.draw(canvas);
		canvas.restore();
		
		canvas.save();
		canvas.translate(m_rcAppHeaderText.left, nHeaderTopY + appNameDescriptionLayout.getHeight());
		appCategoryDescriptionLayout.draw(canvas);
		canvas.restore();

		// The tagline is drawn upper-cased at the top of the details rect; its height decides
		// where the stars go.
		StaticLayout appDetailsTextLayout = new StaticLayout(m_strAdAppDetails.toUpperCase(), m_appDetailsTextPaint, m_rcAppDetailsText.width(), Alignment.ALIGN_NORMAL, 1, 1, false);
		int nDetailsHeight = appDetailsTextLayout.getHeight();
		
		canvas.save();
		canvas.translate(m_rcAppDetailsText.left, m_rcAppDetailsText.top);
		appDetailsTextLayout.draw(canvas);
		canvas.restore();
		
		// Stars are drawn only for ratings from 4.0. The visible fraction of the star strip is
		// floor((rating+0.1)*2)/10 plus 1/80. Example: 4.3 gives floor(8.8) = 8, so 0.8125 of the
		// strip. For 4.5 the step is 9, which is odd, so the strip up to step 10 (clamped to 1.0)
		// is drawn first at half alpha, then 0.9125 of it at full alpha on top.
		if ((m_userRating >= 4.0) && (m_starsImage != null))
		{
			int nStarsTop = m_rcAppDetailsText.top + nDetailsHeight;
			int nStarsSourceWidth = m_starsImage.getBitmap().getWidth();
			int nStarsSourceHeight = m_starsImage.getBitmap().getHeight();
			StaticLayout testLayout = new StaticLayout("X", m_appDetailsTextPaint, m_rcAppDetailsText.width(), Alignment.ALIGN_NORMAL, 1, 1, false);
			int nTextLineHeight = testLayout.getHeight();
			if (nTextLineHeight <= 0)
				nTextLineHeight = 1;
			// The stars sit 20% of a text line below the tagline and are 80% of a line tall, with
			// their width kept in proportion to the bitmap.
			nStarsTop += (int)(nTextLineHeight*0.2);
			int nStarsHeight = (int)(nTextLineHeight - nTextLineHeight*0.2);
			int nStarsWidth = nStarsSourceWidth*nStarsHeight/nStarsSourceHeight;
			double starWidthPercent = Math.floor((m_userRating + 0.1)*2.0)/10.0 + 0.5/40.0;
			if (starWidthPercent < 0.0)
				starWidthPercent = 0.0;
			if (starWidthPercent > 1.0)
				starWidthPercent = 1.0;
			if ((int)Math.floor((m_userRating + 0.1)*2.0)%2 != 0)
			{
				double halfStarWidthPercent = Math.floor((m_userRating + 0.1)*2.0+1.0)/10.0 + 0.5/40.0;
				if (halfStarWidthPercent < 0.0)
					halfStarWidthPercent = 0.0;
				if (halfStarWidthPercent > 1.0)
					halfStarWidthPercent = 1.0;
				m_imagePaint.setAlpha((int)(255.0f*fIconAlpha*0.5f));
				canvas.drawBitmap(m_starsImage.getBitmap(), new Rect(0, 0, (int)(nStarsSourceWidth*halfStarWidthPercent), nStarsSourceHeight), new Rect(m_rcAppDetailsText.left, nStarsTop, (int)(nStarsWidth*halfStarWidthPercent) + m_rcAppDetailsText.left, nStarsTop + nStarsHeight), m_imagePaint);
			}
			m_imagePaint.setAlpha((int)(255.0f*fIconAlpha));
			canvas.drawBitmap(m_starsImage.getBitmap(), new Rect(0, 0, (int)(nStarsSourceWidth*starWidthPercent), nStarsSourceHeight), new Rect(m_rcAppDetailsText.left, nStarsTop, (int)(nStarsWidth*starWidthPercent) + m_rcAppDetailsText.left, nStarsTop + nStarsHeight), m_imagePaint);
		}
		
		int nButtonCenterX = m_rcActionButton.centerX();
		int nButtonCenterY = m_rcActionButton.centerY();

		// The button is scaled about its center for the bounce, and its corners are rounded by 2%
		// of its width. The layout centers the text horizontally and the translate centers it
		// vertically.
		canvas.save();
		canvas.translate(nButtonCenterX, nButtonCenterY);
		canvas.scale(fActionButtonScale, fActionButtonScale);
		Rect rcButtonCentered = new Rect(m_rcActionButton.left - nButtonCenterX, m_rcActionButton.top - nButtonCenterY, m_rcActionButton.right - nButtonCenterX, m_rcActionButton.bottom - nButtonCenterY);
		int nCornerRounding = (int)((rcButtonCentered.right - rcButtonCentered.left)*0.02f);
		if (m_bActionButtonPushed)
		{
			m_actionButtonPushedPaint.setAlpha((int)(255.0f*fActionButtonAlpha));
			canvas.drawRoundRect(new RectF(rcButtonCentered), nCornerRounding, nCornerRounding, m_actionButtonPushedPaint);
		}
		else
		{
			m_actionButtonNormalPaint.setAlpha((int)(255.0f*fActionButtonAlpha));
			canvas.drawRoundRect(new RectF(rcButtonCentered), nCornerRounding, nCornerRounding, m_actionButtonNormalPaint);
		}
		m_actionButtonTextPaint.setAlpha((int)(255.0f*fActionButtonAlpha));
		StaticLayout actionButtonText = new StaticLayout(AFUtils.getActionButtonText(m_bIsFreeApp), m_actionButtonTextPaint, m_rcActionButton.width(), Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);
		canvas.save();
		canvas.translate(rcButtonCentered.left, rcButtonCentered.top + (rcButtonCentered.height() - actionButtonText.getHeight())/2);
		actionButtonText.draw(canvas);
		canvas.restore();
		canvas.restore();

		// The close button follows the pressed state and fades with the badge and icon timing.
		if (m_bCloseButtonPushed)
		{
			m_imagePaint.setAlpha((int)(255.0f*fCloseButtonAlpha));
			canvas.drawBitmap(m_closeButtonDownImage.getBitmap(), null, m_rcCloseButton, m_imagePaint);
		}
		else
		{
			m_imagePaint.setAlpha((int)(255.0f*fCloseButtonAlpha));
			canvas.drawBitmap(m_closeButtonNormalImage.getBitmap(), null, m_rcCloseButton, m_imagePaint);
		}
		
		// While the intro runs, each frame queues another invalidate, which drives the animation.
		// After it ends, new frames come only from state changes or tilt.
		if (!m_bStartupAnimsPlayed)
		{
			((Activity) m_context).runOnUiThread(new Runnable()
			{
				public void run()
				{
					invalidate();
				}
			});
		}
	}
	
	/**
	 * Tears the ad down on the UI thread. It stops the accelerometer, removes the view, notifies
	 * delegates of the dismissal, reports SDK event 13 and informs the display events owner. It
	 * then releases the device bitmap and restores the window flags and action bar as the
	 * constructor recorded them.
	 */
	@TargetApi(19)
	void finish() 
	{
		ViewGroup parent = (ViewGroup) getParent();

		AFAdSDKEventsDelegate eventsDelegate = AFSDKFactory.getAFAdSDK().getEventsDelegate();

		synchronized (this)
		{
			if (m_bListeningToSensor && (m_context != null))
			{
				try
				{
					SensorManager sensorManager = (SensorManager) m_context.getSystemService(Context.SENSOR_SERVICE);
					sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
		            m_bListeningToSensor = false;
				}
				catch (Exception e)
				{
					af_Log.d(CLASS_TAG, "exception unregistering from accelerometer: "+e.toString());
				}
			}
		}
		
		if (parent != null) 
			parent.removeView(this);

		if (eventsDelegate != null)
			eventsDelegate.onModalAdDismissed();
		for (AFAdSDKEventsDelegate _eventsDelegate : ((DefaultAFAdSDK)AFSDKFactory.getAFAdSDK()).getEventsDelegateList())
			_eventsDelegate.onModalAdDismissed();
		((DefaultAFAdSDK)AFSDKFactory.getAFAdSDK()).reportSDKEventToJNI(13);
		// Setting m_bFinished and nulling the device bitmap both make any later dispatchDraw
		// return before drawing.
		m_bFinished = true;
		m_adDisplayEvents.onModalAdFinished(m_nAdAppId);
		AFUtils.disposeTransientBitmap(m_context, m_curDeviceImage);
		m_curDeviceImage = null;
		
		Window window = ((Activity) m_context).getWindow();
		if (Build.VERSION.SDK_INT < 16)
		{
			if (m_bStatusBarHidden && HIDE_STATUS_BAR)
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			if (m_bStatusBarHidden && HIDE_STATUS_BAR)
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (m_bActionBarHidden)
				((Activity)m_context).getActionBar().show();
		}

	}

	/**
	 * Turns a filtered accelerometer sample into a background tilt. It first works out the screen
	 * orientation from the display rotation and the display's shape, then takes the axis that
	 * points sideways on screen.
	 */
	@SuppressLint("InlinedApi")
	public void onAccelerometerChanged(float fXval, float fYVal, float fZVal) 
	{
		if (m_context == null)
			return;
		Display display = ((WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int rotation = display.getRotation();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		
		AFSushiOrientation orientation = AFSushiOrientation.SUSHI_PORTRAIT;
		// When rotation 0 or 180 leaves the display taller than wide, or 90 or 270 leaves it
		// wider, rotations map straight to orientations. Otherwise each rotation maps one step
		// further along.
		if ((((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)) && (height > width)) || 
			(((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)) && (width > height))) 
		{
		    switch(rotation) 
		    { 
		      case Surface.ROTATION_0: 
		    	  orientation = AFSushiOrientation.SUSHI_PORTRAIT; 
		        break; 
		      case Surface.ROTATION_90: 
		    	  orientation = AFSushiOrientation.SUSHI_LANDSCAPE; 
		        break; 
		      case Surface.ROTATION_180: 
		    	  orientation = AFSushiOrientation.SUSHI_REVERSE_PORTRAIT; 
		        break; 
		      case Surface.ROTATION_270: 
		    	  orientation = AFSushiOrientation.SUSHI_REVERSE_LANDSCAPE;
		    	  break;
		      default:
		      	  orientation = AFSushiOrientation.SUSHI_PORTRAIT; 
		    } 		    
		 }
		 else
		 {
		    switch(rotation) 
		    { 
		      case Surface.ROTATION_0: 
		    	  orientation = AFSushiOrientation.SUSHI_LANDSCAPE; 
		        break; 
		      case Surface.ROTATION_90: 
		    	  orientation = AFSushiOrientation.SUSHI_PORTRAIT; 
		        break; 
		      case Surface.ROTATION_180: 
		    	  orientation = AFSushiOrientation.SUSHI_REVERSE_LANDSCAPE; 
		    	  break;
		      case Surface.ROTATION_270: 
		    	  orientation = AFSushiOrientation.SUSHI_REVERSE_PORTRAIT; 
		    	  break;
		      default:
		      	  orientation = AFSushiOrientation.SUSHI_LANDSCAPE; 
		    } 		    
		 }
		
		float fVal = 0.0f;
		switch (orientation)
		{
		case SUSHI_PORTRAIT:
			fVal = -fXval;
			break;
		case SUSHI_LANDSCAPE:
			fVal = fYVal;
			break;
		case SUSHI_REVERSE_PORTRAIT:
			fVal = fXval;
			break;
		case SUSHI_REVERSE_LANDSCAPE:
			fVal = -fYVal;
			break;
		default:
			fVal = 0.0f;
		}
		
        // About 5 units of acceleration give full tilt. The value is clamped to -1 through 1 and
        // mapped onto 0 through m_nTiltRange, with level at the middle; m_nTiltRange/2 is integer
        // division. Example: range 50 and a reading of 2 give 0.4, so tilt = -0.4*25 + 25 = 15.
        fVal /= 5.0f;
        if (fVal < -1.0f)
       	 	fVal = -1.0f;
        if (fVal > 1.0f)
       	 	fVal = 1.0f;
        
        float fRealTilt = - fVal*(m_nTiltRange/2);
        
        fRealTilt += m_nTiltRange/2;
        
        // Redraws only when the tilt moves by a full pixel, so sensor noise below that causes no
        // redraws.
        if (Math.abs(fRealTilt - m_tilt) >= 1.0f)
        {
        	m_tilt = fRealTilt;
        	invalidate();
        }
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
	
	/**
	 * Tracks event 101 with the app id, campaign id and format 8. When a package name exists, it
	 * calls trackAppInstall and opens the store. It then dismisses as not closed by the user,
	 * which tracks event 107.
	 */
	void onActionButtonClicked()
	{
		HashMap<String,String> _parms = new HashMap<String, String>();
        _parms.put("target_app_id", (new Long(m_nAdAppId)).toString());
        _parms.put("campaign_id", (new Long(m_nCampaignId)).toString());
        _parms.put("ad_format", "8");
        m_adDisplayEvents.trackEvent(101, _parms);

		if ((m_strAdAppPackageName != null) && (m_strAdAppPackageName.length() > 0))
		{
			((DefaultAFAdSDK)AFSDKFactory.getAFAdSDK()).trackAppInstall(m_nAdAppId, m_strAdAppPackageName);
			AFUtils.launchAppInStore(m_context, m_nAdAppId, m_strAdAppPackageName, AFFlatAdType.AFFlatAdTypeSushi);
		}

		onAdDismissed(false);
	}
	
    /**
     * Runs once, because m_bClosing blocks repeats from rapid taps or back presses. It tracks
     * event 102 for a user close or 107 otherwise, then posts finish to the UI thread, so finish
     * runs there whatever thread calls this.
     */
    public void onAdDismissed(final boolean bClosedByUser)
    {
    	if (!m_bClosing)
    	{
    		m_bClosing = true;

    		HashMap<String,String> _parms = new HashMap<String, String>();
	        _parms.put("target_app_id", (new Long(m_nAdAppId)).toString());
	        _parms.put("campaign_id", (new Long(m_nCampaignId)).toString());
	        _parms.put("ad_format", "8");
	        
	        if (bClosedByUser)
	        {
	        	m_adDisplayEvents.trackEvent(102, _parms);
	        }
	        else
	        {
	        	m_adDisplayEvents.trackEvent(107, _parms);
	        }
	
	    	((Activity)m_context).runOnUiThread(new Runnable()
			{
				public void run()
				{
					AFSushiView.this.finish();
				}
			});
    	}
    }
    
    /**
     * Back closes the ad only after the intro. During the intro it is still reported as handled,
     * so it neither closes the ad nor reaches the Activity. Other keys get the default handling.
     */
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
	    boolean bHandled = true;
	    
	    switch (keyCode) 
	    {
	        case KeyEvent.KEYCODE_BACK:
	            if (m_bStartupAnimsPlayed)
	            	onAdDismissed(true);
	            break;
	        default:
	            bHandled = super.onKeyUp(keyCode, event);
	    }
	    
	    return bHandled;
	}

    /**
     * Filters under the view's lock, the same lock pause and resume use. Because the filter
     * receives a clone, it never holds the sensor's own buffer when it seeds from the first
     * sample.
     */
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        synchronized (this)
        {
		    switch (event.sensor.getType()) 
		    {
			    case Sensor.TYPE_ACCELEROMETER:
			        m_accelVals = lowPass(event.values.clone(), m_accelVals);
			        if (m_accelVals != null)
			        	onAccelerometerChanged(m_accelVals[0], m_accelVals[1], m_accelVals[2]);
			        break;
        	}
        }
    }

	/**
	 * True when the action bar was showing before the constructor hid it.
	 */
	private boolean m_bActionBarHidden;

	/**
	 * Low-pass filter state: null until the first sample, and reset on every size change.
	 */
	private float[] m_accelVals;
    /**
     * Set by the icon-color thread under the view's lock; until then dispatchDraw draws nothing.
     */
    boolean m_ready;

	/**
	 * Lays out every element for the new size. It picks the tilt range, usable area, tablet flag
	 * and orientation flag, then loads the matching device image and scales the design rectangles
	 * of one layout. It sizes text from the icon, fits the button font, and renders the close
	 * bitmaps that dispatchDraw requires.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		af_Log.p(CLASS_TAG, "onSizeChanged: "+System.currentTimeMillis());
    	af_Log.d(CLASS_TAG, "size changed ("+w+" x "+h+")");

        m_bSizeKnown = true;
        m_nTotalViewWidth = w;
        m_nTotalViewHeight = h;
		
		if (m_nTotalViewWidth >= 1000)
			m_nTiltRange = 80;
		else
			m_nTiltRange = 50;
		
		Rect visibleRect = new Rect();
		getGlobalVisibleRect(visibleRect);
		m_nViewX = visibleRect.left;
		m_nViewY = visibleRect.top;
		m_nViewWidth = visibleRect.right - visibleRect.left;
		m_nViewHeight = visibleRect.bottom - visibleRect.top - 20;
		
		af_Log.d(CLASS_TAG, "usable view: top left at ("+m_nViewX+","+m_nViewY+"), size "+m_nViewWidth+"x"+m_nViewHeight);
		
		m_bTabletDevice = false;
		if (m_context != null)
			m_bTabletDevice = AFUtils.isTabletDevice(m_context);
		
		if (m_nViewWidth >= m_nViewHeight)
			m_bLandscapeDevice = true;
		else
			m_bLandscapeDevice = false;
		
		// Resetting the filter makes the next sample seed it fresh.
		m_accelVals = null;
		
		m_fTargetDeviceZAngle = 0.0f;
		m_rcDevice = new Rect();
		m_rcCloseButton = new Rect();
		m_rcAdBadge = new Rect();
		m_rcAppIcon = new Rect();
		m_rcAppHeaderText = new Rect();
		m_rcAppDetailsText = new Rect();
		m_rcActionButton = new Rect();
		
		// Tablet layouts use a 2048 by 1536 design canvas, passed height first in portrait. Phones
		// use 1730 by 1080 in landscape, and 1080 wide by 1920 tall in portrait.
		if (m_bTabletDevice)
		{
			if (m_bLandscapeDevice)
			{
				m_rcCloseButton = getLandscapeElemRect(new Rect(27, 27, 93, 93), 2048, 1536);
				m_rcAdBadge = getLandscapeBitmapRect(m_adBadgeImage.getBitmap(), new Rect(1825, 48, 1960, 103), 2048, 1536, AFSushiElemAlignment.SUSHI_ELEM_RIGHT_BOTTOM);
				
				if (!m_bAdIsLandscape)
				{
					af_Log.d(CLASS_TAG, "landscape tablet, portrait ad");
					
					m_nDeviceAnimType = 0;
					m_fTargetDeviceZAngle = 16.5f;

					// The previous device bitmap is released before the next one is loaded,
					// because every size change loads a new one.
					AFUtils.disposeTransientBitmap(m_context, m_curDeviceImage);
					m_curDeviceImage = AFUtils.loadTransientBitmap(m_context, "tablet_all_adp.png");
					m_rcDevice = getLandscapeBitmapRect(m_curDeviceImage.getBitmap(), new Rect(-206, 151, 749, 1710), 2048, 1536, AFSushiElemAlignment.SUSHI_ELEM_RIGHT_BOTTOM);
					m_rcAppIcon = getLandscapeBitmapRect(m_iconImage.getBitmap(), new Rect(798, 133, 1057, 341), 2048, 1536, AFSushiElemAlignment.SUSHI_ELEM_LEFT_TOP);
					m_rcActionButton = getLandscapeElemRect(new Rect(803, 1297, 1914, 1432), 2048, 1536);
					m_rcAppHeaderText = getLandscapeElemRect(new Rect(803, 405, 1914, 590), 2048, 1536);
					m_rcAppDetailsText = getLandscapeElemRect(new Rect(803, 907, 1914, 1302), 2048, 1536);

					// Text sizes are fractions of the icon height. Example: a 200-pixel icon gives
					// a name size of 73, a category size of 36 and a details size of 35.
					m_appNameTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.368));
					m_appCategoryTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.184));
					m_appDetailsTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.177));
				}
				else
				{
					af_Log.d(CLASS_TAG, "landscape tablet, landscape ad");
					
					m_nDeviceAnimType = 1;
					
					AFUtils.disposeTransientBitmap(m_context, m_curDeviceImage);
					m_curDeviceImage = AFUtils.loadTransientBitmap(m_context, "tablet_hostl_adl.png");
					m_rcDevice = getLandscapeBitmapRect(m_curDeviceImage.getBitmap(), new Rect(1072, 463, 2419, 1647), 2048, 1536, AFSushiElemAlignment.SUSHI_ELEM_RIGHT_BOTTOM);
					m_rcAppIcon = getLandscapeBitmapRect(m_iconImage.getBitmap(), new Rect(116, 303, 360, 547), 2048, 1536, AFSushiElemAlignment.SUSHI_ELEM_CENTER);
					m_rcActionButton = getLandscapeElemRect(new Rect(60, 1292, 799, 1428), 2048, 1536);
					m_rcAppHeaderText = getLandscapeElemRect(new Rect(414, 337, 2030, 538), 2048, 1536);
					m_rcAppDetailsText = getLandscapeElemRect(new Rect(114, 796, 787, 1370), 2048, 1536);
					
					// The button and text rects are cut off where the device starts, so they end
					// at the device's left edge.
					m_rcActionButton.right = m_rcAppHeaderText.right = m_rcAppDetailsText.right = m_rcDevice.left;

					m_appNameTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.453));
					m_appCategoryTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.235));
					m_appDetailsTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.219));
				}
			}
			else
			{
				m_rcAdBadge = getPortraitBitmapRect(m_adBadgeImage.getBitmap(), new Rect(1330, 90, 1465, 145), 2048, 1536, AFSushiElemAlignment.SUSHI_ELEM_RIGHT_BOTTOM);
				m_rcCloseButton = getPortraitElemRect(new Rect(27, 27, 93, 93), 2048, 1536);
				if (!m_bAdIsLandscape)
				{
					af_Log.d(CLASS_TAG, "portrait tablet, portrait ad");
					
					m_nDeviceAnimType = 0;
					m_fTargetDeviceZAngle = 17.1f;
					
					AFUtils.disposeTransientBitmap(m_context, m_curDeviceImage);
					m_curDeviceImage = AFUtils.loadTransientBitmap(m_context, "tablet_all_adp.png");
					m_rcDevice = getPortraitBitmapRect(m_curDeviceImage.getBitmap(), new Rect(0, 650, 1006, 2148), 2048, 1536, AFSushiElemAlignment.SUSHI_ELEM_RIGHT_BOTTOM);
					m_rcAppIcon = getPortraitBitmapRect(m_iconImage.getBitmap(), new Rect(100, 208, 406, 515), 2048, 1536, AFSushiElemAlignment.SUSHI_ELEM_CENTER);
					m_rcActionButton = getPortraitElemRect(new Rect(525, 1848, 1486, 1983), 2048, 1536);
					m_rcAppHeaderText = getPortraitElemRect(new Rect(459, 268, 1486, 465), 2048, 1536);
					m_rcAppDetailsText = getPortraitElemRect(new Rect(789, 872, 1486, 1115), 2048, 1536);

					m_appNameTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.368));
					m_appCategoryTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.184));
					m_appDetailsTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.177));
				}
				else
				{
					af_Log.d(CLASS_TAG, "portrait tablet, portrait ad");
					
					m_nDeviceAnimType = 2;
					
					AFUtils.disposeTransientBitmap(m_context, m_curDeviceImage);
					m_curDeviceImage = AFUtils.loadTransientBitmap(m_context, "tablet_hostp_adl.png");
					m_rcDevice = getPortraitBitmapRect(m_curDeviceImage.getBitmap(), new Rect(-315, 925, 1861, 2066), 2048, 1536, AFSushiElemAlignment.SUSHI_ELEM_CENTER);
					m_rcAppIcon = getPortraitBitmapRect(m_iconImage.getBitmap(), new Rect(99, 198, 406, 506), 2048, 1536, AFSushiElemAlignment.SUSHI_ELEM_CENTER);
					m_rcActionButton = getPortraitElemRect(new Rect(287, 1816, 1249, 1952), 2048, 1536);
					m_rcAppHeaderText = getPortraitElemRect(new Rect(459, 263, 1465, 449), 2048, 1536);
					m_rcAppDetailsText = getPortraitElemRect(new Rect(98, 629, 1465, 920), 2048, 1536);

					m_appNameTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.368));
					m_appCategoryTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.184));
					m_appDetailsTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.177));
				}
			}
		}
		else
		{
			// Phones use one device image for all four of their layouts.
			AFUtils.disposeTransientBitmap(m_context, m_curDeviceImage);
			m_curDeviceImage = AFUtils.loadTransientBitmap(m_context, "phone_all.png");
			
			if (m_bLandscapeDevice)
			{
				m_rcAdBadge = getLandscapeBitmapRect(m_adBadgeImage.getBitmap(), new Rect(1544, 60, 1680, 115), 1730, 1080, AFSushiElemAlignment.SUSHI_ELEM_RIGHT_BOTTOM);
				m_rcCloseButton = getLandscapeElemRect(new Rect(17, 17, 83, 83), 1730, 1080);
				
				if (!m_bAdIsLandscape)
				{
					af_Log.d(CLASS_TAG, "landscape device, portrait ad");
					
					m_nDeviceAnimType = 0;
					m_fTargetDeviceZAngle = -18.0f;
					
					m_rcDevice = getLandscapeBitmapRect(m_curDeviceImage.getBitmap(), new Rect(-76, 75, 662, 1163), 1730, 1080, AFSushiElemAlignment.SUSHI_ELEM_CENTER);
					m_rcAppIcon = getLandscapeBitmapRect(m_iconImage.getBitmap(), new Rect(790, 193, 1003, 405), 1730, 1080, AFSushiElemAlignment.SUSHI_ELEM_CENTER);
					m_rcActionButton = getLandscapeElemRect(new Rect(791, 859, 1651, 995), 1730, 1080);
					m_rcAppHeaderText = getLandscapeElemRect(new Rect(1052, 230, 1680, 380), 1730, 1080);
					m_rcAppDetailsText = getLandscapeElemRect(new Rect(791, 542, 1680, 859), 1730, 1080);

					m_appNameTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.401));
					m_appCategoryTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.182));
					m_appDetailsTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.196));
				}
				else
				{
					af_Log.d(CLASS_TAG, "landscape device, landscape ad");
					
					m_nDeviceAnimType = 0;
					m_fTargetDeviceZAngle = 60.0f;
					m_rcDevice = getLandscapeBitmapRect(m_curDeviceImage.getBitmap(), new Rect(-236, 193, 845, 1180), 1730, 1080, AFSushiElemAlignment.SUSHI_ELEM_RIGHT_BOTTOM);
					m_rcAppIcon = getLandscapeBitmapRect(m_iconImage.getBitmap(), new Rect(428, 81, 640, 294), 1730, 1080, AFSushiElemAlignment.SUSHI_ELEM_CENTER);
					m_rcActionButton = getLandscapeElemRect(new Rect(860, 849, 1682, 985), 1730, 1080);
					m_rcAppHeaderText = getLandscapeElemRect(new Rect(688, 117, 1544, 278), 1730, 1080);
					m_rcAppDetailsText = getLandscapeElemRect(new Rect(860, 499, 1680, 849), 1730, 1080);

					m_appNameTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.392));
					m_appCategoryTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.182));
					m_appDetailsTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.242));
				}
			}
			else
			{
				m_rcAdBadge = getPortraitBitmapRect(m_adBadgeImage.getBitmap(), new Rect(908, 67, 1043, 122), 1920, 1080, AFSushiElemAlignment.SUSHI_ELEM_RIGHT_BOTTOM);
				m_rcCloseButton = getPortraitElemRect(new Rect(14, 14, 81, 81), 1920, 1080);
				
				if (!m_bAdIsLandscape)
				{
					af_Log.d(CLASS_TAG, "portrait device, portrait ad");
					
					m_nDeviceAnimType = 0;
					m_fTargetDeviceZAngle = 6.0f;
					
					// Uses the landscape helper with width 1080 and height 1920, the same canvas
					// the portrait helpers receive in the other order.
					m_rcDevice = getLandscapeBitmapRect(m_curDeviceImage.getBitmap(), new Rect(-20, 528, 1000, 1700), 1080, 1920, AFSushiElemAlignment.SUSHI_ELEM_RIGHT_BOTTOM);
					m_rcAppIcon = getPortraitBitmapRect(m_iconImage.getBitmap(), new Rect(60, 153, 273, 365), 1920, 1080, AFSushiElemAlignment.SUSHI_ELEM_CENTER);
					m_rcActionButton = getPortraitElemRect(new Rect(60, 1680, 1021, 1816), 1920, 1080);
					m_rcAppHeaderText = getPortraitElemRect(new Rect(321, 191, 1043, 330), 1920, 1080);
					m_rcAppDetailsText = getPortraitElemRect(new Rect(61, 475, 907, 667), 1920, 1080);

					m_appNameTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.392));
					m_appCategoryTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.172));
					m_appDetailsTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.252));
					
					// Measures the tagline plus one extra line. If the device would overlap that
					// block, it is moved down by the overlap while keeping its height.
					int nDetailsHeightTest = new StaticLayout(m_strAdAppDetails.toUpperCase() + "\nXXX", m_appDetailsTextPaint, m_rcAppDetailsText.width(), Alignment.ALIGN_CENTER, 1, 1, false).getHeight();
					if (m_rcDevice.top < m_rcAppDetailsText.top + nDetailsHeightTest)
					{
						m_rcDevice.bottom += (m_rcAppDetailsText.top + nDetailsHeightTest) - m_rcDevice.top;
						m_rcDevice.top = m_rcAppDetailsText.top + nDetailsHeightTest;   
					}
				}
				else
				{
					af_Log.d(CLASS_TAG, "portrait device, landscape ad");
					
					m_nDeviceAnimType = 0;
					m_fTargetDeviceZAngle = 48.4f;
					
					m_rcDevice = getPortraitBitmapRect(m_curDeviceImage.getBitmap(), new Rect(-136, 759, 1000, 1661), 1920, 1080, AFSushiElemAlignment.SUSHI_ELEM_CENTER);
					m_rcAppIcon = getPortraitBitmapRect(m_iconImage.getBitmap(), new Rect(60, 153, 273, 365), 1920, 1080, AFSushiElemAlignment.SUSHI_ELEM_CENTER);
					m_rcActionButton = getPortraitElemRect(new Rect(60, 1640, 1021, 1776), 1920, 1080);
					m_rcAppHeaderText = getPortraitElemRect(new Rect(321, 191, 1043, 330), 1920, 1080);
					m_rcAppDetailsText = getPortraitElemRect(new Rect(70, 528, 908, 895), 1920, 1080);

					m_appNameTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.392));
					m_appCategoryTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.172));
					m_appDetailsTextPaint.setTextSize((int)(m_rcAppIcon.height()*0.252));
				}
			}
		}

		af_Log.d(CLASS_TAG, "app icon at "+m_rcAppIcon);
		af_Log.d(CLASS_TAG, "app header at "+m_rcAppHeaderText);
		af_Log.d(CLASS_TAG, "app details at "+m_rcAppDetailsText);
		af_Log.d(CLASS_TAG, "action button at "+m_rcActionButton);
		af_Log.d(CLASS_TAG, "close button at "+m_rcCloseButton);
		
		String textForAction = AFUtils.getActionButtonText(m_bIsFreeApp);

		// Starting at the button's height, the font shrinks in steps of 0.5 until the wrapped text
		// is shorter than half the button. Example: a 100-pixel button stops at the first size
		// whose text measures 49 pixels or less.
		int nWidth = m_rcActionButton.width(), nHeight = m_rcActionButton.height();
		float fFontSize = nHeight;
		
		m_actionButtonTextPaint.setTextSize(fFontSize);
		int nTextHeight;
		do
		{
			nTextHeight = AFUtils.getTextHeight(textForAction, m_actionButtonTextPaint, nWidth);
			if (nTextHeight < (int)(nHeight*0.50f))
				break;
			fFontSize -= 0.5f;
			m_actionButtonTextPaint.setTextSize(fFontSize);
		}
		while (nTextHeight >= (int)(nHeight*0.50f));

		// Both close-button states are rendered from SVG into bitmaps the size of the close rect.
		// They are recreated on every size change, and dispatchDraw waits for both.
		Bitmap buffer = Bitmap.createBitmap(m_rcCloseButton.right - m_rcCloseButton.left, m_rcCloseButton.bottom - m_rcCloseButton.top, Bitmap.Config.ARGB_8888);
		Canvas buffer_canvas = new Canvas(buffer);
		m_closeButtonNormalSVG.renderToCanvas(buffer_canvas);
		m_closeButtonNormalImage = new BitmapDrawable(m_context.getResources(), buffer);

		buffer = Bitmap.createBitmap(m_rcCloseButton.right - m_rcCloseButton.left, m_rcCloseButton.bottom - m_rcCloseButton.top, Bitmap.Config.ARGB_8888);
		buffer_canvas = new Canvas(buffer);
		m_closeButtonDownSVG.renderToCanvas(buffer_canvas);
		m_closeButtonDownImage = new BitmapDrawable(m_context.getResources(), buffer);

		af_Log.d(CLASS_TAG, "rendered close button");
	}
	
	/**
	 * Empty clicks shouldn't be ignored so that they don't propagate to any view positioned behind this view
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float fX = event.getX();
		float fY = event.getY();
		
		// The close button's hit zone reaches 90 pixels of a 1920-wide design beyond its rect on
		// every side. Example: a 1080-wide view gives 50 pixels.
		int nCloseButtonHotZone = 90*m_nViewWidth/1920;
		// A press outside the close zone highlights the action button, because any other tap
		// counts as the action.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if ((fX >= m_rcCloseButton.left - nCloseButtonHotZone) && (fY >= m_rcCloseButton.top - nCloseButtonHotZone) && 
				(fX < m_rcCloseButton.right + nCloseButtonHotZone) && (fY < m_rcCloseButton.bottom + nCloseButtonHotZone))
			{
				setCloseButtonState(true);
			}
			else
				setActionButtonState(true);
		}

		// Up or cancel clears both highlights. Only an up decides the outcome, from where the
		// finger is released, so dragging into or out of the close zone changes it.
		if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL))
		{
			setActionButtonState(false);
			setCloseButtonState(false);
			
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if ((fX >= m_rcCloseButton.left - nCloseButtonHotZone) && (fY >= m_rcCloseButton.top - nCloseButtonHotZone) && 
					(fX < m_rcCloseButton.right + nCloseButtonHotZone) && (fY < m_rcCloseButton.bottom + nCloseButtonHotZone))
				{
					af_Log.d(CLASS_TAG, "Close button tapped");
					onAdDismissed(true);
				}
				else
				{
					af_Log.d(CLASS_TAG, "sushi view tapped");
					onActionButtonClicked();
				}
			}
		}
		
		return true;
	}

	/**
	 * Stops accelerometer updates and resets the tilt to 0, which draws the background unshifted.
	 * A failure is only logged, and the listening flag stays set.
	 */
	public void pause()
	{
        synchronized (this)
        {
			if (m_bListeningToSensor && (m_context != null))
			{
				try
				{
					SensorManager sensorManager = (SensorManager) m_context.getSystemService(Context.SENSOR_SERVICE);
					sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
	    	        m_bListeningToSensor = false;
	        		m_tilt = 0.0f;
				}
				catch (Exception e)
				{
					af_Log.d(CLASS_TAG, "exception unregistering from accelerometer: "+e.toString());
				}
			}
        }
	}

	/**
	 * Registers again only when not already listening, so repeated resume calls do not register
	 * twice. The filter keeps its earlier state.
	 */
	public void resume()
	{
		synchronized (this)
		{
			if (!m_bListeningToSensor && (m_context != null))
			{
				try
				{
					SensorManager sensorManager = (SensorManager) m_context.getSystemService(Context.SENSOR_SERVICE);
					sensorManager.registerListener(AFSushiView.this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	    	        m_bListeningToSensor = true;
				}
				catch (Exception e)
				{
					af_Log.d(CLASS_TAG, "exception registering to accelerometer: "+e.toString());
				}
			}
		}
	}
}
