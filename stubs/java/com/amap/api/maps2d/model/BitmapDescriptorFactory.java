package com.amap.api.maps2d.model;

/** Stand-in for the AMap 2D map: makes marker images. */
public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
