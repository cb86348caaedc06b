/*
 * Static loaders that fill a plugin list from three sources: the JSON bundled with the app, the
 * per-language copy cached on external storage, and a server reply, which is also written to that
 * cache. Each builds Plugin objects, refreshes every feature's downloaded flag from disk and gives
 * sort orders counting down from 10000 across the whole call. Each returns 0 on success and -1
 * otherwise.
 */
package com.arcsoft.videochatting.data;

import android.content.Context;

import com.arcsoft.httpclient.ApiRequests;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerRpc {
    static String TAG = "ServerRPC";

    /**
     * Clears the list first, so only the bundled entries remain after it; PluginLoader calls it
     * right after its own clear.
     */
    public static int loadPluginsFromLocal(Context ctx, ArrayList<Plugin> plugins) {

        if (plugins != null && plugins.size() > 0) {
            plugins.clear();
        }

        String res = FileUtils.loadEmotionJson(ctx);

        try {
            if (BitmapUtils.isBlank(res)) {
                return -1;
            } else {
                JSONObject root = new JSONObject(res);
                JSONArray jsonArray = root.getJSONArray("Plugin");
                // The counter runs across all plugins, so the first feature of the first plugin
                // gets 10000 and the next 9999; each loader restarts at 10000, so bundled and
                // downloaded features can share values.
                int order = 10000;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Plugin item = new Plugin(obj, true);
                    plugins.add(item);
                    ArrayList<Feature> fea = item.getFeaturelist();

                    for (int j = 0; j < fea.size(); j++) {
                        Feature feature = fea.get(j);

                        // Features -2 and -3 get localized names from string resources in place of
                        // their JSON names.
                        if (feature.getFeatureId() == -2) {
                            feature.setName(ctx.getString(R.string.feature_3_2));
                        } else if (feature.getFeatureId() == -3) {
                            feature.setName(ctx.getString(R.string.feature_3_3));
                        }
                        DataPool.refreshFeatureState(item.getID(), feature);
                        feature.setSortOrder(order--);
                    }
                }
            }

            return 0;

        } catch (Exception e) {
            // Any failure, including a missing Plugin array, empties the whole list, not just the
            // part this call added.
            plugins.clear();
        }

        return -1;
    }

    /**
     * The cache file is per language, e.g. emotionItems_<code>.txt under sdcardPath. It appends
     * without clearing, and a parse error removes the entries it had added.
     */
    public static int loadPluginsFromDownloads(ArrayList<Plugin> plugins) {
        String strPath = "/.com.arcsoft.perfect365/download/emotionItems_%1$s.txt";
        strPath = String.format(strPath, LanguageCodes.getLanguageCode());
        strPath = MakeupApp.sdcardPath + strPath;
        boolean key = FileUtils.fileExists(strPath);
        if (key) {
            String res = FileUtils.readFileToString(strPath);
            // start marks where this call's entries begin, so a parse error can remove only those.
            int start = plugins != null ? plugins.size() : 0;

            try {
                // A blank file returns -1 before anything is added.
                if (BitmapUtils.isBlank(res))
                    return -1;
                else {
                    JSONObject root = new JSONObject(res);
                    JSONArray jsonArray = root.getJSONArray("Plugin");
                    int order = 10000;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Plugin item = new Plugin(obj, false);
                        plugins.add(item);
                        ArrayList<Feature> fea = item.getFeaturelist();

                        for (int j = 0; j < fea.size(); j++) {
                            Feature feature = fea.get(j);
                            DataPool.refreshFeatureState(item.getID(), feature);
                            feature.setSortOrder(order--);
                        }
                    }
                }

                return 0;

            } catch (Exception e) {
                if (plugins != null && plugins.size() > start) {
                    plugins.subList(start, plugins.size()).clear();
                }
            }
        } else {
            try {
                return -1;
            } catch (Exception e) {
            }
        }

        return -1;
    }

    public static int fetchPluginsFromServer(Context ctx, ArrayList<Plugin> plugins) {
        // The text returned by ApiRequests.buildSignature is parsed as the server reply, which
        // must hold RC and a Plugin array.
        String json = ApiRequests.buildSignature(ctx);

        if (BitmapUtils.isBlank(json))
            return -1;

        try {
            JSONObject root = new JSONObject(json);
            int resultCode = root.getInt("RC");
            // Only RC 0 counts as success; any other code returns -1 without caching the reply.
            if (resultCode == 0) {

                String downloadPath = MakeupApp.sdcardPath +
                        "/.com.arcsoft.perfect365/download/";
                String filePath = String.format("/.com.arcsoft.perfect365/download/emotionItems_%1$s.txt",
                        LanguageCodes.getLanguageCode());

                // The raw reply is cached before the plugins are parsed, so it is saved even if a
                // later entry fails, and the next bind can load it through
                // loadPluginsFromDownloads.
                FileUtils.writeTextFileInDir(json, downloadPath, MakeupApp.sdcardPath + filePath);

                // A JSONException partway through keeps the plugins already added and returns -1.
                JSONArray jsonArray = root.getJSONArray("Plugin");

                int order = 10000;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    Plugin item = new Plugin(obj, false);
                    plugins.add(item);

                    ArrayList<Feature> fea = item.getFeaturelist();

                    for (int j = 0; j < fea.size(); j++) {
                        Feature feature = fea.get(j);
                        DataPool.refreshFeatureState(item.getID(), feature);
                        feature.setSortOrder(order--);
                    }
                }

                return 0;

            }
        } catch (JSONException e) {
        }

        return -1;
    }
}
