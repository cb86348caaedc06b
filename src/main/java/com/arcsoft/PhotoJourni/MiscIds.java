/*
 * Holds one resource ID constant, given as a fixed int literal.
 */
package com.arcsoft.PhotoJourni;

public final class MiscIds {

  public static final int dialogThemeId = 2131034114;


}
