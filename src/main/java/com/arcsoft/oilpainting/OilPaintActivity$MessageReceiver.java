package com.arcsoft.oilpainting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.videochatting.data.DataPool;
import com.arcsoft.videochatting.data.Feature;

public class OilPaintActivity$MessageReceiver extends BroadcastReceiver
{
	final OilPaintActivity activity;

	public OilPaintActivity$MessageReceiver(OilPaintActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (null != intent)
        {
            if ("com.arcsoft.multhreaddownload.service.DownloadSize".equals(intent.getAction())) {
                String fileName = intent.getStringExtra("key1");
                int currentPercent = intent.getIntExtra("key2", 0);
                int totalPercent = intent.getIntExtra("key3", 0);
                Feature feature = DataPool.getInstance().findFeatureByFileName(fileName);
                if (-9999999 != feature.getFeatureId() || null != feature.getCode()) {
                    int p = totalPercent > 0 ? (int) ((long) currentPercent * 100 / totalPercent) : 0;
                    
                	if (p > 90) {
                		p = 90;
                	}
                	
                	if (p < 10) {
                		p = 10;
                	}
                    
                    activity.paintView.updateProgress(feature.getCode(), 57347, p);
                }
            }
            
            if ("com.arcsoft.multhreaddownload.service.DownloadFailed".equals(intent.getAction())) {
                String fileName = intent.getStringExtra("key1");
                intent.getStringExtra("key2");
                Feature feature = DataPool.getInstance().findFeatureByFileName(fileName);
                if (-9999999 != feature.getFeatureId() || null != feature.getCode()) {
                    activity.postMessage(53250, feature.getFeatureId());
                }
            }
            
            if ("com.arcsoft.multhreaddownload.service.DownloadSuccess".equals(intent.getAction())) {
                String fileName = intent.getStringExtra("key1");
                String savePath = intent.getStringExtra("key2");
                new Thread(new EmotionDownloadTask(this, fileName, savePath)).start();
            }
			
        }
	}	
}
