/*
 * Stand-in for com.weibo.sdk.android.j (obfuscated name, as the project calls it) of the old Sina
 * Weibo OAuth SDK: a sign-in exception. The stand-in never reports one.
 */
package com.weibo.sdk.android;

public class j extends Exception {
}
