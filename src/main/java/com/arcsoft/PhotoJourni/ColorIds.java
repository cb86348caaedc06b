/*
 * Holds color resource IDs as int constants: four fixed literals and two taken from the generated
 * R.color class.
 */
package com.arcsoft.PhotoJourni;

import com.arcsoft.perfect365yi.R;

public final class ColorIds {

  public static final int primaryColorId = 2131099712;

  public static final int accentColorId = 2131099676;

  public static final int textColorId = 2131099715;

  public static final int backgroundColorId = 2131099708;

  public static final int gray_999999 = R.color.gray_999999;

  public static final int gray_555555 = R.color.gray_555555;
}
