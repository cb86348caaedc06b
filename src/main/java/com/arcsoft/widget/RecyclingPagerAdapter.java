/*
 * PagerAdapter that reuses page views. destroyItem detaches a view and stores it in a ViewRecycler
 * keyed by its position. instantiateItem takes a stored view back out, preferring one from the
 * same position, and passes it to the subclass's getView as convertView. notifyDataSetChanged
 * moves the recycler's active views to scrap before the pager is told about the change.
 */
package com.arcsoft.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final ViewRecycler recycler;
    
    public RecyclingPagerAdapter()
    {
    	this(new ViewRecycler());
    }
    
    private RecyclingPagerAdapter(ViewRecycler recycle)
    {
    	this.recycler = recycle;
    	// init must run before first use, because it creates the cache arrays that every recycler
    	// call reads.
    	recycler.init();
    }

    public abstract View getView(int i, View convertView);

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
    	View view = (View)object;
    	container.removeView(view);
    	recycler.addScrapView(view, position);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        // The recycler returns null when nothing is cached, and otherwise returns a view from any
        // position if none matches this one, so getView must handle both a null and a foreign
        // convertView.
        View newCache = recycler.getScrapView(position);
        View retView = getView(position, newCache);
        container.addView(retView);
        return retView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the view itself as the page key, so checking identity is enough.
        return (view == object);
    }

    @Override
    public void notifyDataSetChanged() {
        recycler.scrapActiveViews();
        super.notifyDataSetChanged();
    }
}
