package com.arcsoft.PhotoJourni.ui;

/**
 * Grid event callbacks. Only onSingleTap returns a result.
 */
public interface PhotoGridCallback {
    void onLongPress(int i);

    void onStart();

    void onScrollTo(int i);

    void onItemChanged(int i);

    boolean onSingleTap(int i);

    void onCancel();

    void onFinish();
}
