/*
 * Shows a print preview by putting the text from the starting intent's PRINT_MESSAGE extra into
 * the PrintPreviewView taken from the layout.
 */
package com.obverix.xuanyuan.activity.bluetooth;

import android.content.Intent;
import android.os.Bundle;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.view.PrintPreviewView;

public class PrintPreviewActivity extends CommonBaseActivity {
	public static final String PRINT_MESSAGE = "PRINT_MESSAGE";
	protected static String LOG_TAG = PrintPreviewActivity.class.getSimpleName();
	protected XuanyuanApplication app = null;
	private PrintPreviewView printView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setView(R.layout.print_preview);
		printView = (PrintPreviewView) findViewById(R.id.print_preview);
		Intent intent = getIntent();
		if(null != intent){
			String msg = intent.getStringExtra(PRINT_MESSAGE);
			// getStringExtra returns null when the extra is absent, so an empty string is used and
			// the preview shows blank text.
			if(null == msg) msg = "";
			printView.setText(msg);
		}
		setTitle("打印预览");
	}
	@Override
	protected void handleRight() {
	}
}
