package com.arcsoft.PhotoJourni;

public final class AnimIds {
  /**
   * fadeInId and fadeOutId are the pair AppLockActivity passes when it finishes.
   */
  public static final int fadeInId = 2130968584;
  public static final int fadeOutId = 2130968585;
  public static final int slideInId = 2130968609;
  public static final int slideOutId = 2130968610;
}
