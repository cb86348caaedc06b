/*
 * Layout params that size a child to its own content and center it inside a RelativeLayout parent.
 */
package me.lorlato.internal.modal;

import android.widget.RelativeLayout;

final class CenterLayoutParams extends RelativeLayout.LayoutParams {
  final ModalDialog dialog;

  CenterLayoutParams(ModalDialog dialog) {
    super(WRAP_CONTENT, WRAP_CONTENT);
    this.dialog = dialog;
    addRule(RelativeLayout.CENTER_IN_PARENT);
  }
}
