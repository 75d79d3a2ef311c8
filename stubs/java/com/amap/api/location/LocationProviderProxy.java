package com.amap.api.location;

/** Stand-in for the AMap location service: provider names. */
public class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";
}
