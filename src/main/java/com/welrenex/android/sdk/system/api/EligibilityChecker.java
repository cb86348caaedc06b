/*
 * Runs a blocking eligibility request and turns the JSON reply into an integer status.
 * checkEligibility2 first constructs a UrlBuilder so that its static fields are filled, then
 * formats the eligibility URL, fetches it with HttpHelper, stores any returned ids in the
 * ANCHO_SDK_PREFS preferences, and finally starts WelreNexService with the status and the raw
 * body. getStatusName maps a status code back to a label from a fixed table.
 */
package com.welrenex.android.sdk.system.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welrenex.android.sdk.system.exception.APIException;
import com.welrenex.android.sdk.system.http.ApiResponse;
import com.welrenex.android.sdk.system.service.WelreNexService;
import com.welrenex.android.sdk.system.tracking.EventLogger;
import com.welrenex.android.sdk.system.tracking.LoggerHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the eligibility request, stores the ids it returns and forwards the result to
 * WelreNexService.
 */
public final class EligibilityChecker
{
    /**
     * Raw map keyed by autoboxed Integer codes, so a lookup of a code not listed here returns
     * null.
     */
    private static final Map statusNames;

    static {
        statusNames = new HashMap();
        statusNames.put(1, "Active");
        statusNames.put(2, "Ineligible");
        statusNames.put(3, "Unregistered");
        statusNames.put(4, "Eligible");
        statusNames.put(5, "Skipped");
        statusNames.put(-1, "Failed");
    }

    /**
     * Throws APIException for any HTTP status other than 200, and JSONException if the body has no
     * integer eligibilityStatus. The value returned is that JSON field, not the HTTP code.
     */
    public static final int checkEligibility2(Context context) throws APIException, JSONException
    {
        HttpHelper httpHelper = new HttpHelper(context);
        // The instance is discarded; the constructor runs only for its side effect of filling the
        // static fields that getEligibilityUrl formats, so the URL would use null or stale values
        // without it.
        new UrlBuilder(context);
        String url = UrlBuilder.getEligibilityUrl();
        ApiResponse response = httpHelper.get(url);
        int status = response.getStatusCode();
        if (status != 200) {
			throw new APIException("checkEligibility() returned a status other than 200: " + status);
		}
        JSONObject json = response.getJson();
        status = json.getInt("eligibilityStatus");
        // Ids are written to preferences before the service is started.
        saveEligibilityPrefs(response, status, context);

        // Send eligibility results to the service.
        String body = response.getJson().toString();
        Intent serviceIntent = new Intent(context, WelreNexService.class);
        serviceIntent.setAction("SEND_ELIGIBILITY_RESPONSE");
        serviceIntent.putExtra("eligibility", status);
        serviceIntent.putExtra("body", body);
        // startService does not block, so the status is returned without waiting for the service.
        context.startService(serviceIntent);
        return status;
    }

    /**
     * Returns null for any code outside 1 to 5 and -1; for example, 4 gives "Eligible".
     */
    public static final String getStatusName(int eligibilityStatus) {
        return (String) statusNames.get(eligibilityStatus);
    }
	
	/**
	 * Each key is written and committed on its own, so a malformed field only skips that key.
	 * Errors are logged and never rethrown to checkEligibility2.
	 */
	private static void saveEligibilityPrefs(ApiResponse response, int status, Context context) {
		JSONObject info = response.getJson();
		SharedPreferences prefs = context.getSharedPreferences("ANCHO_SDK_PREFS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		if (info.has("deviceId")) {
			try {
				// commit writes synchronously, so the ids are already stored when the status 4
				// block reads them back.
				editor.putInt("deviceId", info.getInt("deviceId")).commit();
			} catch (JSONException e) {
				e.printStackTrace();
                EventLogger.logError(context, e);
			}
		}

		if (info.has("testId")) {
			try {
				editor.putInt("testId", info.getInt("testId")).commit();
			} catch (JSONException e) {
				e.printStackTrace();
                EventLogger.logError(context, e);
			}
		}
		
		if (info.has("trackId")) {
			try {
				editor.putInt("trackId", info.getInt("trackId")).commit();
			} catch (JSONException e) {
				e.printStackTrace();
                EventLogger.logError(context, e);
			}
		}
		
		if (info.has("userExperience")) {
			try {
				// A userExperience object without terms leaves termsVersion as it was.
				JSONObject exps = info.getJSONObject("userExperience");
				if (exps.has("terms")) {
					editor.putString("termsVersion", exps.getString("terms")).commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
                EventLogger.logError(context, e);
			}
		}

		// 4 is "Eligible" in statusNames. 999 stands in for ids never stored. Example: testId 3
		// and trackId 7 give {"WelrenexSDK" : { "3":"7" } }.
		if (status == 4) {
			// Add welreNex SDK group id. The group id format is:
			// {"WelrenexSDK" : { "<Test ID>":"<Track ID>" } }
			int testId = prefs.getInt("testId", 999);
			int trackId = prefs.getInt("trackId", 999);
            String groupId = String.format(
					"{\"WelrenexSDK\" : { \"%s\":\"%s\" } }", testId, trackId);
			// The group id is set on the logger held by LoggerHolder, and only for the eligible
			// status.
			LoggerHolder.getInstance(context).getLogger().setGroupId(groupId);
		}
	}
}
