package com.amap.api.location;

import android.location.Location;

/** Stand-in for the AMap location service: a position fix with its street address. */
public class AMapLocation extends Location {
	private String address;

	public AMapLocation(String provider, double lat, double lng, String address) {
		super(provider);
		setLatitude(lat);
		setLongitude(lng);
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
