/*
 * Turns numbered messages into UI work on the activity, such as toasts, progress changes, sharing,
 * video export and Facebook login. Every delivered message first dismisses progress, clears the
 * activity's active flag and calls onMessageHandled, and only then branches on msg.what. The
 * activity is held weakly. If it has been collected, the message goes straight to the base handler
 * with no UI work.
 */
package com.arcsoft.oilpainting;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.widget.SharePopup;

import java.lang.ref.WeakReference;

final class ActivityHandler extends Handler 
{	
	/**
	 * Weak so that queued messages do not keep a finished activity reachable. Each message reads
	 * it again.
	 */
	WeakReference<OilPaintActivity> activityRef;
	
	ActivityHandler(OilPaintActivity activity)
	{
		super();
		activityRef = new WeakReference<OilPaintActivity>(activity);
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		OilPaintActivity p = activityRef.get();
		// Null when the activity was collected. In that case every branch is skipped and only
		// super.handleMessage runs.
		if (p != null)
		{
			// This runs for every code, so cases 80 and 82 show progress again right after it was
			// dismissed here.
			p.dismissProgress();
			p.active = false;
			p.onMessageHandled();
			
			switch(msg.what)
			{
				case 0:
				{
					// do share
					int titleId = 0;
					
					// A success toast appears only on a non-zero screenType whose title table
					// entry is non-zero. On screenType 0, titleId stays 0 and no toast is shown.
					if (MakeupApp.screenType != 0)
					{
						titleId = SharePopup.titlesSocialMail[p.selectedShareType];
					}
					else
					{
						titleId = 0;
					}
					if (titleId != 0)
					{
						p.showToast(String.format(p.getString(R.string.share_dialog_account_successed), p.getString(titleId)));
					}
					
					SharePopup.updateItemImage(p.selectedShareType);
					
					// share video	
					if (p.videoPaths != null && !BitmapUtils.isBlank(p.videoPaths[1]))
					{
						
						if (p.isItemPurchased())
						{							
							if (p.lastShareItemId == OilPaintUI.getSelectedId())
							{
								p.shareVideo(p.pendingShareType);
							}
							else
							{
				                p.startVideoExport();                            
							}							
						}
						else
						{
		                    p.startVideoExport();                            	
						}
					}						
					else
					{
						p.startVideoExport();
					}
					
					break;
				}					
				case 5:
					p.showToast(p.getString(R.string.weibo_setaccount_again));
					break;
				case 6:					
					p.showToast(p.getString(R.string.weibo_set_failed));
					break;				
				case 7:
					p.showToast(p.getString(R.string.weibo_timeout));					
					break;
				case 8:
				{
					// LoginCallback later reports the login outcome through sendHandlerMessage
					// with code 0 on success and 6 on failure.
					p.facebookHelper.authorize(p, new LoginCallback(p));
					break;
				}						
				case 80:
					p.showProgress(null);
					break;
				case 82:
					p.showProgress(null);
					break;
				case 83:
					p.dismissProgress();
					break;					
				case 84:
					p.showToast(p.getString(R.string.dialog_perfect365_no_net_sns_msg));
					break;	
				default:
					break;
			}
		}
		
		super.handleMessage(msg);
	}
}
