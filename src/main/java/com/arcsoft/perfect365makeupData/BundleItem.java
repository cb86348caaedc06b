/*
 * Plain holder for one bundle's store, alipay and code strings, which ShopItem.parseShopItem
 * fills.
 */
package com.arcsoft.perfect365makeupData;

public final class BundleItem
{
    public String store;//&商店Id
    public String alipay;//&支付
    public String code;//&商品代码
}
