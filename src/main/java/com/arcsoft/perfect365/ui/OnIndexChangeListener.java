package com.arcsoft.perfect365.ui;

/**
 * Told which tab of a TitleTableHostView the user picked.
 */
public interface OnIndexChangeListener
{
  void onIndexChanged(int index);
}
