/*
 * Callbacks for when the modal page is shown, when it times out and when it is dismissed.
 */
package me.lorlato.internal.modal;

public interface ModalListener {
  public void onShow();
  public void onTimeout();
  public void onDismiss();
}
