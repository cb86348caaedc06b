/*
 * Opens the purchase screen for a shop item row that has a preview image. It logs the click,
 * records an analytics event, packs the item's fields into an intent and starts the purchase
 * activity from the hosting activity. Which request code is used depends on whether the item
 * carries hot style ids or bundles.
 */
package com.arcsoft.perfect365.ui;

import android.content.Intent;
import android.view.View;

import com.arcsoft.perfect365.PurchaseIAPActivity;
import com.arcsoft.perfect365makeupData.BundleItem;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.UserManager;

import java.util.ArrayList;

final class DetailClickListener implements View.OnClickListener
{
  final ShopListFragment shopFragment;
  ShopItem item;

  public DetailClickListener(ShopListFragment fragment , ShopItem item)
  {
    shopFragment = fragment;
    this.item = item;
  }  

  public final void onClick(View v)
  {
    boolean willShowBundle = false;
    ArrayList<String> hotStyleIds;
    Intent purchaseIntent = new Intent();
    // Nothing at all happens, not even logging, when the item is null or its preview URL is blank.
    if ((item != null)
        && (!BitmapUtils.isBlank(item.getPreviewUrl())))
    { 
      hotStyleIds = item.getHotStyleIds();
      // Runs the click report off the main thread, because the network call in requestShopData
      // blocks; here the item id is the reported value.
      new ItemClickTask(shopFragment).execute("itemclick" , String.valueOf(item.getId()));
      // Concatenating with an empty string turns a null event name into the text "null" rather
      // than throwing.
      UserManager.logEvent(shopFragment.getString(R.string.flurry_shop_ad), shopFragment.getString(R.string.home_key_category), item.getEventName()+"");
      purchaseIntent.setClass(shopFragment.activity, PurchaseIAPActivity.class);
      purchaseIntent.putExtra("Code", item.getCode());
      purchaseIntent.putExtra("PreviewTitle", item.getPreviewTitle());
      purchaseIntent.putExtra("PreviewUrl", item.getPreviewUrl());
      purchaseIntent.putExtra("PackageUrl", item.getPackageUrl());
      purchaseIntent.putExtra("Price", item.getPrice());
      purchaseIntent.putExtra("isFromShop", true);
      // With no hot style ids the item is treated as a bundle, so getBundles() must not be null on
      // this path; bundles [A, null, B] give BundleList ["A", "B"].
      if (hotStyleIds == null || hotStyleIds.size() <= 0)
      {
        ArrayList<String> bundleIds = new ArrayList<String>();
        int size = item.getBundles().size();
        for (int i = 0; i < size; i++)
        {
          if (item.getBundles().get(i) != null)
          {
            bundleIds.add(((BundleItem) item.getBundles().get(i)).code);
          }
        }

        purchaseIntent.putExtra("BundleList", bundleIds);
        willShowBundle = true;
      }
      else
      {
        willShowBundle = false;
        purchaseIntent.putExtra("HotstyleIDList", hotStyleIds);
      }
      purchaseIntent.putExtra("Alipay", item.getAlipay());
      purchaseIntent.putExtra("Store", item.getStore());
      purchaseIntent.putExtra("Description", item.getDescription());
      purchaseIntent.putExtra("IsFree", item.isFree());
      if (willShowBundle)
      {
        // Starting from the hosting activity rather than the fragment sends the result to the
        // activity's onActivityResult, keyed by one of the two request codes.
        shopFragment.getActivity().startActivityForResult(purchaseIntent, UserManager.bundleRequestCode);
      }
      else
      {
        shopFragment.getActivity().startActivityForResult(purchaseIntent, UserManager.previewRequestCode);
      }
    }
  }
}
