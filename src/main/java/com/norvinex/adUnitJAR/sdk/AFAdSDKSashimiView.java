/*
 * Shows one advertised app as an Android view and reports its life cycle to the display-events
 * object passed to setAppDetails. setAppDetails must run first, because every tracking method
 * reads the ids, ad type and events object it stores. The view measures 0x0 until onAssetsReceived
 * stores the bitmaps and requests a layout. From then on, each onMeasure takes the size from the
 * size provider, tells the display listener once, and drives the impression check. That check runs
 * a small state machine polled on Timer threads until the view has stayed visible long enough.
 * Event codes sent: 106 on setup, 100 on impression, 101 on click, and 102 or 107 on dismissal.
 */
package com.norvinex.adUnitJAR.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.norvinex.adUnitJAR.adUnit.Ad.AFFlatAdType;
import com.norvinex.adUnitJAR.sdkimpl.AFAdSDKPrivateAdDisplayEvents;
import com.norvinex.adUnitJAR.sdkimpl.AFSDKFactory;
import com.norvinex.adUnitJAR.sdkimpl.DefaultAFAdSDK;
import com.norvinex.adUnitJAR.utils.AFUtils;
import com.norvinex.appbooster.jar.af_Log;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AFAdSDKSashimiView extends View
{
	public enum AFAdSDKSashimiStyleMode
	{
		AFAdSDKSashimiMinimalStyleModeLight,
		AFAdSDKSashimiMinimalStyleModeDark,
	};
		
	public enum AFAdSDKSashimiAssetBitmap
	{
		AFAdSDKSashimiAssetBitmapAdBadgeLight,
		AFAdSDKSashimiAssetBitmapAdBadgeDark,
		AFAdSDKSashimiAssetBitmapRoundedMask,
	};
		
	public enum AFAdSDKSashimiAssetTypeface
	{
		AFAdSDKSashimiAssetTypefaceRegular,
		AFAdSDKSashimiAssetTypefaceBold,
		AFAdSDKSashimiAssetTypefaceBlack,		
	};
	
	public interface AFAdSDKSashimiAssetsReceivedListener
	{
		public void onAssetsReceived();
	}
	
	public interface AFAdSDKSashimiDisplayListener
	{
		public void onSashimiDisplayed();
	}
	
	/**
	 * Sends event 101 with the app, campaign and ad-format parameters. If a package name is set
	 * and not empty, it also records an install attempt and opens the store page. The cast
	 * requires the factory to return a DefaultAFAdSDK, or it throws ClassCastException.
	 */
	protected void onAdClicked()
	{
		HashMap<String, String> extParams = new HashMap<String, String>();
		extParams.put("target_app_id", ((Long)m_nAdAppId).toString());
		extParams.put("campaign_id", ((Long)m_nCampaignId).toString());
		extParams.put("ad_format", ((Integer)AFUtils.getEventAdFormat(m_nFlatAdType)).toString());
		m_adDisplayEvents.trackEvent(101, extParams);
		if ((m_strAdAppPackageName != null) && (m_strAdAppPackageName.length() > 0)) {
			((DefaultAFAdSDK)AFSDKFactory.getAFAdSDK()).trackAppInstall(m_nAdAppId, m_strAdAppPackageName);
			AFUtils.launchAppInStore(m_context, m_nAdAppId, m_strAdAppPackageName, m_nFlatAdType);
		}
	}
	
	/**
	 * Uses the same three parameters as the other events: code 102 when the user dismissed by
	 * clicking, 107 otherwise.
	 */
	public void trackDismissal(boolean dismissedByClick)
	{
		HashMap<String, String> extParams = new HashMap<String, String>();
		extParams.put("target_app_id", ((Long)m_nAdAppId).toString());
		extParams.put("campaign_id", ((Long)m_nCampaignId).toString());
		extParams.put("ad_format", ((Integer)AFUtils.getEventAdFormat(m_nFlatAdType)).toString());
		if (dismissedByClick) {
			m_adDisplayEvents.trackEvent(102, extParams);
		} else {
			m_adDisplayEvents.trackEvent(107, extParams);
		}
	}
	
	private Context m_context = null;
	private long m_nAdAppId;
	private long m_nCampaignId;
	private String m_strAdAppPackageName;
	private AFFlatAdType m_nFlatAdType;
	private String m_strAdAppName = "";
	private String m_strAdAppCategory = "";
	private String m_strAdAppDescription = "";
	private String m_strAdAppPrice = "";
	private AFAdSDKPrivateAdDisplayEvents m_adDisplayEvents;
	/**
	 * Set once by the first onAssetsReceived call and never cleared. It gates measuring, the
	 * display callback and impression checks.
	 */
	private boolean m_bAssetsReceived;
	private AFAdSDKSashimiAssetsReceivedListener m_assetsReceivedListener;
	private AFAdSDKSashimiDisplayListener m_displayListener;
	/**
	 * Shared by onMeasure and setOnDisplayListener so that onSashimiDisplayed fires at most once,
	 * whichever of the two sees the ready state first.
	 */
	private boolean m_bDisplayNotified;
	private Bitmap m_adIconBitmap, m_adScreenshotBitmap;
	private AFAdSDK.AFAdSizeProvider m_sizeProvider;
	/**
	 * The single pending re-check, if any. Reads and writes happen inside synchronized(this),
	 * because Timer tasks run on their own thread while onMeasure and internalCleanup run on the
	 * caller's.
	 */
	private Timer m_impressionCheckTimer = null;
	/**
	 * 0 means not yet seen as visible, 1 means visible at the previous check, 2 means the
	 * impression has been recorded and polling stops.
	 */
	private int m_nImpressionCheckState = 0;
	private static final String CLASS_TAG = "AFAdSDKSashimiView";
	
	/**
	 * Called from onMeasure and from its own Timer tasks, and synchronized against
	 * internalCleanup. An impression needs two passing checks about 800 ms apart. Any failure
	 * returns to state 0 and retries after 500 ms.
	 */
	final void onCheckForImpression()
	{
		synchronized(this) 
		{
			boolean bViewOK = false;
			Rect globalViewRect = new Rect();
			// The view passes if its on-screen part is at least 30x30 px and covers at least 60%
			// of its full area. For example, a 200x100 view needs 12000 visible px², so a visible
			// 200x60 strip just passes.
			if (getGlobalVisibleRect(globalViewRect)
					&& (globalViewRect.width() >= 30)
					&& (globalViewRect.height() >= 30))
			{
				if ((globalViewRect.width() * globalViewRect.height()) >= ((getWidth() * getHeight() * 6) / 10)) {
					bViewOK = true;
				}
						
			}
			// Cancel any pending timer before deciding, so that repeated onMeasure calls replace
			// the pending check instead of stacking more Timer threads.
			if (m_impressionCheckTimer != null) 
			{
				m_impressionCheckTimer.cancel();
				m_impressionCheckTimer = null;
			}
			switch (m_nImpressionCheckState)
			{
				case 0:
				{
					if (bViewOK)
					{
						m_nImpressionCheckState = 1;
						m_impressionCheckTimer = new Timer();
						m_impressionCheckTimer.schedule
						(
							new TimerTask()
							{
								@Override
								public void run()
								{
									onCheckForImpression();
								}
							},
							800
						);
					}
					else
					{
						m_nImpressionCheckState = 0;
						m_impressionCheckTimer = new Timer();
						m_impressionCheckTimer.schedule
						(
							new TimerTask()
							{
								@Override
								public void run()
								{
									onCheckForImpression();
								}
							},
							500
						);
					}
				}
				break;
						
				case 1:
				{
					// The second consecutive pass moves to state 2 before sending the impression,
					// so later measures or stray tasks fall into the no-op case and the event goes
					// out only once.
					if (bViewOK)
					{
						m_nImpressionCheckState = 2;
						onSashimiAdImpression();
					}
					else
					{
						m_nImpressionCheckState = 0;
						m_impressionCheckTimer = new Timer();
						m_impressionCheckTimer.schedule
						(
							new TimerTask()
							{
								@Override
								public void run()
								{
									onCheckForImpression();
								}
							},
							500
						);
					}
				}
				break;
				
				case 2:
				{
					// we already did our thing; nop
				}
				break;
						
				default:
					break;
									
			}					
		}
	}
	
	/**
	 * Sends event 100 with the usual app, campaign and ad-format parameters. It is reached only
	 * through the state-1 to state-2 step of onCheckForImpression.
	 */
	private void onSashimiAdImpression()
	{
		af_Log.v(CLASS_TAG, "record Sashimi ad impression");
		HashMap<String, String> extParams = new HashMap<String, String>();
		extParams.put("target_app_id", ((Long)m_nAdAppId).toString());
		extParams.put("campaign_id", ((Long)m_nCampaignId).toString());
		extParams.put("ad_format", ((Integer)AFUtils.getEventAdFormat(m_nFlatAdType)).toString());
		m_adDisplayEvents.trackEvent(100, extParams);		
	}
	
	public AFAdSDKSashimiView(Context context, AFAdSDK.AFAdSizeProvider sizeProvider)
	{
		super(context);
		m_context = context;
		this.m_sizeProvider = sizeProvider;
	}
		
	/**
	 * Stores the identifiers and the events object used by every later tracking call, then sends
	 * event 106 at once. The events object must not be null here.
	 */
	public void setAppDetails
	(
		long nAdAppId, 
		long nCampaignId, 
		String strAdAppPackageName, 
		AFFlatAdType nFlatAdType, 
		AFAdSDKPrivateAdDisplayEvents adDisplayEvents
	)
	{
		m_nAdAppId = nAdAppId;
		m_nCampaignId = nCampaignId;
		m_strAdAppPackageName = strAdAppPackageName;
		m_nFlatAdType = nFlatAdType;
		m_adDisplayEvents = adDisplayEvents;
		HashMap<String, String> extParams = new HashMap<String, String>();
		extParams.put("target_app_id", ((Long)m_nAdAppId).toString());
		extParams.put("campaign_id", ((Long)m_nCampaignId).toString());
		extParams.put("ad_format", ((Integer)AFUtils.getEventAdFormat(m_nFlatAdType)).toString());
		m_adDisplayEvents.trackEvent(106, extParams);
	}
	
	/**
	 * Only the first call has any effect; later bitmaps are ignored. requestLayout makes onMeasure
	 * run again, which switches the view from 0x0 to the provider's size and starts impression
	 * polling.
	 */
	public void onAssetsReceived(Bitmap adIconBitmap, Bitmap adScreenshotBitmap)
	{
		if (!m_bAssetsReceived)
		{
			m_bAssetsReceived = true;
			m_adIconBitmap = adIconBitmap;
			m_adScreenshotBitmap = adScreenshotBitmap;
			requestLayout();
			invalidate();
			if (m_assetsReceivedListener != null)
			{
				m_assetsReceivedListener.onAssetsReceived();
			}
		}
	}
	
	/**
	 * Calls the new listener at once if the assets have already arrived, so registering late does
	 * not miss the event.
	 */
	public void setOnAssetsReceivedListener(AFAdSDKSashimiAssetsReceivedListener assetsReceivedListener)
	{
		m_assetsReceivedListener = assetsReceivedListener;
		if ((m_assetsReceivedListener != null) && m_bAssetsReceived)
		{
			m_assetsReceivedListener.onAssetsReceived();
		}
	}
	
	/**
	 * Mirrors the check in onMeasure. It fires immediately only when a size provider exists, the
	 * assets have arrived and no display callback has yet been sent.
	 */
	public void setOnDisplayListener(AFAdSDKSashimiDisplayListener displayListener)
	{
		m_displayListener = displayListener;
		if ((m_sizeProvider != null) 
				&& m_bAssetsReceived
				&& (m_displayListener != null)
				&& (!m_bDisplayNotified))
		{
			m_bDisplayNotified = true;
			m_displayListener.onSashimiDisplayed();
		}
	}
	
	/**
	 * Cancels the pending check under the same lock as the polling. The state is not reset, so a
	 * later onMeasure resumes polling unless the impression was already recorded.
	 */
	public void internalCleanup()
	{
		synchronized(this)
		{
			if (m_impressionCheckTimer != null) 
			{
				m_impressionCheckTimer.cancel();
				m_impressionCheckTimer = null;
			}
		}
	}
	
	public void finish() { }
	
	public boolean canDrawPrice()
	{
		return AFUtils.canDrawPriceString(m_strAdAppPrice);
	}
	
	public long getAdAppId()
	{
		return m_nAdAppId;
	}
	
	public AFFlatAdType getFlatAdType()
	{
		return m_nFlatAdType;
	}
	
	public AFAdSDKSashimiStyleMode getStyleMode()
	{
		return AFAdSDKSashimiStyleMode.AFAdSDKSashimiMinimalStyleModeLight;
	}
	
	public void setStyleMode(AFAdSDKSashimiStyleMode styleMode)
	{
	}
	
	public int getContentBackgroundColor()
	{
		return 0xFFFFFFFF;
	}
	
	public void setContentBackgroundColor(int backgroundColor)
	{
	}
	
	public int getBlurOverlayColor()
	{
		return 0x4CFFFFFF;
	}
	
	public void setBlurOverlayColor(int blurOverlayColor)
	{
	}
	
	public float getBlurRadius()
	{
		return 30.0f;
	}
	
	public void setBlurRadius(float blurRadius)
	{
	}
	
	public int getIconBorderColor()
	{
		return 0xFFFFFFFF;
	}
	
	public void setIconBorderColor(int iconBorderColor)
	{
	}
	
	public int getTitleTextColor()
	{
		return 0xFFFFFFFF;
	}

	public void setTitleTextColor(int titleTextColor)
	{
	}

	/**
	 * The title, tagline and category setters turn null into "", so these getters return "" rather
	 * than null.
	 */
	public CharSequence getTitleText()
	{
		return ((m_strAdAppName != null) ? m_strAdAppName : "");
	}

	public void setTitleText(CharSequence titleText)
	{
		if (titleText != null)
		{
			m_strAdAppName = titleText.toString();
		}
		else
		{
			m_strAdAppName = "";
		}
	}
	
	public int getTaglineTextColor()
	{
		return 0xFFFFFFFF;
	}

	public void setTaglineTextColor(int taglineTextColor)
	{
	}

	public CharSequence getTaglineText()
	{
		return ((m_strAdAppDescription != null) ? m_strAdAppDescription : "");
	}

	public void setTaglineText(CharSequence taglineText)
	{
		if (taglineText != null)
		{
			m_strAdAppDescription = taglineText.toString();
		}
		else
		{
			m_strAdAppDescription = "";
		}
	}
	
	public int getCategoryTextColor()
	{
		return 0xFFFFFFFF;
	}

	public void setCategoryTextColor(int categoryTextColor)
	{
	}

	public CharSequence getCategoryText()
	{
		return ((m_strAdAppCategory != null) ? m_strAdAppCategory : "");
	}

	public void setCategoryText(CharSequence categoryText)
	{
		if (categoryText != null)
		{
			m_strAdAppCategory = categoryText.toString();
		}
		else
		{
			m_strAdAppCategory = "";
		}
	}
	
	public int getPriceTextColor()
	{
		return 0xFFFFFFFF;
	}

	public void setPriceTextColor(int priceTextColor)
	{
	}

	public CharSequence getPriceText()
	{
		return m_strAdAppPrice;
	}

	public void setPriceText(CharSequence priceText)
	{
		if (priceText != null)
		{
			m_strAdAppPrice = priceText.toString();
		}
		else
		{
			m_strAdAppPrice = "";
		}
	}
	
	public int getPriceBackgroundColor()
	{
		return 0xFFFFFFFF;
	}
	
	public void setPriceBackgroundColor(int priceBackgroundColor)
	{
	}
	
	public int getCallToActionButtonColor(boolean highlighted)
	{
		return 0xFFFFFFFF;
	}
	
	public void setCallToActionButtonColor(boolean highlighted, int callToActionButtonColor)
	{
	}
	
	/**
	 * Each style loads its own bundled font file through AFUtils. The default branch returns null.
	 */
	public Typeface getTypeface(AFAdSDKSashimiAssetTypeface typefaceAsset)
	{
		Typeface retVal = null;
		switch (typefaceAsset)
		{
		case AFAdSDKSashimiAssetTypefaceRegular:
			retVal = AFUtils.loadStaticTypeface(m_context, "affont.ttf");
			break;
			
		case AFAdSDKSashimiAssetTypefaceBold:
			retVal = AFUtils.loadStaticTypeface(m_context, "affontbold.ttf");
			break;
			
		case AFAdSDKSashimiAssetTypefaceBlack:
			retVal = AFUtils.loadStaticTypeface(m_context, "affontblack.ttf");
			break;
			
		default:
			retVal = null;
			break;
		}
		return retVal;
	}
	
	public Bitmap getAdIconBitmap()
	{
		return m_adIconBitmap;
	}
	
	public Bitmap getAdScreenshotBitmap()
	{
		return m_adScreenshotBitmap;
	}
	
	/**
	 * Builds a composite of the given size in three layers: the blurred screenshot scaled to cover
	 * the whole canvas, a translucent white wash, then a phone frame with the sharp screenshot on
	 * top. It returns null when there is no screenshot or when any step throws, for example
	 * createBitmap with a zero size.
	 */
	public Bitmap getExtScreenshotAsBitmap(float blurLevel, int targetWidth, int targetHeight)
	{
		Bitmap retBitmap = null;
		try
		{
			if (m_adScreenshotBitmap != null)
			{
				// Truncation gives ceil(blurLevel/15) for non-negative whole levels. For example,
				// 30 gives 44/15 = 2, 1 gives 1, and 0 gives 0.
				int nBlurLevel = (int)((14.0f + blurLevel) / 15.0f);
				// scale down to 50x50 before blurring to keep the blur cheap
				Bitmap tmpScreenshotBitmap = Bitmap.createScaledBitmap(m_adScreenshotBitmap, 50, 50, true);
				Bitmap tmpScreenshotBlurredBitmap = AFUtils.blurBitmap(tmpScreenshotBitmap, nBlurLevel);
				BitmapDrawable extScreenshotDrawable = new BitmapDrawable(m_context.getResources(), tmpScreenshotBlurredBitmap);				
				BitmapDrawable extScreenshotPhoneDrawable = AFUtils.loadStaticBitmap(m_context, "phone_front.png");		
				retBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
				Canvas extScreenshotCanvas = new Canvas(retBitmap);
				Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				bitmapPaint.setFilterBitmap(true);
				Paint screenshotGreyPaint = new Paint();
				screenshotGreyPaint.setColor(0x2CFFFFFF);
				
				int targetScreenshotWidth = m_adScreenshotBitmap.getWidth();
				int targetScreenshotHeight = m_adScreenshotBitmap.getHeight();
				// Cover-fit: first scale to the target height, and if that is too narrow, scale to
				// the target width instead. With a 320x480 screenshot and a 600x300 target, the
				// width 320*300/480 = 200 is under 600, so the size becomes 600x900. The margin
				// then makes it 660x990, centred at (-30,-345)-(630,645).
				targetScreenshotWidth *= targetHeight;
				targetScreenshotWidth /= targetScreenshotHeight;
				targetScreenshotHeight = targetHeight;
				if (targetScreenshotWidth < targetWidth)
				{
					int tmpCalc = m_adScreenshotBitmap.getHeight();
					tmpCalc *= targetWidth;
					tmpCalc /= m_adScreenshotBitmap.getWidth();
					targetScreenshotHeight = tmpCalc;
					targetScreenshotWidth = targetWidth;
				}
				// + some margin
				targetScreenshotWidth += targetScreenshotWidth / 10;
				targetScreenshotHeight += targetScreenshotHeight / 10;
				extScreenshotDrawable.setBounds
				(
					(targetWidth / 2) - ((targetScreenshotWidth) / 2),
					(targetHeight / 2) - ((targetScreenshotHeight) / 2),
					(targetWidth / 2) + ((targetScreenshotWidth) / 2),
					(targetHeight / 2) + ((targetScreenshotHeight) / 2)
				);
				extScreenshotDrawable.draw(extScreenshotCanvas);
				
				// Extends one pixel past each edge so that anti-aliasing leaves no unwashed
				// border.
				RectF screenShotGreyRect = new RectF(-1, -1, targetWidth + 1, targetHeight + 1);
				extScreenshotCanvas.drawRect(screenShotGreyRect, screenshotGreyPaint);

				// The sharp screenshot takes half the target width and keeps its aspect ratio. In
				// the example above that is 300x450, placed at x = 150 and y = 0.
				targetScreenshotWidth = (int)(targetWidth * 0.5);
				targetScreenshotHeight = m_adScreenshotBitmap.getHeight() * targetScreenshotWidth / m_adScreenshotBitmap.getWidth();
				int screenShotXOffset = (targetWidth - targetScreenshotWidth) / 2;
				int screenShotYOffset = 0;
				if (targetScreenshotHeight < 0)
				{
					screenShotYOffset = (0 - targetScreenshotHeight) / 2;
				}
				// The frame's bounds reach past the screenshot rectangle. The constants are scaled
				// by the ratio of drawn to source screenshot size, so the frame grows with the
				// screenshot.
				extScreenshotPhoneDrawable.setBounds
				(
					screenShotXOffset - (targetScreenshotWidth * 28) / m_adScreenshotBitmap.getWidth(),
					screenShotYOffset - (targetScreenshotHeight * 93) / m_adScreenshotBitmap.getHeight(),
					screenShotXOffset + targetScreenshotWidth + ((extScreenshotPhoneDrawable.getBitmap().getWidth() - 512) * targetScreenshotWidth) / m_adScreenshotBitmap.getWidth(),
					screenShotYOffset + targetScreenshotHeight + ((extScreenshotPhoneDrawable.getBitmap().getHeight() - 954) * targetScreenshotHeight) / m_adScreenshotBitmap.getHeight()
				);
				extScreenshotPhoneDrawable.draw(extScreenshotCanvas);
				
				Rect adScreenshotSrcRect = null;
				Rect adScreenshotDestRect = new Rect
				(
					screenShotXOffset,
					screenShotYOffset,
					screenShotXOffset + targetScreenshotWidth,
					screenShotYOffset + targetScreenshotHeight
				);
				// Drawn after the frame so the screenshot sits on top of it. A null source rect
				// means the whole bitmap.
				extScreenshotCanvas.drawBitmap(m_adScreenshotBitmap, adScreenshotSrcRect, adScreenshotDestRect, bitmapPaint);
			}
		}
		catch (Exception exc)
		{
			af_Log.d("AFAdSDKSashimiView", "exception in getExtScreenshotAsBitmap: " + exc.toString());
			retBitmap = null;
		}
		return retBitmap;
	}
	
	/**
	 * Loads the bundled image for each asset through AFUtils. The default branch returns null.
	 */
	public BitmapDrawable getAssetDrawable(AFAdSDKSashimiAssetBitmap bitmapAsset)
	{
		BitmapDrawable retVal = null;
		switch (bitmapAsset)
		{
		case AFAdSDKSashimiAssetBitmapAdBadgeLight:
			retVal = AFUtils.loadStaticBitmap(m_context, "adbadgedark.png");
			break;
			
		case AFAdSDKSashimiAssetBitmapAdBadgeDark:
			retVal = AFUtils.loadStaticBitmap(m_context, "adbadgelight.png");
			break;
			
		case AFAdSDKSashimiAssetBitmapRoundedMask:
			retVal = AFUtils.loadStaticBitmap(m_context, "round_mask.png");
			break;
			
		default:
			retVal = null;
			break;
		}
		return retVal;
	}
	
	/**
	 * The incoming specs are ignored. With UNSPECIFIED mode the mode bits are zero, so the packed
	 * spec equals the plain provider size. Each measure after the assets arrive also runs an
	 * impression check.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if ((m_sizeProvider != null) && (m_bAssetsReceived))
		{
			AFAdSDK.AFAdSize desiredSize = m_sizeProvider.provideSize();
			setMeasuredDimension(MeasureSpec.makeMeasureSpec(desiredSize.width, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(desiredSize.height, MeasureSpec.UNSPECIFIED));
			if ((m_displayListener != null) && (!m_bDisplayNotified))
			{
				m_bDisplayNotified = true;
				m_displayListener.onSashimiDisplayed();
			}
			onCheckForImpression();
		}
		else
		{
			setMeasuredDimension(0, 0);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
	}
	
	public Bitmap multiplyBitmaps(Bitmap src1, Bitmap src2)
	{
		return AFUtils.multiplyBitmaps(src1, src2);
	}
	
}
