/*
 * Click handler for the dialog's placeholder content: a click while collapsed expands it and
 * schedules a collapse, and a click while expanded cancels the dialog.
 */
package me.lorlato.internal.modal;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
  final ModalDialog dialog;

  CloseClickListener(ModalDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    if (dialog.expanded) {
      dialog.cancel();
    } else {
      dialog.expanded = true;
      dialog.content.setExpanded(true);
      // After three seconds HideRunnable clears expanded, so only a second click within that
      // window cancels.
      dialog.handler.postDelayed(dialog.hideRunnable, 3000L);
    }
  }
}
