/*
 * A Handler that holds a lock, got by passing the renderer through MathUtils.wrap, while it
 * dispatches each message. It releases the lock in finally, even when a callback throws.
 */
package com.arcsoft.PhotoJourni.ui;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.PhotoJourni.opengl.GlRenderer;
import com.arcsoft.PhotoJourni.util.MathUtils;

public class LockedHandler extends Handler {
	
    private final GlRenderer lock;

    public LockedHandler(GlRenderer render) {
    	lock = MathUtils.wrap(render);
    }

    @Override
    public void dispatchMessage(Message message) {
        lock.lock();
        try {
        	super.dispatchMessage(message);
        } finally {
        	lock.unlock();
        }
    }
}
