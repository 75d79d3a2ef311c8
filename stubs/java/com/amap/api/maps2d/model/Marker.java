package com.amap.api.maps2d.model;

/** Stand-in for the AMap 2D map: a marker on the map (nothing is drawn). */
public class Marker {
	private LatLng position;

	public Marker(MarkerOptions options) {
		position = options.position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void destroy() {
		position = null;
	}
}
