/*
 * Edits a store's telephone number. The field is prefilled from the "tel" extra, and confirming
 * returns the entered text under "tel" with RESULT_OK once it passes the length check.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;

/**
 * 输入电话界面
 */
public class StoreTelephoneInputActivity extends CommonBaseActivity {
	private EditText telText;

	// 检查数据
	private boolean check() {
		String tel = telText.getText().toString();
		if (tel == null || tel.trim().equals("")) {
			MTToast.toast(this, "您未填写任何数据");
			return false;
		}
		// Blank input after trimming, or more than 20 characters after trimming, is refused with a
		// toast; otherwise the untrimmed text is returned.
		if (tel.trim().length() > 20) {
			MTToast.toast(this, "数据太长了吧");
			return false;
		}
		return true;
	}

	private void init() {
		setRightInfo(R.drawable.check);

		telText = (EditText) this.findViewById(R.id.ms_tel_input);
	}

	@Override
	protected void handleRight() {
		if (this.check()) {
			Intent intent = new Intent();
			intent.putExtra("tel", telText.getText().toString());
			this.setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.activity_mystore_tel_input);
		setTitle("修改联系方式");

		// init binds telText, so it has to run before the extra is written into it.
		init();

		telText.setText(this.getIntent().getStringExtra("tel"));
	}

}
