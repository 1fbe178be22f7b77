/*
 * Troop management screen. onCreateView inflates the layout once and reuses it, loading the team
 * list from the application's TroopHelper; views are wired in onBaseResume, showing creator items
 * (transfer, delete, check-in settings) or member items (exit, check-in info) according to
 * isTroopCreater. Transfer, delete and exit each stop trial users, then go through a confirm
 * dialog whose Clickable callback calls back into this fragment. Delete and exit post to the REST
 * client, and their response handlers update local state.
 */
package elmenix.obverix.xuanyuan.troop;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.CheckInSettingActivity;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.activity.TroopBaseInfoActivity;
import com.obverix.xuanyuan.base.BaseFragment;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.team.Utility;
import com.obverix.xuanyuan.team.WrapTeamListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TroopManagerFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private View rootView = null;
	/**
	 * List handed to WrapTeamListAdapter in initViews; loadTeamList replaces it with the helper's
	 * list, which that method allows to be null.
	 */
	private List teams = new ArrayList();
	private WrapTeamListAdapter adapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates and loads; later calls remove the cached view from the passed
		// container before returning it, because a view that still has a parent cannot be added
		// again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.troop_manage, null);

			TextView titleTV = (TextView) rootView.findViewById(R.id.titleBarText);
			titleTV.setText("战队");

			loadTeamList();

			TroopHelper.getInstance(app).isTroopCreater();
		} else {
			container.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Runs only after the user confirms the delete dialog; on success TroopDeleteResponseHandler
	 * clears the local troop.
	 */
	final void deleteTroop() {
		RequestParams rp = new RequestParams();
		rp.put("troopId", TroopHelper.getInstance(app).getTroopId());
		RestClient.getInstance(app).post(app.getApplicationContext(), "/troop/delete", rp,
				new TroopDeleteResponseHandler(this,getActivity()));
	}

	/**
	 * Confirm is bound to the negative button and cancel to the positive one; the callback runs
	 * only through TroopDialogConfirmListener.
	 */
	private void showConfirmDialog(String message, Clickable callback) {
		AlertDialog ad = new android.app.AlertDialog.Builder(this.getActivity())
				.setMessage(message).setNegativeButton("确定", new TroopDialogConfirmListener(this, callback))
				.setPositiveButton("取消", new TroopDialogCancelListener(this)).show();
	}

	/**
	 * Only shows a toast when the list is null or empty; the screen stays open and initViews still
	 * builds the adapter with that list.
	 */
	private void loadTeamList() {
		teams = app.getTroopHelper().getTeamList();
		if (teams == null || teams.size() == 0) {
			// 提示没有分队信息
			showToast("没有分队信息，正在返回上一级页面");
		}
	}

	/**
	 * Requires rootView to be inflated, which onBaseResume checks; it runs on every resume, so
	 * listeners are set again and a new adapter replaces the old one each time.
	 */
	private void initViews() {
		View troopInfoReadingItem = rootView.findViewById(R.id.troopInfoReadingItem);
		troopInfoReadingItem.setOnClickListener(this);
		View troopTransfer = rootView.findViewById(R.id.troopTransfer);
		troopTransfer.setOnClickListener(this);
		View troopDelete = rootView.findViewById(R.id.troopDelete);
		troopDelete.setOnClickListener(this);
		View checkInInfoItem = rootView.findViewById(R.id.checkInInfoItem);
		View checkInSettingItem = rootView.findViewById(R.id.checkInSettingItem);
		View demoItem = rootView.findViewById(R.id.showDemoItem);
		demoItem.setOnClickListener(this);

		// Members get read-only labels and an exit item; creators get transfer, delete and the
		// check-in settings item instead.
		if (!TroopHelper.getInstance(app).isTroopCreater()) {
			troopTransfer.setVisibility(View.GONE);
			troopDelete.setVisibility(View.GONE);

			((TextView) rootView.findViewById(R.id.troopSettingHeader)).setText("战队信息");
			((TextView) rootView.findViewById(R.id.checkInSettingText)).setText("签到信息");

			checkInInfoItem.setVisibility(View.VISIBLE);
			checkInSettingItem.setVisibility(View.GONE);

			View troopExit = rootView.findViewById(R.id.troopExit);
			troopExit.setOnClickListener(this);
		} else {
			troopInfoReadingItem.setVisibility(View.VISIBLE);
			troopTransfer.setVisibility(View.VISIBLE);
			troopDelete.setVisibility(View.VISIBLE);

			checkInInfoItem.setVisibility(View.GONE);
			checkInSettingItem.setVisibility(View.VISIBLE);

			rootView.findViewById(R.id.troopExit).setVisibility(View.GONE);

			((TextView) rootView.findViewById(R.id.troopSettingHeader)).setText("战队设置");
			((TextView) rootView.findViewById(R.id.checkInSettingText)).setText("签到设置");
		}

		listView = (ListView) rootView.findViewById(R.id.teamList);
		listView.setOnItemClickListener(this);
		adapter = new WrapTeamListAdapter(teams, getActivity(), app);
		adapter.setOnClickAddListener(new AddTeamClickListener(this));
		listView.setAdapter(adapter);
		// The list height is computed from the adapter's rows, so this must come after setAdapter.
		Utility util = new Utility();
		util.setListViewHeightBasedOnChildren(listView);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sends the troop id and this user's member record as JSON, both read from TroopHelper's
	 * locally held troop; QuitTroopHandler handles the reply.
	 */
	final void exitTroop() {
		RequestParams rp = new RequestParams();
		rp.put("troopId", TroopHelper.getInstance(app).getTroop().getId());
		rp.put("member", Util.toJson(TroopHelper.getInstance(app).findMemberInTroop(app.getCurrentUserId())));
		RestClient.getInstance(app).post(app.getApplicationContext(), "/troop/exit", rp, new QuitTroopHandler(this,getActivity()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.showDemoItem) {
			startActivity(new Intent(getActivity(), CheckInSettingActivity.class));
		} else if (v.getId() == R.id.troopInfoReadingItem) {
			Intent intent = new Intent(this.getActivity(), TroopBaseInfoActivity.class);
			intent.putExtra("TROOP_TEAMINFO_TEAMID", app.getTroopHelper().getTroopId());
			startActivity(intent);
		} else if (v.getId() == R.id.troopTransfer) {
			// Trial users are stopped with a toast before any dialog opens, in the same way for
			// transfer, delete and exit.
			if (app.isTryUser()) {
				MTToast.toast(getActivity(), "您当前登录的是体验帐号，请正式注册后使用该功能");
				return;
			}
			// Transfer sends no request from here; its callback opens TroopTransferActivity for
			// result with request code 100.
			showConfirmDialog("战队只能移交给未加入任何战队的快消总管成员，移交后你将自动退出该战队，确定移交吗？", new TroopTransferCallback(this));
		} else if (v.getId() == R.id.troopDelete) {
			if (app.isTryUser()) {
				MTToast.toast(getActivity(), "您当前登录的是体验帐号，请正式注册后使用该功能");
				return;
			}
			showConfirmDialog("您确定删除战队吗？", new TroopDeleteCallback(this)
					);
		} else if (v.getId() == R.id.troopExit) {
			if (app.isTryUser()) {
				MTToast.toast(getActivity(), "您当前登录的是体验帐号，请正式注册后使用该功能");
				return;
			}
			showConfirmDialog("您确定退出战队？", new TroopExitCallback(this));
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}

	/**
	 * Views are wired on each resume, so the role-dependent visibility follows the current
	 * TroopHelper state.
	 */
	@Override
	public void onBaseResume() {
		if (rootView != null) {
			initViews();
		}
	}

	@Override
	public void onBasePause() {
	}

}
