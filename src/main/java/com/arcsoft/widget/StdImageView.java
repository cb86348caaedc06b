/*
 * Draws a mask bitmap and its landmark points, highlighting and zooming in on one point chosen
 * through onIndexChanged. The constructors load the bitmap and a flat array of x,y landmark pairs
 * from MaskResource. onIndexChanged stores the index and a zoom factor, then asks for a redraw.
 * onDraw clips to the rectangle cached by onLayout, scales around the selected point, and draws
 * the bitmap, the green points, the red selected point and an unscaled white border.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365makeupData.MaskResource;

/**
 * It draws the image on Canvas with points and index, and triggers by index.
 */
public class StdImageView extends ImageView implements IndexChangeListener {

    /** The background. */
    private Bitmap image = null;

    /** The points. */
    private float[] points = null;

    /** The bounds. */
    private Rect bounds = new Rect();

    /** The base scale. */
    float baseScale = 1.0f;

    /** The clip path. */
    private Path clipPath = new Path();

    /** The bitmap paint. */
    Paint bitmapPaint = new Paint();

    /** The selected index. */
    int selectedIndex = -1;

    /** The point radius. */
    float pointRadius = 2.0f;

    /** The zoom. */
    private static float zoom = 1.0f;

    /**
     * Supplies both image and points; points holds each landmark's x at an even index and its y at
     * the next odd index.
     */
    MaskResource makeupData;

    /** The selected paint. */
    Paint selectedPaint;

    /** The point paint. */
    Paint pointPaint;

    /** The border paint. */
    Paint borderPaint;

    /**
     * Creates the {@link StdImageView}.
     * 
     * @param context
     *            The context.
     * @param attr
     *            The {@link AttributeSet}.
     */
    public StdImageView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    private void init(Context context) {
        makeupData = new MaskResource(context);
        image = makeupData.bitmap;
        points = makeupData.landmarks;

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        selectedIndex = -1;

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setFilterBitmap(true);
        selectedPaint.setColor(Color.RED);
        selectedPaint.setStyle(Paint.Style.FILL);
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setFilterBitmap(true);
        pointPaint.setColor(Color.GREEN);
        pointPaint.setStyle(Paint.Style.FILL);
        borderPaint = new Paint();
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);

        // The radius starts at 2 and is multiplied by MakeupApp.scale, so a scale of 3 gives
        // circles of radius 6.
        pointRadius *= MakeupApp.scale;

    }

    /**
     * Creates the {@link StdImageView}.
     * 
     * @param context
     *            The context.
     * @param attrs
     *            The {@link AttributeSet}.
     * @param defStyle
     *            The style.
     */
    public StdImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.arcsoft.widget.IndexChangeListener#onIndexChanged(int)
     */
    @Override
    public final void onIndexChanged(int index) {
        // zoom is static, so every instance shares it: a selection in one view also changes the
        // scale another view uses on its next draw.
        if (index >= 0) {
            zoom = 1.5f;
        } else {
            zoom = 1.0f;
        }

        this.selectedIndex = index;
        invalidate();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // The save/restore pair confines the clip and the scale to the bitmap and points, leaving
        // the border drawn after restore unaffected.
        canvas.save();
        canvas.clipPath(clipPath);

        if (selectedIndex >= 0) {
            // Scaling about the selected landmark keeps it fixed on screen: with the selection at
            // (100, 80) and zoom 1.5, a point at (120, 80) is drawn at (130, 80).
            canvas.scale(zoom, zoom, points[selectedIndex * 2],
                    points[selectedIndex * 2 + 1]);
        } else {
            canvas.scale(zoom, zoom);
        }

        if (image != null && !image.isRecycled()) {
            canvas.drawBitmap(image, 0, 0, bitmapPaint);
        }

        // Dividing by two counts x,y pairs. The selected point is skipped here so it is drawn
        // once, in red, on top of the others.
        for (int i = 0; i < points.length / 2; i++) {
            if (i != selectedIndex) {
                canvas.drawCircle(points[i * 2], points[i * 2 + 1], pointRadius,
                        pointPaint);
            }
        }

        if (selectedIndex >= 0) {
            canvas.drawCircle(points[selectedIndex * 2],
                    points[selectedIndex * 2 + 1], pointRadius, selectedPaint);
        }

        canvas.restore();
        // The border uses the size cached by onLayout and sits outside the zoom and clip.
        canvas.drawRect(0, 0, bounds.width(), bounds.height(), borderPaint);

        // The ImageView's own drawable is painted over everything drawn above.
        super.onDraw(canvas);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // Until a layout with changed set runs, the clip path stays empty. Only the width and
        // height of the parent-relative bounds are used.
        if (changed) {
            bounds.left = left;
            bounds.right = right;
            bounds.top = top;
            bounds.bottom = bottom;
            clipPath.reset();
            clipPath.addRect(0, 0, bounds.width() - 1, bounds.height() - 1,
                    Path.Direction.CCW);
        }
    }
}
