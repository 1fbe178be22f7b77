/*
 * Lets the user pick a settlement method from four fixed labels and returns the choice to the
 * caller as a 1-based code under CHECKOUT_TAG. A default label is kept in shared preferences. The
 * caller's code, or the stored default when the code is -1, decides which row starts checked.
 * Picking a row or pressing the right action saves the adapter's default label, maps the chosen
 * label to its code and finishes with RESULT_OK.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.adapter.SelectCheckOutTypeAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.onclick.OnSelectItemListener;
import com.obverix.xuanyuan.util.StringUtil;

public class SelectOrderCheckOutActivity extends CommonBaseActivity {
	/**
	 * Shared-preferences key under which the default settlement label is stored.
	 */
	private static final String CHECKOUT_TYPE= "SelectOrderCheckOutActivity";
	public static final String CHECKOUT_TAG= "CHECKOUT_TAG";
	private ListView listView = null;
	final static String[] CHECKOUT_TYPES = {"预付结算", "货到付款", "月度结算", "账期结算"};
	SelectCheckOutTypeAdapter adapter = null;
	
	private static String getCheckOutType(XuanyuanApplication app) {
		return app.getValueFromSharedPreferences(CHECKOUT_TYPE);
	}
	
	/**
	 * Searches for the stored label and returns its position plus one, so "月度结算" at index 2 gives
	 * 3. Any label not in the array, null included, runs the loop to 4, which becomes -1.
	 */
	public static int getCheckType(XuanyuanApplication app) {
		String type = getCheckOutType(app);
		
		int e = 0;
		for(String s : CHECKOUT_TYPES ) {
		    if(s.equals(type)) { break; }
		    e++;
		}
		
		e= (e==CHECKOUT_TYPES.length)?-1:e+1;
		return e;
	}

	private String getCheckedCheckOutType() {	
		Intent intent = this.getIntent();
		int code = 0;
		if (intent != null) {
			code= intent.getIntExtra(CHECKOUT_TAG, -1);
		}
		
		// Codes are 1-based, so code 1 reads index 0. A missing extra yields -1, which falls back
		// to the stored default label.
		return ((-1 == code)?getCheckOutType(this.app): CHECKOUT_TYPES[code-1]);
	}
	
	final void saveCheckOutType(String depot) {
		this.app.saveValueToSharedPreferences(CHECKOUT_TYPE, depot);
	}
	
	@Override
	protected void handleRight() {
		String def = this.adapter.getDefaultType();
		String checkout = this.adapter.getCheckOutType();
		// A null or empty default is saved as "", which getCheckType later maps to -1.
		saveCheckOutType(StringUtil.isEmptyString(def)?"":def);
		
		int e = 0;
		for(String s : CHECKOUT_TYPES ) {
		    if(s.equals(checkout)) { break; }
		    e++;
		}
		
		// Uses the same 1-based mapping as getCheckType, so the caller reads this code the same
		// way.
		e= (e==CHECKOUT_TYPES.length)?-1:e+1;
		
		Intent intent = new Intent();
		intent.putExtra(CHECKOUT_TAG, e);
		setResult(RESULT_OK, intent);
		this.finish();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_checkout_type);
		listView = (ListView)this.findViewById(R.id.checkouttype_listview);
		this.setTitle("选择结算方式");

		adapter = new SelectCheckOutTypeAdapter(this);
		adapter.setmListener(new OnSelectItemListener() {
			@Override
			public void onSelectItem(String depotId) {
				String def = adapter.getDefaultType();
				String checkout = adapter.getCheckOutType();
				saveCheckOutType(StringUtil.isEmptyString(def)?"":def);
				
				int e = 0;
				for(String s : CHECKOUT_TYPES ) {
				    if(s.equals(checkout)) { break; }
				    e++;
				}
				
				e= (e==CHECKOUT_TYPES.length)?-1:e+1;
				
				Intent intent = new Intent();
				intent.putExtra(CHECKOUT_TAG, e);
				setResult(RESULT_OK, intent);
				SelectOrderCheckOutActivity.this.finish();
			}
		});
		
		adapter.setData(CHECKOUT_TYPES);
		adapter.setCheckOutType(getCheckOutType(this.app));
		adapter.setCheckedCheckOutType(getCheckedCheckOutType());
		listView.setAdapter(adapter);
	}

}
