/*
 * Fetches one Dropbox item in the background and converts it into a FolderIdentity or File, adding
 * nine thumbnail sources when the entry's l flag is set. fetchItem stores the result in the item
 * field and returns 1 or 0. onPostExecute maps that to an error code and always passes a
 * one-element array to the job before completing it.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import com.arcsoft.arcintcloud.dropbox.DropBoxAPI;
import com.arcsoft.arcintcloud.dropbox.RESTUtility;

import java.util.ArrayList;
import java.util.Date;

final class ItemDetailTask extends AsyncTask
{
	final ItemDetailJob job;
	
	private Identity item = null;
	
	private Long fetchItem()
	{
		Long ret = (long) 0;
		try
		{
			com.arcsoft.arcintcloud.dropbox.f file = DropBoxAPI.a(job.account.session, job.path, false, job.runner);
			// If runner.b() is true the reply is ignored and 0 returned.
			if ((!job.runner.b()) && (file != null))
            {
				String path = file.b();
            	Date time = RESTUtility.a(file.f);
            	// This local shadows the item field, which is written only once the object is
            	// fully built.
            	Identity item = null;
            	if (file.d)
            	{
            		item = (Identity) new FolderIdentity(file.g, job.account);
            	}
            	else
            	{
            		// Files get file.b() as first argument and file.g as the third, while folders
            		// are built from file.g alone.
            		item = (Identity) new File(path, job.account, file.g);
                    ((File) item).setSize(file.a());
                    if (file.l)
                	{
                    	DropboxThumbnailSource source = null;
                        ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
                        DropBoxAPI.ThumbSize[] cs = {
                    		DropBoxAPI.ThumbSize.ICON_32x32,
                    		DropBoxAPI.ThumbSize.ICON_64x64,
                    		DropBoxAPI.ThumbSize.ICON_128x128,
                    		DropBoxAPI.ThumbSize.ICON_256x256,
                        	DropBoxAPI.ThumbSize.BESTFIT_320x240,
                        	DropBoxAPI.ThumbSize.BESTFIT_480x320,
                        	DropBoxAPI.ThumbSize.BESTFIT_640x480,
                        	DropBoxAPI.ThumbSize.BESTFIT_960x640,
                        	DropBoxAPI.ThumbSize.BESTFIT_1024x768					
                		};
                        int[] width = {32, 64, 128, 256, 320, 480, 640, 960, 1024};
                        int[] height = {32, 64, 128, 256, 240, 320, 480, 640, 768};
                        // The loop bound is width.length, so cs, width and height must all stay at
                        // nine entries; BESTFIT_320x240, for example, gets 320 by 240.
                        for (int k = 0; k < width.length; k++)
                        {
                        	source = new DropboxThumbnailSource(job.account, file.g, cs[k]);
                        	source.setWidth(width[k]);
                        	source.setHeight(height[k]);
                        	list.add(source);
                        }
                        ((File) item).setChildren(list);
                	}                	
            	}
            	item.setName(path);
            	item.setCreatedTime(time);
            	this.item = item;
                    ret = (long) 1;
            }
		}
		catch (Exception e)
		{
		}
		return ret;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		return fetchItem();
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		if ((Long) result == 1)
		{
			job.error = ErrorCode.kErrCode_Succeed;
		}
		else
		{
			job.error = ErrorCode.kErrCode_ItemDetail_Failed;
		}
		// On failure the array still has one slot, holding null.
		job.result = new Object[1];
		job.result[0] = item;
		job.complete();
	}

	ItemDetailTask(ItemDetailJob job)
	{
		super();
		this.job = job;
	}

}
