/*
 * Posts the SDK's queued ad events to the events web service as one JSON array. Device values come
 * first in the form arguments. Events are cleared and saved only when the service answers "ACK".
 * The sending flag is reset after every attempt that does not throw a RuntimeException.
 */
package com.norvinex.adUnitJAR.sdkimpl;

import android.os.AsyncTask;

import com.norvinex.appbooster.jar.af_Log;
import com.norvinex.appbooster.jar.tools.af_Network;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class sendAdEventsAsyncTask extends AsyncTask<Object, Void, Void>{
	final DefaultAFAdSDK sdk;
	
    public sendAdEventsAsyncTask(DefaultAFAdSDK sdk){
        super();
    	this.sdk = sdk;
    }

    @Override
    protected Void doInBackground(Object... params) {
    	try{
			List <NameValuePair> args;
			synchronized(this){
	    		// Nothing to send: return at once, leaving mIsSendingEventsNow as it was.
	    		if(sdk.mSendingEvents == null || sdk.mSendingEvents.isEmpty())
	    	    	return null;
	    		args = new ArrayList<NameValuePair>();
	    		args = sdk.insertDeviceValues(args);
		        JSONArray events = new JSONArray();
	    		try{
		      		// The current time in whole seconds; each event carries this minus its stored
		      		// timestamp.
		      		long currentTime = System.currentTimeMillis()/1000L;
	    			for(TrackedEvent ev: sdk.mSendingEvents){
			    		JSONObject eventJson = new JSONObject();
			    		eventJson.put("e", ev.getEventType());
			    		// Age relative to now, e.g. now 1060 and a timestamp of 1000 give 60.
			    		eventJson.put("t", currentTime - ev.getTimestamp()); // delta
			    		eventJson.put("ta", ev.getParameters().get("target_app_id"));
			    		eventJson.put("campaignid", ev.getParameters().get("campaign_id"));
			    		eventJson.put("fmt", ev.getParameters().get("ad_format"));
			    		events.put(eventJson);
	    			}
		    	}
		    	catch (Exception e){
		    		// If packaging fails partway, the events put into the array so far are still
		    		// sent.
		    		af_Log.e("DefaultAFAdSDK", "exception packaging ad event: " + e.toString());
		    	}
		        args.add(new BasicNameValuePair("events", events.toString()));
			}
			af_Log.d("DefaultAFAdSDK","send ad events to webservice");
			String responseStr = af_Network.postRequest("http://eve.adnetwork.example/ws/sdk/generic/v2/processevents.php",args);
			if(responseStr != null && !responseStr.equals("ACK")){
				af_Log.e("DefaultAFAdSDK","webservice responded: " + responseStr);
			}
			// Only an exact "ACK" clears the queue; a null or other response keeps the events for
			// a later attempt.
			if(responseStr != null && responseStr.equals("ACK"))
				synchronized(this){
					sdk.mSendingEvents.clear(); 
					// Saving after clearing keeps the stored copy in step with the emptied queue.
					sdk.saveEvents(); 
					af_Log.d("DefaultAFAdSDK", "ad events sent successfully");
				}
			synchronized(this){
				// Reset on both acknowledged and unacknowledged responses, so a later call can
				// start a new send.
				sdk.mIsSendingEventsNow = false;
	    	}
    	}
        catch(RuntimeException e){
        	af_Log.e("DefaultAFAdSDK", "exception publishing ad events: " + e.toString());
        }
    	return null;
    }
}
