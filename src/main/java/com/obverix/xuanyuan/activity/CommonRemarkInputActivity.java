/*
 * Lets the user edit a remark, pre-filled from the "remarks" extra. The right-side action returns
 * the text under "remarks" only if it is not blank and is at most 512 characters long.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;

public class CommonRemarkInputActivity extends CommonBaseActivity {
	
	private EditText remarksText;

	@Override
	protected void handleRight() {
		String remarks = remarksText.getText().toString();
		if (check(remarks)) {
			Intent intent = new Intent();
			setResult(-1, intent);
			intent.putExtra("remarks", remarks);
			finish();
		}

	}
	
	private boolean check(String remarks) {
		boolean ret = true;
		if (remarks == null || remarks.trim().equals("")) {
			ret = false;
			MTToast.toast(this, "请输入!");
		}
		// The ret guard runs the length check only on non-blank input, so the user sees at most
		// one toast.
		if (ret && remarks.length() > 512) {
			ret = false;
			MTToast.toast(this, "字数不能超过512个字符!");
		}
		return ret;
	}
	
	private void init() {
		setRightInfo(R.drawable.add_my_store_finish);
		Intent intent = getIntent();
		if (intent != null) {
			// This screen uses the upper-case "TITLE" key; a non-empty value replaces the default
			// title set in onCreate.
			String title = intent.getStringExtra("TITLE");
			if (title != null && !"".equals(title)) {
				setTitle(title);
			}
		}
		remarksText = (EditText) findViewById(R.id.remarksText);
		remarksText.setText(getIntent().getStringExtra("remarks"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.common_remark_input_activity);
		setTitle("备注");
		init();
	}

}
