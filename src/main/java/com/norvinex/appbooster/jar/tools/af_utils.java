package com.norvinex.appbooster.jar.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class af_utils 
{	
	/**
	 * @return The version of this library, for example "2.1.3"
	 */
	public static String getAppBoosterJARVersionAsStr()
	{
		// Must match the string parsed in getAppBoosterJARVersionAsInt.
		return "2.1.3";
	}
	
	/**
	 * @return The version of this library without dots, for example 213
	 */
	public static int getAppBoosterJARVersionAsInt()
	{
		// "2.1.3" loses its dots and parses as 213; a two-digit part such as "2.10.3" would give
		// 2103.
		return Integer.parseInt("2.1.3".replaceAll("\\.", ""));
	}
	
	/**
	 * This method returns the versionCode of the app, according to its Manifest, or 0 if it is not found.
	 */
	public static int getHostAppVersionAsInt(Context pCtx)
	{
		 // Stays 0 when the package is not found.
		 int result = 0;
		PackageInfo packageInfo;
		try {
			packageInfo = pCtx.getPackageManager().getPackageInfo(pCtx.getPackageName(),PackageManager.GET_META_DATA);
			result = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// nothing
		}
		return result;
	}
	
	/**
	 * This method returns the versionCode of the app with a dot after each digit.<br>
	 * For example, if the versionCode is 213, this method returns "2.1.3"
	 */
	public static String getHostAppVersionAsStr(Context pCtx)
	{
		// Each digit gets a dot and the last dot is cut: 213 gives "2.1.3." then "2.1.3", and 0
		// gives "0". An int always has at least one digit, so the substring end is never negative.
		String versionStr = "" + getHostAppVersionAsInt(pCtx);
        String regex = "(.)";
        String replacement = "$1.";
        versionStr = versionStr.replaceAll(regex, replacement);
        versionStr = versionStr.substring(0, versionStr.length()-1);
		
		return versionStr;
	}
	
	public static int getAPILevel()
	{
		int apiLevel = 0;
		try{
			// SDK_INT is used when available; the fallback parses the older string field.
			apiLevel = android.os.Build.VERSION.SDK_INT;
		}catch(Exception e){
			apiLevel = Integer.valueOf(android.os.Build.VERSION.SDK);
		}
		return apiLevel;
	}
	
	/**
	 * Returns the offset of the default time zone from GMT, for example "+2", "-5" or "5.5" for half hours
	 * @return the offset as a string
	 */
	public static String getTimeZoneAsGMTOffset()
	{
		String timeZoneAsGMTOffset;
		
		// get the calendar
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
		Date time = calendar.getTime();
				
		SimpleDateFormat format = new SimpleDateFormat("Z");
		// "Z" gives sign, hours and minutes, for example "+0530" or "-0500".
		String localTime = format.format(time);
				
		int localTimeHourPart = Integer.parseInt(localTime.substring(1, 3));
		int localTimeMinutePart = Integer.parseInt(localTime.substring(3));
		// Only :30 offsets keep a fraction: "+0530" gives "5.5" with no plus sign, and "-0930"
		// gives "-9.5". Other minutes, such as in "+0545", are dropped, giving "+5".
		if (localTimeMinutePart==30)
		{
			float value = 0;
			
			if (localTime.charAt(0)=='+')
			{
				value = (localTimeHourPart+.5f);
				if (localTime.charAt(2) == '0')
				{
					localTime.charAt(3);
				}
			}
			else if (localTime.charAt(0)=='-')
			{
				value = (localTimeHourPart+.5f)*(-1f);
			}
			timeZoneAsGMTOffset = Float.toString(value);
		}
		else 
		{
			float value = localTimeHourPart;
			if (localTime.charAt(0)=='+')
			{
				timeZoneAsGMTOffset = "+" +  Integer.toString((int)value);
			}
			else if (localTime.charAt(0)=='-')
			{
				timeZoneAsGMTOffset = "-" + Integer.toString((int)value);
			}
			else
			{
				timeZoneAsGMTOffset = "";
			}
		}

		return timeZoneAsGMTOffset;
	}
	
	/**
	 * Is the device a tablet, smartphone or the TV - version
	 * @return <b>Defaults to phone device</b>
	 */
	public static String getDeviceType(Context pCtx)
	{	
		// isPhone always returns true, so this always returns "phone".
		return isPhone() ? "phone"  : (isTablet(pCtx) ? "tablet" : (isTV() ? "tv" : "other"));
	}
	
	/**
	 * @return True if device is a telephone 
	 * For now, all devices are considered telephones
	 */
	public static boolean isPhone()
	{
		return true;
	}
	
	/**
	 * @return True if device is a tablet, false if not found 
	 */
	public static boolean isTablet(Context pContext)
	{
		// True for the large and xlarge screen size classes.
		return (pContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * @return True if device is a TV, false if not found 
	 */
	public static boolean isTV()
	{
		return false;
	}
}
