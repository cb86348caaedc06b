/*
 * Lays out tab titles as equal-width TextViews in one horizontal row and colors the selected one.
 * A tap reads the tab's index from its tag, recolors the row through selectTab and then calls the
 * listener. Setting the selection from code goes through the same selectTab but never calls the
 * listener. The selected index is kept across setTabTitles calls.
 */
package com.arcsoft.perfect365.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles, one of them selected. A tap selects a tab and tells the listener.
 */
public class TitleTableHostView extends LinearLayout implements View.OnClickListener
{
  /**
   * May be null; onClick checks before calling it.
   */
  OnIndexChangeListener listener;
  /**
   * Survives setTabTitles, so new titles keep the old selection; if the new row is shorter, for
   * example index 3 with two titles, no tab is colored as selected.
   */
  int selectedIndex = 0;

  public TitleTableHostView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }

  public void setOnIndexChangeListener(OnIndexChangeListener listener)
  {
    this.listener = listener;
  }

  public void setTabTitles(String[] titles)
  {
    // Drops the previous tabs so repeated calls replace the row instead of adding to it.
    removeAllViews();
    for (int i = 0; i < titles.length; i++)
    {
      TextView tab = new TextView(getContext());
      tab.setText(titles[i]);
      tab.setGravity(Gravity.CENTER);
      tab.setPadding(8, 16, 8, 16);
      // The index is stored as a boxed Integer, which onClick casts back.
      tab.setTag(i);
      tab.setOnClickListener(this);
      // Width 0 with weight 1 gives every tab an equal share of the row.
      addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
    selectTab(selectedIndex);
  }

  /** Shows the tab as selected without telling the listener. */
  public void selectTab(int index)
  {
    // No range check: an index outside the row leaves every tab in the unselected colors.
    selectedIndex = index;
    for (int i = 0; i < getChildCount(); i++)
    {
      TextView tab = (TextView) getChildAt(i);
      tab.setTextColor(i == index ? Color.WHITE : Color.DKGRAY);
      tab.setBackgroundColor(i == index ? Color.rgb(0xC2, 0x18, 0x5B) : Color.rgb(0xEE, 0xEE, 0xEE));
    }
  }

  /**
   * Same as selectTab, so the listener is not told.
   */
  public void setSelectedIndex(int index)
  {
    selectTab(index);
  }

  @Override
  public void onClick(View v)
  {
    // Tabs built in setTabTitles carry their index as an Integer tag, which makes this cast hold
    // for them.
    int index = (Integer) v.getTag();
    selectTab(index);
    if (listener != null)
      listener.onIndexChanged(index);
  }
}
