/*
 * Shows the pictures recorded by UploadPicDao in a grid and lets the user retry them through
 * UploadPicMananger.checkUploadPic. The list is read once in onCreate. A receiver for the
 * ACTION_UPLOADPIC_SUCCESS broadcast rereads it and installs a new adapter each time, updating the
 * tip and disabling the button once the list is empty. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.obverix.xuanyuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.UploadPicMananger;
import com.obverix.xuanyuan.adapter.GridViewAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.dao.UploadPicDao;

import java.util.ArrayList;

public class UploadPicManagerActivity extends CommonBaseActivity {

	private BroadcastReceiver receiver = null;
	@Override
	protected void handleRight() {
	}

	GridView gridView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_upload_pic_manager);
		setTitle("图片续传");
		gridView = (GridView) findViewById(R.id.gridView);
		// This snapshot is all the grid shows until a success broadcast reloads it.
		ArrayList uploadPicList = new UploadPicDao(this).getUploadPicList();
		GridViewAdapter adapter = new GridViewAdapter(this, R.layout.activity_store_picture_item, uploadPicList, app);
		gridView.setAdapter(adapter);

		findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only starts the retry; the tip changes at once, and the list changes later
				// through the broadcast receiver.
				UploadPicMananger.getInstance(UploadPicManagerActivity.this, app).checkUploadPic();
				TextView tip = (TextView) findViewById(R.id.textView_tip);
				tip.setText("正在上传");
			}
		});

		// With nothing pending, the retry button is disabled, and nothing in this class enables it
		// again.
		if (uploadPicList.size() == 0) {
			TextView tip = (TextView) findViewById(R.id.textView_tip);
			tip.setText("当前没有上传失败的图片");
			findViewById(R.id.button1).setEnabled(false);
		}

		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Each broadcast rereads the whole list instead of removing one item, so the grid
				// matches the DAO at that moment.
				ArrayList uploadPicList2 = new UploadPicDao(UploadPicManagerActivity.this).getUploadPicList();
				if (gridView != null) {
					GridViewAdapter adapter = new GridViewAdapter(UploadPicManagerActivity.this, 
									R.layout.activity_store_picture_item, uploadPicList2, app);
					gridView.setAdapter(adapter);
				}
				
				if (uploadPicList2.size() > 0) {
					TextView tip = (TextView) findViewById(R.id.textView_tip);
					tip.setText("正在上传");
				} else {
					TextView tip = (TextView) findViewById(R.id.textView_tip);
					tip.setText("您当前没有可以上传的图片");
					findViewById(R.id.button1).setEnabled(false);
				}

				
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_UPLOADPIC_SUCCESS");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the registration in onCreate, so no broadcast reaches the
		// views of a destroyed activity.
		if(receiver != null)
			unregisterReceiver(receiver);
	}
}
