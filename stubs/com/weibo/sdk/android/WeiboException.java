/*
 * Stand-in for com.weibo.sdk.android.WeiboException of the old Sina Weibo OAuth SDK: a sign-in exception. The
 * stand-in never reports one.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
