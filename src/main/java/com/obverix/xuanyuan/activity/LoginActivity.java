/*
 * Signs a user in by mobile number and password, or with a fixed demo account, and opens the main
 * screen on success. onClick validates the two fields with check before calling login, which posts
 * them to "/user/login". The response handler loads the returned data into the application object,
 * stores the credentials in shared preferences unless the app reports a trial user, and then
 * starts MainActivity. onCreate prefills both fields from the same preference keys that
 * saveAccountInfoToSharedPref writes, so a saved login reappears on the next launch.
 */
package com.obverix.xuanyuan.activity;

import com.obverix.xuanyuan.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.rest.entity.UserInitData;
import com.obverix.xuanyuan.userguide.UserGuideData;
import com.obverix.xuanyuan.util.RegexUtil;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import java.util.HashMap;
import java.util.Map;

import elmenix.obverix.xuanyuan.main.MainActivity;

public class LoginActivity extends NutrieaseBaseActivity implements
		View.OnClickListener {
	private String mobile;
	private String password;
	private FloatLabeledEditText mobileText;
	private FloatLabeledEditText pwdText;
	private Button loginBtn;
	private View regBtn;
	/**
	 * Assigned in onCreate, so getInstance returns the most recently created LoginActivity, or
	 * null before any onCreate has run.
	 */
	private static LoginActivity mInstance = null;

	/**
	 * Returns true only when the mobile passes RegexUtil.checkMobile and the password is non-blank
	 * with at least six characters. Otherwise it shows a toast for the first rule that fails and
	 * returns false. For example, a valid number with "abc12" fails on length, since 5 < 6.
	 */
	private boolean check(String username, String password) {
		boolean toReg = false;
		if (!RegexUtil.checkMobile(username)) {
			MTToast.toast(this, "请输入正确的手机号码!");
		} else if (password == null || password.trim().equals("")
				|| password.length() < 6) {
			MTToast.toast(this, "请输入6位或以上的字母和数字组合的密码!");
		} else {
			toReg = true;
		}
		return toReg;
	}
	
	public static LoginActivity getInstance(){
		return mInstance;
	}

	private void init() {
		mobileText = (FloatLabeledEditText) findViewById(R.id.mobile_login_txt);
		pwdText = (FloatLabeledEditText) findViewById(R.id.pwd_login_txt);
		// Combines the text class with the password variation so the typed characters are masked.
		pwdText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		loginBtn = (Button) findViewById(R.id.btn_login);
		
		findViewById(R.id.forget_pwd_txt).setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		regBtn = findViewById(R.id.register_txt);
		regBtn.setOnClickListener(this);

	}

	/**
	 * Performs no validation of its own, so the demo link reaches the server without going through
	 * check.
	 */
	final void login(final String mobile, final String password) {
		RequestParams params = new RequestParams();
		params.put("loginName", mobile);
		params.put("password", password);
		MTAsyncHttpResponseHandler handler = new MTAsyncHttpResponseHandler(
				this) {

			@Override
			public void onData(String response) {
				UserInitData data = Util.genEntity(response,
						UserInitData.class);
                if(data != null){
                	User user = data.getUser();
                	// When the returned user's mobile equals the number the demo link logs in
                	// with, the user guide data is reset before the session is set up.
                	if(user != null && "13900000000".equals(user.getMobile())){
                		UserGuideData.getInstance(LoginActivity.this).resetUserGuideData(LoginActivity.this);
                	}
                }
				app.initUserData(data);
				// Credentials of a trial user are not written, so the prefill in onCreate never
				// shows them.
				if (!app.isTryUser()) {
					saveAccountInfoToSharedPref(mobile, password,
							data.getUser().getId(), data.getUser()
									.getUsername());
				}
				app.resetHuanxin();
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				Intent intent2 = getIntent();
				// Passes the caller's JUMP_FROM_NOTIFY value through to MainActivity, defaulting
				// to 0 when the extra is absent.
				if(intent2 != null){
					intent.putExtra("JUMP_FROM_NOTIFY", 
							intent2.getIntExtra("JUMP_FROM_NOTIFY", 0));
				}
				startActivity(intent);
				// Finishing removes the login screen from the back stack, so pressing back on the
				// main screen does not return here.
				LoginActivity.this.finish();
			}
		};

		// The post is asynchronous; onData runs later, when the response arrives.
		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/user/login", params, handler);
	}

	final void saveAccountInfoToSharedPref(String mobile, String password,
			String id, String username) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(User.FieldNames.ID, id);
		map.put(User.FieldNames.MOBILE, mobile);
		map.put(User.FieldNames.PASSWORD, password);
		// A null username is stored as an empty string, so the map never holds null for that key.
		map.put(User.FieldNames.USERNAME, username == null ? "" : username);
		app.saveValueToSharedPreferences(map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// The field values are stored in the members before validation, even when check later
			// rejects them.
			mobile = mobileText.getText().toString();
			password = pwdText.getText().toString();
			if (check(mobile, password)) {
				login(mobile, password);
			}
			break;
		case R.id.forget_pwd_txt:
			Intent intent = new Intent(LoginActivity.this,
					ForgetPwdActivity.class);
			// Hands over the currently typed mobile number so the forgot-password screen receives
			// it.
			intent.putExtra("MOBILE", mobileText.getText().toString());
			startActivity(intent);
			break;
		case R.id.register_txt:
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_login);
		init();
		mInstance = this;
		mobileText.setText(app.getValueFromSharedPreferences(User.FieldNames.MOBILE));
		pwdText.setText(app.getValueFromSharedPreferences(User.FieldNames.PASSWORD));
		
		//演示账号登录
		findViewById(R.id.demo_login_txt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Calls login directly with the fixed demo credentials, skipping the field check.
				login("13900000000", "DEMO_PASSWORD");
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sets the inherited flag once the base class teardown has run.
		isDestroy = true;
	}
}
