/*
 * Edits a store's system value and returns it to the caller under the "sys" extra with RESULT_OK.
 * The field is prefilled from the incoming "sys" extra and falls back to a fixed default label
 * when that extra is missing or empty. An optional "hint" extra is shown beneath the field.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.util.StringUtil;

/**
 * 门店系统输入界面
 */
public class StoreSysInputActivity extends CommonBaseActivity {

	private EditText sysText;
	private TextView hintText;

	// 检查数据
	private boolean check() {
		String sys = sysText.getText().toString();
		// Input that is blank after trimming, or longer than 20 characters after trimming, is
		// refused. The untrimmed text is what gets returned, so "  abc  " passes and comes back
		// with its spaces.
		if (sys == null || sys.trim().equals("")) {
			MTToast.toast(this, "您未填写任何数据");
			return false;
		}
		if (sys.trim().length() > 20) {
			MTToast.toast(this, "数据太长了吧");
			return false;
		}
		return true;
	}

	private void init() {
		setRightInfo(R.drawable.check);
		sysText = (EditText) this.findViewById(R.id.ms_sys_input);
		hintText = (TextView) this.findViewById(R.id.ms_sys_input_hint_text);
	}

	@Override
	protected void handleRight() {
		if (this.check()) {
			Intent intent = new Intent();
			intent.putExtra("sys", sysText.getText().toString());
			this.setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.activity_mystore_sys_input);
		setTitle("修改系统");
		// init must run before the extras are read, since it binds sysText and hintText.
		init();

		String sys = this.getIntent().getStringExtra("sys");
		if (sys == null || "".equals(sys)) {
			sysText.setText("非系统");
		} else {
			sysText.setText(sys);
		}

		// 设置hint数据
		String hint = this.getIntent().getStringExtra("hint");
		if (StringUtil.isEmptyString(hint)) {
			hint = "";
		}
		hintText.setText(hint);
	}
}
