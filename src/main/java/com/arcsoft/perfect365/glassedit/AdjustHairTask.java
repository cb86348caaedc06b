/*
 * Applies the shared hair point buffer to the photo on a worker thread, then clears the
 * controller's busy flag so another adjustment can start.
 */
package com.arcsoft.perfect365.glassedit;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Template;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

final class AdjustHairTask implements Runnable
{
	final HairController controller;
	final boolean fromTouch;

	AdjustHairTask(HairController controller, boolean fromTouch)
	{
		this.controller = controller;
		this.fromTouch = fromTouch;
	}

    @Override
	public final synchronized void run()
	{
		// Holding MakeupApp.lock serializes the render with any other code that takes the same
		// lock around the point buffer and bitmap.
		synchronized (MakeupApp.lock)
		{
            if (MakeupApp.applyGlass)
                Template.applyGlassParams();
            FlawlessFaceLib.Adjust(((Template)this.controller.context).currentBitmap, MakeupApp.pointBuffer);
			((Template)controller.context).setOriginalPreview(fromTouch);
		}
		this.controller.busy = false;
		if (this.fromTouch)
			this.controller.animating = false;
	}
}
