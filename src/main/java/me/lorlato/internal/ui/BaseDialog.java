package me.lorlato.internal.ui;

import android.app.Dialog;
import android.content.Context;

/** A dialog without a title over a see-through window, for the reward's pages. */
public class BaseDialog extends Dialog {
  public BaseDialog(Context context) {
    super(context, android.R.style.Theme_Translucent_NoTitleBar);
  }
}
