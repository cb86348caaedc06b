/*
 * A plugin entry from the plugin list JSON: its id, name, type, icon URL and the features built
 * from its Features array. Which features are kept depends on whether the JSON is the bundled list
 * or a downloaded or fetched one.
 */
package com.arcsoft.videochatting.data;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.tool.UserManager;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Plugin implements Serializable {
    public static final int TYPE_FUNCTION = 0;
    public static final int TYPE_TEMPLATE = 1;
    private static final long serialVersionUID = 252708993779150623L;

    private int id;
    private String name;
    private String url_thumbnail;
    private int type;

    private ArrayList<Feature> featurelist;

    /**
     * Copies id, name, icon URL and type but starts with an empty feature list; the other plugin's
     * features are not carried over.
     */
    public Plugin(Plugin right) {
        featurelist = new ArrayList<Feature>();

        id = right.id;
        name = right.name;
        url_thumbnail = right.url_thumbnail;
        type = right.type;
    }

    public Plugin(JSONObject obj, boolean uselocal) {
        boolean useMainServer = ServerConfig.useMainServer;

        String server;
        if (useMainServer)
            server = UserManager.testServerUrl;
        else
            server = UserManager.getServerUrl(false);

        featurelist = new ArrayList<Feature>();

        try {
            id = obj.getInt("PluginID");
        } catch (JSONException e) {
            id = -1;
        }

        try {
            name = obj.getString("PluginName");
        } catch (JSONException e) {
            name = "";
        }

        try {
            String ts = obj.getString("TypeName");
            // Only the exact text "Template" gives TYPE_TEMPLATE; any other or missing TypeName
            // gives TYPE_FUNCTION.
            if ("Template".equals(ts))
                type = 1;
            else
                type = 0;
        } catch (JSONException e) {
            type = 0;
        }

        try {
            // Like Feature's URLs, the icon is the SmallIconMd5 value followed by the server
            // address and path.
            url_thumbnail = obj.getString("SmallIconMd5") + server + obj.getString("SmallIcon");
        } catch (JSONException e) {
            url_thumbnail = "0123456789ABCDEF0123456789ABCDEF";
        }

        try {
            // A JSON error stops the loop but keeps the features added before it.
            JSONArray jsonFeatures = obj.getJSONArray("Features");
            for (int i = 0; i < jsonFeatures.length(); i++) {
                JSONObject jsonFeature = jsonFeatures.getJSONObject(i);
                Feature item = new Feature(jsonFeature, id);
                // Bundled lists keep every feature except id -3, which is kept only for channel
                // code "C"; other lists keep only ids of 0 and above, which drops the -1 given to
                // features without an id.
                if (uselocal) {
                    if (MakeupApp.getChannelCode().equals("C") || item.getFeatureId() != -3)
                        featurelist.add(item);
                } else {
                    if (item.getFeatureId() >= 0)
                        featurelist.add(item);
                }
            }
        } catch (JSONException e) {
        }
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Feature> getFeaturelist() {
        return featurelist;
    }

    public String getThumbnailUrl() {
        return url_thumbnail;
    }

    public boolean isTemplate() {
        return type == 1;
    }
}
