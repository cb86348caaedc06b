/*
 * Holds one entry of the cached shop list and builds it from its JSON object. parseShopItem copies
 * required and optional keys into private fields and reads package, bundle and hot-style details
 * from an optional CustomData object. For ShopType 1 it overrides the purchase fields, and any
 * missing required key makes it return null. The list getters hand out the internal lists
 * themselves. HotStyleManager reads the package id, package URL, hot style ids, category code and
 * free flag to decide which style files to load, delete or download.
 */
package com.arcsoft.perfect365makeupData;

import android.content.Context;

import com.arcsoft.perfect365yi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShopItem
{
    /**
     * Title, ID, Code, ShopType, EventName, ImageUrl and ActionCode are required. A missing one,
     * or a non-integer where getInt is used, throws JSONException, which is printed and turns into
     * a null return.
     */
    public static ShopItem parseShopItem(Context context,JSONObject jsonObject)
    {
        ShopItem shopItem = new ShopItem();
        try {
            shopItem.title = jsonObject.getString("Title");
            shopItem.id = jsonObject.getInt("ID");
            shopItem.code = jsonObject.getString("Code");
            shopItem.shopType = jsonObject.getString("ShopType");
            shopItem.eventName = jsonObject.getString("EventName");
            shopItem.imageUrl = jsonObject.getString("ImageUrl");
            if (jsonObject.has("ThumbUrl")) {
                shopItem.thumbUrl = jsonObject.getString("ThumbUrl");
            }
            if (jsonObject.has("BannerUrl")) {
                shopItem.bannerUrl = jsonObject.getString("BannerUrl");
            }
            // SubTitle falls back to a string resource for one specific code and to the title for
            // every other item.
            if (jsonObject.has("SubTitle")) {
                shopItem.subTitle = jsonObject.getString("SubTitle");
            } else if (shopItem.code.equalsIgnoreCase("A100201441")){
                shopItem.subTitle = context.getString(R.string.high_resolution_output);
            } else {
                shopItem.subTitle = shopItem.title;
            }
            if (jsonObject.has("Decription")) {
                shopItem.description = jsonObject.getString("Decription");
            }
            if (jsonObject.has("Price")) {
                shopItem.price = jsonObject.getString("Price");
            }
            if (jsonObject.has("ImageW")) {
                shopItem.imageWidth = jsonObject.getInt("ImageW");
            }
            if (jsonObject.has("ImageH")){
                shopItem.imageHeight = jsonObject.getInt("ImageH");
            }

            if (jsonObject.has("IsFree")){ // 非必须字段
                int i = jsonObject.getInt("IsFree");
                // Only IsFree equal to 1 marks the item free; any other number or an absent key
                // leaves it paid.
                shopItem.isFree = (i == 1) ? true : false;
            }

            shopItem.actionCode = jsonObject.getString("ActionCode");

            // Inside CustomData these are all required: ProductInfo with Store and Alipay,
            // PackageID, PackageUrl, HotStyleIDList, Effect, EffectLarge, UpdateDate, Designer,
            // PreviewUrl and PreviewTitle. BundleList and CategoryCode are optional.
            if (jsonObject.has("CustomData")) {
                JSONObject customData = jsonObject.getJSONObject("CustomData");
                JSONObject productInfo = customData.getJSONObject("ProductInfo");
                shopItem.store = productInfo.getString("Store");
                shopItem.alipay = productInfo.getString("Alipay");
                shopItem.packageId = customData.getString("PackageID");
                shopItem.packageUrl = customData.getString("PackageUrl");
                JSONArray hotStyleJsonArray = customData.getJSONArray("HotStyleIDList");
                for (int i = 0; i < hotStyleJsonArray.length(); i++) {
                    // optString does not throw on a non-string element, so a numeric id 35 becomes
                    // '35'.
                    shopItem.hotStyleIds.add(hotStyleJsonArray.optString(i));
                }
                if (customData.has("BundleList")) {
                    JSONArray bundleJsonArray = customData.getJSONArray("BundleList");
                    int length = bundleJsonArray.length();
                    for (int i = 0; i < length; i++) {
                        // Each bundle needs Store, Alipay and Code; a missing key fails the whole
                        // item.
                        JSONObject JBundleItem = (JSONObject)bundleJsonArray.get(i);
                        BundleItem bundleItem = new BundleItem();
                        bundleItem.store = JBundleItem.getString("Store");
                        bundleItem.alipay = JBundleItem.getString("Alipay");
                        bundleItem.code = JBundleItem.getString("Code");
                        shopItem.bundles.add(bundleItem);
                    }
                }
                if (customData.has("CategoryCode")) {
                    shopItem.categoryCode = customData.getString("CategoryCode");

                }
                shopItem.effect = customData.getString("Effect");
                shopItem.effectLarge = customData.getString("EffectLarge");
                shopItem.updateDate = customData.getString("UpdateDate");
                shopItem.designer = customData.getString("Designer");
                shopItem.previewUrl = customData.getString("PreviewUrl");
                shopItem.previewTitle = customData.getString("PreviewTitle");
            }
            if (jsonObject.has("ActionContent")) {
                shopItem.actionContent = jsonObject.getString("ActionContent");
            }
            if (jsonObject.has("Tag")) {
                JSONArray tagJsonArray = jsonObject.getJSONArray("Tag");
                for (int i = 0; i < tagJsonArray.length(); i++) {
                    String string = tagJsonArray.getString(i);
                    shopItem.tags.add(string);
                }
            }

            // Runs after CustomData, so for ShopType 1 these fixed store, alipay and code values
            // replace whatever the JSON held.
            if (shopItem.shopType.equalsIgnoreCase("1")) {
                shopItem.store = "save_big_image";
                shopItem.alipay = "4010658B887D48FEA301F240B8E7F204";
                shopItem.code = "image";
            }
            return shopItem;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final List<BundleItem> getBundles() {
        return this.bundles;
    }

    public final String getCategoryCode() {
        return this.categoryCode;
    }

    public final String getSubTitle() {
        return this.subTitle;
    }

    public final String getPreviewUrl() {
        return this.previewUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getId() {
        return this.id;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getShopType() {
        return this.shopType;
    }

    public final String getEventName() {
        return this.eventName;
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final String getBannerUrl() {
        return this.bannerUrl;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getActionCode() {
        return this.actionCode;
    }

    public final String getStore() {
        return this.store;
    }

    public final String getAlipay() {
        return this.alipay;
    }

    public final String getPackageId() {
        return this.packageId;
    }

    /**
     * The live list is returned, and HotStyleManager iterates it to find style folders to check or
     * delete.
     */
    public final ArrayList<String> getHotStyleIds() {
        return this.hotStyleIds;
    }

    public final String getEffect() {
        return this.effect;
    }

    public final String getEffectLarge() {
        return this.effectLarge;
    }

    public final String getUpdateDate() {
        // A null or empty date is replaced by a fixed default and stored, so the field itself
        // changes on the first read.
        if (this.updateDate == null || "".equalsIgnoreCase(this.updateDate))
        {
            this.updateDate = "01/01/2014";
        }
        return this.updateDate;
    }

    public final String getDesigner() {
        return this.designer;
    }

    public final String getPackageUrl() {
        return this.packageUrl;
    }

    public final String getPreviewTitle() {
        return this.previewTitle;
    }

    /**
     * False unless parseShopItem saw IsFree equal to 1.
     */
    public final boolean isFree() {
        return this.isFree;
    }

    public final ArrayList<String> getTags() {
        return this.tags;
    }

    public final String getActionContent() {
        return this.actionContent;
    }

    private String title;
    private String subTitle;
    private int id;
    private String code;
    private String shopType;
    private String eventName;
    private String imageUrl;
    private String thumbUrl;
    private String bannerUrl;
    private String description;
    private String price;
    private int imageWidth;
    private int imageHeight;
    private String actionCode;
    private String store;
    private String alipay;
    /**
     * Null without CustomData; HotStyleManager checks package ids with isBlank before using them.
     */
    private String packageId;
    private String packageUrl;
    private String effect;
    private String effectLarge;
    private String updateDate;
    private String designer;
    private String previewUrl;
    private String previewTitle;
    /**
     * Filled from HotStyleIDList and stays empty when CustomData is absent.
     */
    private ArrayList<String> hotStyleIds = new ArrayList<String>();
    private ArrayList<String> tags = new ArrayList<String>();
    private String actionContent;
    private boolean isFree = false; // 标识是否为免费商品
    private List<BundleItem> bundles = new ArrayList<BundleItem>();
    /**
     * Null when CustomData or its CategoryCode is absent, so loadShopItemsByCategory never matches
     * such an item.
     */
    private String categoryCode;


    /**
     * Private, so parseShopItem is the only way to create an item.
     */
    private ShopItem()
    {
    }

}
