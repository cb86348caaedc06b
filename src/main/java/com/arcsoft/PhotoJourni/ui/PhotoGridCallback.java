package com.arcsoft.PhotoJourni.ui;

/**
 * Grid event callbacks. Only onTap returns a result.
 */
public interface PhotoGridCallback {
    void onLongPress(int i);

    void onStart();

    void onScrollTo(int i);

    void onClick(int i);

    boolean onTap(int i);

    void onCancel();

    void onFinish();
}
