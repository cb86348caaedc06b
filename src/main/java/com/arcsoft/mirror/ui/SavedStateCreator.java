/*
 * Rebuilds SavedState objects from a Parcel and allocates typed arrays of them, the two operations
 * Android's Parcelable.Creator contract requires when unparcelling.
 */
package com.arcsoft.mirror.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates {@link SavedState}s.
 *
 */
final class SavedStateCreator implements Parcelable.Creator<SavedState> {
    /**
     * {@inheritDoc}
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    @Override
    public SavedState createFromParcel(final Parcel source) {
        // Reading is delegated wholly to the SavedState constructor, which must read values in the
        // order they were written.
        return new SavedState(source, (byte) 0);
    }
    
    /**
     * {@inheritDoc}
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    @Override
    public SavedState[] newArray(final int size) {
        // Slots start null; the framework fills them.
        return new SavedState[size];
    }
}
