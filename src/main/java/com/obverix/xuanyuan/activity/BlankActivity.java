/*
 * Activity that finishes as soon as it is created, so nothing stays on screen.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.os.Bundle;

public class BlankActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
