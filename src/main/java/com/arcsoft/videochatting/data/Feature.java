/*
 * Model of one feature of a plugin, built from one JSON object in the plugin list. Each field is
 * read on its own, and a missing or mistyped field falls back to a default instead of failing the
 * whole feature, so partial entries still load. The no-argument constructor builds the placeholder
 * that DataPool lookups return when they find nothing. The downloaded flag starts false and is set
 * later by DataPool.refreshFeatureState and by finished downloads.
 */
package com.arcsoft.videochatting.data;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.tool.UserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Feature {
    private int pluginId;
    private int featureId;
    private String name;
    private String smallIconUrl;
    private String code;
    private String thumbnailUrl;
    private String templateUrl;
    private String description;
    /**
     * Null when the JSON has no BundleList or it can't be read; a non-null array makes
     * refreshFeatureState count the feature as downloaded.
     */
    private String[] bundleCodes;
    private String alipayId;
    
    public String getStore() {
		return store;
	}

	public String getAlipay() {
		return alipayId;
	}

	/**
	 * Null when ProductInfo is absent and empty when ProductInfo has no Store key; alipayId
	 * follows the same rule with its Alipay key.
	 */
	private String store;
    private boolean free;
    private String price;
    private String price2;
    private boolean downloaded;
    
	private String previewUrl;
	private String previewTitle;

    /**
     * Equals the id the placeholder constructor assigns.
     */
    public final int localId = -9999999;

    private int usedFlag = 0;

    /**
     * Set by the ServerRpc loaders, counting down from 10000 in load order.
     */
    private int sortOrder = 0;

    /**
     * Code and templateUrl stay null, and DataPool checks this id together with the null code to
     * recognise the placeholder.
     */
    public Feature() {
        // Placeholder returned when no matching feature exists.
        featureId = -9999999;
    }

    
	public final void markUsed() {
        usedFlag = 1;
    }

    public Feature(JSONObject obj, int pluginId) {
        this.pluginId = pluginId;

        // When ServerConfig.useMainServer is set, URLs are built on UserManager.testServerUrl,
        // otherwise on getServerUrl(false); Plugin makes the same choice.
        boolean useMainServer = ServerConfig.useMainServer;

        String server;
        if (useMainServer)
            server = UserManager.testServerUrl;
        else
            server = UserManager.getServerUrl(false);

        JSONObject o = obj;
        try {
            featureId = o.getInt("FeatureID");
        } catch (JSONException e) {
            // -1 marks a missing id; Plugin drops such features from non-local lists, since it
            // keeps only ids of 0 and above there.
            featureId = -1;
        }

        try {
            name = o.getString("FeatureName");
        } catch (JSONException e) {
            name = "";
        }

        try {
            smallIconUrl = server + o.getString("SmallIcon");
        } catch (JSONException e) {
            // A missing icon gets a fixed placeholder string instead of a URL, and the thumbnail
            // below does the same.
            smallIconUrl = "0123456789ABCDEF0123456789ABCDEF";
        }

        try {
            // Thumbnail and template URLs are stored as the MD5 text followed by the server
            // address and relative path; DataPool splits the template URL at character 32 to get
            // each half back.
            thumbnailUrl = o.getString("ThumbnailMd5") + server + o.getString("Thumbnail");
        } catch (JSONException e) {
            thumbnailUrl = "0123456789ABCDEF0123456789ABCDEF";
        }

        try {
            // The concatenation gives "" only when the server and both values are empty, and that
            // case is stored as null like a missing key, so refreshFeatureState leaves the
            // downloaded flag alone.
            templateUrl = o.getString("TemplateMd5") + server + o.getString("Template");
            if(templateUrl != null && templateUrl.equals("")){
                templateUrl = null;
            }
        } catch (JSONException e) {
            templateUrl = null;
        }

        try {
            description = o.getString("Description");
        } catch (JSONException e) {
            description = "";
        }

        try {
            // Any nonzero isFree counts as free, and free features get "Free" for both prices
            // without reading Price or Price2.
            free = o.getInt("isFree") != 0;
        } catch (JSONException e) {
            free = false;
        }

        if (!free) {
            try {
                price = o.getString("Price");
            } catch (JSONException e) {
                price = "Free";
            }

            try {
                price2 = o.getString("Price2");
            } catch (JSONException e) {
                // A missing Price2 copies Price, which itself defaults to "Free".
                price2 = price;
            }

        } else {
            price = "Free";
            price2 = "Free";
        }

        // getJSONObject throws when ProductInfo is absent, so productInfo stays null and store and
        // alipayId stay null.
        JSONObject productInfo = null;
		try {
			productInfo= o.getJSONObject("ProductInfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        
        if (productInfo != null) {
            try {

                store = productInfo.getString("Store");
            } catch (JSONException e) {
                store = "";
                e.printStackTrace();
            }
        }
        
        if (productInfo != null) {
            try {

                alipayId = productInfo.getString("Alipay");
            } catch (JSONException e) {
                alipayId = "";
                e.printStackTrace();
            }
        }

        try {

            code = o.getString("Code");
        } catch (JSONException e) {
            code = "";
            e.printStackTrace();
        }
        
        try {
            previewTitle = o.getString("PreviewTitle");
        } catch (JSONException e) {
            previewTitle = "";
            e.printStackTrace();
        }
        
        try {

            previewUrl = o.getString("PreviewUrl");
        } catch (JSONException e) {
            previewUrl = "";
            e.printStackTrace();
        }

        try {
            // Each BundleList entry adds its Code in order; one bad entry throws away the whole
            // array.
            if (!o.has("BundleList")) {
            } else {
                JSONArray bundle = o.getJSONArray("BundleList");
                int bundleSize = bundle.length();
                bundleCodes = new String[bundleSize];
                for (int k = 0; k < bundleSize; k++) {
                    JSONObject bdo = bundle.getJSONObject(k);
                    bundleCodes[k] = bdo.getString("Code");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bundleCodes = null;
        }
        downloaded = false;
    }

    public final int getFeatureId() {
        return featureId;
    }

    public final int getPluginId() {
        return pluginId;
    }

    public final String getName() {
        return name;
    }

    public final String getCode() {
        return code;
    }

    public final boolean isFree() {
        return free;
    }

    public final boolean isDownloaded() {
        return downloaded;
    }

    public final String getPrice() {
        return price;
    }

    public final String getPrice2() {
        return price2;
    }

    public final String getSmallIconUrl() {
        return smallIconUrl;
    }

    public final String getTemplateUrl() {
        return templateUrl;
    }

    public final String getDescription() {
        return description;
    }

    public final String[] getBundleCodes() {
        return bundleCodes;
    }

    public final void setDownloaded(boolean value) {
        downloaded = value;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void setName(String name) {
        this.name = name;
    }

	public final String getPreviewUrl() {
		return previewUrl;
	}

	public final String getPreviewTitle() {
		return previewTitle;
	}
}
