/*
 * Orders item rows by the update-date strings stored in their tags, using DateUtils.compareDates;
 * every tag must be a String or null, or the cast fails.
 */
package com.arcsoft.perfect365.ui;

import android.widget.LinearLayout;

import com.arcsoft.tool.DateUtils;

import java.util.Comparator;

final class TagComparator implements Comparator
{
  public final int compare(Object arg0, Object arg1)
  {
    LinearLayout l1 = (LinearLayout) arg0;
    LinearLayout l2 = (LinearLayout) arg1;          
    return (DateUtils.compareDates((String)l1.getTag(), (String)l2.getTag()));
  }   
}
