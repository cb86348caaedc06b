/*
 * Turns download service broadcasts into messages on the bar's handler, finding the effect by the
 * download URL sent as key1. Progress becomes HANDLER_PROGRESS with a clamped percentage, a
 * failure becomes HANDLER_DOWNLOADERROR, and a success starts a thread running AnimationUnzipTask.
 */
package com.arcsoft.mirror.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.arcsoft.perfect365makeupData.EffectItem;

public class MessageReceiver extends BroadcastReceiver {
	
	final EffectBar bar;


	public MessageReceiver(EffectBar bar) {
		super();
		this.bar = bar;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.arcsoft.multhreaddownload.service.DownloadSize".equals(intent.getAction()))
		{ 
			// key1 holds the download URL, key2 the bytes done and key3 the total.
			String key = intent.getStringExtra("key1");
			int process = intent.getIntExtra("key2", 0);
			int total = intent.getIntExtra("key3", 0);
			// A missing key or non-positive total is dropped, which also keeps the division below
			// from dividing by zero.
			if (key == null || total <= 0) {
				return;
			}
			EffectItem effect = bar.findEffectByKey(key);
			if (effect == null) {
				return;
			}
			// The long cast keeps process*100 from overflowing an int; 30,000,000 bytes times 100
			// is above 2^31.
			process = (int) ((long) process * 100 / total);
			// Clamped to 10..90: 5 of 200 gives 2, raised to 10; 195 of 200 gives 97, lowered to
			// 90; 100 of 200 stays 50.
			process = (process > 90) ? 90 : process;
			process = (process < 10) ? 10 : process;
			Message msg = bar.handler.obtainMessage();
			msg.what = EffectBar.HANDLER_PROGRESS;
			msg.obj = effect.getCategory();
			msg.arg1 = process;
			bar.handler.sendMessage(msg);
		}
		if ("com.arcsoft.multhreaddownload.service.DownloadFailed".equals(intent.getAction()))
		{
			String key = intent.getStringExtra("key1");
			String downloadMessage = intent.getStringExtra("key2");
			EffectItem effect = bar.findEffectByKey(key);
			if (effect == null) {
				return;
			}
			// Only downloads matching a known effect are forwarded, with its category as obj.
			bar.handler.sendMessage(bar.handler.obtainMessage(EffectBar.HANDLER_DOWNLOADERROR, effect.getCategory()));
		}
		if ("com.arcsoft.multhreaddownload.service.DownloadSuccess".equals(intent.getAction()))
		{
			String key = intent.getStringExtra("key1");
			
			String fileName = intent.getStringExtra("key2");
			// A new thread for each success broadcast runs AnimationUnzipTask with the key and
			// file name, off the thread that calls onReceive.
			Thread t = new Thread(new AnimationUnzipTask(this, key, fileName));
			t.start();
		}
		if ("com.arcsoft.multhreaddownload.service.getFileSize".equals(intent.getAction()))
		{
			String key = intent.getStringExtra("key1");
			int filesize = intent.getIntExtra("key2", 0);
		}
		if ("com.arcsoft.multhreaddownload.service.getDownloadProgress".equals(intent.getAction()))
		{
			try
			{
				String id = intent.getStringExtra("key1");
				intent.getSerializableExtra("key2");
			} catch (Exception ex)
			{
			}

		}

	}



}
