/*
 * Background task that fetches localized UI text for the device language and applies the
 * translated download call-to-action label. It posts the language and the "COMMON" set name to a
 * dictionary web service. It reads the response as JSON keyed by language code. Any failure is
 * logged and the current default text stays in place.
 */
package com.norvinex.adUnitJAR.sdkimpl;

import android.content.Context;
import android.os.AsyncTask;

import com.norvinex.adUnitJAR.utils.AFUtils;
import com.norvinex.appbooster.jar.af_Log;
import com.norvinex.appbooster.jar.tools.af_Network;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class getTextStringsTask extends AsyncTask<Object, Void, Void> {
	final DefaultAFAdSDK sdk;
	
    public getTextStringsTask(DefaultAFAdSDK sdk, Context ctx){
        super();
    	this.sdk = sdk;
        mTextStringsContext = ctx;
    }
    
    /**
     * Used only inside doInBackground to read the current locale.
     */
    private Context mTextStringsContext;

    @Override
    protected Void doInBackground(Object... params) {
    	try {
    		String language = mTextStringsContext.getResources().getConfiguration().locale.getLanguage();
    		if(language == null){
    			// Falls back to the display name of the language when no language code is given.
    			language = mTextStringsContext.getResources().getConfiguration().locale.getDisplayLanguage();
    		}
    		List<NameValuePair> args = new ArrayList<NameValuePair>();
    		args.add(new BasicNameValuePair("lang", language));
    		args.add(new BasicNameValuePair("sets", "COMMON"));
			String request = af_Network.postRequest("http://sdk.adnetwork.example/ws/generic/dictionary.php", args);
			if (request != null){
				JSONObject demoJObject = new JSONObject(request);
				// The response must have an object under the same language code, e.g. "en" needs
				// {"en":{"DOWNLOAD":"..."}}; otherwise nothing changes.
				if(demoJObject.has(language)){
					  JSONObject langJobject = demoJObject.getJSONObject(language);
					  if(langJobject.has("DOWNLOAD")){
						  String downloadString =  langJobject.getString("DOWNLOAD");
						  String toast = "CTA text: " + downloadString;
						  // The same text is set for both values of the flag, so both variants of
						  // the default action button get the translation.
						  AFUtils.setDefaultActionButtonText(downloadString, true);
						  AFUtils.setDefaultActionButtonText(downloadString, false);
						  
					  }
				}
			}
		} catch (Exception e) {
			af_Log.e("DefaultAFAdSDK", "exception getting text strings: " + e.toString());
			e.printStackTrace();
		}
    	return null;
    }
}
