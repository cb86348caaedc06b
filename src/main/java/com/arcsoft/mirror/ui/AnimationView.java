package com.arcsoft.mirror.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a bitmap moving and resizing from one screen rectangle to another over 350 ms. The centre
 * follows the position interpolator and the size follows the scale interpolator. The bitmap is
 * centre-cropped to the current rectangle's aspect ratio. startAnimation converts both rectangles
 * to view coordinates and resets the clock. onDraw then redraws itself until progress reaches 1,
 * clears the bitmap and calls the end listener.
 */
public class AnimationView extends View {

    private Rect sourceRect = new Rect();
    private Rect targetRect = new Rect();

    private Point currentCenter = new Point();

    /**
     * A value of zero or less means the clock has not started. The next onDraw starts it and draws
     * frame 0.
     */
    private long startTime = -1;
    /**
     * Duration in milliseconds, because progress divides the difference of two currentTimeMillis
     * values by it.
     */
    private long duration = 350;

    private Point startCenter;
    private Point endCenter;

    private float startScaleX;
    private float startScaleY;
    private float endScaleX;
    private float endScaleY;

    private Rect startRect;
    private Rect endRect;

    private PowerInterpolator positionInterpolator = new PowerInterpolator();

    private EaseOutInterpolator scaleInterpolator = new EaseOutInterpolator();

    private Paint paint = new Paint();

    private Bitmap bitmap;

    private Refreshable listener;

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setFilterBitmap(true);
    }

    public final void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * 开始一个动画 Start an animation
     * 
     * @param bitmap
     *            缩放使用的图片
     * @param rect1
     *            the start rect
     * @param rect2
     *            the target rect
     */
    public final void startAnimation(Bitmap bitmap, Rect rect1, Rect rect2) {
        // change absolute coordinates to one relative to this view
        int[] location = new int[2];
        getLocationOnScreen(location);
        this.startRect = rect1;
        // Rect.offset changes the caller's Rect in place, so the passed rectangles end up in
        // view-local coordinates.
        this.startRect.offset(-location[0], -location[1]);
        this.startCenter = new Point(this.startRect.centerX(), this.startRect.centerY());
        this.endRect = rect2;
        this.endRect.offset(-location[0], -location[1]);
        this.endCenter = new Point(this.endRect.centerX(), this.endRect.centerY());

        // record parameters
        this.bitmap = bitmap;

        this.startScaleX = 1.0f;
        this.startScaleY = 1.0f;
        // The end scale relative to the start rectangle. For example, a start width of 100 and an
        // end width of 300 give 3.0.
        this.endScaleX = (float) this.endRect.width() / (float) this.startRect.width();
        this.endScaleY = (float) this.endRect.height() / (float) this.startRect.height();
        // Restarts the clock even if an earlier animation is still running.
        this.startTime = -1;
        this.postInvalidate();
    }

    /**
     * 设置动画结束时的标志 set the end of animation
     * 
     * @param listener
     *            Refreshable对象
     */
    public final void setAnimationEndListener(Refreshable listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            float process;
            // value of t
            if (startTime <= 0) {
                startTime = System.currentTimeMillis();
                process = 0;
            } else {
                long now = System.currentTimeMillis();
                // For example, 175 ms elapsed out of 350 gives progress 0.5.
                process = (float) (now - startTime) / (float) duration;
            }

            boolean finished = false;
            // all progress by t
            if (process >= 1) {
                finished = true;
            }

            if (finished) { // finish
                targetRect.set(endRect);
            } else { // calculate the rect
                // translate
                float position = positionInterpolator.getInterpolation(process);
                // Linear blend of the centres weighted by the interpolated position. Start x 100,
                // end x 300 and position 0.5 give 200.
                currentCenter.x = (int) (startCenter.x + position * (endCenter.x - startCenter.x));
                currentCenter.y = (int) (startCenter.y + position * (endCenter.y - startCenter.y));

                // scale
                float scale = scaleInterpolator.getInterpolation(process);
                // Because the start scale is 1, this is startWidth × (1 − scale × (1 − endScale)).
                // Width 100, end scale 3 and scale 0.5 give 200.
                int w = (int) (startRect.width() * (startScaleX - scale
                        * (startScaleX - endScaleX)));
                int h = (int) (startRect.height() * (startScaleY - scale
                        * (startScaleY - endScaleY)));
                // Centres the rectangle on currentCenter. Integer halving puts an odd extra pixel
                // on the right or bottom.
                targetRect.left = currentCenter.x - w / 2;
                targetRect.right = targetRect.left + w;
                targetRect.top = currentCenter.y - h / 2;
                targetRect.bottom = targetRect.top + h;
            }

            // do bitmap crop and center
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Using the larger ratio makes the source region fit inside the bitmap, which gives a
            // centre crop. For a 400×200 bitmap and a 100×100 target, the ratios are 0.25 and 0.5,
            // so 0.5 is used and the source is 200×200 at left 100, top 0.
            float samplingRate = Math.max((float) targetRect.width() / bitmapWidth,
                    (float) targetRect.height() / bitmapHeight);

            int height = (int) (targetRect.height() / samplingRate + .5);
            int width = (int) (targetRect.width() / samplingRate + .5);

            sourceRect.left = (bitmapWidth - width) / 2;
            sourceRect.right = sourceRect.left + width;
            sourceRect.top = (bitmapHeight - height) / 2;
            sourceRect.bottom = sourceRect.top + height;

            canvas.drawBitmap(bitmap, sourceRect, targetRect, paint);

            // Clearing the bitmap makes the extra onDraw from postInvalidate draw nothing, so the
            // listener runs once.
            if (finished) {
                bitmap = null;
                if (listener != null) {
                    listener.refresh();
                }
            }

            postInvalidate();
        }
    }
}
