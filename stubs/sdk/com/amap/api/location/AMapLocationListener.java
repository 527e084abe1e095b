package com.amap.api.location;

/**
 * Stand-in for AMap's location SDK: told each new fix.
 */
public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
