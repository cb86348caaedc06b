package com.arcsoft.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.tool.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Tracks download service broadcasts for the adapter. Progress broadcasts are ignored, and size
 * broadcasts fall through with no effect.
 */
public class HairStyleAdapter$MessageReceiver extends BroadcastReceiver 
{
	
	final HairStyleAdapter adapter;
	
	public HairStyleAdapter$MessageReceiver(HairStyleAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	/**
	 * Canonical paths resolve ".." and links. Appending the separator keeps a sibling such as
	 * ".../hair2" from matching ".../hair". A null or unresolvable path gives false.
	 */
	private static boolean isInsideFolder(String path, String folder)
	{
		if (path == null) return false;
		try
		{
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	@Override
    public void onReceive(Context context, Intent intent)
    {
        if ("com.arcsoft.multhreaddownload.service.getDownloadProgress".equalsIgnoreCase(intent.getAction()))
        {
            return;
        }
        
        if ("com.arcsoft.multhreaddownload.service.DownloadFailed".equalsIgnoreCase(intent.getAction()))
        {
            String downloadUrl = intent.getStringExtra("key1");
            final String strLog = "failed------" + downloadUrl;
            MakeupApp.checkFlagN();
            
            String savePath = intent.getStringExtra("key2");
            // Deletes the partial file only if it lies under the hair download folder.
            if (isInsideFolder(savePath, MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/")
                    && FileUtils.fileExists(savePath)) FileUtils.deleteFile(savePath);
            
            // notify and dispatch event
            String downloadId = null;
            // The first style whose task list holds the failed URL loses its whole entry, so later
            // broadcasts for its other files match nothing. Message 2 carries the index parsed
            // from the key.
            for (Map.Entry<String,ArrayList<String> > entry : this.adapter.downloadTasks.entrySet())
            {
                downloadId = entry.getKey();
                ArrayList<String> taskList = entry.getValue();
                if (taskList == null) continue;
                
                boolean doFlag = false;
                for (String task : taskList)
                {
                    if (downloadUrl.equalsIgnoreCase(task))
                    {
                        doFlag = true;
                        break;
                    }
                }
                
                if (doFlag)
                {
                	// Removing during entrySet iteration works only because the loop breaks right
                	// after.
                	this.adapter.downloadTasks.remove(downloadId);
                    if (this.adapter.handler != null)
                    {
                    	Message msg = this.adapter.handler.obtainMessage(2, Integer.valueOf(downloadId), 0);
                    	this.adapter.handler.sendMessage(msg);
                    }
                    break;
                }
            }
            return;
        }
        
        if ("com.arcsoft.multhreaddownload.service.DownloadSuccess".equalsIgnoreCase(intent.getAction()))
        {
            String downloadUrl = intent.getStringExtra("key1");
            
            final String strLog = "success------" + downloadUrl;
            MakeupApp.checkFlagN();
            
            // notify and dispatch event
            String downloadId = null;
            for (Map.Entry<String,ArrayList<String> > entry : this.adapter.downloadTasks.entrySet())
            {
                downloadId = entry.getKey();
                ArrayList<String> taskList = entry.getValue();
                if (taskList == null) continue;
                
                boolean doFlag = false;
                String task = null;
                for (Iterator<String> iterator = taskList.iterator(); iterator.hasNext();)
                {
                    task = iterator.next();
                    if (downloadUrl.equalsIgnoreCase(task))
                    {
                        doFlag = true;
                        break;
                    }
                }
                
                if (doFlag)
                {
                    // Each success removes one URL, and message 1 is sent only when all four files
                    // are done. Without a handler the empty list stays in the map.
                    taskList.remove(task);
                    if (taskList.size() == 0 && this.adapter.handler != null)
                    {
                    	this.adapter.downloadTasks.remove(downloadId);
                        Message msg = this.adapter.handler.obtainMessage(1, Integer.valueOf(downloadId), 0);
                        this.adapter.handler.sendMessage(msg);
                    }
                    break;
                }
            }
            return;
        }
    }
}
