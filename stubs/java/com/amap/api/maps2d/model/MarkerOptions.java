package com.amap.api.maps2d.model;

/** Stand-in for the AMap 2D map: what a new marker looks like and where it stands. */
public class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
