/*
 * Pages through a fixed list of ImageViews for a ViewPager. Each page's key object is the
 * ImageView itself, which is why isViewFromObject compares by identity. Views are added to the
 * container when a page is created and removed when it is destroyed.
 */
package com.arcsoft.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public final class ImagePagerAdapter extends PagerAdapter {

    ArrayList<ImageView> images;

    public ImagePagerAdapter(ArrayList<ImageView> images) {
        this.images = images;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position,
            Object object) {
        // Removes the view by position rather than through the passed object; both refer to the
        // same view, because instantiateItem returns images.get(position).
        container.removeView(images.get(position));
    }

    @Override
    public final int getCount() {
        return images.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        container.addView(images.get(position));
        return images.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
