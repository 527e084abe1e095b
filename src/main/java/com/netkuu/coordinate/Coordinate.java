package com.netkuu.coordinate;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * The one source of the device's place: starts location updates once and calls back the
 * activity it was last given on each fix.
 */
public class Coordinate implements AMapLocationListener {

	public interface CallBack {
		void callBack();
	}

	private static Coordinate instance;
	private Context context;
	private CallBack callBack;
	private AMapLocation aMapLocation;

	private Coordinate(Context context) {
		this.context = context;
		AMapLocationClient client = new AMapLocationClient(context);
		client.setLocationListener(this);
		client.startLocation();
	}

	public static Coordinate getInstance(Context context) {
		// One per application: a new application (a new process) starts its own updates.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new Coordinate(context.getApplicationContext());
		}
		if (context instanceof CallBack) {
			instance.callBack = (CallBack) context;
		}
		return instance;
	}

	public AMapLocation getAMapLocation() {
		return aMapLocation;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		aMapLocation = location;
		if (callBack != null) {
			callBack.callBack();
		}
	}
}
