package com.amap.api.location;

import android.location.LocationListener;

/** Stand-in for the AMap location service: receives fixes (null when none can be had). */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
