/*
 * Holds process-wide server and feature switches and the HTTP calls that depend on them.
 * loadBuildConfig reads an asset file of "key=value" lines and may turn features off or repoint
 * UserManager.mainServerUrl, so it must run before the other calls read these flags.
 * registerOnServer sends the push registration id with retries, and fetchUserInfo posts a user id
 * and returns the response body.
 */
package com.arcsoft.push;

import android.content.Context;

import com.arcsoft.httpclient.EncryptedHttpClient;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.tool.UserManager;
import com.google.android.gcm.GCMRegistrar;

import java.util.Random;

public final class ServerConfig
{

    public static boolean useMainServer = true;
    public static boolean allowStatistics = true;
    public static boolean allowRegistration = true;
    public static boolean allowDownload = true;
    public static boolean allowUpload = true;
    private static final Random random = new Random();

    public static void loadBuildConfig(Context context)
    {
        String autobuildText = FileUtils.readAssetTextOrNull(context, "AutoBuildConfig.txt");
        // Without the asset file every switch keeps its default of true.
        if (autobuildText == null)
            return;
        // Lines must end with CRLF; a file using only "\n" arrives as one item, which is matched
        // once against the keys.
        String autobuildItems[] = autobuildText.split("\r\n");
        
        boolean isOnPlayStore = false;
        boolean isOnStgServer = false;
        boolean isOnContentContest = false;
        boolean isTestMode = false;
        
        for (int i=0; i<autobuildItems.length; i++) {
        	// Keys are matched as substrings in the fixed order playstore, stg, content, test, and
        	// a line is tested only against the first key it contains. For example "stg = 1"
        	// leaves " 1", which trims to "1" and stops the scan; a value other than "1" lets the
        	// scan continue.
        	if (autobuildItems[i].contains("playstore")) {
        		String str = autobuildItems[i].substring(autobuildItems[i].indexOf("=") + 1);
        		str = str.trim();
        		if ("1".equalsIgnoreCase(str)) {
        			isOnPlayStore = true;
        			break;
        		}
        	}
            
        	else if (autobuildItems[i].contains("stg")) {
        		String str = autobuildItems[i].substring(autobuildItems[i].indexOf("=") + 1);
        		str = str.trim();
        		if ("1".equalsIgnoreCase(str)) {
        			isOnStgServer = true;
        			break;
        		}
        	}
        	
        	else if (autobuildItems[i].contains("content")) {
        		String str = autobuildItems[i].substring(autobuildItems[i].indexOf("=") + 1);
        		str = str.trim();
        		if ("1".equalsIgnoreCase(str)) {
        			isOnContentContest = true;
        			break;
        		}
        	}
        	
        	else if (autobuildItems[i].contains("test")) {
        		String str = autobuildItems[i].substring(autobuildItems[i].indexOf("=") + 1);
        		str = str.trim();
        		if ("1".equalsIgnoreCase(str)) {
        			isTestMode = true;
        			break;
        		}
        	}
        }

        // The scan stops at the first enabled key, so one profile applies at most; the Play Store
        // profile is the only one that also turns off uploads.
        if (isOnPlayStore) {
        	useMainServer = false;
            allowStatistics = false;
            allowRegistration = false;
            allowDownload = false;
            allowUpload = false;
        }
        else if (isOnStgServer) {
        	useMainServer = false;
            allowStatistics = false;
            allowRegistration = false;
            allowDownload = false;
            UserManager.mainServerUrl = UserManager.stagingServerUrl;
        }
        else if (isOnContentContest) {
        	useMainServer = false;
        	allowStatistics = false;
        	allowRegistration = false;
        	allowDownload = false;
        	UserManager.mainServerUrl = UserManager.contestServerUrl;
        }
        else if(isTestMode)
        {
        	useMainServer = true;
            allowStatistics = true;
            allowRegistration = true;
            allowDownload = true;
        }
    }

    /**
     * Blocks the calling thread for network calls and for up to four sleeps, so it must run off
     * the main thread, as UnregisterTask does.
     */
    public static boolean registerOnServer(Context context, String registrationId)
    {
        String url = "";
        if (useMainServer)
        {
        	// When useMainServer is true the test server base is used; otherwise the URL comes
        	// from UserManager.
        	url = UserManager.testServerUrl;
        	url += "/aphone/register/";
        }
        else
        {
        	url = UserManager.getServerUrl(false);
        	url += "/aphone/register/";
        }
        
        EncryptedHttpClient client = new EncryptedHttpClient();
        String param = "regkey";
        param += "=" + registrationId + "&";
        param += "lang" + "=" + LanguageCodes.getLanguageCode() + "&";
        param += "timezone" + "=" + UserManager.getTimeZoneOffset();
        param = UserManager.buildSignedParams(param);

        int maxAttempts = 5;
        // The first delay falls between 2000 and 2999 ms and doubles after each failed post: for
        // example 2500, 5000, 10000 and 20000 ms across five attempts.
        long backoff = 2000L + (long) random.nextInt(1000);
        for (int i = 1; i <= maxAttempts; i++)
        {
            try
            {
            	String response = client.post(url, param);
            	// Any post that does not throw returns true, but the device is marked as
            	// registered on the server only when the response is not blank.
            	if (!BitmapUtils.isBlank(response)) {
                    GCMRegistrar.setRegisteredOnServer(context, true);
                }
            	
            	return true;
            }
            catch (Exception e)
            {
                if (i == maxAttempts)
                    break;

                try
                {
                    Thread.sleep(backoff);
                }
                catch (InterruptedException e1)
                {
                    // Restores the interrupt flag so code further up can see the interruption,
                    // then gives up.
                    Thread.currentThread().interrupt();
                    return false;
                }
                backoff *= 2L;
            }
        }

        return false;
    }
    
    /**
     * Returns the raw response from the coupon path, or null when the post throws.
     */
    public static String fetchUserInfo(String userId)
    {
    	String url = null;
    	if (ServerConfig.useMainServer)
    		url = UserManager.testServerUrl + UserManager.couponPath;
    	else
    		url = UserManager.getServerUrl(false) + UserManager.couponPath;
    	
    	EncryptedHttpClient client = new EncryptedHttpClient();
    	String param = "userid" + "=" + userId + "&";
    	param += "lang" + "=" + LanguageCodes.getLanguageCode();
    	param = UserManager.buildSignedParams(param);
    	String result;
    	try {
    		result = client.post(url, param);
    	} catch (Exception e) {
    		e.printStackTrace();
    		result = null;
    	}
    	return result;
    }
}
