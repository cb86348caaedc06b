/*
 * ImageView that draws its drawable turned by an angle that moves toward a target over time.
 * setOrientation fixes the target, start angle and end time; onDraw advances currentAngle from the
 * clock and keeps invalidating itself until the end time, then snaps to the target.
 */
package com.arcsoft.perfect365camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class RotateImageView extends ImageView
{
    private int currentAngle = 0;
    private int startAngle = 0;
    private int targetAngle = 0;
    private boolean clockwise = false;

    private long startTime = 0;
    private long endTime = 0;

    public RotateImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Turns toward the given angle the shorter way round. For example, from 0 to 270 the angle
     * counts down through 90 degrees, not up through 270.
     */
    public void setOrientation(int degree)
    {
        // Brings any int into 0 to 359, e.g. -90 becomes 270.
        degree = (degree % 360 + 360) % 360;
        if (degree == targetAngle)
            return;
        targetAngle = degree;
        startAngle = currentAngle;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        int diff = (targetAngle - currentAngle + 360) % 360;
        if (diff > 180)
            diff -= 360;
        clockwise = diff >= 0;
        // Duration is 1000 ms per 180 degrees, e.g. a 90 degree turn takes 500 ms; clockwise here
        // only means the angle increases.
        endTime = startTime + Math.abs(diff) * 1000 / 180;
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return;

        // Size comes from the drawable's bounds, and empty bounds draw nothing.
        Rect bounds = drawable.getBounds();
        int drawableWidth = bounds.right - bounds.left;
        int drawableHeight = bounds.bottom - bounds.top;

        if (drawableWidth == 0 || drawableHeight == 0)
            return;

        if (currentAngle != targetAngle)
        {
            long curTime = AnimationUtils.currentAnimationTimeMillis();
            if (curTime < endTime)
            {
                int elapse = (int) (curTime - startTime);
                // Degrees moved so far at 180 per second, negative when turning the other way;
                // e.g. 250 ms elapsed gives 45.
                int angle = 180 * (clockwise ? elapse : -elapse) / 1000;
                currentAngle = (startAngle + angle);
                // A negative sum is brought back into range by adding 360, e.g. -45 becomes 315.
                if (currentAngle >= 0)
                {
                    currentAngle = currentAngle % 360;
                }
                else
                {
                    currentAngle = 360 + currentAngle % 360;
                }
                invalidate();
            }
            else
            {
                currentAngle = targetAngle;
            }
        }

        int dw = 0;
        int dh = 0;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        dw = getWidth() - left - right;
        dh = getHeight() - top - bottom;

        // Moves to the centre of the padded area, rotates by minus currentAngle, then shifts back
        // by half the drawable so its centre lands there; super.onDraw is not called, so the scale
        // type and image matrix play no part.
        int saveCount = canvas.save();
        canvas.translate(left + dw / 2, top + dh / 2);
        canvas.rotate(-currentAngle);
        canvas.translate(-drawableWidth / 2, -drawableHeight / 2);
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
