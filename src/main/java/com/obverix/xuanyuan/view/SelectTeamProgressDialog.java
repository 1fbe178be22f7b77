/*
 * Shows a dialog listing teams, and a tap on a row closes it and hands the Team at that position
 * to the listener. The list passed to the constructor backs both the adapter and the click
 * handler, so a row position indexes the same element in both. showDlg() shows the list under a
 * fixed title. showDlg(title, msg) also replaces the title and shows a message line. It wires a
 * confirm button that would report null, but then hides that button.
 */
package com.obverix.xuanyuan.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.adapter.SelectTeamAdapter;
import com.obverix.xuanyuan.rest.entity.Team;

import java.util.List;

public class SelectTeamProgressDialog extends ProgressDialog {

	private static final String LOG_TAG = "SelectTeamProgressDialog";

	private XuanyuanApplication app = null;

	private SelectTeamAdapter mAdapter = null;
	
	List mArray = null;
	
	private AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isShowing()) {
				cancel();
			}
			// Relies on the list holding Team objects in the same order as the adapter's rows.
			Team team = (Team)mArray.get(position);
			if(mConfirmListener != null)
				mConfirmListener.onSelectTeam(team);
		}
	};

	public SelectTeamProgressDialog(Activity a, List array,OnSelectTeamListener listener) {
		super(a);

		app = (XuanyuanApplication) a.getApplication();
		mAdapter = new SelectTeamAdapter(a);
		mArray = array;
		mAdapter.setData(array);
		mConfirmListener = listener;

	}

	private void initView() {

		((TextView) findViewById(R.id.title)).setText("请选择分队");
		ListView listView = (ListView) findViewById(R.id.store_list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(mListener);
		
	}

	/**
	 * Runs the basic setup first, then overwrites its fixed title with the given one.
	 */
	private void initView(String title, String msg) {
		initView();
		
		((TextView) findViewById(R.id.title)).setText(title);
		TextView tv = (TextView) findViewById(R.id.message);
		tv.setText(msg);
		tv.setVisibility(View.VISIBLE);
		View v = findViewById(R.id.confirm);
		v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isShowing()) {
							cancel();
						}
						if(mConfirmListener != null)
							mConfirmListener.onSelectTeam(null);
					}
				});
		// The button is hidden even though a listener is attached, so it cannot be tapped unless
		// something makes it visible again.
		v.setVisibility(View.GONE);
	}

	OnSelectTeamListener mConfirmListener = null; 
	/**
	 * Each variant calls show() before setContentView, and sets the content view before initView
	 * looks up the title and list.
	 */
	public void showDlg() {
		if (isShowing()) {
			cancel();
		}

		show();
		setContentView(R.layout.dlg_select_team);
		findViewById(R.id.title_area);
		initView();
	}

	public void showDlg(String title, String msg) {
		if (isShowing()) {
			cancel();
		}

		show();
		setContentView(R.layout.dlg_select_team);
		initView(title, msg);
	}
}
