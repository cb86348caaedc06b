/*
 * Callback that ShopItemManager.notifyListeners calls with the changed data.
 */
package com.arcsoft.perfect365.shop;

public interface ShopItemListener {
    void onChanged(Object data);
}
