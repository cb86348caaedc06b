/*
 * Shows a fixed list of fragments as ViewPager pages and maps page changes to fragment lifecycle
 * calls. The constructor registers itself as the pager's adapter and page-change listener;
 * instantiateItem adds a fragment on first use and attaches its view, and onPageSelected pauses
 * the old page, resumes the new one, then notifies the optional PageListener.
 */
package com.arcsoft.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class FragmentPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

  private List<Fragment> fragments;
  private FragmentManager fragmentManager;
  private int currentPage = 0;
  private PageListener pageListener;
  private ViewPager viewPager;

  public FragmentPageAdapter(FragmentManager fragmentManager, ViewPager viewPager,
      List<Fragment> fragments) {
    this.fragments = fragments;
    this.fragmentManager = fragmentManager;
    this.viewPager = viewPager;
    this.viewPager.setAdapter(this);
    this.viewPager.setOnPageChangeListener(this);
  }

  public final void setPageListener(PageListener pageListener) {
    this.pageListener = pageListener;
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object object) {
    // Only the view is detached; the fragment stays added, so instantiateItem reuses it later.
    container.removeView(this.fragments.get(position).getView());
  }

  @Override
  public final int getCount() {
    return this.fragments.size();
  }

  @Override
  public final Object instantiateItem(ViewGroup container, int position) {
    Fragment fragment = this.fragments.get(position);
    if (!fragment.isAdded()) {
      FragmentTransaction ft = this.fragmentManager.beginTransaction();
      ft.add(fragment, fragment.getClass().getSimpleName());
      // executePendingTransactions runs the add at once, so getView below is read after the add
      // has run rather than while it is still queued.
      ft.commitAllowingStateLoss();
      this.fragmentManager.executePendingTransactions();
    }
    // A view that already has a parent is attached somewhere and is not added a second time.
    if (fragment.getView().getParent() == null) {
      container.addView(fragment.getView());
    }
    return fragment.getView();
  }

  @Override
  public final boolean isViewFromObject(View arg0, Object arg1) {
    // instantiateItem returns the fragment's view itself, so an identity comparison is enough.
    return arg0 == arg1;
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public final void onPageSelected(int position) {
    // currentPage starts at 0, so the first selection pauses fragment 0 even if this method never
    // resumed it.
    this.fragments.get(this.currentPage).onPause();
    if (this.fragments.get(position).isAdded()) {
      this.fragments.get(position).onResume();
    }
    this.currentPage = position;
    if (this.pageListener != null) {
      this.pageListener.onPageSelected(position);
    }
  }
}
