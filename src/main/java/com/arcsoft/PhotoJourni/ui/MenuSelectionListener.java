/*
 * Receives the type code of a newly selected drawer entry.
 */
package com.arcsoft.PhotoJourni.ui;

public abstract interface MenuSelectionListener
{
  public abstract void onMenuItemSelected(int type);
}
