package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK: a message to share with a friend or on the timeline.
 */
public class SendMessageToWX {
	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
