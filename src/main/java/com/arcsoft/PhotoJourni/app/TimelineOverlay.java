/*
 * Draws a draggable scroll thumb over a PhotoJournalLayout timeline, labelled with the date of the
 * photo at the thumb's height. While the thumb is dragged, it also draws a bubble with year,
 * month, day and a shortened title. Text labels become GL textures once per distinct string and
 * stay in per-kind caches until release. setData must be called before anything draws. Dragging
 * sends vertical deltas to the owner's handler as message 3 rather than scrolling directly.
 */
package com.arcsoft.PhotoJourni.app;

import android.graphics.Rect;
import android.text.format.DateFormat;
import android.view.MotionEvent;

import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.opengl.GLCanvas;
import com.arcsoft.PhotoJourni.opengl.ResourceTexture;
import com.arcsoft.PhotoJourni.opengl.GLText;
import com.arcsoft.PhotoJourni.opengl.GLView;
import com.arcsoft.PhotoJourni.thumbcache.DensityUtil;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.ui.PagedScroller;
import com.arcsoft.PhotoJourni.ui.PhotoJournalLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

final class TimelineOverlay extends GLView{
	
	private Calendar calendar = MediaUtils.getGreenwichCalendar();
	private HashMap<String, GLText> dateLabelCache = new HashMap<String, GLText>();
	private HashMap<String, GLText> titleCache = new HashMap<String, GLText>();
	private HashMap<String, GLText> yearCache = new HashMap<String, GLText>();
	private HashMap<String, GLText> monthCache  = new HashMap<String, GLText>();
	private HashMap<String, GLText> dayCache = new HashMap<String, GLText>();
	int width = MediaUtils.screenWidth;
	int height = MediaUtils.screenHeight;

	/**
	 * Kinds passed to getOrCreateLabel to choose the text size and color of each cache.
	 */
	private int dateKind = 0;
	private int yearKind = 1;
	private int monthKind = 2;
	private int dayKind = 3;
	private int titleKind = 4;
	private int highlightColor = 0xccdbdbdb;
	private ResourceTexture trackImage;
	private ResourceTexture cursorImage;
	
	protected PagedScroller timeline;
	protected ArrayList<PhotoItem> photos = null;
	/**
	 * Thumb bounds widened by 20 dp above and below, updated each frame and tested on touch down.
	 */
	private Rect hitRect;
	private boolean dragging;
	private float lastTouchY;
	final PhotoListScreen owner;

	public TimelineOverlay(PhotoListScreen photoListScreen) {
		owner = photoListScreen;
		trackImage = new ResourceTexture(owner.host.getContext(), DrawableRes.timeline_scroll_thumb);
		cursorImage = new ResourceTexture(owner.host.getContext(), DrawableRes.timeline_date_bubble);
		hitRect = new Rect(0, 0, 0, 0);
		dragging = false;
	}
		
	/**
	 * Returns null if the text or the map is null. Labels are keyed by text alone, so the first
	 * kind to create a text fixes its style. Kinds 0 and 2 are white at 22 dp, 1 and 4 use
	 * highlightColor at 20 dp, and 3 is white at 40 dp.
	 */
	private GLText getOrCreateLabel(HashMap<String, GLText> labels,
			String text, int kind) {
		GLText label = null;
		if (text == null || labels == null)
			return label;
		label  = labels.get(text);
		if (label != null)
			return label;
		// text size and color depend on the kind of label
		int j = 22;
		int i = 0xffffffff;
		if (kind == 1) {
			i = highlightColor;
			j = 20;
		}else if (kind == 2) {
			j = 22;
		}else if (kind == 3) {
			j = 40;
		}else if (kind == 4) {
			i = highlightColor;
			j = 20;
		}
		label  = GLText.create(text, DensityUtil.dpToPx(j), i);
		labels.put(text, label);
		return label;
	
	}

	/**
	 * Recycles every non-null texture, then empties the map so later lookups rebuild their labels.
	 */
	private static void recycleLabels(HashMap<String, GLText> labels) {
		Iterator<Map.Entry<String, GLText>> iterator = labels
				.entrySet().iterator();
		while (true) {
			if (!iterator.hasNext()) {
				labels.clear();
				return;
			}
			GLText cached = iterator
					.next().getValue();
			if (cached != null) {
				cached.recycle();
			}
		}
	}

