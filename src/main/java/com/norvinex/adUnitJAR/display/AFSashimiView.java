/*
 * Draws a custom Android ad view: a content strip with a round-masked app icon, a title, a
 * category, a tagline shortened to one line, a call-to-action button, an ad badge and a rotated
 * price tag. For the AFFlatAdTypeSashimi_ge type it also draws a blurred screenshot background and
 * the screenshot set in a device image above the strip. onSizeChanged derives the strip geometry
 * from the view size and display metrics and sizes every text paint. onAssetsReceived builds the
 * icon, screenshot, blurred and device images, and dispatchDraw reads both results each frame.
 * Colors live in one set of paints, which the style mode, the setters and the getters all share.
 * Touches toggle the pushed button color on the UI thread, a release calls performClick to report
 * the ad click, and finish recycles the icon and stops drawing.
 */
package com.norvinex.adUnitJAR.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.norvinex.adUnitJAR.adUnit.Ad.AFFlatAdType;
import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSizeProvider;
import com.norvinex.adUnitJAR.sdk.AFAdSDKSashimiView;
import com.norvinex.adUnitJAR.sdk.AFAdSDKSashimiView.AFAdSDKSashimiStyleMode;
import com.norvinex.adUnitJAR.utils.AFUtils;
import com.norvinex.appbooster.jar.af_Log;

public class AFSashimiView extends AFAdSDKSashimiView
{
	private static final String	CLASS_TAG	= "AFSashimiView";
	
	private Context	m_context;
	
	/**
	 * Both flags gate dispatchDraw: m_bSizeKnown becomes true in onSizeChanged, and m_bFinished
	 * becomes true in finish and is never cleared.
	 */
	private boolean	m_bSizeKnown, m_bFinished;
	/**
	 * Read by dispatchDraw to pick the pushed or normal button paint; it is written only from the
	 * Runnable that setActionButtonState posts to the UI thread.
	 */
	boolean m_bActionButtonPushed;
	
	/**
	 * The view fields describe the content strip inside the whole view, which the total fields
	 * give; onSizeChanged may shrink and offset the strip, and every draw position derives from
	 * these six values.
	 */
	private int	m_nViewX, m_nViewY, m_nViewWidth, m_nViewHeight, m_nTotalViewWidth, m_nTotalViewHeight;
	/**
	 * Fraction of the strip width used for the badge; onSizeChanged overwrites this default
	 * whenever display metrics are available.
	 */
	private float m_fAdBadgeWidthFraction = 0.125f;

	private final float	m_fIconHeightFraction		= 0.72f;
	private final float	m_fTextHeightFraction		= 0.75f;
	
	private AFAdSDKSashimiStyleMode m_styleMode;
	
	private Paint m_backgroundPaint, m_appPriceBackgroundPaint, m_actionButtonNormalPaint, m_actionButtonPushedPaint,
					m_appIconBorderPaint, m_blurOverlayPaint;
	private TextPaint m_appNameTextPaint, m_appCategoryTextPaint, m_appDetailsTextPaint, m_appPriceTextPaint,
						m_actionButtonTextPaint;
	
	private BitmapDrawable m_deviceImage, m_roundMaskImage, m_iconImage, m_screenshotImage,
							m_blurredImage, m_adBadgeImage;
	
	private boolean m_bAdIsLandscape;
	private float m_fBlurRadius;
	private boolean m_bBlurRadiusSet;
	
	private Typeface m_normalTypeface, m_boldTypeface, m_blackTypeface;
	    
	/**
	 * Starts in the light style with the same palette as the light branch of setStyleMode, and
	 * requests focus so the view receives touch input. Each bundled typeface is applied only if it
	 * loaded, so a missing font leaves the paint's default typeface in place.
	 */
	public AFSashimiView(Context context, AFAdSizeProvider adSizeProvider)
	{
		super(context, adSizeProvider);
		
		m_context = context;
		
		m_styleMode = AFAdSDKSashimiStyleMode.AFAdSDKSashimiMinimalStyleModeLight;
		
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        
        m_backgroundPaint = new Paint();
        m_backgroundPaint.setColor(0xffffffff);
        
        m_appPriceBackgroundPaint = new Paint();
        m_appPriceBackgroundPaint.setColor(0xffb3c833);
        m_appPriceBackgroundPaint.setAntiAlias(true);
        
        m_actionButtonNormalPaint = new Paint();
        m_actionButtonNormalPaint.setColor(0xffb3c833);
        m_actionButtonNormalPaint.setAntiAlias(true);
        
        m_actionButtonPushedPaint = new Paint();
        m_actionButtonPushedPaint.setColor(0xff939812);
        m_actionButtonPushedPaint.setAntiAlias(true);
        
        m_appNameTextPaint = new TextPaint();
        m_appNameTextPaint.setColor(0xff474747);
        m_appNameTextPaint.setAntiAlias(true);
        
        m_appCategoryTextPaint = new TextPaint();
        m_appCategoryTextPaint.setColor(0xffacacac);
        m_appCategoryTextPaint.setAntiAlias(true);

        m_appDetailsTextPaint = new TextPaint();
        m_appDetailsTextPaint.setColor(0xff474747);
        m_appDetailsTextPaint.setAntiAlias(true);
        
        m_appPriceTextPaint = new TextPaint();
        m_appPriceTextPaint.setColor(0xffffffff);
        m_appPriceTextPaint.setTextAlign(Align.CENTER);
        m_appPriceTextPaint.setAntiAlias(true);
        
        m_appIconBorderPaint = new Paint();
        m_appIconBorderPaint.setColor(0x00000000);
        m_appIconBorderPaint.setAntiAlias(true);
        
        m_blurOverlayPaint = new Paint();
        m_blurOverlayPaint.setColor(0x2cffffff);
        
        m_actionButtonTextPaint = new TextPaint();
        m_actionButtonTextPaint.setColor(0xffffffff);
        m_actionButtonTextPaint.setAntiAlias(true);
        
        // The light style uses adbadgedark.png; setStyleMode switches to adbadgelight.png for the
        // dark style and back again otherwise.
        m_adBadgeImage = AFUtils.loadStaticBitmap(context, "adbadgedark.png");
        
        m_normalTypeface = AFUtils.loadStaticTypeface(context, "affont.ttf");
        m_boldTypeface = AFUtils.loadStaticTypeface(context, "affontbold.ttf");
		m_blackTypeface = AFUtils.loadStaticTypeface(context, "affontblack.ttf");
        
		if(m_normalTypeface != null)
		{
			m_appCategoryTextPaint.setTypeface(m_normalTypeface);
			m_appDetailsTextPaint.setTypeface(m_normalTypeface);
		}
		if(m_boldTypeface != null)
		{
			m_appNameTextPaint.setTypeface(m_boldTypeface);
			m_actionButtonTextPaint.setTypeface(m_boldTypeface);
		}
		if(m_blackTypeface != null)
			m_appPriceTextPaint.setTypeface(m_blackTypeface);
	}
	
