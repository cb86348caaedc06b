/*
 * Draws a scrollable grid of photo thumbnails by hand on a Canvas, using ThumbnailGrid for
 * geometry and bitmapCache for the loaded images. The two-argument constructor runs
 * setImageLoader, which builds the grid and gesture detector; the XML constructor does not, so
 * setImageLoader must be called before sizing or drawing. start must also run before the first
 * draw, because onDraw calls loaderHandler. Each draw paints the cached visible cells, and when
 * the wanted index range moves it stores the range in the volatile fields and asks the loader
 * thread to run preloadRange. PhotoLoader delivers bitmaps through onImageLoaded, which fills the
 * cache under its lock and posts a redraw.
 */
package com.arcsoft.picture.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.picture.loader.ImageCallback;
import com.arcsoft.picture.loader.PhotoLoader;
import com.arcsoft.picture.thumbnail.ImageEntry;
import com.arcsoft.tool.BitmapUtils;

import java.util.ArrayList;

public class FileListView extends View
        implements ImageCallback {
    /**
     * Static, so shared by every instance: onSizeChanged sets thumbnailSize and setImageLoader
     * sets gridSpacing for all views at once.
     */
    private static int thumbnailSize = 120, columnCount = 2, gridSpacing = 0;
    
    /**
     * Taken from the loader in setImageLoader; its size sets the grid's item count in
     * onSizeChanged, and taps read paths from it.
     */
    public ArrayList<ImageEntry> items;

    protected PhotoLoader imageLoader;

    /**
     * Holds the cell geometry, scroll offset and visible range; it is created in setImageLoader,
     * so it is null until that runs.
     */
    protected ThumbnailGrid layout;

    /**
     * The scroll offset seen at the previous draw; onDraw subtracts it from the current offset to
     * get the scroll direction.
     */
    protected int scrollPosition = 0;

    private HandlerThread loaderThread = null;

    private FileListLoaderHandler loaderHandler = null;

    private Paint bitmapPaint = new Paint();

    /**
     * Written on the UI thread in onDraw and release, and read on the loader thread by
     * FileListLoaderHandler, hence volatile. The value -1 marks that no range has been requested
     * yet.
     */
    volatile int rangeStart = -1, rangeEnd = -1, pendingScroll = 0;
    protected boolean wasScrolling = false;

    // Animations
    private AnimationSet animationSet;

    private GestureDetector gestureDetector;

    private Bitmap folderSelectedBitmap;
    private NinePatch folderSelectedPatch;
    private Bitmap folderSelectedRedBitmap;
    private NinePatch folderSelectedRedPatch;

    Bitmap scrollbarHandle;
    private Handler handler = new Handler();
    private Paint labelPaint = new Paint();

    /**
     * The cell drawn with the red frame; it is set by taps and by setSelectedItem.
     */
    public int selectedItem = 0;
    public String selectedName = null;
    Context context = null;
    int spareIndex = 0;
    /**
     * Maps item index to loaded thumbnail and is guarded by synchronizing on itself.
     * recycleBitmaps sets it to null for good, after which onDraw draws nothing and onImageLoaded
     * drops results.
     */
    SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();

    public FileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FileListView(Context context, PhotoLoader imageLoader) {
        super(context);
        this.context = context;
        setImageLoader(imageLoader);

    }

    /**
     * Pushes the offset to the grid only when it changed, unless forced, so the visible range is
     * recomputed only when needed.
     */
    private void setScrollPosition(int newScrollPosition, boolean forceUpdate) {
        if (forceUpdate || (newScrollPosition != this.scrollPosition)) {
            this.scrollPosition = newScrollPosition;
            this.layout.setScrollOffset(scrollPosition, forceUpdate);
        }
    }

    // Recycles cached bitmaps outside [rangeStart, rangeEnd] and requests the missing ones,
    // working outward from the visible edge in the scroll direction
    static void preloadRange(FileListView view, int rangeStart, int rangeEnd, int scrollDelta) {
        SparseArray<Bitmap> cache = view.bitmapCache;
        // The work is skipped when the range is empty or every item is already cached (cache size
        // equals item count).
        if (cache != null && rangeEnd >= rangeStart
                && view.layout.itemCount > cache.size()) {
            synchronized (cache) {
                // The field is checked again under the lock because recycleBitmaps may have nulled
                // it after the local copy was taken.
                if (view.bitmapCache == null) {
                    return;
                }
                for (int i = 0; i < rangeStart; i++) {
                    Bitmap bitmap = view.bitmapCache.get(i);
                    if (bitmap != null) {
                        view.bitmapCache.remove(i);
                        bitmap.recycle();
                    }
                }
                for (int i = rangeEnd + 1; i < view.layout.itemCount; i++) {
                    Bitmap bitmap = view.bitmapCache.get(i);
                    if (bitmap != null) {
                        view.bitmapCache.remove(i);
                        bitmap.recycle();
                    }
                }
                // Drops the loader's queued requests so that only the ones issued below, in the
                // new order, remain.
                view.imageLoader.clear();
                int before;
                // Positive delta means scrolling down, so loading starts from the last visible
                // index; otherwise it starts from the first.
                if (scrollDelta > 0) {
                    before = view.layout.getLastVisible();
                } else {
                    before = view.layout.getFirstVisible();
                }
                int after = before + 1;
                // Walks outward in both directions at once. For example, with before 20,
                // rangeStart 0 and rangeEnd 420, it requests 20, 21, 19, 22, and so on until both
                // sides pass their bounds. rangeEnd may equal itemCount, and before goes negative,
                // so both requests are bounds-checked.
                for (; before >= rangeStart || after <= rangeEnd; before--, after++) {
                    if (view.bitmapCache.get(before) == null && before >= 0) {
                        view.imageLoader.requestLoad(view, before);
                    }
                    if (view.bitmapCache.get(after) == null && after < view.layout.itemCount) {
                        view.imageLoader.requestLoad(view, after);
                    }
                }
            }
        }
    }

    /**
     * Keeps fewer items behind the direction of travel. With first visible 100, a delta of 5 gives
     * 100 - 50 = 50, while a delta of -5 gives 100 - 400, which clamps to 0.
     */
    private int computeRangeStart(int forResrollDelta) {
        int preloadBefore = forResrollDelta > 0 ? 50 : 400;
        int rangeStart = layout.getFirstVisible() - (preloadBefore);
        return rangeStart < 0 ? 0 : rangeStart;
    }

    /**
     * Mirrors computeRangeStart: a delta of 0 or more extends 400 past the last visible index, and
     * a negative delta extends 50. The result is capped at itemCount, not itemCount - 1.
     */
    private int computeRangeEnd(int forResrollDelta) {
        int preloadAfter = forResrollDelta >= 0 ? 400 : 50;
        int rangeEnd = layout.getLastVisible()
                + preloadAfter;
        return rangeEnd > layout.itemCount ? layout.itemCount : rangeEnd;
    }
    
    public final ArrayList<ImageEntry> getItems()
    {
        return items;
    }

    public final void setSelectedItem(int i) {
        selectedItem = i;
        invalidate();
    }

    /**
     * May be called off the UI thread. A null bitmap is not stored, but a redraw is still posted.
     */
    @Override
    public final void onImageLoaded(int index, Bitmap bmOriginal) {
        SparseArray<Bitmap> cache = bitmapCache;
        if (cache == null) {
            return;
        }

        synchronized (cache) {
            if (bmOriginal != null) {
                cache.put(index, bmOriginal);
            }
        }
        // The redraw is posted to handler, which is bound to the looper of the thread that built
        // the view, instead of calling invalidate from the loader's thread.
        this.handler.post(new FileListRedraw(this));
    }

    /**
     * Writes the static gridSpacing, which every instance shares, and builds the grid, gesture
     * detector, paints and frame bitmaps. It must run before onSizeChanged, which uses layout and
     * items.
     */
    public final void setImageLoader(PhotoLoader imageLoader) {
        gridSpacing = BitmapUtils.dpToPx(context, 15.0f);
        gestureDetector = new GestureDetector(getContext(), new FileListGestureListener(this));
        this.imageLoader = imageLoader;
        items = this.imageLoader.getItems();
        // With an empty list, selectedName stays null.
        if (items.size() > 0) {
            selectedName = items.get(0).path;
        }
        Resources res = this.getContext().getResources();
        scrollbarHandle = BitmapFactory.decodeResource(res,
                R.drawable.scrollbar_handle_vertical);

        this.layout = new ThumbnailGrid(this.getContext());

        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setTextSize(24);
        labelPaint.setColor(Color.WHITE);
        // The null checks keep repeated calls from decoding the frame bitmaps again.
        if (this.folderSelectedBitmap == null) {
            this.folderSelectedBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.folder_selected);

            this.folderSelectedPatch = new NinePatch(this.folderSelectedBitmap,
                    this.folderSelectedBitmap.getNinePatchChunk(), null);
        }
        if (this.folderSelectedRedBitmap == null) {
            this.folderSelectedRedBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.folder_selected_red);

            this.folderSelectedRedPatch = new NinePatch(
                    this.folderSelectedRedBitmap,
                    this.folderSelectedRedBitmap.getNinePatchChunk(), null);
        }
        
        animationSet = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.filelistview);
        
        animationSet.setAnimationListener(new FileListAnimationListener(this));
    }

    /**
     * Stops the loader thread and empties the queue. Resetting the range to -1 guarantees that the
     * next draw after start sees a changed range and requests loads again.
     */
    public final void release() {
        imageLoader.clear();
        if (loaderThread != null)
            loaderThread.quit();

        rangeStart = rangeEnd = -1;

    }

    /**
     * Creates a new loader thread and handler on each call. The forced setScrollPosition
     * recomputes the visible range from the scroller's current offset.
     */
    public final void start() {
        this.loaderThread = new HandlerThread("DataApt",
                Process.THREAD_PRIORITY_BACKGROUND);
        this.loaderThread.start();
        this.loaderHandler = new FileListLoaderHandler(this,
                this.loaderThread.getLooper());

        setScrollPosition(layout.getScrollOffset(), true);
        layout.scrollTo(layout.getScrollOffset());
    }

    /**
     * Recycles every cached bitmap, then nulls the cache under its lock. No code here creates a
     * new cache, so thumbnails are no longer drawn after this.
     */
    public final void recycleBitmaps() {
        if (bitmapCache != null) {
            synchronized (bitmapCache) {
                Bitmap temp;
                int size = bitmapCache.size();
                for (int i = 0; i < size; i++) {
                    temp = bitmapCache.valueAt(i);
                    if (temp != null) {
                        if (!temp.isRecycled()) {
                            temp.recycle();
                        }
                    }
                }
                bitmapCache.clear();
                bitmapCache = null;
            }

        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn once recycleBitmaps has run.
        if (bitmapCache != null) {

            boolean isAnimating = layout.isAnimating();

            int scrollOffset = layout.getScrollOffset();
            // The sign of the delta is the scroll direction since the last frame, and 0 means no
            // movement; it drives the preload range.
            int scrollDelta = scrollOffset - this.scrollPosition;

            setScrollPosition(scrollOffset, false);

            int missingCount = 0;
            int i = layout.getFirstVisible(),
                    end = layout.getLastVisible();
            // lastVisible is exclusive, so count is the number of visible cells.
            int count = end - i;
            synchronized (bitmapCache) {
            for (; i < end; i++) {
                Rect r = layout.getCellRect(i);

                Bitmap imageBitmap = bitmapCache.get(i);
                if (imageBitmap != null) {
                    Rect bounds = new Rect(0, 0, imageBitmap.getWidth(),
                            imageBitmap.getHeight());
                    Rect destRect = new Rect(r.left, r.top, r.left
                            + thumbnailSize, r.top + thumbnailSize);
                    canvas.drawBitmap(imageBitmap, bounds, destRect,
                            bitmapPaint);
                    // The selected cell gets the red nine-patch frame and every other loaded cell
                    // the plain one. Cells not yet loaded get no frame.
                    if (i == selectedItem
                            && this.folderSelectedRedBitmap != null) {
                        this.folderSelectedRedPatch.draw(canvas, destRect);
                    } else if (i != selectedItem
                            && this.folderSelectedBitmap != null) {
                        this.folderSelectedPatch.draw(canvas, destRect);
                    }
                } else {
                    missingCount++;
                }

            }
            }

            // If we're not animating or if more than half the images are
            // missing, then preload
            if (!isAnimating || missingCount > count / 2) {
                int rs = computeRangeStart(scrollDelta), re = computeRangeEnd(scrollDelta);
                // A load is requested only when the range actually changes, so redraws at a steady
                // position do not keep restarting the loader.
                if (rangeStart != rs
                        || re != rangeEnd) {

                    rangeStart = computeRangeStart(scrollDelta);
                    rangeEnd = computeRangeEnd(scrollDelta);

                    pendingScroll = scrollDelta;
                    loaderHandler.requestLoad();
                }
            }
            int scrollBarPos = 0;
            // Maps the offset onto the view height, minus the 16-pixel handle. For example,
            // viewHeight 800, contentHeight 2400 and offset 800 give 800 * 800 / 1600 - 16 = 384.
            // The guard avoids dividing by zero.
            if (layout.contentHeight - layout.viewHeight != 0)
                scrollBarPos = (layout.viewHeight * scrollOffset / (layout.contentHeight - layout.viewHeight)) - 16;
            if (scrollBarPos < 0) {
                scrollBarPos = 0;
            }
            // contentOverflows is set when the view is taller than the content. The 6 by 16 handle
            // at the right edge is therefore drawn only when there is something to scroll.
            if (!this.layout.contentOverflows) {
                Rect bounds = new Rect(0, 0, scrollbarHandle.getWidth(),
                        scrollbarHandle.getHeight());
                Rect destRect = new Rect(layout.viewWidth - 6, scrollBarPos,
                        layout.viewWidth - 6 + 6, scrollBarPos + 16);
                canvas.drawBitmap(scrollbarHandle, bounds, destRect, bitmapPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h,
            int oldW, int oldH) {
        // Sets the shared thumbnailSize to fill the width. For example, w 720 with
        // spacing 45 gives (720 - 3*45)/2 = 292.
        if (thumbnailSize * columnCount != w
                - (columnCount + 1) * gridSpacing) {
            thumbnailSize = (w - (columnCount + 1)
                    * gridSpacing)
                    / columnCount;
        }
        // One value serves as both the outer padding and the gap between cells.
        this.layout.setPadding(gridSpacing, gridSpacing);
        // The scroll goes back to the top before setGeometry recomputes the content height and
        // visible range.
        this.layout.scrollTo(0);
        this.layout.setGeometry(w, h, thumbnailSize, thumbnailSize,
                items.size(), columnCount);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the view receiving the rest of each touch sequence, whatever the
        // detector did.
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
