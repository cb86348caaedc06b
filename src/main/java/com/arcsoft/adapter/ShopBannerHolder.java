/*
 * Holds the banner ImageView, which ShopBannerAdapter stores as that view's own tag.
 */
package com.arcsoft.adapter;

import android.widget.ImageView;

final class ShopBannerHolder {
	ImageView imageView;
}
