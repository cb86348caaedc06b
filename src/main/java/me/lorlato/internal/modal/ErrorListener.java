/*
 * Callback that receives a WebError when the modal's page fails to load.
 */
package me.lorlato.internal.modal;

import me.lorlato.internal.ui.WebError;

public interface ErrorListener {
  public void onError(WebError error);
}
