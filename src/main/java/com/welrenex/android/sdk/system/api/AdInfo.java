/*
 * Holds one ad's fields parsed from a JSON object and exposes them through getters. It also has
 * two static helpers that send the user's terms decision to the server. The constructor reads each
 * key only when it is present, so absent keys leave ints at 0 and strings at null. acceptTerms and
 * declineTerms call DeviceRegistrar.registerDevice with action 1 or 5. On status 200 they log a
 * user activation event and return the action; otherwise they log an error and return -1.
 */
package com.welrenex.android.sdk.system.api;

import android.content.Context;

import com.welrenex.android.sdk.system.exception.APIException;
import com.welrenex.android.sdk.system.tracking.EventLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo {

    private String type;
    private int id;
    private int typeId;
    private String destinationUrl;

    private int advertiserId;
    private String advertiserName;
    private int campaignId;
    private String campaignName;

    /**
     * Leaves every field at its default value.
     */
    public AdInfo() {
    }

    /**
     * Parse an AdInfo object out of a JSON object
     *
     * @param jo
     * @throws JSONException
     */
    public AdInfo(JSONObject jo) throws JSONException {
        // has() only guards against absence; a value that cannot be read as an int or string still
        // throws JSONException out of the constructor.
        if (jo.has("id"))
            this.id = jo.getInt("id");
        if (jo.has("type"))
            this.type = jo.getString("type");
        if (jo.has("typeId"))
            this.typeId = jo.getInt("typeId");
        if (jo.has("icon"))
            jo.getString("icon");
        if (jo.has("destinationUrl"))
            this.destinationUrl = jo.getString("destinationUrl");
        if (jo.has("title"))
            jo.getString("title");
        if (jo.has("advertiserId"))
            advertiserId = jo.getInt("advertiserId");
        if (jo.has("advertiserName"))
            advertiserName = jo.getString("advertiserName");
        if (jo.has("campaignId"))
            campaignId = jo.getInt("campaignId");
        if (jo.has("campaignName")) {
            campaignName = jo.getString("campaignName");
        }
    }

    /**
     * registerDevice throws APIException for any status other than 200, so a failure always
     * reaches the else branch with status 0. For example, a server reply of 500 becomes an
     * exception, status 0, a logged error ending in "0", and a return of -1.
     */
    final public static int declineTerms(Context context, String funnelIdIn) {
        DeviceRegistrar dr = null;
        int status = 0;
        try {
            dr = new DeviceRegistrar(context);
            // Declining sends action 5 with an empty device token.
            status = dr.registerDevice(5, "");
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logError(context, e);
            status = 0;
        }

        if (status == 200) {
            EventLogger.logUserActivation(context, funnelIdIn, "EULA_DENY",
                    "DECLINE_TERMS");
        } else {
            EventLogger.logError(context, new APIException(
                    "DECLINE_TERMS: register() returned a status other than 200: " + status));
            return -1;
        }

        // The return value equals the action code, which DeviceRegistrar.handleAction maps to its
        // "Skipped" case.
        return 5;
    }

    /**
     * Same flow as declineTerms, but it sends action 1 with the caller's token and logs
     * EULA_ACCEPT.
     */
    final public static int acceptTerms(Context context, String atoken, String funnelIdIn) {
        DeviceRegistrar dr = null;
        int status = 0;
        try {
            dr = new DeviceRegistrar(context);
            status = dr.registerDevice(1, atoken);
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logError(context, e);
            status = 0;
        }

        if (status == 200) {
            EventLogger.logUserActivation(context, funnelIdIn, "EULA_ACCEPT",
                    "ACCEPT_TERMS");
        } else {
            EventLogger.logError(context, new APIException(
                    "ACCEPT_TERMS: register() returned a status other than 200: " + status));
            return -1;
        }

        // 1 matches the handleAction case that schedules the logger alarm.
        return 1;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getDestinationUrl() {
        return destinationUrl;
    }

    public int getAdvertiserId() {
        return advertiserId;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public int getTypeId() {
        return typeId;
    }

}
