/*
 * Rebuilds PollingPhotoData objects from a Parcel and allocates PollingPhotoData arrays for
 * Parcelable unmarshalling.
 */
package com.arcsoft.perfect365makeupData;

import android.os.Parcel;
import android.os.Parcelable;

final class PollingPhotoDataCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel in) {
		return new PollingPhotoData(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new PollingPhotoData[size];
	}
};
