/*
 * Carries the thumbnail row's horizontal scroll position on top of the parent view's saved state;
 * writeToParcel writes it after the parent's data, and the parcel constructor reads it back in the
 * same order.
 */
package com.arcsoft.mirror.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

//繼承自父類，方便在旋轉的時候保存狀態
class SavedState extends View.BaseSavedState {
    /**
     * Parcelable requires this public static CREATOR field to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<SavedState> CREATOR
            = new SavedStateCreator();

    int scrollX;

    private SavedState(Parcel in) {
        super(in);
        // readValue with a null class loader is enough for Integer, a boot class; the cast matches
        // the boxed int written in writeToParcel.
        scrollX = (Integer)in.readValue(null);
    }

    SavedState(Parcel in, byte unused) {
        this(in);
    }

    SavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public String toString() {
        return "EffectBar.SavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " mPosX=" + scrollX + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // writeValue boxes the int as an Integer, written after the parent's fields.
        out.writeValue(scrollX);
    }
}
