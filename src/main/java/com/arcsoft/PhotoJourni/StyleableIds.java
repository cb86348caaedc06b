/*
 * Holds three int arrays of fixed resource ID literals, with nine, nine and twelve entries, each a
 * consecutive run of values; an instance can be created but has no state.
 */
package com.arcsoft.PhotoJourni;

public final class StyleableIds {

  public static final int[] cornerAttrs = {
      2130771978, 2130771979, 2130771980,
      2130771981,
      2130771982, 2130771983, 2130771984, 2130771985,
      2130771986
  };

  public static final int[] borderAttrs = {
      2130771969,
      2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975,
      2130771976, 2130771977
  };

 
  public static final int[] paddingAttrs = {
      2130771987,
      2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993,
      2130771994, 2130771995, 2130771996, 2130771997, 2130771998
  };
  
  public StyleableIds() {
  }

}
