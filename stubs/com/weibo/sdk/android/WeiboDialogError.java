/*
 * Stand-in for com.weibo.sdk.android.WeiboDialogError of the old Sina Weibo OAuth SDK: a sign-in dialog error.
 * The stand-in never reports one.
 */
package com.weibo.sdk.android;

public class WeiboDialogError {
}
