/*
 * Sets up a screen with an expandable list, a plain list and a search field, and logs every edit
 * to the search field at each of the three stages Android reports. The right-hand action,
 * handleRight, has an empty body.
 */
package com.obverix.xuanyuan.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.util.LogUtil;

public class SelectExcutorActivity extends CommonBaseActivity {
	/**
	 * Used as the log tag for every message the search watcher writes.
	 */
	private static final String tag= "SelectExcutorActivity";
	private ExpandableListView expandableListView = null;
	private ListView searchListView = null;
	private EditText search = null; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.select_excutor_activity);
		
		expandableListView = (ExpandableListView) findViewById(R.id.select_excutor_expandablelistview);
		searchListView = (ListView) findViewById(R.id.select_excutor_searchlist);
		search = (EditText) findViewById(R.id.select_excutor_ss);//搜索输入框
		
		// For each edit Android calls beforeTextChanged(text, start, count, after), then
		// onTextChanged(text, start, before, count), then afterTextChanged. Typing one character
		// at the end of "ab" logs (ab, 2, 0, 1), then (abc, 2, 0, 1), then abc.
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				LogUtil.d(tag, "onTextChanged---->" + "arg0 = " + arg0 + ", arg1 = " + arg1
					+ ",arg2 = " + arg2 + ",arg3 = " + arg3);
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				LogUtil.d(tag,"beforeTextChanged---->" + "arg0 = " + arg0+ ", arg1 = " + arg1 + ",arg2 = "
									+ arg2 + ",arg3 = " + arg3);
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				LogUtil.d(tag,"afterTextChanged---->" +  "arg0 = " + arg0);
			}
		});
	}

	@Override
	protected void handleRight() {
	}

}
