package com.arcsoft.perfect365;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.tool.DeviceUtils;
import com.arcsoft.tool.FileUtils;

import java.util.ArrayList;

public class ShopActivity$MessageReceiver extends BroadcastReceiver {
	final ShopActivity activity;
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
        if ("com.arcsoft.multhreaddownload.service.DownloadFailed".equalsIgnoreCase(intent.getAction())){
        	String key = intent.getStringExtra("key1");
        	String path = intent.getStringExtra("key2");
        	
        	final int count = this.activity.items.size();
        	ShopItem item = null;
        	String packageUrl = null;
        	
        	for (int i = 0; i < count; i++)
        	{
        		item = this.activity.items.get(i);
        		packageUrl = this.activity.serverUrl + item.getPackageUrl();
        		if (packageUrl.equalsIgnoreCase(key))
        		{
        			if (FileUtils.fileExists(path))
        			{
        				FileUtils.deleteFile(path);
        			}
        			
        			this.activity.handler.sendEmptyMessage(11);
        			
        			this.activity.downloadingItems.remove(key);
        			break;
        		}
        	}
        }
        
        if ("com.arcsoft.multhreaddownload.service.DownloadSuccess".equalsIgnoreCase(intent.getAction())){
        	String key = intent.getStringExtra("key1");
        	String path = intent.getStringExtra("key2");
        	
        	final int count = this.activity.items.size();
        	ShopItem item = null;
        	String packageUrl = null;
        	
        	for (int i = 0; i < count; i++)
        	{
        		item = this.activity.items.get(i);
        		packageUrl = this.activity.serverUrl + item.getPackageUrl();
        		if (packageUrl.equalsIgnoreCase(key) )
        		{
        			boolean isUnzip = FileUtils.unzipFile(path, MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/", "/.com.arcsoft.perfect365/download/hotstyleZip/");
        			
        			if(isUnzip)
        			{
        				Message msg = Message.obtain();
        				msg.what = 10;
        				msg.obj = item;
        				this.activity.handler.sendMessage(msg);
        				
        				this.activity.downloadingItems.remove(key);
        				
        				ArrayList<String> hotStyles = item.getHotStyleIds();
        				final int total = hotStyles.size();
        				String hotId;
        				String configPath;
        				String iconPath;
        				String iconName;
        				
        				for (int j = 0; j < total; j++)
                    	{
                    		hotId = hotStyles.get(j);
                    		configPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/" + hotId + "/" + hotId + ".txt";
                    		if (DeviceUtils.isLargeDevice())
                    		{
                    			iconName = hotId + "_l.png";
                    		}
                    		else
                    		{
                    			iconName = hotId + ".png";
                    		}
                    		iconPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/" + hotId + "/" + iconName;
                    		
                    		MakeupApp.makeupEngine.queueDownload(configPath, iconPath, hotId);
                    	}
        			}
        			else
        			{
        				this.activity.handler.sendEmptyMessage(11);
        			}
        			
        			break;
        		}
        	}
        }
    }
	
	public ShopActivity$MessageReceiver(ShopActivity activity) {
		super();
		this.activity = activity;
	}
}
