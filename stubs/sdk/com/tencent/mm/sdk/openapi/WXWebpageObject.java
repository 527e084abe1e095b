package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK: a web page to share.
 */
public class WXWebpageObject {
	public String webpageUrl;
}
