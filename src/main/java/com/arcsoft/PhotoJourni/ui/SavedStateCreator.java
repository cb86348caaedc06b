/*
 * Parcelable creator that rebuilds LockPatternView.SavedState from a parcel and allocates arrays
 * of that type.
 */
package com.arcsoft.PhotoJourni.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel source)
  {
    return new LockPatternView.SavedState(source, (byte)0);
  }

  public final Object[] newArray(int size)
  {
    return new LockPatternView.SavedState[size];
  }
}
