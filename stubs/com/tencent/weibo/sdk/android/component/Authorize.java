/*
 * Stand-in for com.tencent.weibo.sdk.android.component.Authorize of the Tencent Weibo SDK (the web
 * sign-in screen). Sign-in never succeeds: the screen closes at once, signing nobody in.
 */
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

public class Authorize extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
