/*
 * Lets the user change their real name: the field is prefilled from the current user, handleRight
 * validates the edit with check, and updateInfo posts it to /user/update. When onData runs, the
 * same User object is renamed in place. Any member found for that user id in TroopHelper is
 * pointed at it and flagged as changed. The name is then saved to SharedPreferences before the
 * screen closes.
 */
package com.obverix.xuanyuan.activity;

import android.os.Bundle;

import com.obverix.xuanyuan.R;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.User;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

/**
 * 修改用户名（真实姓名）界面
 */
public class SettingsUsernameModifyActivity extends CommonBaseActivity {

	/**
	 * Taken from app.getCurrentUser in onCreate and renamed in place when the update succeeds.
	 */
	User user;// 启动时对应的user对象

	private FloatLabeledEditText username_et;// 要修改的用户名输入栏

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_settings_username_modify);
		setTitle("更改姓名");
		user = app.getCurrentUser();
		init();
	}

	private void init() {
		setRightInfo(R.drawable.ic_send_white_36dp);
		username_et = (FloatLabeledEditText) findViewById(R.id.float_label_username);
		setValues();

	}

	private void setValues() {
		username_et.setText(user.getUsername());
	}

	@Override
	protected void handleRight() {
		String username = username_et.getText().toString();
		if (check(username)) {
			updateInfo(username);
		}
	}

	// 检查用户输入的信息是否合法
	private boolean check(String username) {
		// The unchanged-name test runs first, so resubmitting the prefilled name gets its own
		// message. The 2 to 10 length limit applies to the untrimmed text, so "王", with one
		// character, fails.
		if (username != null && username.equals(user.getUsername())) {
			MTToast.toast(this, "姓名没有变化，不需要提交");
			return false;
		}
		if (username == null || username.trim().equals("")
				|| username.length() < 2 || username.length() > 10) {
			MTToast.toast(this, "请输入您的真实姓名!");
			return false;
		}
		return true;
	}

	// 把输入的名字修改信息提交
	private void updateInfo(final String username) {
		RequestParams params = new RequestParams();
		params.put("username", username);
		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/user/update", params,
				new MTAsyncHttpResponseHandler(this) {

					@Override
					public void onData(String response) {
						user.setUsername(username);
						//同时在群管理中修改此成员的数据
						TroopHelper helper = TroopHelper.getInstance(app);
						Member m = helper.findMemberInTroop(user.getId());
						if (m != null) {
							m.setUser(user);
							// Flags the troop data as changed so that code reading this flag knows
							// member details differ.
							helper.setHasMemberChanged(true);
						}
						app.saveValueToSharedPreferences("username",
								username);
						MTToast.toast(SettingsUsernameModifyActivity.this,
								"名字修改成功");
						finish();
					}

				});
	}

}
