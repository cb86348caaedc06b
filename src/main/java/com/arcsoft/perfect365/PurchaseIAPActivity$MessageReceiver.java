package com.arcsoft.perfect365;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.tool.DeviceUtils;
import com.arcsoft.tool.FileUtils;

import java.util.ArrayList;

public class PurchaseIAPActivity$MessageReceiver extends BroadcastReceiver{
    private final PurchaseIAPActivity activity;

    public PurchaseIAPActivity$MessageReceiver(PurchaseIAPActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context pContext, Intent intent) {
            if("com.arcsoft.multhreaddownload.service.getDownloadProgress".equalsIgnoreCase(intent.getAction()))
            {
            }
            
            if("com.arcsoft.multhreaddownload.service.DownloadFailed".equalsIgnoreCase(intent.getAction()))
            {
                String key1 = intent.getStringExtra("key1");
                String file = intent.getStringExtra("key2");
                if((activity.baseUrl + activity.packageUrl).equalsIgnoreCase(key1))
                {
                    if(FileUtils.fileExists(file))
                    {
                        FileUtils.deleteFile(file);
                    }
                    activity.handler.sendEmptyMessage(1);
                }
            }
            
            if("com.arcsoft.multhreaddownload.service.DownloadSuccess".equalsIgnoreCase(intent.getAction())){
                String key1 = intent.getStringExtra("key1");
                final String file = intent.getStringExtra("key2");
                if((activity.baseUrl + activity.packageUrl).equalsIgnoreCase(key1)){
                    boolean unzipSuccess = FileUtils.unzipFile(file, 
                            MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/", "/.com.arcsoft.perfect365/download/hotstyleZip/");
                    if( unzipSuccess){
                        final ArrayList<String> hotstyleIdList = activity.hotstyleIdList;
                        new Thread(new Runnable(){
                            @Override
                            public void run() {
                                int size = hotstyleIdList.size();
                                for( int i = 0; i < size; ++i){
                                    String styleId = hotstyleIdList.get(i);
                                    String path = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/" + styleId +"/" +styleId +".txt";
                                    String largeFileName = DeviceUtils.isLargeScreen() ? styleId +"_l.png" : styleId +".png";
                                    String savePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/" + styleId +"/" + largeFileName;
                                    MakeupApp.makeupEngine.downloadHotstyle(path, savePath, styleId);
                                }
                                activity.handler.sendEmptyMessage(0);
                            }}).start();
                    }else{
                        activity.handler.sendEmptyMessage(1);
                    }
                }
            }
        }
        
    }
