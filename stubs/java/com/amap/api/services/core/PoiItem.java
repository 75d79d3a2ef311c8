package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the AMap place search: one place found (title = name, snippet = street address). */
public class PoiItem implements Parcelable {
	private final String id, title, snippet, provinceName, cityName, adName;
	private final LatLonPoint point;

	public PoiItem(String id, LatLonPoint point, String title, String snippet, String provinceName,
			String cityName, String adName) {
		this.id = id;
		this.point = point;
		this.title = title;
		this.snippet = snippet;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.adName = adName;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAdName() {
		return adName;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeDouble(point.getLatitude());
		dest.writeDouble(point.getLongitude());
		dest.writeString(title);
		dest.writeString(snippet);
		dest.writeString(provinceName);
		dest.writeString(cityName);
		dest.writeString(adName);
	}

	public static final Parcelable.Creator<PoiItem> CREATOR = new Parcelable.Creator<PoiItem>() {
		public PoiItem createFromParcel(Parcel in) {
			return new PoiItem(in.readString(), new LatLonPoint(in.readDouble(), in.readDouble()),
					in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
		}

		public PoiItem[] newArray(int size) {
			return new PoiItem[size];
		}
	};
}
