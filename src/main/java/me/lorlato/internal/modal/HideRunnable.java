/*
 * Collapses the dialog content and clears expanded, so the next click expands again instead of
 * cancelling.
 */
package me.lorlato.internal.modal;

final class HideRunnable implements Runnable {
  final ModalDialog dialog;

  HideRunnable(ModalDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void run() {
    dialog.expanded = false;
    dialog.content.setExpanded(false);
  }
}
