/*
 * Lists one Dropbox folder in the background and converts each entry into a FolderIdentity or
 * File, adding thumbnail sources for files whose l flag is set. fetchItems stores the array in
 * items and returns 1 on success or 0 otherwise. onPostExecute maps that to an error code, hands
 * items to the job and completes it.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import com.arcsoft.arcintcloud.dropbox.DropBoxAPI;
import com.arcsoft.arcintcloud.dropbox.RESTUtility;

import java.util.ArrayList;
import java.util.Date;

final class FolderListTask extends AsyncTask
{
	final FolderListJob job;
	
	private Identity[] items = null;
	
	private Long fetchItems()
	{
		Long ret = (long) 0;
		try
		{	
			// Passes true; ItemDetailTask calls the same method with false and reads only the
			// returned entry, while here the entries in n are read.
			com.arcsoft.arcintcloud.dropbox.f folder = DropBoxAPI.a(job.account.session, job.path, true, job.runner);
			// When runner.b() is true the reply is dropped and 0 returned, even if a listing
			// arrived.
			if ((!job.runner.b()) && (folder != null) && (folder.n != null))
            {
				// The array matches n in size and order; a null entry leaves a null slot.
				Identity[] list = new Identity[folder.n.size()];
                for (int i = 0; i < folder.n.size(); i++)
                {
                    com.arcsoft.arcintcloud.dropbox.f file = folder.n.get(i);
                    if (file != null)
                    {                         
                    	String path = file.b();
                    	Date time = RESTUtility.a(file.f);
                    	Identity item = null;
                    	if (file.d)
                    	{
                    		item = (Identity) new FolderIdentity(file.g, job.account);
                    	}
                    	else
                    	{
                    		// Files use file.g for both identity arguments, unlike ItemDetailTask,
                    		// which passes file.b() first.
                    		item = (Identity) new File(file.g, job.account, file.g);
                            ((File) item).setSize(file.a());
                            if (file.l)
                        	{
                                DropboxThumbnailSource source = null;
                                ArrayList<ImageInfo> list2 = new ArrayList<ImageInfo>();
                                DropBoxAPI.ThumbSize[] cs = {
                            		DropBoxAPI.ThumbSize.ICON_32x32,
                            		DropBoxAPI.ThumbSize.ICON_64x64,
                            		DropBoxAPI.ThumbSize.ICON_128x128,
                                	DropBoxAPI.ThumbSize.BESTFIT_640x480,
                                	DropBoxAPI.ThumbSize.BESTFIT_1024x768					
                        		};
                                // width and height pair with cs by index: ICON_32x32 gets 32 by
                                // 32, and BESTFIT_1024x768 gets 1024 by 768.
                                int[] width = {32, 64, 128, 640, 1024};
                                int[] height = {32, 64, 128, 480, 768};
                                for (int k = 0; k < cs.length; k++)
                                {
                                	source = new DropboxThumbnailSource(job.account, file.g, cs[k]);
                                	source.setWidth(width[k]);
                                	source.setHeight(height[k]);
                                	list2.add(source);
                                }
                                ((File) item).setChildren(list2);
                        	}
                    	}
                    	// The display name comes from file.b() and is set after construction, for
                    	// folders and files alike.
                    	item.setName(path);
                    	item.setCreatedTime(time);
                    	list[i] = item;
                    }
                }
				items = list;
				ret = (long) 1;
            }
		}
		catch (Exception e)
		{
		}
		// An exception anywhere leaves items null and returns 0, since items is assigned only
		// after the loop.
		return ret;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		return fetchItems();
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
			job.error = ErrorCode.kErrCode_GetFolderItems_Failed;
		}
		// items is passed on even on failure, where it is null.
		job.result = items;
		job.complete();
		
	}

	FolderListTask(FolderListJob job)
	{
		super();
		
		this.job = job;

	}

}
