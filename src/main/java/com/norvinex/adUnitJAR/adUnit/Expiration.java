/*
 * Holds one integer ttl that moves through an Android Parcel; CREATOR rebuilds an instance by
 * reading back the single int that writeToParcel wrote.
 */
package com.norvinex.adUnitJAR.adUnit;

import android.os.Parcel;
import android.os.Parcelable;

public class Expiration implements Parcelable {

	 public static final Parcelable.Creator<Expiration> CREATOR
	      = new Parcelable.Creator<Expiration>() {
	  public Expiration createFromParcel(Parcel in) {
	      return new Expiration(in);
	  }

	  public Expiration[] newArray(int size) {
	      return new Expiration[size];
	  }
	};
	
	
	int ttl;
	
	public Expiration(){}

	Expiration(Parcel in) {
    	// This read must match writeToParcel exactly: one int and nothing else.
    	ttl = in.readInt();    	
    }
	
	public int getTtl() {
		return ttl;
	}

	public void setTtl(int ttl) {
		this.ttl = ttl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ttl);        
	}

}
