/*
 * Holds five integer screen-support values and moves them through an Android Parcel. writeToParcel
 * writes them as ints in a fixed order. CREATOR hands the Parcel to the package-private
 * constructor, which reads them back in that same order.
 */
package com.norvinex.adUnitJAR.adUnit;

import android.os.Parcel;
import android.os.Parcelable;

public class SupportedOnScreens implements Parcelable {
	
    public static final Parcelable.Creator<SupportedOnScreens> CREATOR
    = new Parcelable.Creator<SupportedOnScreens>() {
		public SupportedOnScreens createFromParcel(Parcel in) {
		    return new SupportedOnScreens(in);
		}
		
		public SupportedOnScreens[] newArray(int size) {
		    return new SupportedOnScreens[size];
		}
		
	};	
	
	
	int anyDensity;
	int largeScreens;
	int normalScreens;
	int smallScreens;
	int xlargeScreens;
	
	
    public SupportedOnScreens(){}

	/**
	 * Values are read by position. Swapping two lines here, or adding a field on only one side,
	 * shifts every later value into the wrong field.
	 */
	SupportedOnScreens(Parcel in) {
	    anyDensity = in.readInt();
	    largeScreens = in.readInt();
	    normalScreens = in.readInt();
	    smallScreens = in.readInt();
	    xlargeScreens = in.readInt();
	 }
	
	
	public int getAnyDensity() {
		return anyDensity;
	}
	public int getLargeScreens() {
		return largeScreens;
	}
	public int getNormalScreens() {
		return normalScreens;
	}
	public int getSmallScreens() {
		return smallScreens;
	}
	public int getXlargeScreens() {
		return xlargeScreens;
	}
	public void setAnyDensity(int anyDensity) {
		this.anyDensity = anyDensity;
	}
	public void setLargeScreens(int largeScreens) {
		this.largeScreens = largeScreens;
	}
	public void setNormalScreens(int normalScreens) {
		this.normalScreens = normalScreens;
	}
	public void setSmallScreens(int smallScreens) {
		this.smallScreens = smallScreens;
	}
	public void setXlargeScreens(int xlargeScreens) {
		this.xlargeScreens = xlargeScreens;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    // The order anyDensity, large, normal, small, xlarge must match the constructor. A Parcel
	    // keeps no field names, so a mismatch swaps values silently instead of failing.
	    dest.writeInt(anyDensity);
	    dest.writeInt(largeScreens);
	    dest.writeInt(normalScreens);
	    dest.writeInt(smallScreens);
	    dest.writeInt(xlargeScreens);		
	}

}
