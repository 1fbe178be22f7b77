/*
 * A ProgressDialog with three radio rows for choosing a store type by index 0 to 2, plus a confirm
 * button. Clicking a row or its radio button stores the index in curSele and repaints the radio
 * backgrounds. Confirm passes the index as a string to OnStoreTypeListener and dismisses the
 * dialog. loadConfigFromSP reads a saved value independently of the dialog.
 */
package com.obverix.xuanyuan.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.util.LogUtil;

public class SelectStoreCorrectDialog extends ProgressDialog {

	private static final String LOG_TAG = "BindPhoneDialog";
	private static final int[] RES_ID = new int[] { R.id.cb_quanbu, R.id.cb_zhengchang, R.id.cb_weixian};
	private static final int[] RES_LAYOUT_ID = new int[] { R.id.ll_quangbu, R.id.ll_zhengchang ,R.id.ll_weixiaan, R.id.btn_confirm };
	private static final int[] RES_BUTTON_ID = new int[] {R.id.cb_quanbu, R.id.cb_zhengchang, R.id.cb_weixian};
   private static final String SELECT_STORETYPE_CFG = "SELECT_STORETYPE_CFG";
	/**
	 * Selected index, 0 by default; updateView uses it as a position in RES_ID.
	 */
	int curSele = 0;

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtil.d(LOG_TAG, "click confirm");
			int id = v.getId();
			// Confirm is checked before getLayoutIndex because btn_confirm is also in
			// RES_LAYOUT_ID, where it would map to index 3.
			if (id == R.id.btn_confirm) {
				if (mConfirmListener != null) {
					mConfirmListener.onStoreTypeClick(String.valueOf(curSele));
					dismiss();
				}
			} else {
				int index = getLayoutIndex(v.getId());
				curSele = index;
			   updateView();
			}
		}
	};

	OnStoreTypeListener mConfirmListener = null;

	public SelectStoreCorrectDialog(Context context, OnStoreTypeListener listener) {
		super(context);
		mConfirmListener = listener;
	}

	// index of the clicked row, else of the clicked radio button, else 0
	final int getLayoutIndex(int id) {
		int i = 0;
		for (i = 0; i < RES_LAYOUT_ID.length; ++i) {
			if (id == RES_LAYOUT_ID[i]) {
				break;
			}
		}
		if (i == RES_LAYOUT_ID.length) {
			i = -1;
		}

		int ret = -1;
		if (-1 == i) {
			for (int ii = 0; ii < RES_BUTTON_ID.length; ++ii) {
				if (id == RES_BUTTON_ID[ii]) {
					ret = ii;
					break;
				}
			}
		} else {
			ret = i;
		}

		if (-1 == ret) {
			return 0;
		}
		return ret;

	}

	private void initView() {
		for (int i = 0; i < RES_LAYOUT_ID.length; ++i) {
			View v = findViewById(RES_LAYOUT_ID[i]);
			v.setOnClickListener(mListener);
		}

		for (int i = 0; i < RES_BUTTON_ID.length; ++i) {
			View v = findViewById(RES_BUTTON_ID[i]);
			v.setOnClickListener(mListener);
		}
  
		updateView();
	}

	public static String loadConfigFromSP(Context context){
    	SharedPreferences sp = context.getSharedPreferences(SELECT_STORETYPE_CFG,Context.MODE_PRIVATE);
		// Returns the value stored under a key with the same name as the preferences file, with a
		// fixed string as the default.
		return  sp.getString(SELECT_STORETYPE_CFG, "\u5168\u90e8");
    }
	
	final void updateView() {
		int len = RES_ID.length;
		for (int i = 0; i < len; ++i) {
			View v = findViewById(RES_ID[i]);
			if ( i == curSele) {
				v.setBackgroundResource(R.drawable.btn_radio_on);
			} else {
				v.setBackgroundResource(R.drawable.btn_radio_off);
			}
		}
	}

	public void showDlg() {
		if (isShowing()) {
			cancel();
		}
		show();
		setContentView(R.layout.dialog_select_type);
		
		// initView looks up the row and button views, so it must follow setContentView.
		initView();
		   updateView();
	}
}
