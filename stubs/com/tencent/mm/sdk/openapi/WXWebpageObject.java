/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXWebpageObject of the WeChat SDK: a shared web page.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
