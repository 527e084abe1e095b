package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's location SDK, whose locating core can't run here: a fix is the device's
 * own Location.
 */
public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}
}
