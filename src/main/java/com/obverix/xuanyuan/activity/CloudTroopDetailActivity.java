package com.obverix.xuanyuan.activity;

import android.os.Bundle;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;

/**
 * Explains the paid inventory feature (进销存) that orders need: a text page.
 */
public class CloudTroopDetailActivity extends CommonBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.scr_cloud_troop_detail);
		setTitle("进销存");
	}

	@Override
	protected void handleRight() {
	}
}
