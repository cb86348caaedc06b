package com.arcsoft.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.ShopActivity;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Banner pager that shows images by URL. With looping on, it reports a huge count and folds
 * positions back into the URL list.
 */
public final class ShopBannerAdapter extends RecyclingPagerAdapter {
	List<ShopItem> items;//List of shop items
	ShopActivity activity;//reference to shop activity
	ImageLoader imageLoader=ImageLoader.getInstance();//uil image loader
	private int realCount;//real count of images
	List<String> imageUrls;//images to be loaded
	/** Is looping enabled */
	private boolean looping;
	String category;
	public static final String ONELOOK_IMAGE_PATH = MakeupApp.sdcardPath
			+ "/.com.arcsoft.perfect365/onelookaday/onelookaday.jpg";
	DisplayImageOptions displayOptions;
	public ShopBannerAdapter(ShopActivity activity){
		this.activity=activity;
		looping=false;
		displayOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true) //memory cache
        .cacheOnDisk(true) //disk cache
        .showImageOnLoading(R.drawable.shop_banner)//image on loading
        .showImageForEmptyUri(R.drawable.shop_banner)//image for empty uri
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	}
	
	/**
	 * Get position of real view in dataset
	 * 
	 * @param position
	 *            Position of View in adapter
	 * @return Position of real View in dataset
	 */
	int getRealPosition(int position) {
		// Looping wraps the position. With realCount 3, position 7 gives index 1. realCount must
		// be nonzero, so setImageUrls has to come first.
		return looping ? position % realCount : position;
	}
	
	@SuppressLint("NewApi")
	@Override
	public final View getView(int position, View convertView) {
		ShopBannerHolder holder;
		if (convertView == null) {
			holder=new ShopBannerHolder();
			holder.imageView=new ImageView(activity);
			convertView=holder.imageView;
			convertView.setTag(holder);
		}else{
			holder=(ShopBannerHolder) convertView.getTag();
		}
		// An empty URL makes the loader show the shop_banner drawable through
		// showImageForEmptyUri.
		String imageurl="";
		if (imageUrls!=null&&imageUrls.size()>0){
			imageurl=imageUrls.get(getRealPosition(position));
		}
		// A new listener is set on every bind because a recycled view may now show a different
		// position.
		holder.imageView.setOnClickListener(new ShopItemClickListener(this, position));
		imageLoader.displayImage(imageurl, holder.imageView, displayOptions, null);
		return convertView;
	}

	public final ShopBannerAdapter setLooping(boolean looping) {
		this.looping = looping;
		return this;
	}

	@Override
	public final int getCount() {
		// Integer.MAX_VALUE lets the pager keep scrolling forward. Without looping, imageUrls must
		// already be set.
		return looping ? Integer.MAX_VALUE : imageUrls.size();
	}
	
	public final void setItems(List<ShopItem> items){
		this.items=items;
	}
	
	public final void setImageUrls(List<String> urls){
		this.imageUrls=urls;
		// realCount is fixed here and is not updated if the list is later changed.
		realCount=imageUrls.size();
	}
}
