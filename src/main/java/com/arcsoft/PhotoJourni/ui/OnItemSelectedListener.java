/*
 * A callback that receives a view and an int index on selection.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;

public interface OnItemSelectedListener {

    void onSelected(View view, int i);
}
