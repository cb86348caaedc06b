/*
 * Singleton front for shop items held by ShopDataParser, with lookups by tag, keyword and code and
 * a list of listeners for change notices. getInstance creates the parser and listener list once.
 * reloadItems fills the parser from a language-specific file on external storage, and searchItems
 * triggers that reload when the parser holds nothing. release discards the instance, so the next
 * getInstance builds a fresh parser.
 */
package com.arcsoft.perfect365.shop;

import android.content.Context;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.glassedit.ShopDataParser;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;

import java.util.ArrayList;
import java.util.List;

public final class ShopItemManager {
    private List<ShopItemListener> listeners = null;
    private ShopDataParser shopData;
    
    private ShopItemManager() {}

    private static ShopItemManager instance = null;

    /**
     * Overwritten with the context on every getInstance call, though the parser keeps the context
     * it was created with.
     */
    private static Context appContext;

    public static ShopItemManager getInstance(final Context context) {
        appContext = context;
        if (null == instance) {
            instance = new ShopItemManager();
            instance.listeners = new ArrayList<ShopItemListener>();
            instance.shopData = new ShopDataParser(appContext);
        }

        return instance;
    }
	/**
	 * Returns null only when no parser exists; otherwise returns whatever the parser holds for the
	 * tag.
	 */
	public List<ShopItem> getItems(final String style) {
		return shopData == null ? null : shopData.getShopsByTag(style);
	}
	public List<ShopItem> searchItems(final String keyword) {
		if (shopData == null)
			return null;
		List<ShopItem> reuslt = new ArrayList<ShopItem>();
		List<ShopItem> all = shopData.getShops();
		// An empty item list triggers one reload from the file before filtering; if the file
		// yields nothing, the result stays empty.
		if (all.size() <= 0){
			reloadItems();
			all = shopData.getShops();
		}
		for (ShopItem item : all) {
			// only shop types "2" and "5" are searchable
			String type = item.getShopType();
			if ((type.equalsIgnoreCase("2") || type.equalsIgnoreCase("5"))
					&& item.getTags().contains(keyword))
				reuslt.add(item);
		}

		return reuslt;
	}	

	/**
	 * A listener already in the list, by equals, is not added again.
	 */
	public void addListener(final ShopItemListener shopItemChangedListener) {
		if (!this.listeners.contains(shopItemChangedListener)) {
			this.listeners.add(shopItemChangedListener);
		}
	}
	public void removeListener(final ShopItemListener shopItemChangedListener) {
		if (this.listeners.contains(shopItemChangedListener)) {
			this.listeners.remove(shopItemChangedListener);
		}
	}
	/**
	 * Calls each non-null listener in the order they were added. A listener that adds or removes
	 * listeners inside onChanged makes the loop throw ConcurrentModificationException.
	 */
	public void notifyListeners(final Object object) {
		for (ShopItemListener listener : listeners) {
			if (listener != null) {
                listener.onChanged(object);
            }
		}
	}
	/**
	 * Clears and drops the listener list and the instance; System.gc is only a request to the
	 * runtime.
	 */
	public static void release() {
		if (instance != null) {
			if (instance.listeners != null) {
				instance.listeners.clear();
				instance.listeners = null;
			}
			instance = null;
			System.gc();
		}
	}

	/**
	 * Builds the path from the sdcard root and the language code, e.g. code xx gives sdcardPath +
	 * "/.com.arcsoft.perfect365/download/shopItems_xx.txt", and returns the parser's result for
	 * that text.
	 */
	public boolean reloadItems() {
		final String fileName = String.format("/.com.arcsoft.perfect365/download/shopItems_%1$s.txt",
				LanguageCodes.getLanguageCode());
		final String filePath = MakeupApp.sdcardPath + fileName;
		final String content = FileUtils.readFileToString(filePath);
		return shopData.parse(content);
	}

	/**
	 * Matches the item code ignoring case, and the first match is returned; a blank id returns
	 * null.
	 */
	public ShopItem findItemById(final String itemId) {
		if (shopData == null || BitmapUtils.isBlank(itemId)) {
            return null;
        }
		List<ShopItem> all = shopData.getShops();
		for (ShopItem item : all) {
			if (itemId.equalsIgnoreCase(item.getCode()))
				return item;
		}
		return null;
	}
	
	/**
	 * Copies the parser's tag titles into a new array in the same order; getTypeIds does the same
	 * with the tag keys.
	 */
	public String[] getTypeNames(){
		if (shopData == null) {
            return null;
        }
		
		List<String> tmp = shopData.getTagTitles();
		String[] result = new String[tmp.size()];
		for(int i=0; i<result.length; i++){
			result[i] = tmp.get(i);
		}
		return result;
	}
	
	public String[] getTypeIds(){
		if (shopData == null) {
            return null;
        }
		
		List<String> tmp = shopData.getTagKeys();
		String[] result = new String[tmp.size()];
		for(int i=0; i<result.length; i++){
			result[i] = tmp.get(i);
		}
		return result;
	}
	
	
}
