/*
 * Stand-in for com.tencent.mm.sdk.openapi.BaseResp of the WeChat SDK: WeChat's answer (errCode 0
 * done, -2 cancelled, -4 denied).
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
}
