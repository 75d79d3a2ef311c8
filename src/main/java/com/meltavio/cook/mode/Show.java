/*
 * A picture entry that can be passed in an Intent or Bundle through Parcelable. writeToParcel
 * writes showID and then showName, and CREATOR reads them back in the same order. Any new field
 * must be added to both at the same position, or the values shift.
 */
package com.meltavio.cook.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a goods item; showName holds the picture's address.
 */
public class Show implements Parcelable {

	public String showID;
	public String showName;

	public Show() {
	}

	public void setShowID(String showID) {
		this.showID = showID;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the entry holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(showID);
		dest.writeString(showName);
	}

	public static final Creator<Show> CREATOR = new Creator<Show>() {
		@Override
		public Show createFromParcel(Parcel source) {
			Show show = new Show();
			show.showID = source.readString();
			show.showName = source.readString();
			return show;
		}

		@Override
		public Show[] newArray(int size) {
			return new Show[size];
		}
	};
}
