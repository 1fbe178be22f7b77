/*
 * Drives the first registration step. The user enters a phone number, asks the server for an SMS
 * code, and submits the number and code to move on to password entry. Tapping the send button
 * first looks the number up on the server, and a code is requested only when no activated account
 * owns it. A successful send stores the number and code in private preferences and starts a
 * 90-second countdown on the main-thread handler. The code can be typed or filled in by the SMS
 * receiver, which then triggers the same submit path that verifies the code and opens
 * RegisterConfirmActivity.
 */
package com.obverix.xuanyuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.base.CommonNoLoginBaseActivity;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.RegexUtil;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import elmenix.obverix.xuanyuan.R;

public class RegisterActivity extends CommonNoLoginBaseActivity {
	FloatLabeledEditText phone;
	FloatLabeledEditText varify;
	/**
	 * REGISTER_VARIFY names both the preferences file and the key of the saved code inside it,
	 * while REGISTER_PHONE is the key of the number the code was sent to.
	 */
	private static final String REGISTER_VARIFY = "REGISTER_VARIFY";
	private static final String REGISTER_PHONE = "REGISTER_PHONE";
	/**
	 * Set by handleRight before verification and read by register() once the server accepts the
	 * code, so it holds the number from the last submit rather than the current field text.
	 */
	private String mobile;

	/**
	 * Created in onCreate through registerSMSReveiver and unregistered in onDestroy.
	 */
	private Receiver mReceiver = null;

	Button sendVarify;

	/**
	 * Client-side gate for submit: the number must pass RegexUtil.checkMobile and the code must be
	 * non-null and non-empty; each failure shows its own toast and returns false.
	 */
	private boolean check(String mobile, String varify) {
		if (!RegexUtil.checkMobile(mobile)) {
			MTToast.toast(this, "请输入正确的手机号码!");
			return false;
		} else if (varify == null || "".equals(varify)) {
			MTToast.toast(this, "请输入验证码!");
			return false;
		}
		return true;
	}

