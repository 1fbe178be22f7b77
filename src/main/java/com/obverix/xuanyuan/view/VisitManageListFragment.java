/*
 * Forms the shared base for the ranking list fragments: it owns the ListView, its adapter, the
 * data list, the team code and the isNeedClear flag, and subclasses fill the list in refreshData.
 * onCreateView hands the same list object to a new adapter and sets an item click that opens
 * VisitRecordActivity with the row's user. teamCode is saved and restored across recreation. The
 * other lifecycle overrides only log and call super.
 */
package com.obverix.xuanyuan.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.activity.VisitRecordActivity;
import com.obverix.xuanyuan.rest.entity.CheckRankItemEntity;
import com.obverix.xuanyuan.util.LogUtil;

import java.util.ArrayList;

public abstract class VisitManageListFragment extends Fragment {
	/**
	 * Subclasses declare their own tag field, which hides this one, so the logging in this class
	 * always uses "VisitManageListFragment".
	 */
	String tag = "VisitManageListFragment";
	private ListView listView = null;
	/**
	 * When true, the next refreshData reloads even if the list already has items; subclass
	 * handlers set it back to false.
	 */
	boolean isNeedClear = false;
	VisitListAdapter adapter = null;
	XuanyuanApplication app = null;
	/**
	 * Stays -1 until setTeamCode is called or a saved value is restored.
	 */
	int teamCode = -1;
	/**
	 * Subclasses clear and refill this object in place; assigning a new list would leave the
	 * adapter showing the old one.
	 */
	ArrayList data = new ArrayList();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.d(tag, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		return;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d(tag, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		return;
	}

	@Override
	public void onAttach(Activity activity) {
		LogUtil.d(tag, "onAttach");
		// app must be set here, before onCreateView builds the adapter and before refreshData uses
		// it.
		app = (XuanyuanApplication) getActivity().getApplication();
		super.onAttach(activity);
		return;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.d(tag, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		return;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		LogUtil.d(tag, "onContextItemSelected");
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.d(tag, "onCreate");
		super.onCreate(savedInstanceState);
		return;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		LogUtil.d(tag, "onCreateContextMenu");
		super.onCreateContextMenu(menu, v, menuInfo);
		return;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		LogUtil.d(tag, "onCreateOptionsMenu");
		super.onCreateOptionsMenu(menu, inflater);
		return;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.visit_manage_list_fragment, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(getActivity(), VisitRecordActivity.class);
				// position indexes data directly, which matches the adapter's rows because the
				// list has no header views.
				CheckRankItemEntity entity = (CheckRankItemEntity) data
						.get(position);
				// Passes the user that was looked up during loading or binding.
				it.putExtra("CURRENT_USER", entity.getUser());
				startActivity(it);
			}
		});
		// A new adapter is made each time the view is created, bound to the same data list.
		adapter = new VisitListAdapter(getActivity(), app);
		adapter.setData(data);
		listView.setAdapter(adapter);
		// The saved team code is restored only when the fragment is recreated, and it replaces any
		// value set earlier.
		if (null != savedInstanceState) {
			teamCode = savedInstanceState.getInt("teamCode");
		}

		return layout;
	}

	@Override
	public void onDestroy() {
		LogUtil.d(tag, "onDestroy");
		super.onDestroy();
		return;
	}

	@Override
	public void onDestroyOptionsMenu() {
		LogUtil.d(tag, "onDestroyOptionsMenu");
		super.onDestroyOptionsMenu();
		return;
	}

	@Override
	public void onDestroyView() {
		LogUtil.d(tag, "onDestroyView");
		super.onDestroyView();
		return;
	}

	@Override
	public void onDetach() {
		LogUtil.d(tag, "onDetach");
		super.onDetach();
		return;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		LogUtil.d(tag, "onHiddenChanged");
		super.onHiddenChanged(hidden);
		return;
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		LogUtil.d(tag, "onInflate");
		super.onInflate(activity, attrs, savedInstanceState);
		return;
	}

	@Override
	public void onLowMemory() {
		LogUtil.d(tag, "onLowMemory");
		super.onLowMemory();
		return;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogUtil.d(tag, "onOptionsItemSelected");
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		LogUtil.d(tag, "onOptionsMenuClosed");
		super.onOptionsMenuClosed(menu);
		return;
	}

	@Override
	public void onPause() {
		LogUtil.d(tag, "onPause");
		super.onPause();
		return;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		LogUtil.d(tag, "onPrepareOptionsMenu");
		super.onPrepareOptionsMenu(menu);
		return;
	}

	@Override
	public void onResume() {
		LogUtil.d(tag, "onResume");
		super.onResume();
		return;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogUtil.d(tag, "onSaveInstanceState");
		// Written to the bundle so that onCreateView can read it back after recreation.
		outState.putInt("teamCode", teamCode);
		super.onSaveInstanceState(outState);
		return;
	}

	@Override
	public void onStart() {
		LogUtil.d(tag, "onStart");
		super.onStart();
		return;
	}

	@Override
	public void onStop() {
		LogUtil.d(tag, "onStop");
		super.onStop();
		return;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		LogUtil.d(tag, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		return;
	}

	public abstract void refreshData();

	/**
	 * Replaces the default click listener; it can only be called after onCreateView, because
	 * listView is null before then.
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Makes the next refreshData send a request even when the list is not empty.
	 */
	public void setNeedClear(boolean isNeedClear) {
		this.isNeedClear = isNeedClear;
	}

	/**
	 * Takes effect in the next request that refreshData sends.
	 */
	public void setTeamCode(int teamCode) {
		this.teamCode = teamCode;
	}
}
