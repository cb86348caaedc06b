/*
 * ImageView that reports press changes and clicks to one ShutterButtonListener. A press is
 * reported at once from drawableStateChanged, a release is posted through ShutterPressRunnable to
 * run later on the view's queue, and performClick calls onShutterClick after the normal click
 * handling.
 */
package com.arcsoft.perfect365camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShutterButton extends ImageView
{
    private ShutterButtonListener listener;
    private boolean pressed;
    
    public ShutterButton(Context context)
    {
        super(context);
    }
    
    public ShutterButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public ShutterButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    void dispatchPressed(boolean flag)
    {
        // With no listener set, press changes are dropped.
        if(listener != null)
            listener.onPressedChanged(this, flag);
    }
    
    public final void setShutterListener(ShutterButtonListener videoshutterbuttonlistener)
    {
        listener = videoshutterbuttonlistener;
    }
    
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        boolean flag = isPressed();
        // Only a change from the last state seen is reported, so repeated state updates don't
        // repeat calls.
        if(flag != pressed)
        {
            if(!flag)
                post(new ShutterPressRunnable(this, flag));
            else
                dispatchPressed(flag);
            pressed = flag;
        }
    }
    
    public boolean performClick()
    {
        boolean flag = super.performClick();
        if(listener != null)
            listener.onShutterClick(this);
        return flag;
    }
}
