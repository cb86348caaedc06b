/*
 * Draws a scrolling grid of photo thumbnails on a GL canvas, loads missing thumbnails in the
 * background and keeps their textures in a map keyed by each item's mediaKey. initialize must run
 * first: it creates the pager, task queue and base textures. loadLabels creates the spinner, share
 * icons and labels that drawOverlay and the slideshow methods use, and start creates the data
 * thread that onDraw needs before it draws any pages. When drawPages sees the visible range
 * change, it asks the data handler for an update; finished loads come back through onTaskReady,
 * which fills the cache and redraws visible cells. The draw path and the task callbacks share
 * bitmapCache and lock on the map itself, and release tears all of this down.
 */
package com.arcsoft.PhotoJourni.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.ETC1Util;
import android.os.HandlerThread;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.arcsoft.PhotoJourni.DimenRes;
import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.app.PhotoActivity;
import com.arcsoft.PhotoJourni.media.CacheService;
import com.arcsoft.PhotoJourni.media.MediaManager;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.opengl.BlankTexture;
import com.arcsoft.PhotoJourni.opengl.CachedTexture;
import com.arcsoft.PhotoJourni.opengl.EtcTexture;
import com.arcsoft.PhotoJourni.opengl.GLBitmap;
import com.arcsoft.PhotoJourni.opengl.GLCanvas;
import com.arcsoft.PhotoJourni.opengl.GLColor;
import com.arcsoft.PhotoJourni.opengl.GLImage;
import com.arcsoft.PhotoJourni.opengl.ResourceTexture;
import com.arcsoft.PhotoJourni.opengl.GLText;
import com.arcsoft.PhotoJourni.opengl.GLView;
import com.arcsoft.PhotoJourni.thumbcache.DataStore;
import com.arcsoft.PhotoJourni.thumbcache.DensityUtil;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.thumbcache.Task;
import com.arcsoft.PhotoJourni.thumbcache.TaskListener;
import com.arcsoft.PhotoJourni.util.LoadResult;

import java.util.HashMap;

/**
 * A GLView that shows the grid through a PagedScroller and receives thumbnail load results as a
 * TaskListener of LoadResult.
 */
