/*
 * Orders StyleItem objects by their numeric style number, highest first.
 */
package com.arcsoft.adapter;

import com.arcsoft.json.StyleItem;

import java.util.Comparator;

final class DescendingIntComparator implements Comparator {
  
  DescendingIntComparator() {}

  @Override
  public final int compare(Object item1, Object item2) {
    StyleItem style1 = (StyleItem) item1;
    StyleItem style2 = (StyleItem) item2;
    int no2 = Integer.valueOf(style1.getStyleNo()).intValue();
    int no1 = Integer.valueOf(style2.getStyleNo()).intValue();
    // Returns the second item's number minus the first's: numbers "3" and "7" give 4, so 7 sorts
    // ahead of 3.
    return no1 - no2;
  }
}
