package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update service, which can't be had here: there is no newer version to
 * offer, so a check answers the listener with status 1, "no update".
 */
public class UmengUpdateAgent {
	public static final int NO_UPDATE = 1;
	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
	}

	public static void forceUpdate(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(NO_UPDATE, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
