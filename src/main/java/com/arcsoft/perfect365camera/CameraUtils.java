/*
 * Static helpers for the camera screen: free storage, display rotation in degrees, bitmap rotation
 * and a check that throws AssertionError.
 */
package com.arcsoft.perfect365camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.arcsoft.perfect365.MakeupApp;

public final class CameraUtils
{

	public static int getFreeSpaceMb()
	{
		int freespace = 0;
		// Returns -1 when ImageManager reports no storage and -2 when reading the stats throws;
		// otherwise available bytes (blocks times block size) divided by a fixed divisor and
		// truncated.
		try
		{
			freespace = 0;
			if(ImageManager.hasStorage())
			{
				String s = Environment.getExternalStorageDirectory().toString();
				StatFs statFs = new StatFs(s);
				float f = (float)statFs.getAvailableBlocks() * (float)statFs.getBlockSize() / (float)0x16e360;
				freespace = (int)f;
			} else
			{
				freespace = -1;
			}
		}
		catch(Exception e)
		{
			String message = "Fail to access sdcard" + e.getMessage();
			MakeupApp.checkFlagN();
			freespace = -2;
		}
		return freespace;
	}

	public static int getDisplayRotation(Activity activity)
	{
		int degrees = 0;
		// Maps the display rotation constants 0 to 3 to degrees; any other value leaves 0.
		switch(activity.getWindowManager().getDefaultDisplay().getRotation())
		{
			case 0:
				degrees = 0;
				break;

			case 1:
				degrees = 90;
				break;

			case 2:
				degrees = 180;
				break;

			case 3:
				degrees = 270;
				break;
		}
		return degrees;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int rotation, boolean mutable)
	{
		// A rotation of 0 or a null bitmap returns the input unchanged.
		if(rotation != 0 && bitmap != null)
		{
			Matrix matrix = new Matrix();
			matrix.setRotate(rotation, (float)bitmap.getWidth() / 2.0F, (float)bitmap.getHeight() / 2.0F);
			matrix.rectStaysRect();

			Bitmap rotated;
			try
			{
				// Rotates about the centre with filtering; the source is recycled when a new
				// bitmap comes back, so callers must use only the returned bitmap.
				rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				if(bitmap != rotated)
					bitmap.recycle();
			}
			catch(OutOfMemoryError e)
			{
				// Running out of memory here leaves the original, unrotated bitmap as the result.
				return bitmap;
			}
			bitmap = rotated;
			try
			{
				// on old platforms turn an RGB_565 result into a mutable ARGB_8888 copy
				if(Build.VERSION.SDK_INT <= 10 && mutable && rotated.getConfig() == android.graphics.Bitmap.Config.RGB_565)
				{
					Bitmap copy = rotated.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
					if(rotated != copy)
						rotated.recycle();
					bitmap = copy;
				}
			}
			catch(OutOfMemoryError e)
			{
				// If the copy runs out of memory, the rotated RGB_565 bitmap is returned instead.
				bitmap = rotated;
			}
		}
		return bitmap;
	}

	public static void assertTrue(boolean flag)
	{
		// Unlike the assert keyword, this check runs whether or not assertions are enabled.
		if(!flag)
			throw new AssertionError();
		else
			return;
	}
}
