/*
 * Lets the user pick an order type and returns its 0-based index under ORDERTYPE_TAG. A caller
 * flag chooses between three car-sale types and five normal types, and each mode keeps its own
 * default under a separate key. The list and the key are static fields that getCheckedCheckOutType
 * switches. Because of that, the static getCheckType and saveCheckOutType act on whichever mode
 * was opened last.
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

/**
 * 订单类型
 */
public class SelectOrderTypeActivity extends CommonBaseActivity {
	/**
	 * Not final: switched between "ORDER_TYPE" and "CARORDER_TYPE" by mode and shared by all
	 * instances.
	 */
	private static String ORDER_TYPE= "ORDER_TYPE";
	public static final String ORDERTYPE_TAG= "CHECKOUT_TAG";
	public static final String ORDERTYPE_ISCARORDER= "ORDERTYPE_ISCARORDER";
	
	private ListView listView = null;
	private static final String[] CARORDER_TYPES = {"常规单", "赠品单", "退货单"};
	private static final String[] NORMALORDER_TYPES = {"常规单", "赠品单", "退货单", "换货单", "委托单"};
	/**
	 * Static and reassigned per mode. Every lookup in this class reads whatever list was set last.
	 */
	static String[] CHECKOUT_TYPES = NORMALORDER_TYPES;
	SelectCheckOutTypeAdapter adapter = null;
	// 标记是否车销单
	private boolean isCarOrder = false;
	
	private static String getCheckOutType(XuanyuanApplication app) {
		return app.getValueFromSharedPreferences(ORDER_TYPE);
	}
	
	public static int getCheckType(XuanyuanApplication app) {
		String type = getCheckOutType(app);
		
		int e = 0;
		for(String s : SelectOrderTypeActivity.CHECKOUT_TYPES) {
		    if(s.equals(type)) { break; }
		    e++;
		}
		
		// Unlike the checkout screen, the index is 0-based: "退货单" gives 2, and a missing label
		// gives -1.
		e= (e==CHECKOUT_TYPES.length)?-1:e;
		return e;
	}

	private String getCheckedCheckOutType() {	
		Intent intent = this.getIntent();
		int code = 0;
		
		if (intent != null) {
			code= intent.getIntExtra(ORDERTYPE_TAG, -1);
			isCarOrder= intent.getBooleanExtra(ORDERTYPE_ISCARORDER, false);
			// In car-sale mode, both the list and the preferences key switch, so the two defaults
			// never overwrite each other.
			if ( isCarOrder ) {
				CHECKOUT_TYPES = CARORDER_TYPES;
				ORDER_TYPE= "CARORDER_TYPE";
			} else {
				CHECKOUT_TYPES = NORMALORDER_TYPES;
				ORDER_TYPE= "ORDER_TYPE";
			}
		}
		
		// The code indexes the list just chosen for the mode. A value of -1 falls back to that
		// mode's stored default.
		return ((-1 == code)?getCheckOutType(this.app):CHECKOUT_TYPES[code]);
	}
	
	final void saveCheckOutType(String orderType) {
		this.app.saveValueToSharedPreferences(ORDER_TYPE, orderType);
	}
	
	@Override
	protected void handleRight() {
		String def = this.adapter.getDefaultType();
		String checkout = this.adapter.getCheckOutType();
		saveCheckOutType(StringUtil.isEmptyString(def)?"":def);
		
		int e = 0;
		for(String s : CHECKOUT_TYPES ) {
		    if(s.equals(checkout)) { break; }
		    e++;
		}
		
		// Same 0-based mapping as getCheckType, so the caller reads it against the list for this
		// mode.
		e= (e==CHECKOUT_TYPES.length)?-1:e;
		
		Intent intent = new Intent();
		intent.putExtra(ORDERTYPE_TAG, e);
		setResult(RESULT_OK, intent);
		this.finish();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_checkout_type);
		listView = (ListView)this.findViewById(R.id.checkouttype_listview);
		this.setTitle("选择订单类型");
		
		adapter = new SelectCheckOutTypeAdapter(this);
		adapter.setmListener(new OnSelectItemListener() {
			@Override
			public void onSelectItem(String depotId) {
				String def = SelectOrderTypeActivity.this.adapter.getDefaultType();
				String checkout = SelectOrderTypeActivity.this.adapter.getCheckOutType();
				
				saveCheckOutType(StringUtil.isEmptyString(def)?"":def);
				
				int e = 0;
				for(String s : CHECKOUT_TYPES ) {
				    if(s.equals(checkout)) { break; }
				    e++;
				}
				
				e= (e==CHECKOUT_TYPES.length)?-1:e;
				
				Intent intent = new Intent();
				intent.putExtra(ORDERTYPE_TAG, e);
				setResult(RESULT_OK, intent);
				SelectOrderTypeActivity.this.finish();
			}
		});
		
		// Must run first: it sets CHECKOUT_TYPES and ORDER_TYPE, which the next two calls read.
		adapter.setCheckedCheckOutType(getCheckedCheckOutType());
		adapter.setCheckOutType( getCheckOutType(this.app) );
		adapter.setData(CHECKOUT_TYPES);
		listView.setAdapter(adapter);
	}

}
