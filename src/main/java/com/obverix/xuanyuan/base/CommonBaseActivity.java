/*
 * Adds the shared android_header title bar to BaseActivity. setView inflates the header above the
 * content and looks up the title, the left control and the two right controls. Left clicks go to
 * handleLeftBack, which finishes the activity by default, and both right controls go to the
 * abstract handleRight. setRightInfo shows either a right button background or right text, never
 * both at once. setTitle and setRightInfo use views found in setView, so setView must run first;
 * onResume finishes the activity whenever the app has no current user.
 */
package com.obverix.xuanyuan.base;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.util.LogUtil;

public abstract class CommonBaseActivity extends BaseActivity {

	private TextView mTitle = null;
	private TextView mRight = null;
	private View mLayoutTxtRight = null;
	protected View mLayoutBtnRight = null;
	private Button mBtnRight = null;

	protected void handleLeftBack() {
		finish();
	}

	protected abstract void handleRight();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// 判断程序是否已经退出 - 用户数据是否已经清空
		if (app.getCurrentUser() == null) {
			finish();
		}
	}

	protected void setRightInfo(int resId) {
		mLayoutTxtRight.setVisibility(View.GONE);
		// Zero means no drawable: setRightInfo(0) leaves both right controls hidden, because the
		// text layout was hidden just above.
		if (resId == 0) {
			mLayoutBtnRight.setVisibility(View.GONE);
		} else {
			mLayoutBtnRight.setVisibility(View.VISIBLE);
			mBtnRight.setBackgroundResource(resId);
		}
	}

	protected void setRightInfo(String str) {
		mLayoutBtnRight.setVisibility(View.GONE);
		// Both null and "" hide the text; a string of spaces such as " " is still shown.
		if (str == null || str.equals("")) {
			mLayoutTxtRight.setVisibility(View.GONE);
		} else {
			mLayoutTxtRight.setVisibility(View.VISIBLE);
			mRight.setText(str);
		}
	}

	@Override
	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	protected void setView(int contentLaoutId) {
		LogUtil.d(LOG_TAG, "setView");
		// The header must contain Title, titleLeft, titleRight, titleBtnRight and both right
		// layouts, because each lookup result is used without a null check.
		super.setView(contentLaoutId, R.layout.android_header);
		mTitle = (TextView) findViewById(R.id.Title);
		mLayoutTxtRight = findViewById(R.id.layout_title_textright);
		mRight = (TextView) findViewById(R.id.titleRight);
		mRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				handleRight();
			}
		});
		findViewById(R.id.titleLeft).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleLeftBack();
			}
		});

		mLayoutBtnRight = findViewById(R.id.layout_title_btnright);
		mBtnRight = (Button) findViewById(R.id.titleBtnRight);
		mBtnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleRight();
			}
		});

		// Both right controls start hidden until a setRightInfo call shows one of them.
		mLayoutTxtRight.setVisibility(View.GONE);
		mLayoutBtnRight.setVisibility(View.GONE);

	}
}
