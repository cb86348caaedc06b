/*
 * Click handler that dismisses the static dialog held by SharePopup, and does nothing when that
 * dialog is null.
 */
package com.arcsoft.widget;

import android.view.View;

final class DismissClickListener implements
        android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        if (SharePopup.dialog != null) {
            SharePopup.dialog.dismiss();
        }
    }
}
