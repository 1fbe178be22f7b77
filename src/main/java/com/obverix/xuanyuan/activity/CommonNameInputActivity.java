/*
 * Lets the user enter a name, pre-filled from the "name" extra and shown under the "hint" text.
 * The right-side action validates the text and returns it under "name" with result -1 (RESULT_OK).
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.util.StringUtil;

public class CommonNameInputActivity extends CommonBaseActivity {
	
	private TextView hintText;
	private EditText nameText;

	@Override
	protected void handleRight() {
		String name = nameText.getText().toString();
		if (check(name)) {
			Intent intent = new Intent();
			intent.putExtra("name", name);
			setResult(-1, intent);
			finish();
		}

	}
	
	/**
	 * Blank text and lengths outside 2 to 40 are rejected with a toast. The length is taken from
	 * the untrimmed text, so " a " (length 3) passes while "a" fails.
	 */
	private boolean check(String name) {
		boolean ret = false;
		if (name == null || name.trim().equals("") || name.length() < 2 || name.length() > 40){
			MTToast.toast(this, "请认真输入, 大于两个字符，小于40个字符!");
		} else {
			ret = true;
		}
		return ret;
	}
	
	private void init() {
		this.setRightInfo(R.drawable.add_my_store_finish);
		nameText = (EditText) findViewById(R.id.nameText);
		String str = getIntent().getStringExtra("name");
		if (str != null && !str.trim().equals("")) {
			nameText.setText(str);
		}
		hintText = (TextView) findViewById(R.id.hintText);
		str = getIntent().getStringExtra("hint");
		// A missing or empty hint is shown as an empty label.
		if (StringUtil.isEmptyString(str)) {
			str = "";
		}
		hintText.setText(str);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setView(R.layout.common_name_input_activity);
		this.setTitle(this.getIntent().getStringExtra("title"));
		this.setRightInfo(R.drawable.add_my_store_finish);
		init();
	}

}