	/**
	 * The change is posted with runOnUiThread, so the context must be an Activity or the cast
	 * throws ClassCastException. The invalidate call makes dispatchDraw repaint the button with
	 * the paint for the new state.
	 */
	private void setActionButtonState(final boolean a_bPushed)
	{
		((Activity)m_context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_bActionButtonPushed = a_bPushed;
				invalidate();
			}
		});
	}
	
	@Override
	protected void dispatchDraw(Canvas a_canvas)
	{
		// Nothing is drawn until onSizeChanged has run, after finish, before onAssetsReceived has
		// built the icon and mask, or once the icon bitmap has been recycled; this keeps the code
		// below away from null or recycled bitmaps.
		if(	!m_bSizeKnown
			|| m_bFinished
			|| null == m_iconImage
			|| m_roundMaskImage == null
			|| null == m_adBadgeImage
			|| m_iconImage.getBitmap().isRecycled())
		{
			return;
		}

		// The background block runs only for AFFlatAdTypeSashimi_ge and only after
		// onAssetsReceived has built both the blurred image and the screenshot image.
		if(getFlatAdType() == AFFlatAdType.AFFlatAdTypeSashimi_ge
			&& m_blurredImage != null
			&& m_screenshotImage != null)
		{			
			int nWidth = m_screenshotImage.getBitmap().getWidth();
			int nHeight = m_screenshotImage.getBitmap().getHeight();
			
			if(m_bAdIsLandscape)
			{
				// Landscape screenshot: scaled to the full view width, or to the full height if that
				// leaves it too short, keeping its aspect ratio.
				int nNewHeight = nHeight * m_nTotalViewWidth / nWidth;					
				int nNewWidth = m_nTotalViewWidth;
				if(nNewHeight < m_nTotalViewHeight)
				{
					nNewHeight = m_nTotalViewHeight;
					nNewWidth = nWidth * nNewHeight / nHeight;
				}
				nWidth = nNewWidth;
				nHeight = nNewHeight;
				// Both sides grow by a tenth so the blurred image overflows every edge. Example: a
				// 1280x720 screenshot in a 1080x900 view gives height 607, which is under 900, so
				// it becomes 1600x900 and then 1760x990.
				nWidth += nWidth / 10;
				nHeight += nHeight / 10;
				
				int nCenterX = m_nTotalViewWidth/2;
				// When onSizeChanged has moved the strip to the bottom, this is the vertical
				// middle of the space left above it; the device image and the blurred image are
				// centered there.
				int nCenterY = (m_nTotalViewHeight - m_nViewHeight)/2;
				
				m_blurredImage.setBounds(nCenterX - nWidth/2,
										 nCenterY - nHeight/2,
										 nCenterX + nWidth/2,
										 nCenterY + nHeight/2);
				m_blurredImage.draw(a_canvas);
				
				// The overlay reaches one pixel past every edge and tints the blurred image with
				// m_blurOverlayPaint, whose color setStyleMode chooses.
				a_canvas.drawRect(new RectF(-1, -1, m_nTotalViewWidth + 1, m_nTotalViewHeight + 1), m_blurOverlayPaint);
				
				int nDeviceWidth = m_deviceImage.getBitmap().getWidth();
				int nDeviceHeight = m_deviceImage.getBitmap().getHeight();
				
				// the device image is drawn rotated by 90 degrees, so its height follows the view width
				nHeight = (int)(0.9*m_nTotalViewWidth);
				nWidth = nDeviceWidth * nHeight / nDeviceHeight;
				// If the turned device would take more than 70% of the space above the strip, the
				// width is capped and the height is recomputed from the device bitmap's aspect
				// ratio, so the image keeps its proportions.
				if(nWidth > (int)(0.7*(m_nTotalViewHeight - m_nViewHeight)))
				{
					nWidth = (int)(0.7*(m_nTotalViewHeight - m_nViewHeight));
					nHeight = nDeviceHeight * nWidth / nDeviceWidth;
				}
				
				Rect deviceBounds = new Rect(nCenterX - nWidth/2,
										 	 nCenterY - nHeight/2,
										 	 nCenterX + nWidth/2,
										 	 nCenterY + nHeight/2);				
				
				float fCenterX = deviceBounds.centerX();
				float fCenterY = deviceBounds.centerY();
				
				// The origin moves to the device centre and the canvas turns 90 degrees clockwise;
				// newDeviceBounds is the same rectangle expressed around that origin, and the
				// outer restore below undoes both steps.
				a_canvas.save();
				a_canvas.translate(fCenterX, fCenterY);
				a_canvas.rotate(90);
				
				Rect newDeviceBounds = new Rect(
						(int)(deviceBounds.left - fCenterX), (int)(deviceBounds.top - fCenterY),
						(int)(deviceBounds.right - fCenterX), (int)(deviceBounds.bottom - fCenterY));
				
				Matrix mat = new Matrix();
				// corners of the screen area inside the device image
				float a_source[] = {26, 959, 26, 92, 516, 92, 516, 959};
				int	nScreenWidth = deviceBounds.width();
				int nScreenHeight = deviceBounds.height();
				float a_mapping[] = {0, 0,
									m_screenshotImage.getBitmap().getWidth(), 0,
									m_screenshotImage.getBitmap().getWidth(), m_screenshotImage.getBitmap().getHeight(),
									0, m_screenshotImage.getBitmap().getHeight()};
				for(int i=0 ; i<8 ; i+=2)
				{
					// Each corner is scaled from device bitmap pixels to the drawn device size and
					// offset into newDeviceBounds. The corner order sends the screenshot's
					// top-left to the left edge at the larger y and its top-right to the left edge
					// at the smaller y. This turns the screenshot a quarter turn against the
					// canvas rotation, so it appears upright while the device is drawn turned.
					a_source[i] = newDeviceBounds.left + (int)(a_source[i] * nScreenWidth / nDeviceWidth);
					a_source[i + 1] = newDeviceBounds.top + (int)(a_source[i + 1] * nScreenHeight / nDeviceHeight);
				}
				// With four point pairs setPolyToPoly builds a perspective matrix from the
				// screenshot's pixel corners to the device screen corners. The inner save and
				// restore confine that matrix to the screenshot draw.
				mat.setPolyToPoly(a_mapping, 0, a_source, 0, 4);
				a_canvas.drawBitmap(m_deviceImage.getBitmap(), null, newDeviceBounds, null);
				a_canvas.save();	
				a_canvas.concat(mat);
				a_canvas.drawBitmap(m_screenshotImage.getBitmap(), null, new RectF(0, 0, m_screenshotImage.getBitmap().getWidth(), m_screenshotImage.getBitmap().getHeight()), null);
				a_canvas.restore();
				a_canvas.restore();
			}
			else
			{
				// Portrait path: the blurred image fills the whole view height, or the view width
				// if that leaves it narrower, keeping its aspect ratio, and it is centered on the
				// whole view.
				int	nNewHeight = m_nTotalViewHeight;
				int nNewWidth = nWidth * nNewHeight / nHeight;
				if(nNewWidth < m_nTotalViewWidth)
				{
					nNewWidth = m_nTotalViewWidth;
					nNewHeight = nHeight * nNewWidth / nWidth;
				}

				nWidth = nNewWidth;
				nHeight = nNewHeight;
				// Example: a 540x960 screenshot in a 1080x900 view gives width 506, under 1080, so
				// it becomes 1080x1920 and then 1188x2112 centered at (540,450).
				nWidth += nWidth / 10;
				nHeight += nHeight / 10;
				
				int	nCenterX = m_nTotalViewWidth/2;
				int	nCenterY = m_nTotalViewHeight/2;
				
				m_blurredImage.setBounds(nCenterX - nWidth/2,
										 nCenterY - nHeight/2,
										 nCenterX + nWidth/2,
										 nCenterY + nHeight/2);
				m_blurredImage.draw(a_canvas);
				
				a_canvas.drawRect(new RectF(-1, -1, m_nTotalViewWidth + 1, m_nTotalViewHeight + 1), m_blurOverlayPaint);
					
				nWidth = m_screenshotImage.getBitmap().getWidth();
				nHeight = m_screenshotImage.getBitmap().getHeight();
						
				// The screenshot takes 40% of the strip width, with its height from the aspect
				// ratio; a 648 strip and a 540x960 screenshot give 259x460. nCenterX is really the
				// left edge. The screenshot is centered vertically above the strip when it fits
				// there and is otherwise pinned to the top.
				nWidth = (int)(0.4 * m_nViewWidth);
				nHeight = nWidth * m_screenshotImage.getBitmap().getHeight() / m_screenshotImage.getBitmap().getWidth();
				
				nCenterX = (m_nTotalViewWidth - nWidth)/2;
				nCenterY = (nHeight < m_nViewY ? (m_nViewY - nHeight)/2 : 0);
				
				// The device bounds widen the screenshot rectangle by fixed pixel counts of the
				// device bitmap, scaled to the drawn size. The device is drawn first, so the
				// screenshot lies on top of it.
				m_deviceImage.setBounds(nCenterX - (28*nWidth)/m_deviceImage.getBitmap().getWidth(), 
										nCenterY - (93*nHeight)/m_deviceImage.getBitmap().getHeight(),
										nCenterX + nWidth + (nWidth*(m_deviceImage.getBitmap().getWidth() - 512))/m_deviceImage.getBitmap().getWidth(),
										nCenterY + nHeight + (nHeight*(m_deviceImage.getBitmap().getHeight() - 954))/m_deviceImage.getBitmap().getHeight());
				
				m_deviceImage.draw(a_canvas);
				
				m_screenshotImage.setBounds(nCenterX, 
						 					nCenterY,
						 					nCenterX + nWidth,
						 					nCenterY + nHeight);
				m_screenshotImage.draw(a_canvas);
			}
		}
		
		if(getFlatAdType() == AFFlatAdType.AFFlatAdTypeSashimi_ge)
		{
			// For AFFlatAdTypeSashimi_ge four 3-pixel bands in the background color frame the area
			// above m_nViewY, and the background fills only from m_nViewY down; other types get a
			// full background.
			a_canvas.drawRect(new RectF(0, 0, m_nTotalViewWidth, 3), m_backgroundPaint);
			a_canvas.drawRect(new RectF(0, 0, 3, m_nViewY), m_backgroundPaint);
			a_canvas.drawRect(new RectF(m_nTotalViewWidth - 3, 0, m_nTotalViewWidth, m_nViewY), m_backgroundPaint);
			a_canvas.drawRect(new RectF(0, m_nViewY - 3, m_nTotalViewWidth, m_nViewY), m_backgroundPaint);
		}
		
		int nLeftMargin = 0;
		if(getFlatAdType() == AFFlatAdType.AFFlatAdTypeSashimi_ge)
			a_canvas.drawRect(new RectF(0, m_nViewY, m_nTotalViewWidth, m_nTotalViewHeight + nLeftMargin), m_backgroundPaint);
		else
			a_canvas.drawRect(new RectF(0, 0, m_nTotalViewWidth, m_nTotalViewHeight + nLeftMargin), m_backgroundPaint);
		
		int nIconWidth = m_iconImage.getBitmap().getWidth();
		int nIconHeight = m_iconImage.getBitmap().getHeight();
		
		// The icon is 72% of the strip height, with its width from the icon's aspect ratio, a left
		// margin of 3.5% of the total width, and it is centered vertically in the strip. Example:
		// a 288 strip at y 612 in a 1080-wide view gives height 207, left 37 and top
		// 612+(144-103)=653.
		int nNewIconHeight = (int)(m_fIconHeightFraction * m_nViewHeight);
		int nNewIconWidth = nIconWidth * nNewIconHeight / nIconHeight;
		
		int nIconMargin = (int)(0.035*m_nTotalViewWidth);
		int nIconTop = m_nViewY + (int)(0.5*m_nViewHeight - nNewIconHeight/2);
		
		m_iconImage.setBounds(nIconMargin, nIconTop, nIconMargin + nNewIconWidth, nIconTop + nNewIconHeight);
		m_iconImage.draw(a_canvas);
		
		nIconWidth = m_iconImage.getBitmap().getWidth();
		nIconHeight = m_iconImage.getBitmap().getHeight();
		
		nNewIconHeight = (int)(m_fIconHeightFraction * m_nViewHeight);
		nNewIconWidth = nIconWidth * nNewIconHeight / nIconHeight;
		
		// The button is half the strip width. Its height is 40% of the icon height, clamped to
		// 8..150, then lowered so the measured label height is at least 60% of it. Example:
		// 0.4*207 gives 82, and a 30-pixel label caps it at 50.
		int nButtonWidth = (int)(0.5*m_nViewWidth);
		int nButtonHeight = (int)(0.4 * nNewIconHeight);
		if(nButtonHeight < 8)
			nButtonHeight = 8;
		if(nButtonHeight > 150)
			nButtonHeight = 150;
		
		int nTextHeight = AFUtils.getTextHeight(AFUtils.getActionButtonText(), m_actionButtonTextPaint, nButtonWidth);
		if(nButtonHeight > nTextHeight/0.6)
			nButtonHeight = (int)(nTextHeight/0.6);
		
		int nAdBadgeWidth = m_adBadgeImage.getBitmap().getWidth();
		int nAdBadgeHeight = m_adBadgeImage.getBitmap().getHeight();
		
		int nNewAdBadgeWidth = (int)(m_fAdBadgeWidthFraction*m_nViewWidth);
		int nNewAdBadgeHeight = nNewAdBadgeWidth * nAdBadgeHeight / nAdBadgeWidth;
		// The badge is right-aligned with a margin of 1% of the total width and sits 2% of the
		// total height from the top; its height follows the bitmap's aspect ratio.
		int nAdBadgeLeft = (m_nTotalViewWidth - (int)(0.01 * m_nTotalViewWidth))-nNewAdBadgeWidth;
		int nAdBadgeTop = (int)(0.02 * m_nTotalViewHeight);
		
		// The button starts 2.5% of the total width to the right of the icon and shares the icon's
		// bottom edge.
		int nButtonLeft = (int)(nIconMargin + nNewIconWidth + 0.025*m_nTotalViewWidth);
		int nButtonTop = nIconTop + nNewIconHeight - nButtonHeight + nLeftMargin*m_nViewHeight;

		if(m_bActionButtonPushed)
			a_canvas.drawRoundRect(new RectF(nButtonLeft, nButtonTop, nButtonLeft + nButtonWidth, nButtonTop + nButtonHeight), (int)(0.04 * nButtonWidth), (int)(0.04 * nButtonWidth), m_actionButtonPushedPaint);
		else
			a_canvas.drawRoundRect(new RectF(nButtonLeft, nButtonTop, nButtonLeft + nButtonWidth, nButtonTop + nButtonHeight), (int)(0.04 * nButtonWidth), (int)(0.04 * nButtonWidth), m_actionButtonNormalPaint);
		// The label layout is as wide as the button with centered lines; translating by half the
		// leftover height centers it vertically.
		StaticLayout buttonStaticLayout = new StaticLayout(AFUtils.getActionButtonText(), m_actionButtonTextPaint, nButtonWidth, Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);
		Canvas canvas = a_canvas;
		canvas.save();		
		canvas.translate(nButtonLeft, nButtonTop + (nButtonHeight - buttonStaticLayout.getHeight())/2);		
		buttonStaticLayout.draw(canvas);
		canvas.restore();
		
		FontMetrics metrics = m_appNameTextPaint.getFontMetrics();

		int nNameLeft = (int)(nIconMargin + nNewIconWidth + 0.025*m_nTotalViewWidth);
		int nNameTop = nIconTop - nLeftMargin*m_nViewHeight;
		// The baseline is the icon top plus the text size minus metrics.bottom, so the title sits
		// just below the icon's top edge.
		a_canvas.drawText(getTitleText().toString(), nNameLeft, nNameTop + m_appNameTextPaint.getTextSize() - metrics.bottom, m_appNameTextPaint);
		
		int nDetailsWidth;
		// Without a price tag the category and tagline run to 97.5% of the total width; with one
		// they stop at the badge's left edge, so they never overlap the badge.
		if(!canDrawPrice())
			nDetailsWidth = (int)(m_nTotalViewWidth - 0.025*m_nTotalViewWidth - nNameLeft);
		else
			nDetailsWidth = nAdBadgeLeft - nNameLeft;
		
		// shorten the tagline word by word until it fits on a single line
		StaticLayout detailStaticLayout0 = null;
		String formattedString = getTaglineText().toString();
		do
		{
			detailStaticLayout0 = new StaticLayout(formattedString, m_appDetailsTextPaint, nDetailsWidth, Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
			if(detailStaticLayout0.getLineCount() <= 1)
				break;
			// getLineEnd(1) is the end of the second line. The text is cut there, trimmed, loses
			// its last word and gains "...", and then it is laid out again. The loop ends once one
			// line fits, or when no space remains, and in that case the last layout may still
			// wrap.
			String strLine1 = formattedString.substring(0, detailStaticLayout0.getLineEnd(1)).trim();
			int nLastSpacePos = strLine1.lastIndexOf(' ');
			if(nLastSpacePos == -1)
				break;
			strLine1 = strLine1.substring(0, nLastSpacePos);
			formattedString = strLine1 + "...";
		} while(detailStaticLayout0.getLineCount() > 1);
		
		StaticLayout categoryStaticLayout = new StaticLayout(getCategoryText().toString(), m_appCategoryTextPaint, nDetailsWidth, Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
		
		float fBigInterval = m_appNameTextPaint.getTextSize();
		// The interval is the height left between the title line and the button top after the
		// category and tagline layouts. A third goes above the category and a third between
		// category and tagline. On a short strip the value goes negative, which pulls the lines
		// together.
		float fSmallInterval = nButtonTop - (nNameTop + fBigInterval) - categoryStaticLayout.getHeight() - detailStaticLayout0.getHeight();
		
		int nCategoryTop = (int)(nNameTop + fBigInterval + fSmallInterval/3);
		a_canvas.save();		
		a_canvas.translate(nNameLeft, nCategoryTop);		
		categoryStaticLayout.draw(a_canvas);
		a_canvas.restore();
		
		int nDetailsTop = (int)(nCategoryTop + m_appDetailsTextPaint.getTextSize() + fSmallInterval/3);
		a_canvas.save();		
		a_canvas.translate(nNameLeft, nDetailsTop);		
		detailStaticLayout0.draw(a_canvas);
		a_canvas.restore();
		
		m_adBadgeImage.setBounds(nAdBadgeLeft, nAdBadgeTop, nAdBadgeLeft + nNewAdBadgeWidth, nAdBadgeTop + nNewAdBadgeHeight);
		m_adBadgeImage.draw(a_canvas);
		
		// The price tag pivot is at 96.5% of the total width and 85% down the strip for
		// AFFlatAdTypeSashimi_ge, or 85% of the whole view otherwise.
		float fPriceTagCenterX = (int)(0.965*m_nTotalViewWidth);
		float fPriceTagCenterY;
		
		if(getFlatAdType() == AFFlatAdType.AFFlatAdTypeSashimi_ge)
			fPriceTagCenterY = (int)(m_nViewY + 0.85*m_nViewHeight);
		else
			fPriceTagCenterY = (int)(0.85*m_nTotalViewHeight);
		
		FontMetrics fm = m_appPriceTextPaint.getFontMetrics();
		int textHeight = (int)(fm.bottom-fm.top);
		int priceRectWidth = (int)(0.5*m_nViewWidth);
		int priceRectHeight = (int)(0.041*m_nViewHeight);		
		priceRectHeight += textHeight;
		// The canvas turns -45 degrees about the pivot, and the band, half the strip width wide,
		// extends upward from it by 4.1% of the strip height plus one text line. CENTER alignment
		// centers the price horizontally, and the -(descent+ascent)/2 offset centers the glyphs in
		// the band.
		if(canDrawPrice())
		{
			a_canvas.save();
			a_canvas.translate(fPriceTagCenterX, fPriceTagCenterY);
			a_canvas.rotate(-45, 0, 0);
			a_canvas.drawRect(new RectF(-priceRectWidth/2, -priceRectHeight, priceRectWidth/2, 0), m_appPriceBackgroundPaint);
			a_canvas.drawText(getPriceText().toString(), 0, -(m_appPriceTextPaint.descent() + m_appPriceTextPaint.ascent())/2 - priceRectHeight/2, m_appPriceTextPaint);
			a_canvas.restore();
		}
	}

	@Override
	public void finish()
	{
		// The flag is set before recycling, so every later dispatchDraw returns early instead of
		// touching the recycled bitmap.
		m_bFinished = true;
		
		if(m_iconImage != null)
		{
			af_Log.d(CLASS_TAG, "recycle sashimi bitmaps");
			m_iconImage.getBitmap().recycle();
			m_iconImage = null;
		}
	}

	@Override
	public int getCallToActionButtonColor(boolean bPushedState)
	{
		// The getters return the paint colors, so they report whatever the constructor,
		// setStyleMode or the setters last applied.
		return bPushedState ? m_actionButtonPushedPaint.getColor() : m_actionButtonNormalPaint.getColor();
	}
	
	@Override
	public int getTitleTextColor()
	{
		return m_appNameTextPaint.getColor();
	}

	@Override
	public int getTaglineTextColor()
	{
		return m_appDetailsTextPaint.getColor();
	}
	
	@Override
	public int getCategoryTextColor()
	{
		return m_appCategoryTextPaint.getColor();
	}
	
	@Override
	public int getPriceTextColor()
	{
		return m_appPriceTextPaint.getColor();
	}	
	
	@Override
	public int getContentBackgroundColor()
	{
		return m_backgroundPaint.getColor();
	}	
	
	@Override
	public int getPriceBackgroundColor()
	{
		return m_appPriceBackgroundPaint.getColor();
	}
	
	@Override
	public int getIconBorderColor()
	{
		return m_appIconBorderPaint.getColor();
	}
	
	@Override
	public int getBlurOverlayColor()
	{
		return 0x4cffffff;
	}
	
	@Override
	public float getBlurRadius()
	{
		return m_fBlurRadius;
	}
	
	@Override
	public AFAdSDKSashimiStyleMode getStyleMode()
	{
		return m_styleMode;
	}
	
	@Override
	public void onAssetsReceived(Bitmap iconBitmap,
			Bitmap screenshotBitmap)
	{		
		// A missing icon falls back to the bundled default_icon.png. The icon is then combined
		// with round_mask.png through multiplyBitmaps, and the mask is reloaded on every call.
		BitmapDrawable icons = null;
		if(iconBitmap != null)
			icons = new BitmapDrawable(m_context.getResources(), iconBitmap);
		else
			icons = AFUtils.loadStaticBitmap(m_context, "default_icon.png");
		
		m_roundMaskImage = AFUtils.loadStaticBitmap(m_context, "round_mask.png");
		
		m_iconImage = new BitmapDrawable(m_context.getResources(), multiplyBitmaps(icons.getBitmap(), m_roundMaskImage.getBitmap()));
		
		// A received screenshot goes through AFUtils.fixBitmapEdges, and without one the bundled
		// default is used; filtering and anti-aliasing smooth its scaled drawing.
		if(screenshotBitmap != null)
			m_screenshotImage = new BitmapDrawable(m_context.getResources(), AFUtils.fixBitmapEdges(screenshotBitmap));
		else
			m_screenshotImage = AFUtils.loadStaticBitmap(m_context, "default_screenshot.jpeg");
		m_screenshotImage.setFilterBitmap(true);
		m_screenshotImage.setAntiAlias(true);
		
		// Only a received screenshot can be landscape; the default screenshot always takes the
		// portrait layout in dispatchDraw.
		if(screenshotBitmap != null)
			m_bAdIsLandscape = screenshotBitmap.getWidth() > screenshotBitmap.getHeight();
		else
			m_bAdIsLandscape = false;
		
		// The default radius is 30 unless setBlurRadius ran first. The blur works on a 50x50 copy
		// with pass count (r+14)/15, rounded down, so 30 gives 2.
		if(!m_bBlurRadiusSet)
			m_fBlurRadius = 30.0f;
			
		if(m_screenshotImage != null)
		{			
			Bitmap smallBitmap = Bitmap.createScaledBitmap(m_screenshotImage.getBitmap(), 50, 50, true);
			Bitmap bitmap = AFUtils.blurBitmap(smallBitmap, (int)((m_fBlurRadius + 14)/15));
			m_blurredImage = new BitmapDrawable(m_context.getResources(), bitmap);
		
			// The device image is loaded only here, and the landscape and portrait paths of
			// dispatchDraw both read it.
			m_deviceImage = AFUtils.loadStaticBitmap(m_context, "phone_front.png");
		}
		
		// The superclass is notified only after every drawable this view draws has been built.
		super.onAssetsReceived(iconBitmap, screenshotBitmap);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Marks the size as known so dispatchDraw can start; everything computed below comes from
		// the new size and the current display metrics.
		m_bSizeKnown = true;
		
		int nMaxHeight = -1, nMaxWidth = -1, nMinSize = -1;
		int nRecommendedWidth = -1, nRecommendedHeight = -1;
		
		if(m_context != null)
		{
			WindowManager windowManager = (WindowManager)m_context.getSystemService(Context.WINDOW_SERVICE);
			if(windowManager != null)
			{
				Display display = windowManager.getDefaultDisplay();
				if(display != null)
				{	
					DisplayMetrics metrics = new DisplayMetrics(); 
					display.getMetrics(metrics);

			        // the recommended width shrinks from 90% to 60% of the screen as the density grows
			        double dpimin = 115200;
			        double dpimax = 192000;
			        // Examples: 1080 px at 480 dpi gives 518400, which is clamped to 192000, so
			        // interp is 0.6 and the width is 648. 480 px at 160 dpi gives 76800, which is
			        // clamped up to 115200, so interp is 0.9 and the width is 432.
			        double dpi = (double)(metrics.widthPixels*metrics.densityDpi);
			        if(dpi < dpimin)
			            dpi = dpimin;
			        if(dpi > dpimax)
			            dpi = dpimax;
			        double interp = 0.9 - (dpi-dpimin)*0.3/(dpimax-dpimin);
			        
			        nRecommendedWidth = (int)(interp*metrics.widthPixels);
			        // The recommended height is the width divided by 2.25 for
			        // AFFlatAdTypeSashimi_ge and by 2 otherwise; 648 gives 288 or 324.
			        if(getFlatAdType() == AFFlatAdType.AFFlatAdTypeSashimi_ge)
			    		nRecommendedHeight = (int)(nRecommendedWidth/2.25);
		    		else
		    			nRecommendedHeight = nRecommendedWidth/2;
			        
					nMaxWidth = metrics.widthPixels;
					nMaxHeight = metrics.heightPixels;
					// nMinSize is the larger screen side, cut to 80% in portrait; 1080x1920 gives
					// 1536 and 1920x1080 gives 1920.
					nMinSize = Math.max(nMaxWidth, nMaxHeight);
					if(nMaxWidth < nMaxHeight)
						nMinSize *= 0.8;
				}			
			}
		}
		// The strip first covers the whole view. A wider view centers a narrower strip
		// horizontally. A taller view shortens it, bottom-aligned for AFFlatAdTypeSashimi_ge so
		// the screenshot area lies above, or centered otherwise. Example: a 1080x900 view with
		// 648x288 gives x 216 and y 612.
		m_nViewX = 0;
		m_nViewY = 0;
		m_nViewWidth = w;
		m_nViewHeight = h;
		m_nTotalViewWidth = w;
		m_nTotalViewHeight = h;

		if(nRecommendedWidth > 0 && nRecommendedHeight > 0)
		{
			if(m_nViewWidth > nRecommendedWidth)
			{
				m_nViewX = (m_nViewWidth - nRecommendedWidth)/2;
				m_nViewWidth = nRecommendedWidth;
			}
			if(m_nViewHeight > nRecommendedHeight)
			{
				if(getFlatAdType() == AFFlatAdType.AFFlatAdTypeSashimi_ge)
				{
					m_nViewY = m_nViewHeight - nRecommendedHeight;
					m_nViewHeight = nRecommendedHeight;
				}
				else
				{
					m_nViewY = (m_nViewHeight - nRecommendedHeight)/2;
					m_nViewHeight = nRecommendedHeight;
				}
			}
		}
		af_Log.d(CLASS_TAG, "view changed to " + m_nViewX + "," + m_nViewY + " " + w + " x " + h);
		
		int nIconWidth = m_iconImage != null ? m_iconImage.getBitmap().getWidth() : 1;
		int nIconHeight = m_iconImage != null ? m_iconImage.getBitmap().getHeight() : 1;
		
		// Text sizes come from 75% of the strip height and are clamped to 8..90. Example: a 288
		// strip gives 216, so the name is 38, the category 30 and the tagline 32. The price is 38
		// when the normal typeface loaded and 43 when it did not.
		int nTextAreaHeight = (int)(m_fTextHeightFraction * m_nViewHeight);
		
		int nNameTextSize = (int)(nTextAreaHeight * 0.14 * 14./11.);
		if(nNameTextSize < 8)
			nNameTextSize = 8;
		if(nNameTextSize > 90)
			nNameTextSize = 90;
		m_appNameTextPaint.setTextSize(nNameTextSize);
		
		int nCategoryTextSize = (int)(nTextAreaHeight * 0.14);
		if(nCategoryTextSize < 8)
			nCategoryTextSize = 8;
		if(nCategoryTextSize > 90)
			nCategoryTextSize = 90;
		m_appCategoryTextPaint.setTextSize(nCategoryTextSize);
		
		int nDetailsTextSize = (int)(nTextAreaHeight * 0.14 * 12./11.);
		if(nDetailsTextSize < 8)
			nDetailsTextSize = 8;
		if(nDetailsTextSize > 90)
			nDetailsTextSize = 90;
		m_appDetailsTextPaint.setTextSize(nDetailsTextSize);
		
		int nPriceTextSize = m_normalTypeface != null ? (int)(nTextAreaHeight * 0.18) : (int)(nTextAreaHeight * 0.2);
		if(nPriceTextSize < 8)
			nPriceTextSize = 8;
		if(nPriceTextSize > 90)
			nPriceTextSize = 90;
		m_appPriceTextPaint.setTextSize(nPriceTextSize);
		
		nIconWidth = m_iconImage != null ? m_iconImage.getBitmap().getWidth() : 1;
		nIconHeight = m_iconImage != null ? m_iconImage.getBitmap().getHeight() : 1;
		
		int nNewIconHeight = (int)(m_fIconHeightFraction * m_nViewHeight);
		
		int nButtonWidth = (int)(0.5*m_nViewWidth);
		int nDesiredButtonHeight = (int)(0.4 * nNewIconHeight);
		if(nDesiredButtonHeight < 8)
			nDesiredButtonHeight = 8;
		if(nDesiredButtonHeight > 150)
			nDesiredButtonHeight = 150;
		
		// The label is first measured at the desired button height, and fTextSize is capped at the
		// tagline proportion of the icon height. It then shrinks by 0.5 until the width is under
		// 80% of the button and the height is under 60% of the desired height, or until the size
		// reaches 0.5. Example: a 207 icon measures at 82 first, then at 30.5, 30 and so on.
		CharSequence callToAction = AFUtils.getActionButtonText();
		float fStep = 0.5f;
		float fTextSize = nDesiredButtonHeight;
		if(fTextSize > (int)(nNewIconHeight * 0.14 * 12./11.))
			fTextSize = (int)(nNewIconHeight * 0.14 * 12./11.);
		m_actionButtonTextPaint.setTextSize(nDesiredButtonHeight);
		int nTextWidth, nTextHeight;
		// shrink the button text until it fits inside the button
		while(true)
		{
			nTextWidth = (int)m_actionButtonTextPaint.measureText(callToAction.toString());
			nTextHeight = AFUtils.getTextHeight(callToAction, m_actionButtonTextPaint, nButtonWidth);
			if(nTextWidth < (int)(0.8*nButtonWidth) && nTextHeight < (int)(0.6*nDesiredButtonHeight))
				break;
			if(fTextSize <= fStep)
				break;
			fTextSize -= fStep;
			m_actionButtonTextPaint.setTextSize(fTextSize);
		}
		
		// The fraction multiplied by the strip width in dispatchDraw gives 7.5% of nMinSize
		// whatever the strip width; 1536*0.075/648 is 0.178, and the badge is 115 pixels wide.
		if(nMinSize > 0 && m_nViewWidth > 0)
			m_fAdBadgeWidthFraction = nMinSize * 0.075f / m_nViewWidth;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent a_event)
	{
		// Every event is consumed so the whole gesture reaches this view. A press shows the pushed
		// color, a release or a cancel restores it, and only a release counts as a click.
		if(a_event.getAction() == MotionEvent.ACTION_DOWN)
		{
			setActionButtonState(true);
		}
		if(a_event.getAction() == MotionEvent.ACTION_UP || a_event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			setActionButtonState(false);
			if(a_event.getAction() == MotionEvent.ACTION_UP)
			{
				performClick();
			}			
		}	
		return true;
	}

	@Override
	public void setBlurOverlayColor(int a_nColor)
	{
	}
	
	@Override
	public void setBlurRadius(float a_nRadius)
	{		
		m_bBlurRadiusSet = true;
		// The flag is set even for an equal value, so onAssetsReceived keeps this radius instead
		// of 30. A rebuild happens only when the value changes and a screenshot exists. A positive
		// radius blurs a 100x100 copy with (r+9)/10 passes, so 25 gives 3. Zero or a negative
		// radius shows the sharp screenshot.
		if(m_fBlurRadius < a_nRadius || m_fBlurRadius > a_nRadius)
		{
			m_fBlurRadius = a_nRadius;
			
			if(m_screenshotImage != null)
			{
				if(m_fBlurRadius > 0)
				{
					Bitmap smallBitmap = Bitmap.createScaledBitmap(m_screenshotImage.getBitmap(), 100, 100, true);
					Bitmap bitmap = AFUtils.blurBitmap(smallBitmap, (int) ((m_fBlurRadius + 9) / 10));
					
					m_blurredImage = new BitmapDrawable(m_context.getResources(), bitmap);
				}
				else
					m_blurredImage = m_screenshotImage;
			}		
		}
	}

	@Override
	public void setCallToActionButtonColor(boolean a_bPushedState, int a_nColor)
	{
		// The pushed color is shown only while a touch is down, as set by setActionButtonState.
		if(a_bPushedState)
			m_actionButtonPushedPaint.setColor(a_nColor);
		else
			m_actionButtonNormalPaint.setColor(a_nColor);
	}
	
	@Override
	public void setTitleTextColor(int a_nColor)
	{
		m_appNameTextPaint.setColor(a_nColor);
	}

	@Override
	public void setTaglineTextColor(int a_nColor)
	{
		m_appDetailsTextPaint.setColor(a_nColor);
	}
	
	@Override
	public void setCategoryTextColor(int a_nColor)
	{
		m_appCategoryTextPaint.setColor(a_nColor);
	}
	
	@Override
	public void setPriceTextColor(int a_nColor)
	{
		m_appPriceTextPaint.setColor(a_nColor);
	}

	@Override
	public void setContentBackgroundColor(int a_nColor)
	{
		m_backgroundPaint.setColor(a_nColor);
	}
	
	@Override
	public void setPriceBackgroundColor(int a_nColor)
	{
		m_appPriceBackgroundPaint.setColor(a_nColor);
	}
	
	@Override
	public void setIconBorderColor(int a_nColor)
	{
		m_appIconBorderPaint.setColor(a_nColor);
		// LightingColorFilter multiplies each channel by the given color and adds 1.
		m_appIconBorderPaint.setColorFilter(new LightingColorFilter(a_nColor, 1));
	}
	
	@Override
	public void setStyleMode(AFAdSDKSashimiStyleMode a_styleMode)
	{	
		// Nothing happens for the current mode. Either branch resets every paint color and the
		// badge image, overwriting colors from earlier setters, and any mode other than dark gets
		// the light palette.
		if(m_styleMode != a_styleMode)
		{
			m_styleMode = a_styleMode;
			if(m_styleMode == AFAdSDKSashimiStyleMode.AFAdSDKSashimiMinimalStyleModeDark)
			{
				m_backgroundPaint.setColor(0xff474747);
				m_appNameTextPaint.setColor(0xffffffff);
				m_appCategoryTextPaint.setColor(0xffacacac);
				m_appDetailsTextPaint.setColor(0xffffffff);
				m_appPriceBackgroundPaint.setColor(0xffb3c833);
				m_appPriceTextPaint.setColor(0xffffffff);
				m_actionButtonNormalPaint.setColor(0xffb3c833);
				m_actionButtonPushedPaint.setColor(0xff939812);
				m_appIconBorderPaint.setColor(0x88000000);
				m_appIconBorderPaint.setColorFilter(new LightingColorFilter(0x88000000, 1));
				m_blurOverlayPaint.setColor(0x2c000000);
				m_adBadgeImage = AFUtils.loadStaticBitmap(m_context, "adbadgelight.png");
			}
			else
			{
				m_backgroundPaint.setColor(0xffffffff);
				m_appNameTextPaint.setColor(0xff474747);
				m_appCategoryTextPaint.setColor(0xffacacac);
				m_appDetailsTextPaint.setColor(0xff474747);
				m_appPriceBackgroundPaint.setColor(0xffb3c833);
				m_appPriceTextPaint.setColor(0xffffffff);
				m_actionButtonNormalPaint.setColor(0xffb3c833);
				m_actionButtonPushedPaint.setColor(0xff939812);
				m_appIconBorderPaint.setColor(0x00000000);
				m_appIconBorderPaint.setColorFilter(null);
				m_blurOverlayPaint.setColor(0x2cffffff);
				m_adBadgeImage = AFUtils.loadStaticBitmap(m_context, "adbadgedark.png");
			}		
		}
	}

	@Override
	public boolean performClick()
	{
		// The ad click is reported through onActionButtonClicked before super.performClick runs
		// the View's normal click handling.
		af_Log.d(CLASS_TAG, "sashimi view tapped");
		onActionButtonClicked();
		return super.performClick();
	}
	
	void onActionButtonClicked()
	{
		onAdClicked();
	}
}
