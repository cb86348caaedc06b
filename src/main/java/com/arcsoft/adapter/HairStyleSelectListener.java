/*
 * Callback that receives the parsed style number once a style is applied.
 */
package com.arcsoft.adapter;

public interface HairStyleSelectListener {

  void onHairStyleSelected(int index);
}
