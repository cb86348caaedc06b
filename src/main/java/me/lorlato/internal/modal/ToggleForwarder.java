/*
 * Relays web view toggle events to the dialog's ToggleListener, reading that field each time an
 * event arrives.
 */
package me.lorlato.internal.modal;

final class ToggleForwarder implements ToggleListener {
  final ModalDialog dialog;

  ToggleForwarder(ModalDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onToggle(boolean value) {
    dialog.toggleListener.onToggle(value);
  }
}
