/*
 * Handles a tap on one hot-style shop item. It logs an event through UserManager with the item's
 * code, then starts PurchaseIAPActivity for a result, with the item's details as extras. An item
 * with a non-empty bundle list goes out with its bundle codes and request code apiCode1030. Any
 * other item goes out with its hot-style id list and request code apiCode1017, after the smallest
 * of those ids is stored in the page's selectedStyleId.
 */
package com.arcsoft.perfect365.glassedit;

import android.content.Intent;
import android.view.View;

import com.arcsoft.perfect365.BaseActivity;
import com.arcsoft.perfect365.PurchaseIAPActivity;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.perfect365makeupData.BundleItem;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.tool.UserManager;

import java.util.ArrayList;

final class HotStyleItemClickListener implements View.OnClickListener
{
    /**
     * The owning StyleListView. Its context starts the activity, and its selectedStyleId is
     * written here.
     */
    final StyleListView page;
    private ShopItem product;

    public HotStyleItemClickListener(StyleListView paramStyleListView, ShopItem product)
    {
        this.page = paramStyleListView;
        this.product = product;
    }

    @Override
    public final void onClick(View paramView)
    {
        UserManager.logEvent(this.page.context.getString(R.string.event_Hot_Styles), this.page.context.getString(R.string.Hot_Styles_key_StyleName), product.getCode());
        Intent localIntent = new Intent();
        if ((product.getBundles() != null) && (product.getBundles().size() > 0))
        {
            // page.context must be a BaseActivity, because it is cast for startActivityForResult.
            localIntent.setClass(this.page.context, PurchaseIAPActivity.class);
            localIntent.putExtra("Code", product.getCode());
            localIntent.putExtra("PreviewTitle", product.getPreviewTitle());
            localIntent.putExtra("PreviewUrl", product.getPackageUrl());
            localIntent.putExtra("Price", product.getPrice());
            ArrayList<String> localArrayList = new ArrayList<String>();
            // Null bundle entries are skipped, so BundleList can be shorter than getBundles().
            for (int i = 0; i < product.getBundles().size(); i++)
            {
                if (product.getBundles().get(i) == null)
                    continue;
                localArrayList.add(((BundleItem) product.getBundles().get(i)).code);
            }
            localIntent.putExtra("BundleList", localArrayList);
            localIntent.putExtra("Alipay", product.getAlipay());
            localIntent.putExtra("Store", product.getStore());
            localIntent.putExtra("Description", product.getDescription());
            localIntent.putExtra("IsFree", product.isFree());
            ((BaseActivity)this.page.context).startActivityForResult(localIntent, UserManager.apiCode1030);
        }
        else
        {
            // getHotStyleIds must hold at least one entry, and every entry must be a decimal
            // integer string; otherwise get(0) or parseInt throws.
            ArrayList<String> localArrayList = product.getHotStyleIds();
            this.page.selectedStyleId = Integer.parseInt((String)localArrayList.get(0));
            // Starts from the first id and keeps the minimum of the rest. For example, ids "12",
            // "7", "30" leave selectedStyleId at 7. The intent is built and sent once the loop
            // passes the last id.
            for (int i = 1; ; i++)
            {
                if (i >= localArrayList.size())
                {
                    localIntent.setClass(this.page.context, PurchaseIAPActivity.class);
                    localIntent.putExtra("Code", product.getCode());
                    localIntent.putExtra("PreviewTitle", product.getPreviewTitle());
                    localIntent.putExtra("PreviewUrl", product.getPreviewUrl());
                    localIntent.putExtra("PackageUrl", product.getPackageUrl());
                    localIntent.putExtra("Price", product.getPrice());
                    localIntent.putExtra("HotstyleIDList", localArrayList);
                    localIntent.putExtra("Alipay", product.getAlipay());
                    localIntent.putExtra("Store", product.getStore());
                    localIntent.putExtra("Description", product.getDescription());
                    localIntent.putExtra("IsFree", product.isFree());
                    ((BaseActivity)this.page.context).startActivityForResult(localIntent, UserManager.apiCode1017);
                    break;
                }
                int j = Integer.parseInt((String)localArrayList.get(i));
                this.page.selectedStyleId = Math.min(this.page.selectedStyleId, j);
            }
        }
    }
}
