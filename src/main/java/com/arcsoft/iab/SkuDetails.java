/*
 * Parses one product's JSON listing into string fields, and keeps the raw JSON for toString and
 * the item type as it was passed in.
 */
package com.arcsoft.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public final class SkuDetails {
    String productId;
    String title;
    String type;
    String price;
    String description;
    String json;
    String itemType;

    /**
     * optString turns any absent key into an empty string, so only malformed JSON makes this
     * constructor throw.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    @Override
    public final String toString() {
        return "SkuDetails:" + json;
    }
}
