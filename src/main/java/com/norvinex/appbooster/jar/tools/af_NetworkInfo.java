/*
 * Reports the network operator name and the type, subtype and roaming state of the active network
 * through a lazily created singleton. The active network is read once, in the constructor. The
 * type, subtype and roaming getters therefore describe the network active when getInstance first
 * ran, not the current one. When no network was active then, they return an empty string or false.
 */
package com.norvinex.appbooster.jar.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class af_NetworkInfo
{
    /**
     * Created by the first getInstance call; Context arguments on later calls are ignored.
     */
    private static af_NetworkInfo sharedInstance = null;
    
    /**
     * Snapshot taken once at construction; null when no network was active then.
     */
    private NetworkInfo netInfo;
    private Context appContext;
    
    private af_NetworkInfo(Context context)
    {
        appContext = context;
        ConnectivityManager connManager = ( ConnectivityManager ) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = connManager.getActiveNetworkInfo();
    }
    
    public static af_NetworkInfo getInstance(Context context)
    {
        if(sharedInstance == null)
        {
            sharedInstance = new af_NetworkInfo(context);
        }
        
        return sharedInstance;
    }
    
    public String getNetworkProvider()
    {
        // Unlike the other getters, this is queried fresh from the system service on every call.
        TelephonyManager tm = ( TelephonyManager )appContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }
    

    public String getNetworkSubType()
    {
        String result = "";
        if(netInfo != null)
        {
            result = netInfo.getSubtypeName();
        }
        return result;
    }
    
    public String getNetworkType()
    {
        String result = "";
        if(netInfo != null)
        {
            result = netInfo.getTypeName();
        }
        return result;
    }
    
    public boolean isRoaming()
    {
        boolean result = false;
        if(netInfo != null)
        {
            result = netInfo.isRoaming();
        }
        return result;
    }
}
