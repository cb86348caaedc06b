/*
 * Callback for list row events: a tap, a refresh request for the pressed row, and a button action
 * identified by an IdRes action id.
 */
package com.arcsoft.PhotoJourni.ui;

public abstract interface ExploreCallback
{
  public abstract void onItemTap(int position);
  
  public abstract void onItemRefresh(int position);

  public abstract boolean onItemAction(int position, int actionId);
}
