/*
 * Stand-in for com.tencent.weibo.sdk.android.component.sso.WeiboToken of the Tencent Weibo SDK.
 * Sign-in never succeeds, so none is ever made.
 */
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
}
