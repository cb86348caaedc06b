/*
 * Parcelable creator for ImageManager.ImageListParam: rebuilds one from a Parcel through its
 * (Parcel, byte) constructor and makes typed arrays of a given size.
 */
package com.arcsoft.perfect365camera;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageListParamCreator
    implements Parcelable.Creator
{

    ImageListParamCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel)
    {
        return new ImageManager.ImageListParam(parcel, (byte)0);
    }

    public final Object[] newArray(int i)
    {
        return new ImageManager.ImageListParam[i];
    }
}
