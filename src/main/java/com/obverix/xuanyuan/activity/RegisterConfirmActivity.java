/*
 * Serves as the second step of both registration and password reset. The account name arrives as
 * the "username" extra, and the user enters a password twice. The right-hand action then either
 * registers the account or resets its password, depending on the "mode" extra. Registration stores
 * the returned user data and credentials and hands over to RegisterTwoActivity, while reset
 * reports RESULT_OK and closes.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.base.CommonNoLoginBaseActivity;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.rest.entity.UserInitData;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import java.util.HashMap;
import java.util.Map;

import elmenix.obverix.xuanyuan.R;

public class RegisterConfirmActivity extends CommonNoLoginBaseActivity {
	/**
	 * Values for the "mode" intent extra; a missing extra defaults to registration.
	 */
	public static final int FORGETPWD_MODE = 100;
	public static final int REGISTE_MODE = 101;
	/**
	 * Filled by checkInput and read by both register and resetPwd, so checkInput must run first.
	 */
	private String password = null;
	private FloatLabeledEditText pass;
	private FloatLabeledEditText aginpass;
	private int mode = REGISTE_MODE;

	/**
	 * Requires a non-blank password of at least 6 characters, counted on the untrimmed text, that
	 * equals the confirmation; otherwise shows a toast and returns false.
	 */
	private boolean checkInput() {
		password = pass.getText().toString();
		String aginPass = aginpass.getText().toString();
		if (null != password && !password.trim().equals("") && password.length() >= 6) {
			if (password.equals(aginPass)) {
				return true;
			} else {
				MTToast.toast(this, "两次输入密码不一致!");
				return false;
			}
		}
		MTToast.toast(this, "请输入6位或以上的字母和数字组合的密码!");
		return false;
	}

	/**
	 * Wires the agreement link view to handleLink, which opens the agreement page in
	 * WebViewActivity.
	 */
	private void dealRegisterLink() {
		View reLink = findViewById(R.id.register_two_link);
		reLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleLink(v);
			}
		});
	}

	private String getLoginAccount() {
		return this.getIntent().getStringExtra("username");
	}

	private void initMode() {
		mode = this.getIntent().getIntExtra("mode", REGISTE_MODE);
	}

	private void register(final String account, final String password) {
		RequestParams params = new RequestParams();
		params.put("loginName", account);
		params.put("password", password);

		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/user/register", params,
				new MTAsyncHttpResponseHandler(RegisterConfirmActivity.this) {
					@Override
					public void onData(String resultStr) {
						// The parsed entity must carry a user, because its id is saved with the
						// account name and password before moving on to the name step.
						UserInitData userInitData = Util
								.genEntity(resultStr, UserInitData.class);
						app.initUserData(userInitData);
						saveAccountInfoToSharedPref(account, password,userInitData.getUser().getId());
						app.resetHuanxin();
						Intent intent = new Intent(RegisterConfirmActivity.this,
								RegisterTwoActivity.class);
						startActivity(intent);
						// Removes this screen so going back from the name step does not return to
						// password entry.
						finish();

					}
				});
	}

	private void resetPwd() {
		RequestParams params = new RequestParams();
		params.put("mobile", getLoginAccount());
		params.put("password", password);

		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/user/passwd/reset", params,
				new MTAsyncHttpResponseHandler(RegisterConfirmActivity.this) {
					@Override
					public void onData(String resultStr) {
						RegisterConfirmActivity.this.showToast("密码重置成功");
						// Reports success to an activity that started this one for a result.
						RegisterConfirmActivity.this.setResult(RESULT_OK);
						RegisterConfirmActivity.this.finish();
					}
				});
	}

	final void saveAccountInfoToSharedPref(String account, String passwd,String userid) {
		Map<String, String> userInfoMap = new HashMap<String, String>();
		userInfoMap.put(User.FieldNames.ID, userid);
		userInfoMap.put(User.FieldNames.MOBILE, account);
		userInfoMap.put(User.FieldNames.PASSWORD, passwd);
		app.saveValueToSharedPreferences(userInfoMap);
	}

	public void handleLink(View view) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("TITLE", "用户协议");
		intent.putExtra("JUMP_URL", "http://www.company.example/disclaimer");
		startActivity(intent);
	}

	@Override
	protected void handleRight() {
		if (checkInput()) {
			// Any mode other than REGISTE_MODE, not only FORGETPWD_MODE, takes the reset path.
			if (REGISTE_MODE == mode) {
				register(getLoginAccount(), password);
			} else {
				resetPwd();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.acty_two_register);
		dealRegisterLink();
		pass = (FloatLabeledEditText) findViewById(R.id.register_pass);
		pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		aginpass = (FloatLabeledEditText) findViewById(R.id.register_again_pass);
		aginpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		TextView loginName = (TextView) findViewById(R.id.login_account);
		loginName.setText(getLoginAccount());

		initMode();
		// A mode value matching neither constant leaves the title and right button unset.
		switch (mode) {
		case FORGETPWD_MODE:
			setTitle("忘记密码");
			// Reset mode hides the help text and agreement link and shows an icon in place of the
			// text button.
			findViewById(R.id.register_help).setVisibility(View.GONE);
			findViewById(R.id.register_link).setVisibility(View.GONE);
			setRightInfo(R.drawable.btn_finish_green);
			break;
		case REGISTE_MODE:
			setTitle("注册帐号");
			setRightInfo("下一步");
			break;
		}
	}
}
