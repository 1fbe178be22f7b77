/*
 * Final registration step: asks for the user's real name and posts it to the server. On success it
 * updates the cached user and preferences, closes any open LoginActivity and this screen, and
 * opens MainActivity.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.entity.User;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import elmenix.obverix.xuanyuan.R;
import elmenix.obverix.xuanyuan.main.MainActivity;

public class RegisterTwoActivity extends NutrieaseBaseActivity implements OnClickListener{

	private TextView btn_title_finish;

	private FloatLabeledEditText ed_email;

	private FloatLabeledEditText ed_name;
	
	/**
	 * Requires a non-blank name of at least two characters, counted on the untrimmed text.
	 */
	private boolean check(String name, String email) {
		if (null == name || name.trim().equals("") || name.length() < 2) {
			MTToast.toast(this, "请输入您的真实姓名!");
			return false;
		}
		return true;
	}
	
	private void updateInfo(final String name, final String email) {
		final User user = app.getCurrentUser();
		RequestParams params = new RequestParams();
		params.put("username", name);
		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/user/update", params,
				new MTAsyncHttpResponseHandler(
						RegisterTwoActivity.this) {
					@Override
					public void onData(String resultStr) {
						// The in-memory user and the stored preference are updated only after the
						// server accepts the change, so they stay in step with it.
						user.setUsername(name);
						app.saveValueToSharedPreferences(
								"username", name);
						// Closes a still-running login screen so going back from the main page
						// does not land on it.
						if (LoginActivity.getInstance() != null && !LoginActivity.getInstance().isFinishing()) {
							LoginActivity.getInstance().finish();
						}
						finish();
						app.initEsmob();
						
						// 跳转到主页面
						Intent intent = new Intent(RegisterTwoActivity.this,
								MainActivity.class);
						startActivity(intent);
					}
				});
	}

	@Override
	public void onClick(View v) {
		String name = ed_name.getText().toString();
		String email = ed_email.getText().toString();
		if (check(name, email)) {
			updateInfo(name, email);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call precedes
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acty_register_2);
		super.initCommonView();
		this.centerTitle.setText("填写姓名");
		init();
	}
	
	public void init() {
		// The title bar's right button is made visible and routed to onClick, which validates the
		// name and submits it.
		btn_title_finish = (TextView) findViewById(R.id.right_button);
		btn_title_finish.setVisibility(View.VISIBLE);
		btn_title_finish.setOnClickListener(this);

		ed_name = (FloatLabeledEditText) findViewById(R.id.register_name);
		ed_email = (FloatLabeledEditText) findViewById(R.id.register_email);

	}
}
