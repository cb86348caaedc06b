/*
 * Each field copies an R.style id so dialog and text code can reach styles through this class; the
 * ids go to style parameters such as a Dialog constructor or setWindowAnimations.
 */
package com.arcsoft.PhotoJourni;

import com.arcsoft.perfect365yi.R;

/**
 * Styles and themes of the photo browser's dialogs and texts.
 */
public final class StyleRes {
  public static final int MyDialogStyle = R.style.MyDialogStyle;
  public static final int actionBarButtonText = R.style.actionBarButtonText;
  /**
   * bottomDialog and bottom_dialog, and their two animation styles, are four distinct resources
   * that differ only in spelling.
   */
  public static final int bottomDialog = R.style.bottomDialog;
  public static final int bottomDialogAnimation = R.style.bottomDialogAnimation;
  public static final int bottom_dialog = R.style.bottom_dialog;
  public static final int bottom_dialog_animation = R.style.bottom_dialog_animation;
  public static final int buttonAppearance = R.style.buttonAppearance;
  public static final int dialogStyle = R.style.dialogStyle;
  public static final int e = R.style.e;
  public static final int f = R.style.f;
  public static final int loadingDialog = R.style.loadingDialog;
  public static final int remoteusb_dialog_animation = R.style.remoteusb_dialog_animation;
  public static final int titleAppearance = R.style.titleAppearance;

  private StyleRes() {
  }
}