public class PhotoPagerView extends GLView
        implements TaskListener<LoadResult> {
    private static final String TAG = PhotoPagerView.class.getSimpleName();
    /**
     * Gaps scale with the screen: 6 px per 480 px of width and 6 px per 800 px of height, so a
     * 1080x1920 screen gives 1080*6/480 = 13 and 1920*6/800 = 14 after integer division.
     */
    protected static final int gapWidth = MediaUtils.screenWidth * 6 / 480;
    protected static final int gapHeight = MediaUtils.screenHeight * 6 / 800;
    protected static final int padding = DensityUtil.dpToPx(20);
    private static final int edgeMargin = DensityUtil.dpToPx(5);
    /**
     * Static, so every instance shares one spinner angle; drawOverlay adds 5 per frame in view
     * mode 3 and draws it modulo 360.
     */
    private static int rotation = 0;
    protected PhotoAlbum photos;
    protected CacheService renderListener;
    protected PagedScroller pager;
    protected GestureDetector gestureDetector;
    protected GLColor background;
    protected GLBitmap scrollIndicator;
    protected GLBitmap indicatorBitmap;
    protected ResourceTexture selectedBadge;
    protected GLImage titleBackground;
    protected GLImage backdrop;
    protected ResourceTexture cornerBadgeA;
    protected ResourceTexture cornerBadgeB;
    protected ResourceTexture flagBadge;
    protected ResourceTexture overlayBadge;
    protected ResourceTexture extraBadge;
    protected ResourceTexture miscBadge;
    protected BlankTexture glLayer;
    protected ResourceTexture spinnerIcon;
    protected ResourceTexture socialIcon;
    protected ResourceTexture facebookIcon;
    protected ResourceTexture defaultShareIcon;
    protected ResourceTexture spareIcon;
    protected Rect buttonBounds;
    protected Rect titleBounds;
    protected int pageSide;
    protected String shareTarget;
    protected GLImage titleIcon;
    protected ResourceTexture trailingBadge;
    protected ResourceTexture leadingBadge;
    protected ResourceTexture spacer;
    protected PhotoGridCallback pageListener;
    /**
     * Comes from host.getTracker(); preloadRange submits load tasks to it, and release and
     * preloadRange cancel everything queued on it.
     */
    protected DataStore taskQueue;
    protected int baseSize;
    protected GLImage menuIcon;
    protected int toolbarHeight;
    protected GLText currentLabel = null;
    protected GLText shareLabel = null;
    protected GLText saveLabel = null;
    protected GLText autoPlayLabel = null;
    protected GLText stopLabel = null;
    private GLText defaultLabel = null;
    /**
     * Sizes of the preload window around the visible cells, in items; with 3 columns and 4 rows
     * they are 96 and 48. getPreloadStart and getPreloadEnd choose between them by the sign of
     * scrollDelta.
     */
    protected volatile int leftCacheSize = MediaUtils.columnCount * MediaUtils.rowCount * 8;
    protected volatile int rightCacheSize = MediaUtils.columnCount * MediaUtils.rowCount * 4;
    protected int currentPage = 0;
    protected HandlerThread dataThread = null;
    protected UpdateHandler dataHandler = null;
    protected int labelOffset = 0;
    /**
     * The visible range last reported to the data handler, or -1 when none has been reported;
     * onTaskReady redraws only for indices inside it, and volatile makes writes visible across
     * threads.
     */
    protected volatile int visibleStart = -1;
    protected volatile int visibleEnd = -1;
    /**
     * Its sign selects which cache size applies before and after the visible range.
     */
    protected volatile int scrollDelta = 0;
    /**
     * Holds textures keyed by mediaKey; iteration, insertion and eviction lock on this map.
     */
    protected HashMap<String, CachedTexture> bitmapCache = new HashMap<>();
    protected boolean dirty = false;
    protected boolean showOverlays = false;
    /**
     * 4 is the default mode and 3 is the play mode, as set by enterDefaultMode and enterPlayMode;
     * drawOverlay spins the spinner only in mode 3.
     */
    protected int viewMode = 4;
    protected int slideHeight = DensityUtil.dpToPx(100);
    protected long lastActionTime = 0L;
    private int backgroundColor = -14762753;
    /**
     * When pendingSlideshowStart is set, onTouchEvent starts the slideshow on the next finger lift
     * and then clears the flag.
     */
    protected boolean touchReleased = true;
    protected boolean pendingSlideshowStart = false;
    /**
     * onLayout swaps these two for landscape; drawBackground and drawOverlay size their fills with
     * them.
     */
    protected int viewportWidth = MediaUtils.screenWidth;
    protected int viewportHeight = MediaUtils.screenHeight;
    protected int shareMode = 0;
    protected boolean deferredLayout = false;
    protected boolean autoScrolling = false;
    protected ActivityHost host;

    public PhotoPagerView(ActivityHost activityHost) {
        this.host = activityHost;
    }

    /**
     * Draws the badge at its own size, flush with the top-right corner of bounds, and passes
     * overBudget through; the result is always false.
     */
    protected static boolean drawTopRightBadge(GLCanvas canvas, ResourceTexture badge, Rect bounds, boolean overBudget) {
        int width = badge.getWidth();
        int height = badge.getHeight();
        badge.draw(canvas, bounds.right - width, bounds.top, width, height, overBudget);
        return false;
    }

    /**
     * Requires initialize to have run, because it uses pager, taskQueue and renderListener. It
     * recycles the texture of each item up to pager.itemCount while holding the cache lock, then
     * empties the map.
     */
    public void release() {
        synchronized (this.bitmapCache) {
            for (int index = 0; index < this.pager.itemCount; ++index) {
                CachedTexture cachedTexture = this.bitmapCache.get(photos.items.get(index).mediaKey);
                if (cachedTexture != null)
                    cachedTexture.recycle();
            }
            this.bitmapCache.clear();
        }
        // Cancels queued loads once the cache has been emptied.
        this.taskQueue.cancelAll();
        if (this.dataThread != null)
            this.dataThread.quit();
        // A null thread makes onDraw skip pages and overlay, and lets start build a fresh thread
        // and handler.
        this.dataThread = null;
        // Resetting to -1 ensures the next drawPages sees a changed range and schedules an update
        // again.
        this.visibleStart = -1;
        this.visibleEnd = -1;
        this.renderListener.wakeWaiters();
    }

    public void onScroll(float delta) {
    }

    /**
     * Queues load tasks for uncached items around the visible cells, nearest first. It returns
     * early on an inverted range, on a range at or below 0 while items exist, or when the cache
     * already holds at least as many entries as there are items.
     */
    protected void preloadRange(int start, int end, int direction) {
        if ((end < start) || ((this.pager.itemCount > 0) && (end <= 0) && (start <= 0)))
            return;
        if (this.pager.itemCount <= this.bitmapCache.size())
            return;
        synchronized (this.bitmapCache) {
            // Drops earlier queued loads so the queue follows the current range.
            this.taskQueue.cancelAll();
            // Direction 0: the visible cells come first, then pairs step outward one position on
            // each side. With visible 10..15, start 7 and end 18, the order is 10..15, then 9 and
            // 16, 8 and 17, 7 and 18.
            if (direction == 0) {
                for (int position = this.pager.getFirstPosition(); position <= this.pager.getLastPosition(); ++position) {
                    PhotoItem item = null;
                    if (position < this.photos.items.size())
                        item = this.photos.items.get(position);
                    CachedTexture cached = null;
                    if (item != null)
                        cached = this.bitmapCache.get(item.mediaKey);
                    if (cached != null)
                        continue;
                    // Negative positions have no item and are not submitted.
                    if (position < 0)
                        continue;
                    taskQueue.submit(new CancelTask(this, position), this);
                }
                // walk outwards from the visible range in both directions
                int backward = this.pager.getFirstPosition() - 1;
                int forward = this.pager.getLastPosition() + 1;
                // The OR condition keeps the loop going until both sides have passed their limits;
                // each side has its own bounds checks.
                for (; (backward >= start) || (forward <= end); backward--, forward++) {
                    PhotoItem backItem = null;
                    if ((backward >= 0) && (backward < this.photos.items.size()))
                        backItem = this.photos.items.get(backward);
                    CachedTexture backCached = null;
                    if (backItem != null)
                        backCached = this.bitmapCache.get(backItem.mediaKey);
                    if ((backCached == null) && (backward >= 0))
                        taskQueue.submit(new CancelTask(this, backward), this);
                    PhotoItem forwardItem = null;
                    if ((forward >= 0) && (forward < this.photos.items.size()))
                        forwardItem = this.photos.items.get(forward);
                    CachedTexture forwardCached = null;
                    if (forwardItem != null)
                        forwardCached = this.bitmapCache.get(forwardItem.mediaKey);
                    // The forward side is bounded by the pager's item count.
                    if ((forwardCached == null) && (forward < pager.itemCount))
                        taskQueue.submit(new CancelTask(this, forward), this);
                }
            } else {
                // A nonzero direction starts at the last visible cell when positive and at the
                // first when negative, then pairs that position with the next one.
                int backward;
                if (direction > 0)
                    backward = this.pager.getLastPosition();
                else
                    backward = this.pager.getFirstPosition();
                // The AND condition ends the loop as soon as either side leaves the range. For a
                // positive direction with last visible 15, start 7 and end 18, the pairs are
                // (15,16), (14,17) and (13,18).
                for (int forward = backward + 1; (backward >= start) && (forward <= end); forward++, backward--) {
                    PhotoItem backItem = photos.items.get(backward);
                    CachedTexture backCached = null;
                    if (backItem != null)
                        backCached = bitmapCache.get(backItem.mediaKey);
                    if ((backCached == null) && (backward >= 0))
                        taskQueue.submit(new CancelTask(this, backward), this);
                    PhotoItem forwardItem = photos.items.get(forward);
                    CachedTexture forwardCached = null;
                    if (forwardItem != null)
                        forwardCached = this.bitmapCache.get(forwardItem.mediaKey);
                    if ((forwardCached == null) && (forward < pager.itemCount))
                        taskQueue.submit(new CancelTask(this, forward), this);
                }
            }
        }
    }

    /**
     * Stores the scroll value passed in and forwards it to the pager, but only when it changed or
     * force is set.
     */
    public final void setCurrentPage(int page, boolean force) {
        if ((force) || (page != this.currentPage)) {
            this.currentPage = page;
            this.pager.setScrollPos(page, force);
        }
    }

    /**
     * Must run before layout, drawing or release, because it creates the pager, the gesture
     * detector and the textures they use. It also takes the task queue from the host.
     */
    public void initialize(CacheService renderListener) {
        this.pageSide = MediaManager.thumbSize;
        this.taskQueue = this.host.getTracker();
        this.renderListener = renderListener;
        this.background = new GLColor();
        background.setColor(-1);
        baseSize = MediaUtils.columnWidth;
        backdrop = new GLImage(this.host.getContext(), DrawableRes.backdrop);
        overlayBadge = new ResourceTexture(this.host.getContext(), DrawableRes.overlayBadge);
        flagBadge = new ResourceTexture(this.host.getContext(), DrawableRes.flagBadge);
        extraBadge = new ResourceTexture(this.host.getContext(), DrawableRes.extraBadge);
        menuIcon = new GLImage(this.host.getContext(), DrawableRes.menuIcon);
        // The indicator images are decoded to Bitmaps and wrapped in GLBitmap; drawPages draws
        // scrollIndicator as a 6x16 bar.
        Bitmap scrollBitmap = BitmapFactory.decodeResource(this.host.getContext().getResources(), DrawableRes.scrollIndicator);
        this.scrollIndicator = new GLBitmap(scrollBitmap);
        this.indicatorBitmap = new GLBitmap(BitmapFactory.decodeResource(this.host.getContext().getResources(), DrawableRes.indicator));
        this.cornerBadgeB = new ResourceTexture(this.host.getContext(), DrawableRes.cornerBadgeB);
        this.cornerBadgeA = new ResourceTexture(this.host.getContext(), DrawableRes.cornerBadgeA);
        this.selectedBadge = new ResourceTexture(this.host.getContext(), DrawableRes.selectedBadge);
        this.titleBackground = new GLImage(this.host.getContext(), DrawableRes.titleBackground);
        this.gestureDetector = new GestureDetector(this.host.getContext(), new GestureHandler(this));
        this.pager = new PagedScroller(this.host.getContext());
    }

    /**
     * Runs with each finished load. Null results, indices beyond the item list and items that
     * already have a texture are ignored, so duplicate loads never replace a cached texture.
     */
    @Override
    public void onTaskReady(Task<LoadResult> task) {
        LoadResult result = null;
        if (task != null)
            result = task.getResult();
        if (result == null)
            return;
        if (result.index >= this.photos.items.size())
            return;
        if (this.bitmapCache.get(this.photos.items.get(result.index).mediaKey) != null)
            return;
        ETC1Util.ETC1Texture etc1Texture = result.thumbnail.texture;
        // A result without an ETC1 texture leaves the cache alone, but can still trigger a redraw
        // below.
        if (etc1Texture != null) {
            EtcTexture etcTexture = new EtcTexture(etc1Texture);
            CachedTexture cachedTexture = new CachedTexture(etcTexture);
            synchronized (this.bitmapCache) {
                // Above 3000 entries, evictDistantBitmaps frees at most two textures outside the
                // preload window before this insert, and frees none when nothing outside the
                // window is cached.
                if (this.bitmapCache.size() > 3000)
                    evictDistantBitmaps();
                this.bitmapCache.put(photos.items.get(result.index).mediaKey, cachedTexture);
            }
        }
        // Redraws only when the loaded cell is in the range last reported by drawPages.
        if ((result.index < this.visibleStart) || (result.index > this.visibleEnd))
            return;
        invalidate();
    }

    /**
     * Clears the canvas and stretches the backdrop over the whole viewport, whose size onLayout
     * sets for the current orientation.
     */
    @Override
    protected void drawBackground(GLCanvas canvas) {
        canvas.clear();
        backdrop.draw(canvas, 0, 0, viewportWidth, viewportHeight, false);
    }

    public final void setListener(PhotoGridCallback listener) {
        this.pageListener = listener;
    }

    public final void setShareTarget(String target) {
        this.shareTarget = target;
    }

    public final void setShowOverlays(boolean show) {
        this.showOverlays = show;
    }

    /**
     * Lays out a square-cell grid below the title bar. Landscape swaps the viewport dimensions and
     * uses rowCount as the column count; any other orientation keeps the previous viewport.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = 0;
        int width = right - left;
        int height = bottom - top;
        int orientation = ((Activity) this.host).getResources().getConfiguration().orientation;
        int columns = MediaUtils.columnCount;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewportHeight = MediaUtils.screenWidth;
            viewportWidth = MediaUtils.screenHeight;
            columns = MediaUtils.rowCount;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewportWidth = MediaUtils.screenWidth;
            viewportHeight = MediaUtils.screenHeight;
            columns = MediaUtils.columnCount;
        }
        // Cell side = (width - (columns + 1) * gap) / columns; for a width of 1080, 3 columns and
        // a gap of 13, that is (1080 - 52) / 3 = 342.
        int itemSize = (width - (columns + 1) * gapWidth) / columns;
        int titleHeight = this.host.getTitleBar().getHeight();
        // The scroll is reset to the top before the new metrics apply, then currentPage is forced
        // back in sync with the pager.
        this.pager.scrollTo(0);
        this.pager.setPadding(0, 0, gapWidth, gapHeight);
        if (photos == null) {
            count = 0;
        } else if (photos.items == null) {
            count = 0;
        } else {
            count = photos.items.size();
        }
        // The grid area starts at the title bar's height and its height excludes the title bar.
        pager.setGridMetrics(titleHeight, width, height - titleHeight, itemSize, itemSize, count, columns);
        setCurrentPage(pager.getCurrentScroll(), true);
    }

    /**
     * Every event goes to the gesture detector first, and the method always returns true, so the
     * view consumes all touches.
     */
    @Override
    protected final boolean onTouchEvent(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            default:
                break;
            // A value of 1 is MotionEvent.ACTION_UP: a lift marks the touch released and runs any
            // slideshow start that was deferred until then.
            case 1:
                this.touchReleased = true;
                if (this.pendingSlideshowStart) {
                    startSlideshow();
                    this.pendingSlideshowStart = false;
                }
                break;
        }
        return true;
    }

    /**
     * Maps the thumbnail texture onto bounds as a centered crop. It returns true only while the
     * texture is animating, and draws nothing for a null texture.
     */
    protected final boolean drawPhoto(GLCanvas canvas, PhotoItem mediaItem, CachedTexture texture, Rect bounds) {
        boolean bool = false;
        if (texture == null)
            return bool;
        float photoWidth;
        float photoHeight;
        // A sortIndex of 90 or 270 means the image is rotated, so the preview width and height are
        // swapped.
        if ((mediaItem.sortIndex != 90) && (mediaItem.sortIndex != 270)) {
            photoWidth = mediaItem.getPreviewWidth();
            photoHeight = mediaItem.getPreviewHeight();
        } else {
            photoHeight = mediaItem.getPreviewWidth();
            photoWidth = mediaItem.getPreviewHeight();
        }
        // If the preview's orientation disagrees with the item's own width and height, the
        // dimensions are swapped again to follow the item.
        if (((photoHeight > photoWidth) && (mediaItem.height < mediaItem.width)) || ((photoHeight < photoWidth) && (mediaItem.height > mediaItem.width))) {
            photoHeight = mediaItem.getPreviewWidth();
            photoWidth = mediaItem.getPreviewHeight();
        }
        if ((photoWidth <= 0.0F) || (photoHeight <= 0.0F)) {
            photoWidth = mediaItem.width;
            photoHeight = mediaItem.height;
        }
        // When no usable size exists, the cell is filled with a flat color instead of drawing the
        // texture.
        if ((photoWidth <= 0.0F) || (photoHeight <= 0.0F)) {
            int left = bounds.left;
            int top = bounds.top;
            int width = bounds.width();
            int height = bounds.height();
            canvas.fillRect(left, top, width, height, -1513240);
            return false;
        }
        RectF srcRect = new RectF();
        RectF destRect = new RectF(bounds);
        // Wide image: the content fills pageSide by scaledHeight in the texture. With pageSide
        // 256, a 400x200 photo and a 100x100 cell, scaledHeight is 128 and cropWidth is 128, so
        // the source is (64,0)-(192,128).
        if (photoWidth > photoHeight) {
            float scaledHeight = this.pageSide * photoHeight / photoWidth;
            if (photoWidth / photoHeight > destRect.width() / destRect.height()) {
                float cropWidth = destRect.width() * scaledHeight / destRect.height();
                srcRect.left = ((this.pageSide - cropWidth) / 2.0F);
                srcRect.right = (cropWidth + srcRect.left);
                srcRect.top = 0.0F;
                srcRect.bottom = scaledHeight;
            } else {
                float cropHeight = destRect.height() * this.pageSide / destRect.width();
                srcRect.top = ((scaledHeight - cropHeight) / 2.0F);
                srcRect.bottom = (cropHeight + srcRect.top);
                srcRect.left = 0.0F;
                srcRect.right = this.pageSide;
            }
        } else if (photoHeight / photoWidth > 2.0F) {
            float scaledWidth = this.pageSide * photoWidth / photoHeight;
            if (photoHeight / photoWidth > destRect.width() / destRect.height()) {
                float cropWidth = destRect.width() * scaledWidth / destRect.height();
                srcRect.left = ((this.pageSide - cropWidth) / 2.0F);
                srcRect.right = (cropWidth + srcRect.left);
                srcRect.top = 0.0F;
                srcRect.bottom = scaledWidth;
            } else {
                float cropHeight = destRect.height() * this.pageSide / destRect.width();
                srcRect.top = ((scaledWidth - cropHeight) / 2.0F);
                srcRect.bottom = (cropHeight + srcRect.top);
                srcRect.left = 0.0F;
                srcRect.right = this.pageSide;
            }
        } else {
            float scaledWidth = this.pageSide * photoWidth / photoHeight;
            if (photoHeight / photoWidth > destRect.height() / destRect.width()) {
                float cropHeight = destRect.height() * scaledWidth / destRect.width();
                srcRect.top = ((this.pageSide - cropHeight) / 2.0F);
                srcRect.bottom = (cropHeight + srcRect.top);
                srcRect.left = 0.0F;
                srcRect.right = scaledWidth;
            } else {
                float cropWidth = destRect.width() * this.pageSide / destRect.height();
                srcRect.left = ((scaledWidth - cropWidth) / 2.0F);
                srcRect.right = (cropWidth + srcRect.left);
                srcRect.top = 0.0F;
                srcRect.bottom = this.pageSide;
            }
        }
        texture.draw(canvas, srcRect, destRect);
        return false | texture.isAnimating();
    }

    /**
     * Places the label at the bottom-right of bounds, inset by edgeMargin and centered under a
     * column as wide as titleIcon plus labelOffset; the result is always false.
     */
    protected final boolean drawLabel(GLCanvas canvas, GLText label, Rect bounds) {
        int width = label.getWidth();
        int height = label.getHeight();
        titleIcon.getHeight();
        int iconWidth = titleIcon.getWidth();
        label.draw(canvas, bounds.right - width - edgeMargin - (iconWidth + this.labelOffset - width) / 2, bounds.bottom - height - edgeMargin);
        return false;
    }

    /**
     * Start of the preload window: the first visible position minus a cache size, clamped at 0. A
     * first position of 50 with size 48 gives 2, and 20 gives 0.
     */
    protected int getPreloadStart(int delta) {
        int size = 0;
        if (delta > 0)
            size = rightCacheSize;
        else
            size = leftCacheSize;
        int start = this.pager.getFirstPosition() - size;
        if (start < 0)
            start = 0;
        return start;
    }

    /**
     * Pages and overlay are drawn only after start has created the data thread. The view redraws
     * again while something animates or while the host activity reports back as not enabled.
     */
    @Override
    protected void onDraw(GLCanvas glCanvas) {
        boolean bool;
        drawBackground(glCanvas);
        if (dataThread != null) {
            bool = drawPages(glCanvas);
            drawOverlay(glCanvas);
            if (bool || !((PhotoActivity) this.host.getContext()).isBackEnabled())
                invalidate();
        }
    }

    /**
     * Resets labelOffset to 0, so later label and selected-badge placement is centered without the
     * spacer shift.
     */
    protected final boolean drawBottomRightBadge(GLCanvas canvas, ResourceTexture badge, Rect bounds, boolean overBudget) {
        int width = badge.getWidth();
        int height = badge.getHeight();
        this.labelOffset = 0;
        badge.draw(canvas, bounds.right - width - edgeMargin, bounds.bottom - height - edgeMargin, width, height, overBudget);
        return false;
    }

    /**
     * End of the preload window, clamped to the item count itself. With last visible 60, size 96
     * and 100 items, it returns 100.
     */
    protected int getPreloadEnd(int delta) {
        int size = 0;
        if (delta >= 0) {
            size = leftCacheSize;
        } else {
            size = rightCacheSize;
        }
        int end = size + this.pager.getLastPosition();
        if (end > pager.itemCount)
            end = pager.itemCount;
        return end;
    }

    /**
     * Draws the visible cells from first up to, but not including, last. It then updates the
     * render listener's wait state, reports range changes to the data handler and draws the scroll
     * indicator.
     */
    protected boolean drawPages(GLCanvas canvas) {
        if (this.pager == null)
            return false;
        boolean hasAnimation = pager.computeScroll();
        int cachedPos = pager.getCurrentScroll();
        // Keeps currentPage in step with the scroller before the cells are read.
        setCurrentPage(cachedPos, false);
        int first = this.pager.getFirstPosition();
        int last = this.pager.getLastPosition();
        // set once drawing has taken too long in this frame
        boolean overBudget = false;
        long startTime = System.currentTimeMillis();
        int pageCount = 0;
        while (first < last) {
            int w = 0;
            int h = 0;
            CachedTexture bitmap;
            Rect rect = this.pager.getItemRect(first);
            // Reading the texture and item under the cache lock keeps the lookup consistent with
            // eviction and insertion.
            synchronized (this.bitmapCache) {
                bitmap = this.bitmapCache.get(this.photos.items.get(first).mediaKey);
                boolean loaded = this.photos.items.get(first).isLoaded();
                if (bitmap == null) {
                    // pageCount counts visible cells still missing a texture.
                    pageCount++;
                } else {
                    if ((this.photos.items.get(first).sortIndex == 90) || (this.photos.items.get(first).sortIndex == 270)) {
                        w = this.photos.items.get(first).getPreviewHeight();
                        h = this.photos.items.get(first).getPreviewWidth();
                    } else {
                        w = this.photos.items.get(first).getPreviewWidth();
                        h = this.photos.items.get(first).getPreviewHeight();
                    }
                    RectF destRect = new RectF();
                    destRect.left = 0.0F;
                    destRect.top = 0.0F;
                    // The source rectangle makes the longer side pageSide; 300x200 at pageSide 256
                    // gives 256 x 170. Unlike drawPhoto, the whole rectangle is stretched into the
                    // cell without cropping.
                    destRect.right = w >= h ? this.pageSide : this.pageSide * w / h;
                    destRect.bottom = w > h ? this.pageSide * h / w : this.pageSide;
                    // Very tall images (h > 2w) swap the axes: 100x300 gives right 256 and bottom
                    // 256*100/300 = 85.
                    if (h > (w * 2)) {
                        destRect.bottom = w > h ? this.pageSide : this.pageSide * w / h;
                        destRect.right = w > h ? this.pageSide * h / w : this.pageSide;
                    }
                    RectF rectF = new RectF(rect);
                    bitmap.draw(canvas, destRect, rectF);
                    hasAnimation |= bitmap.isAnimating();
                    if (this.showOverlays) {
                        drawTopRightBadge(canvas, this.overlayBadge, rect, overBudget);
                        if (loaded)
                            drawTopRightBadge(canvas, this.flagBadge, rect, overBudget);
                    }
                    if (photos.items.get(first).enabled) {
                        ResourceTexture selectedBadge = this.selectedBadge;
                        int width = selectedBadge.getWidth();
                        int height = selectedBadge.getHeight();
                        int imgHeight = this.titleIcon.getHeight();
                        int imgWidth = this.titleIcon.getWidth();
                        // The selected badge uses the same centering as drawBadgeBesideLabel,
                        // including the labelOffset left by the last badge helper.
                        int left = rect.right - width - edgeMargin - (imgWidth + this.labelOffset - width) / 2;
                        int top = rect.bottom - height - edgeMargin - (imgHeight - height) / 2;
                        selectedBadge.draw(canvas, left, top, width, height, overBudget);
                    }
                }
            }
            long now = System.currentTimeMillis();
            // Once animation is present and 10 ms have passed in this frame, overBudget is
            // forwarded as true to all later badge draws.
            if ((!overBudget) && (hasAnimation) && (now - startTime >= 10L))
                overBudget = true;
            first++;
        }
        // The render listener is asked to wait while anything animates and is released otherwise.
        if (hasAnimation) {
            renderListener.requestWait();
        } else {
            renderListener.wakeWaiters();
        }
        // While textures animate, a changed visible range is reported only if at least two visible
        // cells still lack textures.
        if (((!hasAnimation) || (pageCount > 1)) && ((this.visibleStart != this.pager.getFirstPosition()) || (this.visibleEnd != this.pager.getLastPosition()))) {
            visibleStart = pager.getFirstPosition();
            visibleEnd = pager.getLastPosition();
            scrollDelta = (cachedPos - this.currentPage);
            dataHandler.scheduleUpdate();
        }
        int indicatorOffset = 0;
        // Indicator offset = viewHeight * scroll / (totalExtent - viewHeight) - 16, clamped at 0.
        // A view height of 1600, extent 4800 and scroll 1600 give 784; equal extent and view
        // height skip the division.
        if (pager.isVertical()) {
            if (this.pager.totalExtent != this.pager.viewHeight)
                indicatorOffset = pager.viewHeight * cachedPos / (pager.totalExtent - pager.viewHeight) - 16;
            if (indicatorOffset < 0)
                indicatorOffset = 0;
            int titleHeight = this.host.getTitleBar().getHeight();
            this.scrollIndicator.draw(canvas, pager.viewWidth - 6, titleHeight + indicatorOffset, 6, 16, false);
        }
        return hasAnimation;
    }

    /**
     * Widens the badge to the left by half the spacer's width and stores that half-width in
     * labelOffset for later centering. A 40 px spacer gives labelOffset 20 and a badge 20 px
     * wider.
     */
    protected final boolean drawBadgeAboveLabel(GLCanvas canvas, ResourceTexture badge, Rect bounds, boolean overBudget) {
        int width = badge.getWidth();
        int height = badge.getHeight();
        int spacerWidth = this.spacer.getWidth();
        this.labelOffset = (spacerWidth / 2);
        badge.draw(canvas, bounds.right - width - spacerWidth / 2 - edgeMargin, bounds.bottom - height - edgeMargin, width + spacerWidth / 2, height, overBudget);
        return false;
    }

    /**
     * Also pushes the mode into the pager when it is a PhotoJournalLayout.
     */
    public final void setShareMode(int mode) {
        this.shareMode = mode;
        if (pager instanceof PhotoJournalLayout)
            ((PhotoJournalLayout) pager).displayMode = mode;
    }

    /**
     * Draws only while the scroll is negative, meaning the content is pulled below its top. It
     * fills the exposed strip under the title bar, then places a share button and, for some modes,
     * a spinning indicator with the current label.
     */
    protected void drawOverlay(GLCanvas canvas) {
        int scrollY = this.pager.getCurrentScroll();
        if (scrollY < 0) {
            canvas.fillRect(0.0F, this.host.getTitleBar().getHeight(), viewportWidth, -scrollY, -1513240);
            int spinnerWidth = this.spinnerIcon.getWidth();
            int spinnerHeight = this.spinnerIcon.getHeight();
            Rect firstRect = this.pager.getItemRect(0);
            int buttonTop;
            // With no first cell, the button is centered vertically in a toolbar-high band under
            // the title bar; otherwise its position follows the first row's top.
            if (firstRect == null) {
                buttonTop = this.host.getTitleBar().getHeight() + (this.toolbarHeight - this.facebookIcon.getHeight()) / 2;
            } else {
                buttonTop = firstRect.top - PagedScroller.minVelocity - this.toolbarHeight + (this.toolbarHeight - this.facebookIcon.getHeight()) / 2;
                if ((this.shareMode >= 313) || ((this.shareMode >= 209) && (this.shareMode <= 211)))
                    buttonTop = firstRect.top - (int) this.host.getContext().getResources().getDimension(DimenRes.headerOffset) - DensityUtil.dpToPx(10) - this.toolbarHeight + (this.toolbarHeight - this.facebookIcon.getHeight()) / 2;
            }
            int left = viewportWidth - this.facebookIcon.getWidth() - DensityUtil.dpToPx(15);
            int top = DensityUtil.dpToPx(15);
            this.buttonBounds = new Rect(left, buttonTop, this.facebookIcon.getWidth() + left, this.facebookIcon.getHeight() + buttonTop);
            // Modes 201-203 draw the facebook icon, 209-211 and 313-315 draw the social icon, and
            // 301-304 choose by shareTarget. For "instagram", buttonBounds becomes null and no
            // button is drawn.
            if ((this.shareMode >= 201) && (this.shareMode <= 203)) {
                this.facebookIcon.draw(canvas, left, buttonTop);
            } else if ((((this.shareMode >= 209) && (this.shareMode <= 211))) || ((this.shareMode >= 313) && (this.shareMode <= 315))) {
                this.socialIcon.draw(canvas, left, buttonTop);
            } else if ((this.shareMode >= 301) && (this.shareMode <= 304)) {
                if (("facebook".equals(this.shareTarget)) || ("flickr".equals(this.shareTarget)))
                    this.facebookIcon.draw(canvas, left, buttonTop);
                else if ("instagram".equals(this.shareTarget))
                    this.buttonBounds = null;
                else
                    this.defaultShareIcon.draw(canvas, left, buttonTop);
            }
            // The spinner and label appear only for modes above 300 or below 200. Here top is the
            // 15 dp left inset of the spinner, not a vertical position.
            if ((this.shareMode > 300) || (this.shareMode < 200)) {
                int labelTop = buttonTop + DensityUtil.dpToPx(5);
                int pivotX = spinnerWidth / 2 + top;
                int pivotY = spinnerHeight / 2 + labelTop;
                // draw the spinner rotated around its center
                canvas.save(3);
                canvas.translate((float) pivotX, (float) pivotY);
                canvas.rotate((float) (rotation % 360));
                int offsetX = -spinnerWidth / 2;
                int offsetY = -spinnerHeight / 2;
                this.spinnerIcon.draw(canvas, offsetX, offsetY);
                canvas.restore();
                // In play mode the angle advances 5 degrees and the view redraws, which keeps the
                // spinner turning; otherwise the angle is reset.
                if (this.viewMode == 3) {
                    rotation += 5;
                    invalidate();
                } else {
                    rotation = 0;
                }
                int labelX = top + spinnerWidth + DensityUtil.dpToPx(10);
                int labelY = DensityUtil.dpToPx(5) + labelTop;
                this.currentLabel.draw(canvas, labelX, labelY);
                int boundsRight = spinnerWidth + top + this.currentLabel.getWidth() + DensityUtil.dpToPx(10);
                int boundsBottom = this.spinnerIcon.getHeight() + labelTop;
                // titleBounds covers the spinner and label together.
                this.titleBounds = new Rect(top, labelTop, boundsRight, boundsBottom);
            }
        }
    }

    /**
     * Centers the badge inside a titleIcon-sized box at the bottom-right of bounds, shifted left
     * by half of labelOffset.
     */
    protected final boolean drawBadgeBesideLabel(GLCanvas canvas, ResourceTexture badge, Rect bounds, boolean overBudget) {
        int width = badge.getWidth();
        int height = badge.getHeight();
        int iconHeight = this.titleIcon.getHeight();
        int iconWidth = this.titleIcon.getWidth();
        badge.draw(canvas, bounds.right - width - edgeMargin - (iconWidth + this.labelOffset - width) / 2, bounds.bottom - height - edgeMargin - (iconHeight - height) / 2, width, height, overBudget);
        return false;
    }

    /**
     * Keeps the current scroll when the target offset already lies inside the viewport. With
     * scrollPos 1000 and viewHeight 1600, an offset of 2000 stays at 1000 and 3000 scrolls to
     * 3000.
     */
    public final void scrollToPage(int position) {
        int offset = this.pager.getOffsetForPosition(position);
        if ((offset >= this.pager.scrollPos) && (offset <= this.pager.scrollPos + this.pager.viewHeight))
            offset = this.pager.scrollPos;
        this.currentPage = offset;
        this.pager.scrollTo(offset);
        this.pager.setScrollPos(offset, true);
    }

    /**
     * Must run before drawOverlay or the slideshow methods: it reads toolbarHeight and creates the
     * icons and the labels they draw. All labels share one text size and color.
     */
    protected final void loadLabels() {
        this.toolbarHeight = (int) this.host.getContext().getResources().getDimension(DimenRes.toolbarHeight);
        this.shareLabel = GLText.create(this.host.getContext().getString(StringRes.share), this.host.getContext().getResources().getDimension(DimenRes.labelTextSize), -7566196);
        this.saveLabel = GLText.create(this.host.getContext().getString(StringRes.save), this.host.getContext().getResources().getDimension(DimenRes.labelTextSize), -7566196);
        this.autoPlayLabel = GLText.create(this.host.getContext().getString(StringRes.autoPlay), this.host.getContext().getResources().getDimension(DimenRes.labelTextSize), -7566196);
        this.stopLabel = GLText.create(this.host.getContext().getString(StringRes.stop), this.host.getContext().getResources().getDimension(DimenRes.labelTextSize), -7566196);
        this.spinnerIcon = new ResourceTexture(this.host.getContext(), DrawableRes.spinnerIcon);
        this.facebookIcon = new ResourceTexture(this.host.getContext(), DrawableRes.facebookIcon);
        this.socialIcon = new ResourceTexture(this.host.getContext(), DrawableRes.socialIcon);
        this.defaultShareIcon = new ResourceTexture(this.host.getContext(), DrawableRes.defaultShareIcon);
        this.spareIcon = new ResourceTexture(this.host.getContext(), DrawableRes.spareIcon);
        this.defaultLabel = GLText.create(this.host.getContext().getString(StringRes.defaultLabel), this.host.getContext().getResources().getDimension(DimenRes.labelTextSize), -7566196);
    }

    /**
     * Called under the cache lock from onTaskReady. It walks index up from 0 below the window and
     * mediaIndex up from just past the window's end, recycling cached textures, and returns after
     * the first step that evicts anything. Each call therefore frees at most two textures.
     */
    protected void evictDistantBitmaps() {
        int preloadStart = getPreloadStart(this.scrollDelta);
        int mediaIndex = getPreloadEnd(this.scrollDelta) + 1;
        boolean evicted = false;
        for (int index = 0; (index < preloadStart) || (mediaIndex < pager.itemCount); mediaIndex++, index++) {
            CachedTexture cached = this.bitmapCache.get(photos.items.get(index).mediaKey);
            if ((cached != null) && (index < preloadStart)) {
                this.bitmapCache.remove(photos.items.get(index).mediaKey);
                cached.recycle();
                evicted = true;
            }
            cached = (mediaIndex < pager.itemCount) ? this.bitmapCache.get(photos.items.get(mediaIndex).mediaKey) : null;
            if ((cached != null) && (mediaIndex < pager.itemCount)) {
                this.bitmapCache.remove(photos.items.get(mediaIndex).mediaKey);
                cached.recycle();
                evicted = true;
            }
            if (evicted)
                return;
        }
    }

    /**
     * Creates the data thread only once; the thread must be started before getLooper can hand its
     * looper to UpdateHandler. It then resyncs the scroll and redraws.
     */
    public final void start() {
        if (this.dataThread == null) {
            this.dataThread = new HandlerThread("DataApt", 10);
            this.dataThread.start();
            this.dataHandler = new UpdateHandler(this, this.dataThread.getLooper());
        }
        if (this.pager != null) {
            setCurrentPage(this.pager.getCurrentScroll(), true);
            this.pager.scrollTo(this.pager.getCurrentScroll());
        }
        invalidate();
    }

    /**
     * Takes the pager's current scroll as authoritative and forces both the pager and currentPage
     * to it.
     */
    public final void syncPosition() {
        this.currentPage = this.pager.getCurrentScroll();
        this.pager.scrollTo(this.currentPage);
        this.pager.setScrollPos(this.currentPage, true);
    }

    public final int getFirstVisible() {
        return pager.getFirstPosition();
    }

    public final boolean isShowOverlays() {
        return this.showOverlays;
    }

    public final void stopFling() {
        this.pager.finishScroll();
    }

    public final PagedScroller getPager() {
        return pager;
    }

    public void onPause() {}

    /**
     * Returns what pager.computeScroll reports, the same call drawPages makes each frame to detect
     * animation.
     */
    public final boolean isAnimating() {
        return pager.computeScroll();
    }

    /**
     * Acts only when the content is at or above its top. Scrolling to minus toolbarHeight exposes
     * the strip that drawOverlay draws, and the view redraws in every case.
     */
    public final void startSlideshow() {
        if ((this.pager != null) && (this.pager.getCurrentScroll() <= 0)) {
            if (this.viewMode == 4) {
                this.currentLabel = this.defaultLabel;
                if (this.dataHandler != null) {
                    // Removing pending 103 messages before posting a new one keeps at most one
                    // queued, due 5 seconds later.
                    this.dataHandler.removeMessages(103);
                    this.dataHandler.sendEmptyMessageDelayed(103, 5000L);
                }
            } else {
                this.currentLabel = this.autoPlayLabel;
            }
            this.pager.jumpTo(-this.toolbarHeight);
            pager.computeScroll();
            lastActionTime = System.currentTimeMillis();
            this.autoScrolling = true;
        }
        invalidate();
    }

    /**
     * Does nothing unless autoScrolling; the pager settles only if it is still at or above its
     * top.
     */
    public final void stopSlideshow() {
        if (this.autoScrolling) {
            if (this.dataHandler != null)
                this.dataHandler.removeMessages(103);
            if ((this.pager != null) && (this.pager.getCurrentScroll() <= 0))
                this.pager.settleScroll();
            this.autoScrolling = false;
            invalidate();
        }
    }

    /**
     * Entering play mode resets the spinner angle, which drawOverlay then advances, and cancels
     * any pending 103 message.
     */
    public final void enterPlayMode() {
        if (this.viewMode != 3) {
            rotation = 0;
            this.viewMode = 3;
            this.currentLabel = this.autoPlayLabel;
            if (this.dataHandler != null)
                this.dataHandler.removeMessages(103);
            this.autoScrolling = true;
            invalidate();
        }
    }

    /**
     * Returns to mode 4 with the default label, clears lastActionTime, cancels pending 103
     * messages and settles the pager if it is still at or above its top.
     */
    public final void enterDefaultMode() {
        if (this.viewMode != 4) {
            rotation = 0;
            this.viewMode = 4;
            this.currentLabel = null;
            this.lastActionTime = 0L;
            this.currentLabel = this.defaultLabel;
            if ((this.pager != null) && (this.pager.getCurrentScroll() <= 0))
                this.pager.settleScroll();
            if (this.dataHandler != null)
                this.dataHandler.removeMessages(103);
            this.autoScrolling = false;
            invalidate();
        }
    }
}
