package com.arcsoft.mirror.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates {@link EffectBar.SavedState}s.
 *
 */
final class SavedStateCreator implements Parcelable.Creator<EffectBar.SavedState> {
    /**
     * {@inheritDoc}
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    @Override
    public EffectBar.SavedState createFromParcel(final Parcel source) {
        // The parcel must be read in the same order the saved state was written.
        return new EffectBar.SavedState(source);
    }
    
    /**
     * {@inheritDoc}
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    @Override
    public EffectBar.SavedState[] newArray(final int size) {
        // The slots start null; the caller fills them.
        return new EffectBar.SavedState[size];
    }
}
