package com.arcsoft.oilpainting;

import com.arcsoft.perfect365.MakeupApp;

/**
 * Message 6 reports failure and 0 success. Only share type 1 finishes its sign-in from the
 * returned URI; other types go straight to 0 once a URI exists.
 */
final class ModelLoadThread extends Thread
{	
	final OilPaintActivity activity;
	
	ModelLoadThread(OilPaintActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (activity.pickedImageUri == null)
		{
			activity.sendHandlerMessage(6);
			return;
		}
		
		if (activity.selectedShareType == 1)
		{
			activity.shareChannels[activity.selectedShareType].parseVerifier(activity.pickedImageUri);
			
			if (!activity.shareChannels[activity.selectedShareType].fetchAccessTokenAndName())
			{	
				activity.sendHandlerMessage(6);
				return;
			}
			else
			{
				MakeupApp.userData.setLoginState(true);
			}
		}		
			
		activity.sendHandlerMessage(0);

		super.run();
	}	
}
