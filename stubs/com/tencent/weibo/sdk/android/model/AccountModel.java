/*
 * Stand-in for com.tencent.weibo.sdk.android.model.AccountModel of the Tencent Weibo SDK: the
 * signed-in account's token.
 */
package com.tencent.weibo.sdk.android.model;

public class AccountModel {
	public AccountModel(String accessToken) {
	}
}
