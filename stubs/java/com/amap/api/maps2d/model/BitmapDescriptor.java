package com.amap.api.maps2d.model;

/** Stand-in for the AMap 2D map: a marker image (kept as its resource id; nothing is drawn). */
public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
