/*
 * Collects free-text feedback and posts it, with the current user id, to /feedback/save when the
 * title-bar right action is tapped. handleRight validates the text through check, then
 * sendFreeback sends it. The isLoading flag, shared with the response callbacks, blocks a second
 * post while one is pending. A successful reply shows a toast and closes the screen.
 */
package com.obverix.xuanyuan.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.obverix.xuanyuan.R;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;

/**
 * 发送意见反馈界面
 */
public class SettingsFeedbackActivity extends CommonBaseActivity {

	private EditText freeback_et;// 意见反馈内容栏

	/**
	 * Set before posting and cleared by the failure and finish callbacks, so taps during a pending
	 * request are ignored.
	 */
	boolean isLoading = false;// 发送是否正在进行

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_settings_feedback);
		setTitle("意见反馈");
		init();
	}

	private void init() {
		setRightInfo(R.drawable.ic_send_white_36dp);
		freeback_et = (EditText) findViewById(R.id.freeback);
	}

	@Override
	protected void handleRight() {
		String content = freeback_et.getText().toString();
		if (check(content)) {
			sendFreeback(content);
		}
	}

	private boolean check(String feedback) {
		// Whitespace-only text trims to empty and is rejected. Length is counted on the untrimmed
		// text, so 513 characters fail while 512 pass.
		if (feedback == null || feedback.trim().equals("")
				|| feedback.length() > 512) {
			MTToast.toast(this, "请输入您的反馈意见，字数不能超过512个字符!");
			return false;
		}
		return true;
	}

	private void sendFreeback(String content) {
		if (!isLoading) {
			isLoading = true;
			RequestParams params = new RequestParams();
			params.put("user", app.getCurrentUserId());
			params.put("content", content);
			RestClient.getInstance(app).post(app.getApplicationContext(),
					"/feedback/save", params,
					new MTAsyncHttpResponseHandler(this) {

						@Override
						public void onData(String response) {
							MTToast.toast(SettingsFeedbackActivity.this,
									"反馈意见提交成功");
							finish();
						}

						@Override
						public void onFailure(Throwable error) {
							// Clearing the flag on failure lets the user tap send again.
							isLoading = false;
							super.onFailure(error);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							isLoading = false;
							super.onFailure(error, content);
						}

						@Override
						public void onFinish() {
							isLoading = false;
							super.onFinish();
						}

					});
		}

	}

}
