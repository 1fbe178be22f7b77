/*
 * Lets the user change their password: handleRight reads three password fields, check validates
 * them locally, and modifyPassword posts the old and new passwords to /user/password. The password
 * kept in SharedPreferences is read once in onCreate, and check uses it to verify the typed old
 * password before any request is sent. After onData reports success, the new password is written
 * to the current user and to SharedPreferences, and the screen closes.
 */
package com.obverix.xuanyuan.activity;

import android.os.Bundle;
import android.text.InputType;

import com.obverix.xuanyuan.R;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.entity.User.FieldNames;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

/**
 * 修改密码界面，需要验证旧密码正确才能修改
 */
public class SettingsPasswordModifyActivity extends CommonBaseActivity {

	private FloatLabeledEditText oldPasswordText;// 旧密码输入栏

	private FloatLabeledEditText newPasswordText;// 新密码输入栏

	private FloatLabeledEditText againPasswordText;// 再次输入新密码输入栏

	/**
	 * Read once in onCreate; when it is an empty string, check skips the old-password comparison.
	 */
	private String oldSPrePassword;// SharedPreferences中保存的旧密码，用以与用户输入的旧密码比对

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_settings_password_modify);
		setTitle("修改密码");
		init();
		// 初始化sp中的旧密码
		oldSPrePassword = app.getValueFromSharedPreferences(FieldNames.PASSWORD);
	}

	private void init() {
		setRightInfo(R.drawable.ic_send_white_36dp);
		oldPasswordText = (FloatLabeledEditText) findViewById(R.id.float_label_oldpassword);
		newPasswordText = (FloatLabeledEditText) findViewById(R.id.float_label_newpassword);
		againPasswordText = (FloatLabeledEditText) findViewById(R.id.float_label_agepassword);

		// 设置输入框为密码样式
		oldPasswordText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPasswordText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		againPasswordText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	@Override
	protected void handleRight() {
		// 获取各项数据
		String oldPassword = oldPasswordText.getText().toString();
		String newPassword = newPasswordText.getText().toString();
		String againPassword = againPasswordText.getText().toString();

		// 输入检查通过后提交修改
		if (check(oldPassword, newPassword, againPassword)) {
			// Arguments go new first and old second, matching modifyPassword's parameter order.
			modifyPassword(newPassword, oldPassword);
		}
	}

	// 检查用户输入的修改信息是否正确
	private boolean check(String oldPassword, String newPassword,
			String newPassword2) {
		// Checks run in order and stop at the first failure: new-password length, then the old
		// password, then the confirmation. For example, "abc12" has 5 characters and is rejected
		// before the old password is compared.
		if (newPassword == null || newPassword.trim().equals("")
				|| newPassword.length() < 6) {
			MTToast.toast(this, "请输入6位或以上的字母和数字组合的密码!");
			return false;
		} else if (!oldSPrePassword.equals("")
				&& !oldSPrePassword.equals(oldPassword)) {
			MTToast.toast(this, "旧密码输入不正确!");
			return false;
		} else if (!newPassword.equals(newPassword2)) {
			MTToast.toast(this, "两次输入密码不一致!");
			return false;
		}
		return true;
	}

	// 上传用户输入的信息，修改密码
	private void modifyPassword(final String newPassword, String oldPassword) {
		RequestParams params = new RequestParams();
		params.put("oldPassword", oldPassword);
		params.put("password", newPassword);
		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/user/password", params,
				new MTAsyncHttpResponseHandler(this) {

					@Override
					public void onData(String response) {
						// Updating both the in-memory user and the stored value under the
						// "password" key keeps them in step with the change onData reported.
						app.getCurrentUser().setPassword(newPassword);
						app.saveValueToSharedPreferences("password",
								newPassword);
						MTToast.toast(SettingsPasswordModifyActivity.this,
								"密码修改成功");
						finish();
					}

				});
	}
}
