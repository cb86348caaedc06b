/*
 * Parcelable record holding a campaign's alltime count; Capping stores these in its campaigns map,
 * keyed by integer.
 */
package com.norvinex.adUnitJAR.adUnit;

import android.os.Parcel;
import android.os.Parcelable;

public class Campaigns implements Parcelable {
	
	long id;
	int alltime;
	
	public  static final Parcelable.Creator<Campaigns> CREATOR = new Parcelable.Creator<Campaigns>() {
		public Campaigns createFromParcel(Parcel pc) {
			return new Campaigns(pc);
		}

		public Campaigns[] newArray(int size) {
			return new Campaigns[size];
		}
	};

	public Campaigns() {

	}

	/**
	 * Reads in the same order writeToParcel writes; alltime is the only value carried through the
	 * parcel.
	 */
	Campaigns(Parcel pc){
		alltime=pc.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 *
	 * @return the alltime
	 */
	public int getAlltime() {
		return alltime;
	}

	/**
	 *
	 * @param alltime the alltime to set
	 */
	public void setAlltime(int alltime) {
		this.alltime = alltime;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(alltime);
	}
}
