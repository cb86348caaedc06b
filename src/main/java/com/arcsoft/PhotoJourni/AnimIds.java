/*
 * Holds animation resource IDs as int constants for transition calls; some are fixed integer
 * literals and the rest point at the generated R.anim entries, with several names sharing one
 * resource.
 */
package com.arcsoft.PhotoJourni;

import com.arcsoft.perfect365yi.R;

public final class AnimIds {
  /**
   * These four are plain literals rather than R.anim references, so they keep their values even if
   * the generated resources are renumbered.
   */
  public static final int fadeInId = 2130968584;
  public static final int fadeOutId = 2130968585;
  public static final int slideInId = 2130968609;
  public static final int slideOutId = 2130968610;
  public static final int bindEnterId = R.anim.slide_in;
  public static final int bindExitId = R.anim.slide_out;
  public static final int pushInId = R.anim.push_in;
  public static final int pushOutId = R.anim.push_out;
  public static final int open_enter = R.anim.slide_in;
  public static final int open_exit = R.anim.fade_out;
  public static final int close_enter = R.anim.fade_in;
  public static final int close_exit = R.anim.slide_out;
  public static final int c = R.anim.fade_in;
  public static final int d = R.anim.fade_out;
  public static final int farawayId = R.anim.push_out;
  public static final int exitId = R.anim.fade_out;
}
