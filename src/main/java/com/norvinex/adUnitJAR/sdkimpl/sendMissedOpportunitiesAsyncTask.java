/*
 * Sends the SDK's batch of missed-opportunity events and its global flag to a web service in the
 * background, then clears them once the service reports success. It reads and writes the
 * DefaultAFAdSDK's mMissedOpportunitiesData directly. It builds a GET query from the device values
 * plus a JSON array of events, then parses the JSON reply for an error code and an optional
 * disable time-to-live.
 */
package com.norvinex.adUnitJAR.sdkimpl;

import android.os.AsyncTask;

import com.norvinex.appbooster.jar.af_Log;
import com.norvinex.appbooster.jar.tools.af_Network;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sendMissedOpportunitiesAsyncTask extends AsyncTask<Object, Void, Void> {
	final DefaultAFAdSDK sdk;
	
	public sendMissedOpportunitiesAsyncTask(DefaultAFAdSDK adsdk) {
		super();
		sdk = adsdk;
	}
	
	@Override
	protected Void doInBackground(Object... params) {
		try {
			List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
			// Current time in whole seconds, used both for each event's age and as the base of the
			// re-enable time.
			long stillValidThreshold = System.currentTimeMillis();
			stillValidThreshold /= 1000;
			
			synchronized (this) {
				// nothing to send
  				if ((sdk.mMissedOpportunitiesData.mSendingMissedOpportunities == null || sdk.mMissedOpportunitiesData.mSendingMissedOpportunities.isEmpty()) && !sdk.mMissedOpportunitiesData.mGlobalMissedOpportunity) return null;
  				reqParams = sdk.insertDeviceValues(reqParams);
				if (sdk.mMissedOpportunitiesData.mGlobalMissedOpportunity) {
					reqParams.add(new BasicNameValuePair("mo", "1"));
				}
				if (sdk.mMissedOpportunitiesData.mSendingMissedOpportunities != null) {
					JSONArray array = new JSONArray();
					try {
						for (TrackedEvent evt : sdk.mMissedOpportunitiesData.mSendingMissedOpportunities) {
							JSONObject obj = new JSONObject();
							obj.put("e", evt.getEventType());
							// Age of the event in seconds, e.g. now 1000 and an event stamped 940
							// give 60.
							obj.put("t", stillValidThreshold - evt.getTimestamp());
							obj.put("ta", evt.getParameters().get("target_app_id"));
							obj.put("ci", evt.getParameters().get("campaign_id"));
							obj.put("fmt", evt.getParameters().get("ad_format"));
							array.put(obj);
						}
					} catch (Exception e) { af_Log.e("DefaultAFAdSDK", "exception packaging ad event: " + e.toString()); }
					// An exception inside the loop stops packaging, but the events already put in
					// the array are still sent as mo_events.
					reqParams.add(new BasicNameValuePair("mo_events", array.toString()));
				}
			}
		
			
			// send missed opportunities
			String url = "";
			// Joins name=value pairs with "&". Only the values are URL-encoded. If encoding throws
			// (on a null value, for example), the loop stops and the pairs added so far are sent.
			try {
				for (NameValuePair nvp : reqParams) {
					if (url.length() > 0) url += "&";
					url += nvp.getName() + "=" + URLEncoder.encode(nvp.getValue(), "UTF-8");
				}
			} catch (Exception e) {
				// keep the parameters encoded so far
			}
			
			af_Log.e("DefaultAFAdSDK", "send missed opportunities to webservice");
			
			final String sdkUrl = "http://eve.adserver.example/ws/adunit/ops.php?" + url;
			
			String result = af_Network.getRequest(sdkUrl);
			if (result != null) {
				af_Log.e("DefaultAFAdSDK", "webservice responded: " + result);
			}
			// Stays -1 when there is no reply, no "error" key or unparsable JSON, so the batch is
			// kept for a later attempt.
			int httpResult = -1;
			long dttl = 0;
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.has("error")) httpResult = obj.getInt("error");
					if (obj.has("dttl")) dttl = obj.getLong("dttl");
					af_Log.d("DefaultAFAdSDK", "webservice result: " + httpResult);
					if (dttl > 0) af_Log.d("DefaultAFAdSDK", "webservice missed opportunities disable ttl: " + dttl);
				} catch (JSONException e) {
					af_Log.d("DefaultAFAdSDK", "webservice is not sending correct JSON.");
				}
			}
			if (httpResult == 0) {
  				synchronized (this) {
					// Reached only when error is 0. For example, now 5000 and dttl 3600 set the
					// re-enable time to 8600 seconds. The batch and the global flag are then
					// cleared and persisted.
					if (dttl > 0) sdk.mMissedOpportunitiesData.mReenableTime = stillValidThreshold + dttl;
	    			if (sdk.mMissedOpportunitiesData.mSendingMissedOpportunities != null) sdk.mMissedOpportunitiesData.mSendingMissedOpportunities.clear();
					sdk.mMissedOpportunitiesData.mGlobalMissedOpportunity = false;
	    			sdk.saveMissedOpportunities();
					af_Log.e("DefaultAFAdSDK", "missed opportunities sent successfully");
				}
			} 
			
			// Clears the SDK's sending flag once the request and any success handling are done.
			synchronized (this) {
			sdk.mIsSendingMissedOpportunitiesNow = false;
			}
		}
		catch (RuntimeException e) { af_Log.e("DefaultAFAdSDK", "exception publishing missed opportunities: " + e.toString()); }
		
		return null;
	}
}
