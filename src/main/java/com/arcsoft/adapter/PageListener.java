/*
 * Base callback with a do-nothing onPageSelected that FragmentPageAdapter calls after switching
 * pages.
 */
package com.arcsoft.adapter;

public class PageListener {

  public void onPageSelected(int position) {}
}
