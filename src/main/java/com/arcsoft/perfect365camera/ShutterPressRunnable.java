/*
 * Holds a button and a pressed value and delivers that value through dispatchPressed when the
 * posted runnable runs.
 */
package com.arcsoft.perfect365camera;

final class ShutterPressRunnable
    implements Runnable
{

    ShutterPressRunnable(ShutterButton button, boolean flag)
    {
        owner = button;
        pressed = flag;
    }

    public final void run()
    {
        owner.dispatchPressed(pressed);
    }

    final ShutterButton owner;
    final boolean pressed;
}
