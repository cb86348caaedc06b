package me.lorlato.internal.modal;

import android.widget.RelativeLayout;

final class CenterLayoutParams extends RelativeLayout.LayoutParams {
  final ModalDialog dialog;

  CenterLayoutParams(ModalDialog dialog) {
    super(-2, -2);
    this.dialog = dialog;
    addRule(13);
  }
}
