/*
 * Shows a store-detail action menu and hands the chosen action back to the caller instead of
 * performing it. Each jump method puts SIGNIN_TYPE, REMARK_TYPE or CORRECT_TYPE under
 * STOREDETAIL_ACTION_TYPE with RESULT_OK and finishes, and the caller reads that value in its
 * onActivityResult.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;

public class StoreDetailActionActivity extends CommonBaseActivity {
	
	public final static int SIGNIN_TYPE = 0;
	public final static int REMARK_TYPE = 1;
	public final static int CORRECT_TYPE = 2;
	public final static String STOREDETAIL_ACTION_TYPE = "STOREDETAIL_ACTION_TYPE";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setView(R.layout.storedetail_action_activity);
        setTitle("门店详情");
        
        setRightInfo(R.drawable.contact_more_img);
        findViewById(R.id.StoreDetailActionView).setVisibility(View.GONE);
    }
	
	@Override
	protected void handleRight() {
	}
	
	/**
	 * Finishes without setResult, so the caller receives the default canceled result and no action
	 * type.
	 */
	public void didClickBack(View view) {
		finish();
	}
	
	public void jumpToSign(View view) {
		Intent intent = new Intent();
		intent.putExtra(STOREDETAIL_ACTION_TYPE, SIGNIN_TYPE);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public void jumpToRemark(View view) {
		Intent intent = new Intent();
		intent.putExtra(STOREDETAIL_ACTION_TYPE, REMARK_TYPE);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public void jumpToCorrect(View view) {
		Intent intent = new Intent();
		intent.putExtra(STOREDETAIL_ACTION_TYPE, CORRECT_TYPE);
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
