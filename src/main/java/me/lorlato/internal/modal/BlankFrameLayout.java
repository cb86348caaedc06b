/*
 * A FrameLayout subclass that adds nothing beyond the plain constructor.
 */
package me.lorlato.internal.modal;

import android.content.Context;
import android.widget.FrameLayout;

final class BlankFrameLayout extends FrameLayout {
  public BlankFrameLayout(Context context) {
    super(context);
  }
}
