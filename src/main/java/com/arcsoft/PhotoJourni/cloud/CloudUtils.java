/*
 * Static helpers shared by the cloud code: a priority number per provider, string keys joined with
 * a hyphen and split back apart, a network check, a whole-file copy and a GMT date parser.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.arcintcloud.CloudStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class CloudUtils {
	/**
	 * Maps a cloud type to a priority through the provider name of its CloudStorage. A null type
	 * gives 200, and a null or unlisted provider name gives 10000. Only box depends on size: 255
	 * when size is 1, otherwise 254.
	 */
	public static int getServicePriority(String clouType, int size) {
		if (clouType == null)
			return 200;
		CloudStorage store = CloudManager.getInstance().findCloudItem(clouType);
		String name = store.getProviderName();
		if (name == null) {

		} else if (name.equals("box")) {
			return (size == 1) ? 255 : 254;
		} else if (name.equals("facebook")) {
			return 65;
		} else if (name.equals("dropbox")) {
			return 255;
		} else if (name.equals("skydrive")) {
			return 246;
		}
		return 10000;
	}

	/**
	 * Joins type and userId with a hyphen. Values are added with StringBuilder.append, so a null
	 * field shows up as the text null.
	 */
	public static String getItemKey(CloudRecord VO) {
		StringBuilder b = new StringBuilder();
		b.append(VO.type);
		b.append("-");
		b.append(VO.userId);
		return b.toString();
	}
	
	public static String getFileKey(CloudPhotoItem VO) {
		StringBuilder b = new StringBuilder();
		b.append(VO.name);
		b.append("-");
		b.append(VO.localPath);
		return b.toString();
	}
	
	/**
	 * A null storage gives a null key rather than a string.
	 */
	public static String getCloudKey(CloudStorage web) {
		if (web == null) return null;
		StringBuilder b = new StringBuilder();
		b.append(web.getProviderName());
		b.append("-");
		b.append(web.getSessionKey());
		return b.toString();
	}

	/**
	 * Returns true only when an active network exists and reports itself available. A missing
	 * service or a NoSuchMethodError gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager mgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mgr == null) {
				return false;
			}

			NetworkInfo info = mgr.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				return true;
			}
		} catch (NoSuchMethodError e) {
		}

		return false;
	}

	/**
	 * Copies every byte in 32 KB chunks. It returns true only if the copy and both closes succeed.
	 * On any exception both streams are closed quietly and false is returned, and toFile may
	 * already hold part of the data.
	 */
	public static boolean copyFile(File oldFile, File toFile) {
		boolean result = false;
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(oldFile);
			outputStream = new FileOutputStream(toFile);
			byte[] buffer = new byte[32 * 1024];
			int len;
			// read returns -1 at end of stream, which ends the loop.
			while ((len = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, len);
			}
			outputStream.close();
			inputStream.close();
			result = true;
		} catch (Exception e) {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e1) {
					// ignore
				}
			}
			if (null != outputStream) {
				try {
					outputStream.close();
				} catch (IOException e1) {
					// ignore
				}
			}
		}
		return result;
	}

	/**
	 * Splits at the first hyphen. Both halves stay null unless there is text on each side of it:
	 * "a-b-c" gives "a" and "b-c", while "-x", "x-" or a key with no hyphen give two nulls. A null
	 * key throws NullPointerException.
	 */
	public static String[] splitKeyPair(String key) {
		int i = key.indexOf("-");
		String[] pair = new String[2];
		pair[0] = pair[1] = null;
		if (i > 0 && i < key.length() - 1) {
			pair[0] = key.substring(0, i);
			pair[1] = key.substring(i + 1);
		}
		return pair;
	}
	
	/**
	 * Parses yyyy-MM-dd HH:mm:ss as GMT into epoch milliseconds. Input that is null or cannot be
	 * parsed returns 0.
	 */
	public static long parseDateMillis(String dateStr) {
		long lastTime = 0;
		try {
			String timeFormat = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
			sdf.setTimeZone(TimeZone.getTimeZone("Etc/Greenwich"));
			Date date = sdf.parse(dateStr);
			lastTime = date.getTime();
			long currentTime = System.currentTimeMillis();
			if (lastTime > currentTime) lastTime = currentTime;//防止出现未来的时间
		} catch (Exception e) {
			
		}
		return lastTime;
	}

}
