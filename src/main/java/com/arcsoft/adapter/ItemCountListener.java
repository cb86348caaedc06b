/*
 * Receives the total number of checked contacts after each checkbox change.
 */
package com.arcsoft.adapter;

public interface ItemCountListener {

  void onCountChanged(int count);
}