	/**
	 * The track texture is rebuilt by the next render; the cleared caches refill on demand.
	 */
	public final void release() {
		if (trackImage != null) {
			trackImage.recycle();
			trackImage = null;
		}
		TimelineOverlay.recycleLabels(dateLabelCache);
		TimelineOverlay.recycleLabels(dayCache);
		TimelineOverlay.recycleLabels(titleCache);
		TimelineOverlay.recycleLabels(monthCache);
		TimelineOverlay.recycleLabels(monthCache);
		TimelineOverlay.recycleLabels(yearCache);
	}

	public final void setData(PagedScroller scroller,
			ArrayList<PhotoItem> items) {
		timeline = scroller;
		photos = items;
	}

	@Override
	protected final void renderBackground(GLCanvas canvas) {
	}

	@Override
	protected final boolean onTouch(MotionEvent event) {
		boolean b = true;
		switch (event.getAction()) {
		// 2 is ACTION_MOVE: lastTouchY briefly holds the delta, e.g. moving from 300 to 312 sends
		// 12.0, then takes the new y.
		case 2:
			if (dragging) {
				this.lastTouchY = (event.getY() - this.lastTouchY);
				owner.handler.sendMessage(owner.handler.obtainMessage(3, new Float(this.lastTouchY)));
				this.lastTouchY = event.getY();
				return b;
			}
			break;
		// 1 and 3 (up and cancel) end a drag; events outside a drag fall through and return false.
		case 1:
			if (this.dragging) {
				this.dragging = false;
				this.lastTouchY = 0.0F;
				return b;
			}
			break;
		case 3:
			if (this.dragging) {
				this.dragging = false;
				this.lastTouchY = 0.0F;
				return b;
			}
			break;
		// 0 is ACTION_DOWN: a drag starts only inside hitRect, so other touches pass on.
		case 0:
			if (this.hitRect.contains((int) event.getX(), (int) event.getY())) {
				this.dragging = b ;
				this.lastTouchY = event.getY();
				return b;
			}
			break;
		default:	;
		}
		return false;
	}

