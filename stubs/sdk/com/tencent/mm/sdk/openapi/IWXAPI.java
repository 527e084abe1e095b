package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK: the app's handle on the WeChat app.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
