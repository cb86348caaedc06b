/*
 * Starts sign-in for the activity's selected share type on its own thread. Type 0 sends message 8,
 * which starts the Facebook login. Type 1 requests a token and then authorization, sending 7 if
 * either step fails. Other types send nothing.
 */
package com.arcsoft.oilpainting;

final class ResourceCheckThread extends Thread
{	
	final OilPaintActivity activity;
	
	ResourceCheckThread(OilPaintActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		switch(activity.selectedShareType)
		{
			case 0:
			{
				// message 8 starts the Facebook login
				activity.sendHandlerMessage(8);
				break;
			}
			case 1:
			{
				// message 7 reports a timeout
				if (!activity.shareChannels[activity.selectedShareType].obtainRequestToken(activity.shareScheme)) {
					activity.sendHandlerMessage(7);
					// Breaking here skips the authorization step when the token request fails.
					break;
				}
				if (!activity.shareChannels[activity.selectedShareType].startAuthorize(activity)) {
					activity.sendHandlerMessage(7);
				}
				break;	
			}
			default:
				break;
		}	
		
		super.run();
	}	
}