	@Override
	protected final void render(GLCanvas canvas) {
		
		if (trackImage == null) {
			trackImage = new ResourceTexture(owner.host.getContext(), DrawableRes.timeline_scroll_thumb);
		}
		
		// Nothing is drawn until setData supplies both the scroller and the photos.
		if (this.timeline == null || this.photos == null) {
			return;
		}
		
		int trackWidth = trackImage.getWidth();
		int trackHeight = trackImage.getHeight();
		int i1 = (this.timeline.horizontalPadding + this.timeline.horizontalGap) * 2;
		int currentScroll = this.timeline.getCurrentScroll();
		// i3 is the top of the thumb track: title bar height plus 12 dp, or near the first item
		// while scrolled to the top.
		int i3 = owner.host.getTitleBar().getHeight() + DensityUtil.dpToPx(12);

		Rect firstRect = this.timeline.getItemRect(0);
		if ((firstRect != null) && (this.timeline.getCurrentScroll() <= 0)) {
			i3 = firstRect.top - PagedScroller.minVelocity
					+ DensityUtil.dpToPx(12);
		}
		int iconHeight = this.timeline.viewHeight
				- DensityUtil.dpToPx(24);
		// thumb offset follows the scroll position over the scrollable range
		int currentTop;
		// Maps scroll to thumb travel. Scroll 1500 of a 4000 extent in a 1000 view, with 900 px of
		// travel, gives 1500*900/3000 = 450. A zero or view-sized extent would divide by zero, so
		// the thumb stays at 0; negative results clamp to 0.
		if (this.timeline.totalExtent != 0
				&& this.timeline.totalExtent != this.timeline.viewHeight) {
			currentTop = currentScroll
					* (iconHeight - trackHeight)
					/ (this.timeline.totalExtent - this.timeline.viewHeight);
		} else {
			currentTop = 0;
		}
		if (currentTop < 0)
			currentTop = 0;

		trackImage.draw(canvas, this.timeline.viewWidth - trackWidth,
				i3 + currentTop, trackWidth, trackHeight, false);
		this.hitRect.set(this.timeline.viewWidth - trackWidth, i3 + currentTop
				- DensityUtil.dpToPx(20), this.timeline.viewWidth, currentTop + i3
				+ trackHeight + DensityUtil.dpToPx(20));

		// Finds the photo at the thumb's top, at an x inset by twice the padding plus gap; a miss
		// (-1) retries trackWidth px lower.
		int c1 = ((PhotoJournalLayout) this.timeline).getPositionForPoint(i1,
				i3 + currentTop);
		int i5;
		if (c1 == -1)
			i5 = ((PhotoJournalLayout) this.timeline).getPositionForPoint(i1,
					currentTop + i3 + trackWidth);

		else {
			i5 = c1;
		}

		// After clamping, an index outside photos falls back to the first visible position; if
		// that is still out of range, as with an empty list, nothing more is drawn.
		i5 = PhotoJournalLayout.clampToIndex(i5);
		if ((i5 < 0) || (i5 >= this.photos.size()))
			i5 = this.timeline.getFirstPosition();

		if ((this.photos == null) || (i5 < 0) || (i5 >= this.photos.size()))
			return;
		PhotoItem mediaitem = this.photos.get(i5);
		this.calendar.setTimeInMillis(mediaitem.dateAdded);

		String dateString = (String) DateFormat.format("yyyy", this.calendar);
		DateFormat.format("MMMM", this.calendar);
		java.text.DateFormat df = java.text.DateFormat.getDateInstance(2, Locale.US);
		Date d = new Date(mediaitem.dateAdded);
		String mon = df.format(d);
		// The month is the first three characters of the US medium-style date, its abbreviated
		// month name; joined with the two-digit day, it forms the thumb label.
		String monString = mon.substring(0, 3);
		String dayString = (String) DateFormat.format("dd", calendar);
		String dateLabelString = monString + " " + dayString;
		GLText dateLabel = getOrCreateLabel(dateLabelCache, dateLabelString,
				dateKind);
		int j = i3 + currentTop;
		dateLabel.draw(canvas, this.timeline.viewWidth - trackWidth
				+ (trackWidth - DensityUtil.dpToPx(10) - dateLabel.getWidth())
				/ 2, j + DensityUtil.dpToPx(8));

		if (this.dragging) {
			// The bubble is centered on the screen width read at construction, 280 dp from the
			// top.
			int i12 = (this.width - this.cursorImage.getWidth()) / 2;
			int i13 = DensityUtil.dpToPx(280);
			this.cursorImage.draw(canvas, i12, i13, this.cursorImage.getWidth(),
					this.cursorImage.getHeight(), false);
			GLText yearGLText = getOrCreateLabel(this.yearCache, dateString,
					this.yearKind);
			GLText monthGLText = getOrCreateLabel(this.monthCache, monString,
					this.monthKind);
			GLText dayGLText = getOrCreateLabel(this.dayCache, dayString,
					this.dayKind);

			yearGLText.draw(canvas,
					i12 + (this.cursorImage.getWidth() - yearGLText.getWidth()) / 2,
					i13 + DensityUtil.dpToPx(15));
			monthGLText.draw(canvas, i12 + DensityUtil.dpToPx(10), i13
					+ DensityUtil.dpToPx(50));
			dayGLText.draw(canvas, i12 + DensityUtil.dpToPx(60), i13
					+ DensityUtil.dpToPx(40));
			if (mediaitem.title != null) {
				String s = null;
				// Titles over four characters become their first three plus "...", e.g. "Holiday"
				// becomes "Hol..."; four or fewer, e.g. "Trip", stay whole.
				if (mediaitem.title.length() > 4)
					s = mediaitem.title.substring(0, 3) + "...";
				else
					s = mediaitem.title;
				GLText labelGLText = getOrCreateLabel(this.titleCache, s,
						this.titleKind);
				labelGLText.draw(canvas,
						i12 + (this.cursorImage.getWidth() - labelGLText.getWidth()) / 2,
						i13 + DensityUtil.dpToPx(85));
			}
		}
	}	
}