	final void checkUserExists() {
		final String mobile = phone.getText().toString();
		if (!RegexUtil.checkMobile(mobile)) {
			MTToast.toast(this, "请输入正确的手机号码!");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("mobile", phone.getText().toString());

		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/user/mobile/find", params, new MTAsyncHttpResponseHandler(
						this) {
					@Override
					public void onData(String resultStr) {
						LogUtil.d("tag", "onData---->" + resultStr);
						User user = Util.genEntity(resultStr,
								User.class);
						// Only an activated account counts as taken; a null parse result or an
						// inactive user lets the code be sent.
						boolean exist = user == null ? false : user
								.isActivated() ? true : false;
						if (exist) {
							MTToast.toast(RegisterActivity.this, "您输入的手机号已经注册！");
						} else {
							doSendVarify();
						}
					}

					// An empty response means no account exists for the number, so the code is
					// sent as well.
					@Override
					public void onEmpty(String resultStr) {
						doSendVarify();
					}
				});
	}

	/**
	 * Server-side check of the code; only a successful response proceeds to register(), and any
	 * other outcome is left to the shared response handler.
	 */
	private void checkVarify(String mobile, String varify){
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("code", varify);

		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/user/captcha/verify", params,
				new MTAsyncHttpResponseHandler(this) {
					@Override
					public void onData(String resultStr) {
 						register();
					}
				});
	}
	
	/**
	 * Re-validates the number because this method can be reached without checkUserExists, then
	 * sends it with the device IMEI so the server can issue a code.
	 */
	final void doSendVarify() {
		final String mobile = phone.getText().toString();
		if (!RegexUtil.checkMobile(mobile)) {
			MTToast.toast(this, "请输入正确的手机号码!");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("mobile", phone.getText().toString());
		params.put("deviceId", app.getImei());

		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/user/captcha/send", params,
				new MTAsyncHttpResponseHandler(this) {
					@Override
					public void onData(String result) {
						// the response holds the verification code, so it is not logged
						LogUtil.d("tag", "onData---->");
						saveRegisterPhone(phone.getText().toString());
						saveVarify(result);
						Message msg = Message.obtain();
						// Seeds the countdown: the handler shows 90, then 89 one second later, and
						// so on down to 0, where the button is restored.
						msg.arg1 = 90;

						handler.sendMessage(msg);
					}
				});
	}

	final void register() {
		Intent intent = new Intent(this, RegisterConfirmActivity.class);
		intent.putExtra("username", mobile);
		startActivity(intent);
	}

	// counts down the resend button once per second while arg1 > 0
	Handler handler = new Handler(Looper.getMainLooper()) {
		// Each tick either re-enables the button and number field (arg1 == 0), or greys the
		// button, locks the number field with TYPE_NULL so it cannot change mid-countdown, and
		// reposts a copy of the message with arg1 reduced by one after 1000 ms.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			if (msg.arg1 == 0) {
				phone.setInputType(InputType.TYPE_CLASS_PHONE);
				sendVarify.setClickable(true);
				sendVarify.setText("发送验证码");
				sendVarify.setTextColor(getResources().getColor(
						R.color.text_highlight));
				sendVarify.setBackgroundResource(R.drawable.button_green); // 高亮
			} else {
				sendVarify.setClickable(false);
				sendVarify
						.setBackgroundResource(R.color.corner_green_disable); // 低亮
				sendVarify.setTextColor(getResources().getColor(
						R.color.text_lowlight));
				sendVarify.setText("重发验证码(" + msg.arg1 + ")");
				phone.setInputType(InputType.TYPE_NULL);
				Message message = Message.obtain(msg);
				message.arg1 = msg.arg1 - 1;
				handler.sendMessageDelayed(message, 1000);
			}
		};
	};

	/**
	 * Stores the number the code was sent to, in the same preferences file as the code.
	 */
	final void saveRegisterPhone(String phone) {
		SharedPreferences preferences = this.getApplicationContext()
				.getSharedPreferences(REGISTER_VARIFY, MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(REGISTER_PHONE, phone);
		editor.commit();
	}

	final void saveVarify(String varify) {
		SharedPreferences preferences = this.getApplicationContext()
				.getSharedPreferences(REGISTER_VARIFY, MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Strips double quotes from the response body, so a JSON string "4821" is stored as 4821.
		editor.putString(REGISTER_VARIFY, varify.replace("\"", ""));
		editor.commit();
	}

	public void handleLink(View view) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("TITLE", "用户协议");
		intent.putExtra("JUMP_URL", "http://www.company.example/disclaimer");
		startActivity(intent);
	}

	@Override
	protected void handleRight() {
		// Also invoked by the SMS receiver after it fills the code field.
		mobile = phone.getText().toString();
		String var = varify.getText().toString();
		if (check(mobile, var)) {
			checkVarify(mobile, var);
		}
	};

	public void init() {
		setRightInfo("下一步");
		phone = (FloatLabeledEditText) findViewById(R.id.register_phone);
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		varify = (FloatLabeledEditText) findViewById(R.id.register_verify);
		sendVarify = (Button) findViewById(R.id.register_vertify);
		sendVarify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				checkUserExists();
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.acty_register);
		setTitle("注册帐号");
		init();
		registerSMSReveiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks so none run against views of a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(mReceiver); // 注销短信接受广播
		mReceiver = null;
	}

	// reads the 4-digit code from the incoming SMS and submits it
	public class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each PDU in the SMS_RECEIVED extras is one message part and is parsed on its own.
			Object[] objArray = (Object[]) intent.getExtras().get("pdus");
			for (Object object : objArray) {
				SmsMessage message = SmsMessage
						.createFromPdu((byte[]) object);
				message.getOriginatingAddress();
				String content = message.getMessageBody();
				// Only messages ending with a fixed bracketed signature are examined.
				if(content.endsWith("【快消总管】")){
					int idx = content.indexOf("：");
					if(idx > -1){
						int idx2 = content.indexOf("【");
						if(idx2 > idx){
							// Takes the text from the first full-width colon up to the first 【 and
							// drops the colon, so a body like …：4821【…】 yields 4821; a 【 before
							// the colon fails the idx2 > idx test.
							String varify = content.substring(idx, idx2).replace("：", "");
							// Accepts exactly four digits and fills the field only while it is
							// empty, so a code already typed is not overwritten; the return stops
							// after the first match.
							if(RegexUtil.checkDigit(varify) && varify.length() == 4){
								if("".equals(RegisterActivity.this.varify.getText().toString())){
									RegisterActivity.this.varify.setText(varify);
									RegisterActivity.this.handleRight();
									return;
								}
							}
						}
					}
				}			}
		}
	}

	private void registerSMSReveiver() {
		mReceiver = new Receiver();
		IntentFilter filter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		// Highest priority orders this receiver ahead of lower-priority receivers of the same
		// broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mReceiver, filter);
	}
}
