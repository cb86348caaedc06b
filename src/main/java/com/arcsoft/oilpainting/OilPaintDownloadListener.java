/*
 * Relays data pool events to the activity. When the pool is ready, it builds the emotion items,
 * dismisses progress and re-enables interaction. Status 0, 1 and 2 are posted as 49153, 53250 and
 * 57347 with the id.
 */
package com.arcsoft.oilpainting;

import com.arcsoft.videochatting.data.PoolListener;

final class OilPaintDownloadListener implements PoolListener
{
	final OilPaintActivity activity;
	
	OilPaintDownloadListener(OilPaintActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onPoolReady()
	{
		activity.paintView.loadEmotionItems();
		activity.dismissProgress();
		activity.paintView.setInteractive(true);
	}
	
	@Override
	public final void onStatusChanged(int status, int id)
	{
		if (status == 0)
		{
			activity.postMessage(49153, id);
		}
		else if (status == 1)
		{
			activity.postMessage(53250, id);
		}
		else if (status == 2)
		{
			activity.postMessage(57347, id);	
		}
		
		// Interaction is re-enabled after every status, including values that post nothing.
		activity.paintView.setInteractive(true);
	}
}
