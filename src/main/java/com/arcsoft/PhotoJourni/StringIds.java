/*
 * The constants copy R.string ids for share and cloud result messages; resolve them with
 * getString, passing format arguments where a string expects them.
 */
package com.arcsoft.PhotoJourni;

import com.arcsoft.perfect365yi.R;

/**
 * More string resources of the share and cloud callbacks.
 */
public final class StringIds {
  public static final int actionFailed = R.string.actionFailed;
  public static final int actionSucceeded = R.string.actionSucceeded;
  public static final int emailShareGreeting = R.string.emailShareGreeting;
  public static final int emailShareSubject = R.string.emailShareSubject;
  public static final int emailShareText = R.string.emailShareText;
  public static final int getLinkFailed = R.string.getLinkFailed;
  public static final int smsShareText = R.string.smsShareText;

  /**
   * Private constructor; the class is only a holder of static ids.
   */
  private StringIds() {
  }
}
