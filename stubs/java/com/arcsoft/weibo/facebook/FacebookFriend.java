// Stand-in for the app's sign-in wrappers for Sina Weibo and Facebook (com.arcsoft.weibo), which
// can't be had: sign-in to these services is not available here, so every sign-in ends unsigned.
package com.arcsoft.weibo.facebook;

import android.os.Parcel;
import android.os.Parcelable;

/** A Facebook friend as the invite list shows it: id, name, its place in the list, picked or not. */
public class FacebookFriend implements Parcelable {
	String id;
	String name;
	int index;
	boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** The friend's profile picture, by id. */
	public String getAvatarUrl() {
		return "https://graph.facebook.com/" + id + "/picture";
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(name);
		out.writeInt(index);
		out.writeInt(selected ? 1 : 0);
	}

	public static final Parcelable.Creator<FacebookFriend> CREATOR = new Parcelable.Creator<FacebookFriend>() {
		@Override
		public FacebookFriend createFromParcel(Parcel in) {
			FacebookFriend friend = new FacebookFriend();
			friend.id = in.readString();
			friend.name = in.readString();
			friend.index = in.readInt();
			friend.selected = in.readInt() == 1;
			return friend;
		}

		@Override
		public FacebookFriend[] newArray(int size) {
			return new FacebookFriend[size];
		}
	};
}
