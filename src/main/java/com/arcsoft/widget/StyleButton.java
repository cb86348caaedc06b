package com.arcsoft.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;

/**
 * StyleButton.
 */
public class StyleButton extends ImageView {
    
    /** The highlight index. */
    int highlightIndex = 0;

    /** The show border. */
    boolean showBorder = false;

    /** The border paint. */
    Paint borderPaint;

    /** The border width. */
    int borderWidth = 3;

    /** The context. */
    Context context;

    /** The checked index. */
    int checkedIndex = -1;

    /** The background color. */
    int backgroundColor;

    /** The overlay bitmap. */
    Bitmap overlayBitmap = null;

    /** The state. */
    int state = 0;

    Rect srcRect = null;

    Rect dstRect = null;

    int badgeSize = 8;

    int strokeWidth = 4;

    Paint bgPaint = null;

    Bitmap backgroundBitmap = null;

    Bitmap frameBitmap = null;

    private boolean chosen = false;

    /**
     * Create into a view in the specify context.
     * 
     * @param context
     *            the specify context.
     */
    public StyleButton(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    /**
     * Create and initialize the view.
     * 
     * @param context
     *            the specify context.
     * @param attrs
     *            the specify attribute of the view.
     */
    public StyleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    /**
     * Create and initialize the view.
     * 
     * @param context
     *            the specify context.
     * @param attrs
     *            the specify attribute of the view.
     * @param defStyle
     *            the specify style of the view.
     */
    public StyleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();
    }

    /**
     * Initialize the sizes, paints and bitmaps.
     */
    private void initialize() {
        // set the paint's stroke, color and so on.
        badgeSize = BitmapUtils.dpToPx(context, badgeSize);
        // Both sizes start in dp and are converted to pixels here, so initialize must run only
        // once per instance.
        strokeWidth = BitmapUtils.dpToPx(context, strokeWidth);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(0xff861cf5);
        borderPaint.setStyle(Paint.Style.STROKE);

        // The frame is decoded once here and rescaled on every draw.
        frameBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.manual_white);

        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.new_bg);
        // The source rectangle covers the whole background bitmap, so all of it is squeezed into
        // the badge rectangle.
        srcRect = new Rect(0, 0, backgroundBitmap.getWidth(),
                backgroundBitmap.getHeight());

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
    }

    /**
     * Gets the state.
     * 
     * @return the state
     */
    public final int getState() {
        return state;
    }

    /**
     * Sets the state.
     * 
     * @param state
     *            the new state
     */
    public final void setState(int state) {
        this.state = state;
    }

    /**
     * Sets the overlay.
     * 
     * @param bitmap
     *            the bitmap
     * @param index
     *            the index
     */
    public final void setOverlay(Bitmap bitmap, int index) {
        // Unlike setChosen, this does not invalidate. The new overlay appears on the next draw.
        highlightIndex = index;
        overlayBitmap = bitmap;
    }

    /**
     * Set the button is chosen by user.
     * 
     * @param chosen
     *            true to be chosen.
     */
    public final void setChosen(boolean chosen) {
        // The view is invalidated so the badge appears or disappears right away.
        this.chosen = chosen;
        invalidate();
    }

    /**
     * Gets the overlay bitmap.
     * 
     * @return the overlay bitmap
     */
    public final Bitmap getOverlayBitmap() {
        return overlayBitmap;
    }

    /**
     * Sets the show border.
     * 
     * @param flag
     *            the new show border
     */
    public final void setShowBorder(boolean flag) {
        showBorder = flag;
    }

    /**
     * Gets the highlight index.
     * 
     * @return the highlight index
     */
    public final int getHighlightIndex() {
        return highlightIndex;
    }

    /**
     * Recycle resource in the instance.
     */
    public final void recycle() {
        // Only the background bitmap is recycled here. The frame and overlay bitmaps are left as
        // they are.
        if (null != backgroundBitmap && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        if (null != srcRect) {
            srcRect = null;
        }

        if (null != dstRect) {
            dstRect = null;
        }

        borderPaint = null;
        context = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != frameBitmap) {
            // The frame is scaled to the view size minus 10 and drawn at (5,5), leaving a 5px
            // margin on each side. A 100x80 view gets a 90x70 image. createScaledBitmap rejects
            // sizes of zero or less, so the view must be wider and taller than 10px.
            Bitmap tempBitmap = Bitmap.createScaledBitmap(frameBitmap,
                    getWidth() - 10, getHeight() - 10, true);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(tempBitmap, 5, 5, paint);
        }

        // The overlay is drawn after the frame so it sits on top of it.
        if (null != overlayBitmap) {
            Bitmap tempBitmap = Bitmap.createScaledBitmap(overlayBitmap,
                    getWidth() - 10, getHeight() - 10, true);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(tempBitmap, 5, 5, paint);
        }

        int width = this.getWidth();
        int height = this.getHeight();
        // The strokes are centred on the view edges, so half of each line falls outside the view
        // and is cut off.
        if (showBorder) {
            canvas.drawLine(0, 0, width + 0, 0, borderPaint);
            canvas.drawLine(width + 0, 0, width + 0, height + 0, borderPaint);
            canvas.drawLine(0, 0, 0, height + 0, borderPaint);
            canvas.drawLine(0, height + 0, width + 0, height + 0, borderPaint);
        }

        // The badge is drawn last so it covers the frame, the overlay and the border.
        if (chosen) {
            canvas.drawBitmap(backgroundBitmap, srcRect, dstRect, bgPaint);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        int width = right - left;
        // The badge rectangle is built on the first layout only, as a badgeSize square in the
        // top-right corner. Later size changes do not move it. With width 100 and badgeSize 16 it
        // is (84,0,100,16).
        if (null == dstRect) {
            dstRect = new Rect(getWidth() - badgeSize, 0, width, badgeSize);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#setBackgroundColor(int)
     */
    @Override
    public void setBackgroundColor(int color) {
        // The colour is kept in a field before being passed to the superclass.
        backgroundColor = color;
        super.setBackgroundColor(color);
    }
}
