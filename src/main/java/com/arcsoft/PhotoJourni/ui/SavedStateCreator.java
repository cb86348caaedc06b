package com.arcsoft.PhotoJourni.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds LockPatternView.SavedState objects when a parcel is read back.
 */
final class SavedStateCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel paramParcel)
  {
    return new LockPatternView.SavedState(paramParcel, (byte)0);
  }

  public final Object[] newArray(int paramInt)
  {
    return new LockPatternView.SavedState[paramInt];
  }
}
