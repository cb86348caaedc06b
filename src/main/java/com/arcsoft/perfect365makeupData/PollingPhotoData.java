/*
 * Holds one poll photo's id, average rating and address. It crosses Parcel boundaries through
 * writeToParcel and the Parcel constructor, which read and write the same three fields in the same
 * order. toJsonString writes the JSON form by hand.
 */
package com.arcsoft.perfect365makeupData;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a poll: its id, its average rating and its picture's address.
 */
public final class PollingPhotoData implements Parcelable {
	/**
	 * Parcelable needs this static field to rebuild instances.
	 */
	public static final Parcelable.Creator CREATOR = new PollingPhotoDataCreator();

	private int photoId;
	private double averageRating;
	private String photoUrl;

	public PollingPhotoData(int photoId, double averageRating, String photoUrl) {
		this.photoId = photoId;
		this.averageRating = averageRating;
		this.photoUrl = photoUrl;
	}

	/**
	 * Reads in the order writeToParcel writes: int, double, then string; the two must change
	 * together.
	 */
	PollingPhotoData(Parcel in) {
		photoId = in.readInt();
		averageRating = in.readDouble();
		photoUrl = in.readString();
	}

	public final int getPhotoId() {
		return photoId;
	}

	public final double getAverageRating() {
		return averageRating;
	}

	/**
	 * Replaces the stored average, e.g. after a new rating arrives.
	 */
	public final void setRatings(double averageRating) {
		this.averageRating = averageRating;
	}

	public final String getPhotoUrl() {
		return photoUrl;
	}

	/**
	 * The photo as the poll JSON writes it, e.g. {"id":5,"ratings":4.5,"photo_path":"http://..."}.
	 */
	public final String toJsonString() {
		// JSONObject.quote adds the quotes and escapes the address; the numbers come from string
		// concatenation, so a rating of 4 is written as 4.0.
		return "{\"id\":" + photoId + ",\"ratings\":" + averageRating + ",\"photo_path\":" + org.json.JSONObject.quote(photoUrl) + "}";
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents to report.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(photoId);
		out.writeDouble(averageRating);
		out.writeString(photoUrl);
	}
}
