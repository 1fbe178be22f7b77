/*
 * Stand-in for com.sina.weibo.sdk.api.BaseResponse of the Sina Weibo SDK. No response ever
 * arrives from the stand-in.
 */
package com.sina.weibo.sdk.api;

public class BaseResponse {
}
