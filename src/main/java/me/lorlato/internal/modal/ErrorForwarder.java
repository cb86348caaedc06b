/*
 * Relays web view errors to the ErrorListener set on the modal dialog, reading that field each
 * time an error arrives.
 */
package me.lorlato.internal.modal;

import me.lorlato.internal.ui.WebError;

final class ErrorForwarder implements ErrorListener {
  final ModalDialog dialog;

  ErrorForwarder(ModalDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onError(WebError error) {
    dialog.errorListener.onError(error);
  }
}
