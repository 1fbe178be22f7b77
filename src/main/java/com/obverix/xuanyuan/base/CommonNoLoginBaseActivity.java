/*
 * Gives BaseActivity the same android_header title bar as CommonBaseActivity: left clicks call
 * handleLeftBack, which finishes by default, and both right controls call the abstract
 * handleRight. Unlike CommonBaseActivity, it does not override onResume, so a missing current user
 * does not close the screen. setRightInfo shows either a button background or text on the right,
 * never both; setView must run before setTitle or setRightInfo because those views are found
 * there.
 */
package com.obverix.xuanyuan.base;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.util.LogUtil;

public abstract class CommonNoLoginBaseActivity extends BaseActivity {

	private TextView mTitle = null;
	private TextView mRight = null;
	private View mLayoutTxtRight = null;
	private View mLayoutBtnRight = null;
	private Button mBtnRight = null;

	protected void handleLeftBack() {
		finish();
	}

	protected abstract void handleRight();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 设置右边按钮的背景，为 0 时隐藏按钮
	 */
	protected void setRightInfo(int resId) {
		mLayoutTxtRight.setVisibility(View.GONE);
		// Zero means no drawable, so setRightInfo(0) leaves both right controls hidden.
		if (resId == 0) {
			mLayoutBtnRight.setVisibility(View.GONE);
		} else {
			mLayoutBtnRight.setVisibility(View.VISIBLE);
			mBtnRight.setBackgroundResource(resId);

		}
	}

	protected void setRightInfo(String str) {
		mLayoutBtnRight.setVisibility(View.GONE);
		// Both null and "" hide the text; " " is still shown.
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
		// Every view id looked up below must exist in android_header, since the results are used
		// unchecked.
		super.setView(contentLaoutId, R.layout.android_header);
		mTitle = (TextView) findViewById(R.id.Title);
		mLayoutTxtRight = findViewById(R.id.layout_title_textright);
		mRight = (TextView) findViewById(R.id.titleRight);
		mRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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

		// Both right controls start hidden until setRightInfo shows one of them.
		mLayoutTxtRight.setVisibility(View.GONE);
		mLayoutBtnRight.setVisibility(View.GONE);

	}
}
