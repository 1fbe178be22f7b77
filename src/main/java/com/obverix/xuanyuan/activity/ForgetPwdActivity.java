/*
 * Password recovery flow. The send button checks through /user/mobile/find that an activated user
 * owns the number, then posts /user/passwd/captcha/send and starts a 90-second countdown on
 * handler. An SMS receiver registered in onCreate can fill in the code and call handleRight.
 * handleRight validates the input and requests /user/passwd/captcha/verify. On success it opens
 * RegisterConfirmActivity, whose RESULT_OK finishes this screen. onDestroy unregisters the
 * receiver and stops the countdown.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonNoLoginBaseActivity;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.RegexUtil;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

public class ForgetPwdActivity extends CommonNoLoginBaseActivity {

	FloatLabeledEditText phone;
	FloatLabeledEditText varify;
	Button sendVarify;

	String mobile;// 手机号码
	private Receiver mReceiver = null;

	public class Receiver extends BroadcastReceiver {
		final ForgetPwdActivity activity;

		public Receiver(ForgetPwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			// 获取到短信
			Object[] pdus = (Object[]) arg1.getExtras().get("pdus");
			// Only a body ending in the bracketed signature counts. The code is the text from the
			// first full-width colon up to the first "【", with the colon removed, so "验证码：1234【…】"
			// gives "1234". It must be four digits, and the field must still be empty.
			for (Object p : pdus) {
				SmsMessage sm = SmsMessage.createFromPdu((byte[]) p);// 获取短信内容
				sm.getOriginatingAddress();
				String body = sm.getMessageBody();// 获取短信body
				// 判断短信是否为"【快消总管】"
				if (body.endsWith("【快消总管】")) {
					int colonIndex = body.indexOf("：");
					if (colonIndex > -1) {
						int enableIndex = body.indexOf("【");
						if (enableIndex > colonIndex) {
							String temp = body.substring(colonIndex, enableIndex);
							temp = temp.replace("：", "");
							if (RegexUtil.checkDigit(temp) && temp.length() == 4
									&& "".equals(activity.varify.getText().toString())) {
								activity.varify.setText(temp);
								activity.handleRight();
								// Returning after the first match ignores later PDUs. Because the
								// field is now filled, later messages cannot overwrite the code.
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true only when the mobile number passes checkMobile and the code is non-null and
	 * non-empty; otherwise it toasts the first failing rule.
	 */
	private boolean check(String phone, String verify) {
		boolean flag = false;
		if (!RegexUtil.checkMobile(phone)) {
			MTToast.toast(this, "请输入正确的手机号码!");
		} else if (verify == null || "".equals(verify)) {
			MTToast.toast(this, "请输入验证码!");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 查看当前用户是否存在及激活
	 */
	final void checkUserExists() {
		String phone = this.phone.getText().toString();
		if (!RegexUtil.checkMobile(phone)) {
			MTToast.toast(this, "请输入正确的手机号码!");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("mobile", this.phone.getText().toString());

		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/user/mobile/find", params,
				new MTAsyncHttpResponseHandler(this) {
					@Override
					public void onData(String result) {
						LogUtil.d("tag", "onData---->" + result);
						// -- 有这个手机号码的用户
						User user = Util.genEntity(result, User.class);

						// A null entity, meaning no match or a failed parse, counts the same as an
						// inactive user: no code is sent.
						boolean flag = false;
						if (user != null) {
							flag = user.isActivated() ? true : false;
						}
						if (flag) {
							doSendVarify();
						} else {
							MTToast.toast(ForgetPwdActivity.this, "您输入的手机号未注册，无法找回密码！");
						}
					}
				});
	}

	private void checkVarify(final String phone, String verify) {
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("code", verify);

		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/user/passwd/captcha/verify", params,
				new MTAsyncHttpResponseHandler(this) {
					@Override
					public void onData(String result) {
						// Passes the mobile field, which handleRight set just before starting this
						// request.
						resetPwd(mobile);
					}
				});
	}

	/**
	 * 发送验证码
	 */
	final void doSendVarify() {
		RequestParams params = new RequestParams();
		params.put("mobile", phone.getText().toString());
		params.put("deviceId", app.getImei());

		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/user/passwd/captcha/send", params,
				new MTAsyncHttpResponseHandler(this) {
					@Override
					public void onData(String result) {
						LogUtil.d("tag", "onData---->" + result);
						// 开始倒计时
						Message msg = Message.obtain();
						// The countdown starts at 90; handler reposts it, lowering it by one each
						// second.
						msg.arg1 = 90;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * While arg1 is above 0, each message disables the button, shows the seconds left and locks
	 * the phone field. It then reposts a copy with arg1 reduced by one, 1000 ms later. At 0 the
	 * button and the phone field are re-enabled, so 90 runs through 91 messages in about 90
	 * seconds. The copy is needed because the original message is recycled after dispatch.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			if (msg.arg1 == 0) {
				phone.setInputType(InputType.TYPE_CLASS_TEXT);

				sendVarify.setClickable(true);
				sendVarify.setText("获取验证码");
				sendVarify.setTextColor(getResources().getColor(R.color.bl));
				sendVarify.setBackgroundResource(R.drawable.cmm_button_bg);
			} else {
				sendVarify.setClickable(false);
				sendVarify.setBackgroundResource(R.color.cmm_button_disable_bg);
				sendVarify.setTextColor(getResources().getColor(R.color.wh));
				sendVarify.setText("重发验证码(" + msg.arg1 + ")");

				phone.setInputType(InputType.TYPE_NULL);
				Message _msg = Message.obtain(msg);
				_msg.arg1--;
				handler.sendMessageDelayed(_msg, 1000);
			}
		};
	};

	private void registerSMSReveiver() {
		mReceiver = new Receiver(this);
		// Listens for incoming SMS broadcasts at the highest priority, feeding the Receiver above.
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * 重置密码
	 * 
	 * @param phone
	 *            手机号码
	 */
	final void resetPwd(String phone) {
		Intent intent = new Intent(this, RegisterConfirmActivity.class);
		intent.putExtra("username", phone);
		// Mode 100 and request code 100 are passed on; onActivityResult finishes this screen on
		// any RESULT_OK.
		intent.putExtra("mode", 100);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void handleRight() {
		mobile = phone.getText().toString();
		String verify = varify.getText().toString();
		boolean flag = check(mobile, verify);
		if (flag) {
			checkVarify(mobile, verify);
		}
	}

	public void init() {
		setRightInfo("下一步");
		phone = (FloatLabeledEditText) findViewById(R.id.phone_num);
		varify = (FloatLabeledEditText) findViewById(R.id.verify);
		sendVarify = (Button) findViewById(R.id.captchaGetView);
		sendVarify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkUserExists();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.activity_forget_pwd);
		setTitle("忘记密码");

		init();

		Intent intent = getIntent();
		if (intent != null) {
			// 传递手机号码
			String phone = intent.getStringExtra("MOBILE");
			if (phone != null) {
				this.phone.setText(phone);
			}
		}
		registerSMSReveiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Removing all handler messages stops the
		// countdown from reposting after the screen is gone.
		unregisterReceiver(mReceiver);
		mReceiver = null;
		handler.removeCallbacksAndMessages(null);
	}
}
