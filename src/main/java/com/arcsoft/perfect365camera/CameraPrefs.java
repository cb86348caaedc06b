/*
 * Picks camera sizes and stores camera choices in the private "camera_config" shared preferences.
 * chooseSize selects a 4:3 size no larger than a device-dependent area, applyPictureSize walks
 * resource entries through trySetPictureSize until one is supported, and the other methods read or
 * write single keys in that same file. Writes use apply(), so they reach storage asynchronously.
 */
package com.arcsoft.perfect365camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Camera.Size;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;

import java.util.Iterator;
import java.util.List;

public final class CameraPrefs
{

    public static Size chooseSize(List<Size> list, boolean isRear)
    {
        // Target area is 1280x960 for the rear camera; otherwise it comes from the MakeupApp
        // device checks, with 2048x1536 as the default.
        int w, h;
        if (isRear) {
            w = 1280;
            h = 960;
        } else if (MakeupApp.isHuaweiD2()) {
            w = 2592;
            h = 1944;
        } else if (MakeupApp.isMi1s()) {
            w = 1600;
            h = 1200;
        } else {
            w = 2048;
            h = 1536;
        }

        // A null list gives null and a single entry is returned even if it is not 4:3; an empty
        // list skips both loops and gives null.
        if(list == null)
            return null;
        int i = list.size();
        if(i == 1)
            return list.get(0);
        // flag is true when the list looks largest-first, judged only by its first two entries.
        boolean flag = false;
        if(i > 1)
        {
            Size size = list.get(0);
            Size size1 = list.get(1);
            if(size.width * size.height >= size1.width * size1.height)
                flag = true;
        }
        // take the largest 4:3 size within w * h, searching from the large end of the list
        if(flag)
        {
            for(int k = 0; k < i; k++)
            {
                Size size2 = list.get(k);
                double d6 = (float)size2.height / (float)size2.width;
                // Area must not exceed w*h and height/width must be within 0.02 of 0.75; e.g. rear
                // target 1228800 with [1920x1080, 1600x1200, 1280x960] skips the first two as too
                // large and returns 1280x960.
                if(size2.width * size2.height <= w * h && Math.abs(d6 - 0.75) < 0.02)
                    return size2;
            }

        } else
        {
            for(int l = i - 1; l >= 0; l--)
            {
                Size size3 = list.get(l);
                double d7 = (float)size3.height / (float)size3.width;
                if(size3.width * size3.height <= w * h && Math.abs(d7 - 0.75) < 0.02)
                    return size3;
            }

        }
        // No 4:3 size fits under the target area, so the caller gets null.
        return null;
    }

    public static void applyPictureSize(Context context, android.hardware.Camera.Parameters parameters)
    {
        List<Size> list = parameters.getSupportedPictureSizes();
        if(list != null)
        {
            Resources resources = context.getResources();
            CharSequence acharsequence[] = resources.getStringArray(R.array.pref_camera_picturesize_entryvalues);
            int i = acharsequence.length;
            // Entry values are tried in resource order, so the first supported one wins and is
            // saved under pref_camera_picturesize_key.
            for(int j = 0; j < i; j++)
            {
                String s = (String)acharsequence[j];
                if(trySetPictureSize(s, list, parameters))
                {
                    android.content.SharedPreferences.Editor editor = context.getSharedPreferences("camera_config", Context.MODE_PRIVATE).edit();
                    editor.putString("pref_camera_picturesize_key", s);
                    editor.apply();
                    return;
                }
            }

            // Reached only when no entry matches; the parameters keep their previous picture size.
            MakeupApp.checkFlagN();
        }
    }

    public static void saveCameraSettings(Context context, android.hardware.Camera.Parameters parameters,int captureMode)
    {
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("camera_config", Context.MODE_PRIVATE).edit();
        // The stored id comes from MakeupApp.cameraId, not from the parameters.
        editor.putInt("pref_camera_id_key", MakeupApp.cameraId);
        editor.putInt("pref_capture_mode", captureMode);
        editor.putString("pref_camera_focusmode_key", parameters.getFocusMode());
        editor.apply();
    }

	public static void saveBurstMode(Context context, boolean burst)
	{
		android.content.SharedPreferences.Editor editor = context.getSharedPreferences("camera_config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("pref_brust_mode", burst);
		editor.apply();
	}

	public static boolean isBurstMode(Context context)
	{
		SharedPreferences sPref = context.getSharedPreferences("camera_config", Context.MODE_PRIVATE);
		// Burst mode counts as on when the key was never written.
		boolean burst = sPref.getBoolean("pref_brust_mode", true);
		return burst;
	}

    public static boolean trySetPictureSize(String s, List<Size> list, android.hardware.Camera.Parameters parameters)
    {
        // Expects "WIDTHxHEIGHT" split at the first 'x', e.g. "1280x960"; a string without 'x'
        // returns false, and non-numeric parts make parseInt throw NumberFormatException.
        int i = s.indexOf('x');
        if(i != -1)
        {
            int j = Integer.parseInt(s.substring(0, i));
            int k = Integer.parseInt(s.substring(i + 1));
            Iterator<Size> iterator = list.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Size size = iterator.next();
                // Only an exact width and height match is applied, and the first match ends the
                // search.
                if(size.width == j && size.height == k)
                {
                    parameters.setPictureSize(j, k);
                    return true;
                }
            } while(true);
        }
        return false;
    }

    public static int getCameraId(Context context)
    {
        // Defaults to 1 when no camera id has been saved.
        return context.getSharedPreferences("camera_config", Context.MODE_PRIVATE).getInt("pref_camera_id_key", 1);
    }

    public static int getFlashMode(Context context)
    {
        // Defaults to 1 when no flash mode has been saved.
        return context.getSharedPreferences("camera_config", Context.MODE_PRIVATE).getInt("pref_camera_flashmode_key", 1);
    }
}
