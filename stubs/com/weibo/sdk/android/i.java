/*
 * Stand-in for com.weibo.sdk.android.i (obfuscated name, as the project calls it) of the old Sina
 * Weibo OAuth SDK: a sign-in dialog error. The stand-in never reports one.
 */
package com.weibo.sdk.android;

public class i {
}
