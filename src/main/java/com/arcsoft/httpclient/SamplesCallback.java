/*
 * Merges the server's sample list into the local store held by MakeupApp.faceDeviceHelper and
 * starts downloads for samples that need new data. The reply is parsed with the shared Gson into
 * SamplesRes; on RC 0 a first pass marks known samples as in use and reorders them, or registers
 * unknown ones as remote samples flagged for update, and a second pass sends a
 * START_MULTHREADDOWNLOAD intent for each sample whose stored copy is flagged for update. Blank
 * replies and UserManager.errorKey are ignored, and any exception is logged.
 */
package com.arcsoft.httpclient;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Res.SampleInfo;
import com.arcsoft.perfect365.Res.SamplesRes;
import com.arcsoft.perfect365makeupData.SampleData;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;

import java.util.List;

final class SamplesCallback implements DownloadCallback {
	final Context context;
	final String baseUrl;
	
	SamplesCallback(Context context, String baseUrl) {
		this.context = context;
		this.baseUrl = baseUrl;
	}
	
    @Override
    public final void onResult(String result) {
		if (!BitmapUtils.isBlank(result) && !UserManager.errorKey.equalsIgnoreCase(result)) {
			try {
				SamplesRes samplesRes = ApiRequests.gson.fromJson(result, SamplesRes.class);
				if (samplesRes != null) {
					int rc = samplesRes.getRC();
					if (rc == 0) {
						List<SampleInfo> samples = samplesRes.getSamples();
						if (samples != null) {
							SampleData.initSamples(context);
							MakeupApp.faceDeviceHelper.hasSamples();
							
							for(int i = 0; i < samples.size();i++) {
								SampleInfo info = samples.get(i);
								// Entries with NO of 0 or less are skipped; a sample already in
								// the store keeps its own data and only gets marked in use and
								// takes position i.
								if(info!= null && info.getNO() > 0 ) { 
									SampleInfo temp =  MakeupApp.faceDeviceHelper.getSampleByIndex(info.getNO());
									if(temp!=null && temp.getNO() > 0) {
										temp.setisUsedTemp(true);
										temp.setOrder(i);
										MakeupApp.faceDeviceHelper.saveSample(temp);
									}else{ 
										// An unknown sample is saved as remote, unused and flagged
										// for update, with folder sampleDataDir + NO + "/", so NO
										// 12 maps to sampleDataDir + "12/".
										info.setisUpdate(true);
										info.setisUsedTemp(true);
								    	info.setisLocal(false);
								    	info.setisUsed(false);
								    	info.setSampleFolder(FileUtils.sampleDataDir + info.getNO()+ "/");
								    	info.setOrder(i);
								    	MakeupApp.faceDeviceHelper.saveSample(info);
									} 
								} 
							}
						}
						
						// The config version is saved between the passes, after the store is
						// updated.
						if (samplesRes.getConfigVersion() != null)
							AppPreferences.saveHelpTip(context, "config_sample", samplesRes.getConfigVersion());
						
						for (int i = 0; samples != null && i < samples.size(); i++) {
							SampleInfo info = samples.get(i);
							
							if (info != null) {
								// The store is read again so the flags set in the first pass
								// decide; samples with NO 0 or not flagged for update get no
								// download.
								SampleInfo localInfo = MakeupApp.faceDeviceHelper.getSampleByIndex(info.getNO());
								if (localInfo.getNO() == 0 || !localInfo.getisUpdate())
									continue;
								
								String path = FileUtils.sampleDataDir + info.getNO()+ "/";
								Intent mIntent = new Intent();
								mIntent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
								
								// ZipLink is appended to the request host, so it is treated as a
								// path on that host.
								mIntent.putExtra("downloadUrl", baseUrl + info.getZipLink());
								mIntent.putExtra("savepath", path);
								mIntent.putExtra("isPutItem", true);
								mIntent.putExtra("isPauseAll", false);
								
								context.startService(mIntent);
							}
						}
					}
				}
			}catch (Exception e) {
				Log.w("SamplesCallback", "Failed to merge samples", e);
			}
		}
	}
}
