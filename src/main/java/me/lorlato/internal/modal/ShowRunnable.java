/*
 * Reveals the dialog's placeholder content; ModalDialog.show posts this runnable with a 500 ms
 * delay.
 */
package me.lorlato.internal.modal;

import android.view.View;

final class ShowRunnable implements Runnable {
  final ModalDialog dialog;

  ShowRunnable(ModalDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void run() {
    dialog.content.setVisibility(View.VISIBLE);
  }
}
