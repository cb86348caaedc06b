/*
 * Reads three platform values through reflection and falls back to fixed defaults wherever they
 * are unavailable. The static initializer looks up Configuration.screenLayout,
 * DisplayMetrics.densityDpi and Build.VERSION.SDK_INT once per class load and leaves each Field
 * null if its lookup fails. Each try_get method reads its field when the lookup succeeded and
 * returns a default when it did not or when the read throws. The has_ methods report whether a
 * lookup succeeded.
 */
package com.norvinex.appbooster.jar.tools;

import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.norvinex.appbooster.jar.af_Log;

import java.lang.reflect.Field;

public final class af_Reflect
{
    public static final String TAG = "af_Reflect";
    
    // CONSTANTS ********************************************
    public static final int DENSITY_LOW = 120;
    /**
     * AND this with screenLayout to keep only the size bits, e.g. 0x12 & 0x0f gives 0x02.
     */
    public static final int SCREENLAYOUT_SIZE_MASK = 0x0000000f;
    public static final int SCREENLAYOUT_SIZE_SMALL = 0x00000001;
    
    // INTERNALS ********************************************
    private static Field sConfigurationScreenLayout = null;
    private static Field sDisplayMetricsDensityDpi = null;
    private static Field sOsSdk = null;
    
    /**
     * Lookup exceptions are swallowed so loading the class cannot fail; a missing field just
     * leaves its Field null.
     */
    static
    {
        try
        {
            sConfigurationScreenLayout = Configuration.class.getDeclaredField("screenLayout");
        }
        catch (SecurityException e)
        {
        }
        catch (NoSuchFieldException e)
        {
        }
        try
        {
            sDisplayMetricsDensityDpi = DisplayMetrics.class.getDeclaredField("densityDpi");
        }
        catch (SecurityException e)
        {
        }
        catch (NoSuchFieldException e)
        {
        }
        try
        {
            sOsSdk = Build.VERSION.class.getDeclaredField("SDK_INT");
        }
        catch (SecurityException e)
        {
        }
        catch (NoSuchFieldException e)
        {
        }
    }
    
    public static boolean has_densityDpi()
    {
        return sDisplayMetricsDensityDpi != null;
    }
    
    public static boolean has_screenLayout()
    {
        return sConfigurationScreenLayout != null;
    }
    
    public static int try_get_SDK()
    {
        // Returned when the field was not found or the read throws.
        int sdk = 3;
        if(sOsSdk != null)
        {
            try
            {
                // SDK_INT is a static field, so getInt takes null as its receiver.
                sdk = sOsSdk.getInt(null);
            }
            catch(IllegalArgumentException e)
            {
                af_Log.e(TAG, "SDK_INT not supported");
            }
            catch(IllegalAccessException e)
            {
                af_Log.e(TAG, "SDK_INT not supported");
            }
            catch(NullPointerException e)
            {
                af_Log.e(TAG, "SDK_INT not supported");
            }
        }
        else
        {
            af_Log.d(TAG, "SDK_INT not supported");
        }
        return sdk;
    }
    
    public static int try_get_densityDpi(DisplayMetrics dm)
    {
        // Also the result for a null dm: getInt on an instance field then throws
        // NullPointerException, which is caught below.
        int densityDpi = DENSITY_LOW;
        if(sDisplayMetricsDensityDpi != null)
        {
            try
            {
                densityDpi = sDisplayMetricsDensityDpi.getInt(dm);
            }
            catch(IllegalArgumentException e)
            {
                af_Log.e(TAG, "densityDpi not supported");
            }
            catch(IllegalAccessException e)
            {
                af_Log.e(TAG, "densityDpi not supported");
            }
            catch(NullPointerException e)
            {
                af_Log.e(TAG, "densityDpi not supported");
            }
        }
        else
        {
            af_Log.i(TAG, "densityDpi not supported");
        }
        return densityDpi;
    }

    public static int try_get_screenLayout(Configuration config)
    {
        // Fallback, also used for a null config; applying SCREENLAYOUT_SIZE_MASK to it still
        // yields SCREENLAYOUT_SIZE_SMALL.
        int screenLayout = SCREENLAYOUT_SIZE_SMALL;
        if(sConfigurationScreenLayout != null)
        {
            try
            {
                screenLayout = sConfigurationScreenLayout.getInt(config);
            }
            catch(IllegalArgumentException e)
            {
                af_Log.e(TAG, "screenLayout not supported");
            }
            catch(IllegalAccessException e)
            {
                af_Log.e(TAG, "screenLayout not supported");
            }
            catch(NullPointerException e)
            {
                af_Log.e(TAG, "screenLayout not supported");
            }
        }
        else
        {
            af_Log.i(TAG, "screenLayout not supported");
        }
        return screenLayout;
    }
}
