package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for the AMap location service. The device position is the system property
 * "amap.location" = "lat,lng,address" (default: a point in Shenzhen Nanshan); "none" means no fix
 * can be had, which reaches the listener as null. Each request gets one fix, on the main looper.
 */
public class LocationManagerProxy {
	public static final String DEFAULT_LOCATION = "22.538244,113.952303,广东省深圳市南山区高新南一道";

	private final ArrayList<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * minTime and minDistance are ignored, so there is one fix per request, whereas AMap keeps
	 * sending fixes at that interval while minTime is positive.
	 */
	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		listeners.add(listener);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listeners.remove(listener)) {
					listener.onLocationChanged(currentFix(provider));
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
	}

	private static AMapLocation currentFix(String provider) {
		String value = System.getProperty("amap.location", DEFAULT_LOCATION);
		if ("none".equals(value)) {
			return null;
		}
		String[] parts = value.split(",", 3);
		return new AMapLocation(provider, Double.parseDouble(parts[0].trim()),
				Double.parseDouble(parts[1].trim()), parts.length > 2 ? parts[2] : "");
	}
}
