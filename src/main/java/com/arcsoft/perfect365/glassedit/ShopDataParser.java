/*
 * Parses a shop listing JSON into a flat list of ShopItem plus one list per tag, and exposes both
 * through getters. Each parse first empties all four collections and then refills them. The
 * getters return these same list objects, so a caller holding one sees it cleared and refilled by
 * the next parse, including a parse that fails part-way. Tags come from TagList, each shop is
 * built by ShopItem.parseShopItem, and each shop is filed under every known tag it carries.
 */
package com.arcsoft.perfect365.glassedit;

import android.content.Context;

import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShopDataParser
{
    private Context context;
    private String configVersion = null;
    private List<String> tagTitles = null;
    private List<String> tagKeys = null;
    private List<ShopItem> shops = null;
    private Map<String, List<ShopItem>> shopsByTag = null;

    public ShopDataParser(Context context)
    {
        this.context = context;
        this.tagKeys = new ArrayList<String>();
        this.tagTitles = new ArrayList<String>();
        this.shops = new ArrayList<ShopItem>();
        this.shopsByTag = new HashMap<String, List<ShopItem>>();
    }

    public final List<String> getTagTitles()
    {
        return this.tagTitles;
    }

    /**
     * Returns false for blank input, for an RC other than "0" (case ignored), or on a
     * JSONException. The collections are emptied before any of these checks. Once RC passes,
     * ConfigVersion is saved under "config_shop" before the lists are read, so it is saved even if
     * a later step fails.
     */
    public final boolean parse(String json)
    {
        List<ShopItem> list;
        boolean success;
        success = true;
        if (this.tagKeys != null)
            this.tagKeys.clear();
        if (this.tagTitles != null)
            this.tagTitles.clear();
        if (this.shops != null)
            this.shops.clear();
        if (this.shopsByTag != null)
            this.shopsByTag.clear();

        if (BitmapUtils.isBlank(json))
        {
            success = false;
        }
        else
        {
            try
            {
                JSONObject jsonObject = new JSONObject(json);
                if (!jsonObject.getString("RC").equalsIgnoreCase("0"))
                    success = false;
                else
                {
                    this.configVersion = jsonObject.getString("ConfigVersion");
                    AppPreferences.saveHelpTip(context, "config_shop", this.configVersion);

                    JSONArray jsonArray;
                    // TagList is optional. Without it, tagKeys stays empty and shops appear only
                    // in getShops, not under any tag.
                    if (jsonObject.has("TagList"))
                    {
                        jsonArray = jsonObject.getJSONArray("TagList");
                        int i = 0;
                        while (i < jsonArray.length())
                        {
                            JSONObject tagJson = (JSONObject)jsonArray.get(i);
                            // Each TagList entry is a one-key object whose key is the tag key and
                            // whose string value is the title. For example, {"new":"New In"} adds
                            // key new with title New In. Only the first key the iterator returns
                            // is used.
                            String tagKey = tagJson.keys().next().toString();
                            this.tagKeys.add(tagKey);
                            this.tagTitles.add(tagJson.getString(tagKey));
                            // Every tag key gets an empty list, so getShopsByTag returns a list
                            // even for a tag that no shop carries.
                            this.shopsByTag.put(tagKey, new ArrayList<ShopItem>());
                            i++;
                        }
                    }
                    jsonArray = jsonObject.getJSONArray("ShopList");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject shopJson = (JSONObject)jsonArray.get(i);
                        ShopItem shopItem = ShopItem.parseShopItem(this.context, shopJson);
                        this.shops.add(shopItem);
                        List<String> tags = shopItem.getTags();
                        // A shop carrying several known tags is added to each of those lists. Tags
                        // a shop carries that are missing from TagList are ignored.
                        for (int j = 0; j < this.tagKeys.size(); j++)
                        {
                            String tagKey = this.tagKeys.get(j);
                            String shopType = shopItem.getShopType();
                            if (tags.contains(tagKey))
                            {
                                // shops of type "2" or "5" are not listed under any tag
                                if (shopType.equalsIgnoreCase("2"))
                                    continue;
                                if (shopType.equalsIgnoreCase("5"))
                                    continue;
                                list = this.shopsByTag.get(tagKey);
                                list.add(shopItem);
                            }
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                success = false;
            }
        }

        return success;
    }

    public final List<String> getTagKeys()
    {
        return tagKeys;
    }

    /**
     * Returns null for a tag that was not in the last parse's TagList.
     */
    public final List<ShopItem> getShopsByTag(String tag)
    {
        if (this.shopsByTag != null)
            return shopsByTag.get(tag);

        return null;
    }

    public final List<ShopItem> getShops()
    {
        return this.shops;
    }
}
