/*
 * Starts paying for a pending shop item when its price button is tapped. It remembers the item's
 * row under its download URL in the activity, records the selected id, reports the click and logs
 * an analytics event. Then, when MakeupApp.languageCode is 0, it checks the network and opens an
 * AliPayDialog filled with the user's email and item data. Otherwise it hands the item to the
 * activity's purchase dialog along with its store and code.
 */
package com.arcsoft.perfect365.ui;

import android.view.View;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.alipay.AliPayDialog;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.EmailSharer;
import com.arcsoft.tool.UserManager;

final class PurchaseClickListener implements View.OnClickListener
{
  final ShopListFragment shopFragment;
  ShopItem item;

  public PurchaseClickListener(ShopListFragment fragment , ShopItem item)
  {
    shopFragment = fragment;
    this.item = item;
  }

  public final void onClick(View v)
  {
    String code = "";
    // The item must still be in pendingItems, because itemLayouts is indexed in parallel and an
    // index of -1 would make get throw.
    int index = shopFragment.pendingItems.indexOf(item);
    shopFragment.currentLayout = shopFragment.itemLayouts.get(index);
    String fileDownloadUrl = shopFragment.imageBaseUrl + item.getPackageUrl();
    // Only the first row registered for a download URL is kept, so a repeated tap does not replace
    // it.
    if(!shopFragment.activity.downloadingItems.containsKey(fileDownloadUrl))
       shopFragment.activity.downloadingItems.put(fileDownloadUrl, shopFragment.currentLayout);
    code = item.getCode();
    // Must be set before the dialog is built, because setShopItemId below reads this field.
    shopFragment.selectedItemId = item.getId();
    // Unlike the detail listener, this reports the item's event name as the value, so the report
    // is skipped when that name is "-1".
    new ItemClickTask(shopFragment).execute("itemclick",String.valueOf(item.getEventName()));
    UserManager.logEvent(shopFragment.getString(R.string.flurry_shop_ad), shopFragment.getString(R.string.home_key_category), item.getId()+ "");
    if (MakeupApp.languageCode == 0)
    {
      shopFragment.activity.updateNetworkState();
      if(!MakeupApp.isNetworkAvailable)
      {
        shopFragment.activity.showToast(shopFragment.getString(R.string.dialog_perfect365_no_net_sns_msg));
      }
      else
      {
        String emailMessage = "";
        emailMessage = EmailSharer.getUserEmail(shopFragment.activity);
        shopFragment.activity.aliPayDialog = new AliPayDialog(shopFragment.activity, emailMessage, item.getCode(), item.getAlipay());
        shopFragment.activity.aliPayDialog.setIapItemData(item);
        shopFragment.activity.aliPayDialog.setShopItemId(shopFragment.selectedItemId);
        shopFragment.activity.aliPayDialog.showBuyDialog(R.string.dialog_negative, item.getDescription());
      }
    }
    else
        shopFragment.activity.showPurchaseDialog(item.getDescription(), R.string.dialog_negative, item.getStore(), code ,item);
  }
}
