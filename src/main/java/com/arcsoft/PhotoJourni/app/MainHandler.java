/*
 * Turns the browser's message codes into UI steps. The codes chain: 3 starts the overlay with a
 * ReadyCallback that sends 7, 7 runs the effect with a RefreshCallback, and 9 refreshes by queuing
 * 6. Save results arrive as 4 from PathResultListener or 9 from BitmapSaveCallback, each carrying
 * a path, or as an empty 5 on failure.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.widget.Toast;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.opengl.GlRenderer;
import com.arcsoft.PhotoJourni.thumbcache.RegionDecoder;
import com.arcsoft.PhotoJourni.ui.LockedHandler;

/**
 * Dispatches browser messages by code; obj holds a Bitmap, RegionDecoder or String depending on the
 * code, and each case casts to that type.
 */
final class MainHandler extends LockedHandler
{
	final PhotoBrowser owner;
	final Activity activity;

	MainHandler(PhotoBrowser photoBrowser, GlRenderer glRenderer, Activity hostActivity)
	{
		super(glRenderer);
		owner = photoBrowser;
		activity = hostActivity;
	}

	@Override
	public final void handleMessage(Message message)
	{
	    switch(message.what)
		{
	    case 1: // '\001'
	    {
	        owner.dismissProgress();
	        PhotoBrowser.showBitmap(owner, (Bitmap)message.obj);
	        break;
		}
	    case 2: // '\002'
		{
	        owner.dismissProgress();
	        PhotoBrowser.setDecoder(owner, (RegionDecoder)message.obj);
	        break;
		}
	    case 3: // '\003'
		{
	        owner.overlay.start((Bitmap)message.obj, new ReadyCallback(this));
	        break;
		}
	    case 5: // '\005'
		{
	        // A failure in stage 4 flips the static toggled flag and mirrors it on the bottom bar.
	        if(owner.stage == 4)
	        {
	            PhotoBrowser.onSaveFailed(owner);
	            PhotoBrowser.toggled = !PhotoBrowser.toggled;
	            owner.bottomBar.setToggled(PhotoBrowser.toggled);
	        }
	        owner.dismissProgress();
	        // Duration 1 is Toast.LENGTH_LONG.
	        Toast.makeText(activity, activity.getString(StringRes.saveFailed), 1).show();
	        owner.finishEdit();
		}
	        // falls through: the failure path also reloads and refreshes
	    case 4: // '\004'
		{

	        // Also reached by falling through from 5, where sendEmptyMessage leaves obj null, so
	        // pendingId becomes null on that path.
	        owner.pendingId = (String)message.obj;
	        owner.host.getMediaStore().reload();
	        owner.refreshView();
	        break;
		}
	    case 6: // '\006'
		{
	            owner.refreshView();
	            break;
		}
	    case 7: // '\007'
	        // RefreshCallback is told of each effect step and posts a no-op task to effectRunner.
	        owner.effectRunner.run(owner.overlay, new RefreshCallback(this));
            owner.showOverlay();
            owner.bottomBar.update();
            break;
	    case 8: // '\b'
	        if(owner.session == null)
 	            owner.startPreview();
	        else
	        	owner.startEditing();
	        break;
	    case 9: // '\t'
	    	owner.currentEntry = owner.host.getMediaStore().findItem((String)message.obj);
	    	PhotoBrowser.loadSavedPicture(owner);
	    	// Queued rather than called, so the refresh runs after this message, with currentEntry
	    	// already taken from the saved path.
	    	owner.handler.sendMessage(owner.handler.obtainMessage(6));
	    	owner.updateTitle();
	    	break;
	    case 10: // '\n'
			// Code 10 does exactly what code 1 does.
			owner.dismissProgress();
			PhotoBrowser.showBitmap(owner, (Bitmap)message.obj);
			break;
		}
    }
}
