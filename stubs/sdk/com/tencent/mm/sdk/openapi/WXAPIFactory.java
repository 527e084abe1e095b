package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for WeChat's SDK and the WeChat app, which can't be had here: a registered app's
 * requests are kept in {@link #received}, as WeChat would take them.
 */
public class WXAPIFactory {
	public static final List<SendMessageToWX.Req> received = new ArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			private boolean registered;

			@Override
			public boolean registerApp(String id) {
				registered = appId.equals(id);
				return registered;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (registered) {
					received.add(req);
				}
				return registered;
			}
		};
	}
}
