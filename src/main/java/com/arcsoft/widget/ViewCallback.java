/*
 * Receives the view that was selected.
 */
package com.arcsoft.widget;

import android.view.View;

public interface ViewCallback {
   void onViewSelected(View view);
}
