/*
 * Draws a multi-select thumbnail grid. Caching and preloading work as in FileListView: onDraw
 * paints cached visible cells and, when the wanted range moves, calls requestLoad on a
 * LoveImageLoaderHandler running on the HandlerThread that start creates. Loaded bitmaps arrive
 * through onImageLoaded and trigger a posted LoveImageListRedraw. Besides its thumbnail, each cell
 * can show a checked or unchecked mark taken from selectedIndices, a list of item indices supplied
 * through setSelection. The preview button of the hosting LoveImageViewActivity is shown while any
 * index is selected and hidden otherwise.
 */
package com.arcsoft.picture.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import android.widget.Button;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.picture.LoveImageViewActivity;
import com.arcsoft.picture.loader.ImageCallback;
import com.arcsoft.picture.loader.PhotoLoader;
import com.arcsoft.picture.thumbnail.ImageEntry;
import com.arcsoft.tool.BitmapUtils;

import java.util.ArrayList;

public class LoveImageListView extends View
        implements ImageCallback {
    /**
     * These statics are shared by every instance, so onSizeChanged and setImageLoader on one view
     * change the sizing for all of them.
     */
    private static int thumbnailSize = 120, columnCount = 2, gridSpacing = 0;

    public ArrayList<ImageEntry> items;

    protected PhotoLoader imageLoader;

    protected ThumbnailGrid layout;

    /**
     * Item indices of the selected cells. setSelection replaces this with the caller's list
     * itself, and getSelectedIndices returns that same list.
     */
    ArrayList<Integer> selectedIndices = new ArrayList<Integer>();
    ArrayList<Integer> savedSelection = new ArrayList<Integer>();

    protected int scrollPosition = 0;

    private HandlerThread loaderThread = null;

    private LoveImageLoaderHandler loaderHandler = null;

    private Paint bitmapPaint = new Paint();

    volatile int rangeStart = -1, rangeEnd = -1, pendingScroll = 0;
    protected boolean wasScrolling = false;

    private GestureDetector gestureDetector;

    private Bitmap folderSelectedBitmap;
    private NinePatch folderSelectedPatch;
    private Bitmap folderSelectedRedBitmap;
    private NinePatch selectedPatch;
    private Button previewButton;
    private Bitmap uncheckedBitmap;
    private Bitmap checkedBitmap;

    Bitmap scrollbarHandle;
    private Handler handler = new Handler();
    /**
     * When true, every loaded cell is framed and gets a mark. When false, only selected cells get
     * the red frame and check, and the others get the plain frame.
     */
    boolean showCheckmarks = true;
    int pendingIndex = -1;

    public String selectedName = null;
    /**
     * Stored by setSelection exactly as given; nothing in this class reads it.
     */
    public int selectionTotal = 0;
    Context context = null;
    /**
     * The checked bitmap's width plus one pixel; it places the mark inside the cell's right edge.
     */
    int checkWidth = 0;
    int spareIndex = 0;
    SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();

    public LoveImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LoveImageListView(Context context, PhotoLoader imageLoader) {
        super(context);
        this.context = context;
        setImageLoader(imageLoader);
    }

    // Returns the position of the item index in the selection, or -1
    private int indexOfSelected(int index) {
        int result = -1;
        int count = this.selectedIndices.size();
        // The loop scans the whole list and keeps the last match, so duplicates report their last
        // position. For example, [4, 9, 4] with index 4 gives 2.
        for (int i = 0; i < count; i++) {
            result = index == this.selectedIndices.get(i) ? i : result;
        }
        return result;
    }

    /**
     * A static accessor that lets other classes in the package reach the private lookup.
     */
    static int selectionIndexOf(LoveImageListView view, int index) {
        return view.indexOfSelected(index);
    }

    private void setScrollPosition(int newScrollPosition, boolean forceUpdate) {
        if (forceUpdate || (newScrollPosition != this.scrollPosition)) {
            this.scrollPosition = newScrollPosition;
            this.layout.setScrollOffset(scrollPosition, forceUpdate);
        }
    }

    // Recycles cached bitmaps outside [rangeStart, rangeEnd] and requests the missing ones,
    // working outward from the visible edge in the scroll direction
    static void preloadRange(LoveImageListView view, int rangeStart, int rangeEnd, int scrollDelta) {
        // Unlike FileListView's version, this one has no null check. In this class bitmapCache is
        // only ever cleared, never nulled.
        if (rangeEnd >= rangeStart && view.layout.itemCount > view.bitmapCache.size()) {
            synchronized (view.bitmapCache) {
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
                view.imageLoader.clear();
                int before;
                if (scrollDelta > 0) {
                    before = view.layout.getLastVisible();
                } else {
                    before = view.layout.getFirstVisible();
                }
                int after = before + 1;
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
     * The range split is the same as FileListView's: 50 items behind the direction of travel and
     * 400 ahead, clamped to [0, itemCount].
     */
    private int computeRangeStart(int forResrollDelta) {
        int preloadBefore = forResrollDelta > 0 ? 50 : 400;
        int rangeStart = layout.getFirstVisible() - (preloadBefore);
        return rangeStart < 0 ? 0 : rangeStart;
    }

    private int computeRangeEnd(int forResrollDelta) {
        int preloadAfter = forResrollDelta >= 0 ? 400 : 50;
        int rangeEnd = layout.getLastVisible()
                + preloadAfter;
        return rangeEnd > layout.itemCount ? layout.itemCount : rangeEnd;
    }

    public final ArrayList<ImageEntry> getItems() {
        return items;
    }

    /**
     * May be called off the UI thread. Null bitmaps are not cached, but a redraw is still posted.
     */
    @Override
    public final void onImageLoaded(int index, Bitmap bmOriginal) {
        synchronized (bitmapCache) {
            if (bmOriginal != null) {
                bitmapCache.put(index, bmOriginal);
            }
        }
        this.handler.post(new LoveImageListRedraw(this));
    }

    public final void setImageLoader(PhotoLoader imageLoader) {
        gridSpacing = BitmapUtils.dpToPx(context, 15.0f);
        bitmapPaint.setAntiAlias(true);

        gestureDetector = new GestureDetector(getContext(),
                new LoveImageGestureListener(this));
        this.imageLoader = imageLoader;
        items = this.imageLoader.getItems();

        Resources res = this.getContext().getResources();
        scrollbarHandle = BitmapFactory.decodeResource(res,
                R.drawable.scrollbar_handle_vertical);

        this.layout = new ThumbnailGrid(this.getContext());

        // The context must be a LoveImageViewActivity containing R.id.preview_image; otherwise the
        // cast throws, or showPreview and hidePreview later hit a null button.
        previewButton = (Button) ((LoveImageViewActivity) this.context)
                .findViewById(R.id.preview_image);

        if (this.folderSelectedBitmap == null) {
            this.folderSelectedBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.folder_selected);

            this.folderSelectedPatch = new NinePatch(this.folderSelectedBitmap,
                    this.folderSelectedBitmap.getNinePatchChunk(), null);
        }
        if (this.folderSelectedRedBitmap == null) {
            this.folderSelectedRedBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.folder_selected_red);
            this.selectedPatch = new NinePatch(this.folderSelectedRedBitmap,
                    this.folderSelectedRedBitmap.getNinePatchChunk(), null);
        }
        if (this.checkedBitmap == null) {
            this.checkedBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.btncheck_yes);
            // Measured once, when the checked bitmap is first decoded; onDraw uses it to
            // right-align the mark.
            this.checkWidth = checkedBitmap.getWidth() + 1;
        }
        if (this.uncheckedBitmap == null) {
            this.uncheckedBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.btncheck_no);

        }
    }

    /**
     * The caller's list is kept as-is, so later changes to it show up in drawing. An empty list
     * hides the preview button.
     */
    public final void setSelection(ArrayList<Integer> selection, int total) {
        this.selectedIndices = selection;
        if (this.selectedIndices.size() > 0) {
            showPreview();
        } else {
            hidePreview();
        }

        this.selectionTotal = total;
    }

    public final void release() {

        // The cache is emptied under its lock because the loader thread may be writing to it
        // concurrently.
        synchronized (bitmapCache) {

            bitmapCache.clear();
        }

        imageLoader.clear();
        if (loaderThread != null)
            loaderThread.quit();

        // Resetting the range to -1 makes the next draw after start request loads again.
        rangeStart = rangeEnd = -1;

    }

    public final void start() {
        this.loaderThread = new HandlerThread("DataApt",
                Process.THREAD_PRIORITY_BACKGROUND);
        this.loaderThread.start();
        this.loaderHandler = new LoveImageLoaderHandler(this,
                this.loaderThread.getLooper());
        setScrollPosition(layout.getScrollOffset(), true);
        layout.scrollTo(layout.getScrollOffset());
        // Forces a first draw, which also issues the initial preload request.
        invalidate();
    }

    public final ArrayList<Integer> getSelectedIndices() {
        return this.selectedIndices;
    }

    public final void hidePreview() {
        this.previewButton.setVisibility(View.GONE);
    }

    public final void showPreview() {
        this.previewButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean isAnimating = layout.isAnimating();

        int scrollOffset = layout.getScrollOffset();
        int scrollDelta = scrollOffset - this.scrollPosition;

        setScrollPosition(scrollOffset, false);

        int missingCount = 0;
        int i = layout.getFirstVisible(),
                end = layout.getLastVisible();
        int count = end - i;
        synchronized (bitmapCache) {
        for (; i < end; i++) {
            Rect r = layout.getCellRect(i);

            Bitmap imageBitmap = bitmapCache.get(i);
            int checkX, checkY;
            Rect destRect;

            if (imageBitmap != null) {
                Rect bounds = new Rect(0, 0, imageBitmap.getWidth(),
                        imageBitmap.getHeight());
                destRect = new Rect(r.left, r.top, r.left
                        + thumbnailSize, r.top + thumbnailSize);
                // The mark sits 3 pixels below the top edge, flush with the right edge. For
                // example, with left 45, thumbnailSize 292 and checkWidth 41, checkX is 45 + 292 -
                // 41 = 296.
                checkX = r.left + thumbnailSize - checkWidth;
                checkY = r.top + 3;

                canvas.drawBitmap(imageBitmap, bounds, destRect, bitmapPaint);
            } else {
                missingCount++;
                // Cells not yet loaded are only counted and get no frame or mark.
                continue;
            }
            // In this mode the red frame goes on every loaded cell, and only the mark shows which
            // cells are selected.
            if (this.showCheckmarks) {
                // Frame every item and mark whether it is selected
                if (this.folderSelectedRedBitmap != null) {
                    this.selectedPatch.draw(canvas, destRect);
                }
                if (indexOfSelected(i) >= 0) {
                    canvas.drawBitmap(checkedBitmap, checkX, checkY, bitmapPaint);
                } else {
                    canvas.drawBitmap(uncheckedBitmap, checkX, checkY, bitmapPaint);
                }
            } else {
                // In this mode selection is shown only on selected cells, and the check is drawn
                // only if the red frame bitmap exists.
                if (indexOfSelected(i) >= 0) {
                    if (this.folderSelectedRedBitmap != null) {

                        this.selectedPatch.draw(canvas, destRect);
                        canvas.drawBitmap(checkedBitmap, checkX, checkY, bitmapPaint);
                    }
                } else {
                    if (this.folderSelectedBitmap != null) {
                        this.folderSelectedPatch.draw(canvas, destRect);
                    }
                }
            }
        }
        }

        // If we're not animating or if more than half the images are
        // missing, then preload
        if (!isAnimating || missingCount > count / 2) {
            int rs = computeRangeStart(scrollDelta), re = computeRangeEnd(scrollDelta);
            // A load is requested only when the range changes, so redraws at a steady position do
            // not keep restarting the loader.
            if (rangeStart != rs || re != rangeEnd) {

                rangeStart = computeRangeStart(scrollDelta);
                rangeEnd = computeRangeEnd(scrollDelta);

                pendingScroll = scrollDelta;
                loaderHandler.requestLoad();
            }
        }
        int scrollBarPos = 0;
        // The guard against equal heights prevents division by zero. For example, viewHeight 800,
        // contentHeight 2400 and offset 400 give 800 * 400 / 1600 - 16 = 184.
        if (layout.contentHeight != layout.viewHeight)
            scrollBarPos = (layout.viewHeight * scrollOffset / (layout.contentHeight - layout.viewHeight)) - 16;
        if (scrollBarPos < 0) {
            scrollBarPos = 0;
        }
        // contentOverflows is true when the view is taller than the content, so the handle is
        // drawn only when the grid can scroll.
        if (!layout.contentOverflows) {
            Rect bounds = new Rect(0, 0, scrollbarHandle.getWidth(),
                    scrollbarHandle.getHeight());
            Rect destRect = new Rect(layout.viewWidth - 6, scrollBarPos,
                    layout.viewWidth - 6 + 6, scrollBarPos + 16);
            canvas.drawBitmap(scrollbarHandle, bounds, destRect, bitmapPaint);
        }

        // Redraws continue while the scroller animates, so each frame reads the next offset.
        if (isAnimating) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h,
            int oldW, int oldH) {
        // Resizes thumbnailSize to fill the width. For example, w 720 with spacing 45
        // gives 292.
        if (thumbnailSize * columnCount != w
                - (columnCount + 1) * gridSpacing) {
            thumbnailSize = (w - (columnCount + 1)
                    * gridSpacing)
                    / columnCount;
        }
        // One spacing value serves as both the outer padding and the gap between cells; the scroll
        // is then reset to the top before the grid is sized.
        this.layout.setPadding(gridSpacing, gridSpacing);
        this.layout.scrollTo(0);
        this.layout.setGeometry(w, h, thumbnailSize, thumbnailSize,
                items.size(), columnCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is returned, so the view keeps the touch stream only when the
        // detector handles the down event.
        return gestureDetector.onTouchEvent(event);
    }
}
