/*
 * Callback that receives a boolean toggle; the web client sends true before opening a link.
 */
package me.lorlato.internal.modal;

public interface ToggleListener {
  public void onToggle(boolean value);
}
