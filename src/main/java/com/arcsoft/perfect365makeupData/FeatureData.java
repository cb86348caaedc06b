/*
 * Parses one feature entry from a server JSON object into plain fields. Any missing or mistyped
 * key becomes an empty string, or 0 for the free flag, instead of failing the whole object.
 * Relative icon, thumbnail and template paths are turned into full URLs with the chosen server
 * base. Prices depend on the free flag, and the store and Alipay data sit in a ProductInfo. An
 * optional bundle list is collected into FeatureBundleItem objects whose codes getBundleCodes
 * returns.
 */
package com.arcsoft.perfect365makeupData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.tool.UserManager;

public class FeatureData{

	private String featureId;
	private String code;
	private String featureName;
	private String description;
	private String price;
	private String price2;
	private String templateUrl;
	private String templateMd5;
	private List<FeatureBundleItem> bundleList;

	private String smallIconUrl;
	private String thumbnailUrl;
	private String featureVersion, smallIconMd5, thumbnailMd5, templateSize, device;
	private int freeFlag;
	private ProductInfo productInfo;
	private String previewTitle, previewUrl;

	public FeatureData(){}
	/**
	 * Every key is read in its own try block so that one absent key does not stop the ones after
	 * it.
	 */
	public FeatureData(JSONObject json){
		// When ServerConfig.useMainServer is set, the base is UserManager.testServerUrl; otherwise
		// it is getServerUrl(false).
		String serverUrl = (ServerConfig.useMainServer? UserManager.testServerUrl : UserManager.getServerUrl(false));
		try {
			featureId = json.getString("FeatureID");
		} catch (JSONException e) {
			featureId = "";
		}
		try {
			code = json.getString("Code");
		} catch (JSONException e) {
			code = "";
		}
		try {
			featureName = json.getString("FeatureName");
		} catch (JSONException e) {
			featureName = "";
		}
		try {
			featureVersion = json.getString("FeatureVersion");
		} catch (JSONException e) {
			featureVersion = "";
		}
		try {
			description = json.getString("Description");
		} catch (JSONException e) {
			description = "";
		}
		try {
			freeFlag = json.getInt("isFree");
		} catch (JSONException e) {
			freeFlag = 0;
		}
		try {
			// The base is prefixed only when the key exists, so a missing icon gives an empty URL
			// rather than the bare server address.
			smallIconUrl = serverUrl + json.getString("SmallIcon");
		} catch (JSONException e) {
			smallIconUrl = "";
		}
		try {
			smallIconMd5 = json.getString("SmallIconMd5");
		} catch (JSONException e) {
			smallIconMd5 = "";
		}
		try {
			thumbnailUrl = serverUrl + json.getString("Thumbnail");
		} catch (JSONException e) {
			thumbnailUrl = "";
		}
		try {
			thumbnailMd5 = json.getString("ThumbnailMd5");
		} catch (JSONException e) {
			thumbnailMd5 = "";
		}
		// For a paid item (flag 0), "Price" is read, or "Free" if absent, and "Price2" falls back
		// to price. For example, Price "0.99" with no Price2 gives "0.99" for both. Any nonzero
		// flag sets both prices to "Free" whatever the JSON holds.
		if(freeFlag == 0){
			try {
				price = json.getString("Price");
			} catch (JSONException e) {
				price = "Free";
			}
			try {
				price2 = json.getString("Price2");
			} catch (JSONException e) {
				price2 = price;
			}
		} else {
			price = "Free";
			price2 = "Free";
		}
		try {
			templateUrl = serverUrl + json.getString("Template");
		} catch (JSONException e) {
			templateUrl = "";
		}
		try {
			templateMd5 = json.getString("TemplateMd5");
		} catch (JSONException e) {
			templateMd5 = "";
		}
		try {
			templateSize = json.getString("TemplateSize");
		} catch (JSONException e) {
			templateSize = "";
		}
		// Always created here, so getStore and getAlipay only see null after the no-argument
		// constructor; a missing or partial ProductInfo object yields empty strings.
		productInfo = new ProductInfo();
		JSONObject productJsonObj = null;
		try {
			productJsonObj = json.getJSONObject("ProductInfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if(productJsonObj != null)
				productInfo.setStore(productJsonObj.getString("Store"));
			else
				productInfo.setStore("");
		} catch (JSONException e) {
			e.printStackTrace();
			productInfo.setStore("");
		}try {
			if(productJsonObj != null)
				productInfo.setAlipay(productJsonObj.getString("Alipay"));
			else
				productInfo.setAlipay("");
		} catch (JSONException e) {
			e.printStackTrace();
			productInfo.setAlipay("");
		}
		try {
			previewTitle = json.getString("PreviewTitle");
		} catch (JSONException e) {
			previewTitle = "";
		}
		try {
			previewUrl = json.getString("PreviewUrl");
		} catch (JSONException e) {
			previewUrl = "";
		}
		try {
			device = json.getString("Device");
		} catch (JSONException e) {
			device = "";
		}

		// The list exists only when the key is present. A bundle entry missing Code, Alipay or
		// Store ends the loop, keeping the entries before it.
		try {
			if (json.has("BundleList")) {
				bundleList = new ArrayList<FeatureBundleItem>();
				JSONArray ja = json.getJSONArray("BundleList");
				int length = ja.length();
				int i = 0;
				for (; i < length; i++) {
					JSONObject jo = ja.getJSONObject(i);
					FeatureBundleItem bi = new FeatureBundleItem();
					bi.setCode(jo.getString("Code"));
					bi.setAlipay(jo.getString("Alipay"));
					bi.setStore(jo.getString("Store"));
					bundleList.add(bi);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the code
	 */
	public final String getCode() {
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public final void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the featureName
	 */
	public final String getFeatureName() {
		return featureName;
	}

	/**
	 * @param featureName the featureName to set
	 */
	public final void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	/**
	 * @return the description
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * @param smallIconUrl the smallIconUrl to set
	 */
	public final void setSmallIconUrl(String smallIconUrl) {
		this.smallIconUrl = smallIconUrl;
	}

	/**
	 * Any nonzero flag counts as free.
	 */
	public final boolean isFree(){
		if(freeFlag == 0)
			return false;
		else
			return true;
	}

	/**
	 * Changes only the flag; price and price2 keep their parsed text.
	 */
	public final void markFree(){
		freeFlag = 1;
	}

	/**
	 * @return the smallIconUrl
	 */
	public final String getSmallIconUrl() {
		return smallIconUrl;
	}

	/**
	 * @return the price
	 */
	public final String getPrice() {
		return price;
	}

	/**
	 * @return the price2
	 */
	public final String getPrice2() {
		return price2;
	}

	/**
	 * @return the templateUrl
	 */
	public final String getTemplateUrl() {
		return templateUrl;
	}

	/**
	 * @return the templateMd5
	 */
	public final String getTemplateMd5() {
		return templateMd5;
	}

	public final String getStore(){
		return productInfo!=null?productInfo.getStore():"";
	}

	public final String getAlipay(){
		return productInfo!=null?productInfo.getAlipay():"";
	}

	public final String getPreviewTitle(){
		return previewTitle;
	}
	public final String getPreviewUrl(){
		return previewUrl;
	}
	public final boolean hasBundleList() {
		return bundleList != null;
	}
	/**
	 * Needs hasBundleList() to be true, since a null list makes the loop throw
	 * NullPointerException. Codes come back in JSON order.
	 */
	public final ArrayList<String> getBundleCodes() {
		ArrayList<String> codes = new ArrayList<String>();
		for(FeatureBundleItem bi : bundleList) {
			codes.add(bi.getCode());
		}
		return codes;
	}
}
