/*
 * Shows the troop's team list and the troop management actions, and changes them by whether the
 * current user created the troop. Each resume rebuilds the view: buttons are shown or hidden by
 * role, the team list is reloaded from the troop helper, and an adapter binds it to the list view.
 * Delete, transfer and quit are blocked for trial users, then need a confirmation dialog before
 * they post to the server or open another screen. A successful server reply clears the locally
 * held troop and closes this screen. Any screen started under TRANSFER_TROOP that returns
 * RESULT_OK also closes it, and trial users see a guide popup once.
 */
package com.obverix.xuanyuan.team;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.activity.TroopBaseInfoActivity;
import com.obverix.xuanyuan.activity.TroopTransferActivity;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.userguide.UserGuideData;
import com.obverix.xuanyuan.userguide.UserGuideListener;

import java.util.ArrayList;
import java.util.List;

public class TeamGroupActivity extends CommonBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	// =========================== 功能变量 ===========================
	private static final int TRANSFER_TROOP = 100;

	private ListView wrapTeamGroupListview;
	/**
	 * Raw list that initData replaces with the troop helper's team list; the empty list set here
	 * is only used before that.
	 */
	private List WrapTeamGroupList = new ArrayList();
	private WrapTeamListAdapter wrapTeamListAdapter = null;
	
	/**
	 * 程序全局数据
	 */
	XuanyuanApplication app;

	/**
	 * 确认弹出框中点击确定时的回调
	 */
	interface OnClickConfirmListener {
		void onClick();
	}

	/**
	 * 确认弹出框
	 * 
	 * @param message 消息
	 * @param listener 监听
	 */
	private void ShowDeleteDialog(String message,final OnClickConfirmListener listener) {
		// Confirm sits in the negative-button slot and cancel in the positive one, so the listener
		// runs only when the button labelled 确定 is pressed; the dialog is cancelled first, and a
		// null listener just closes it.
		new AlertDialog.Builder(this).setMessage(message).setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						if (listener != null) {
							listener.onClick();
						}
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		}).show();
	}

	/**
	 * Runs on every window focus change, but the guide is shown only to trial users whose saved
	 * flag is still false; the flag is set and saved right after showing, so later focus changes
	 * skip it.
	 */
	private void checkUserGuide() {
		if (app.isTryUser()) {
			UserGuideData instance = UserGuideData.getInstance(this);
			if (!instance.isEntryTroopManage()) {
				showUserGuide(null);

				instance.setEntryTroopManage(true);
				instance.saveUserGuideData(this);
			}
		}
	}

	/**
	 * 删除战队并返回到上一页面
	 */
	final void deleteTroop() {
		RequestParams params = new RequestParams();
		// The troop id is read from the helper when the request is built, not cached in this
		// activity.
		params.put("troopId", TroopHelper.getInstance(app).getTroopId());
		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/troop/delete", params,
				new MTAsyncHttpResponseHandler(this) {
					@Override
					public void onData(String data) {
						// Local troop data is cleared only in the data callback, so the troop held
						// in the helper changes only after the server has replied with data.
						TroopHelper.getInstance(app).clearTroop();
						MTToast.toast(TeamGroupActivity.this, "你已删除战队");
						finish();
					}

				});
	}

	/**
	 * 成员退出时候执行
	 */
	final void exitTroop() {
		RequestParams params = new RequestParams();
		// Exit sends the troop id and the current user's member record from the troop, serialized
		// to JSON as the member parameter.
		params.put("troopId", TroopHelper.getInstance(app).getTroop().getId());
		params.put("member", Util.toJson(TroopHelper.getInstance(app)
				.findMemberInTroop(app.getCurrentUserId())));
		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/troop/exit", params,
				new MTAsyncHttpResponseHandler(this) {
					@Override
					public void onData(String data) {
						TroopHelper.getInstance(app).clearTroop();
						MTToast.toast(TeamGroupActivity.this, "你已退出战队");
						finish();
					}
				});
	}
	
	
	/**
	 * 初始化
	 */    
	private void initData() {
		WrapTeamGroupList = app.getTroopHelper().getTeamList();
		
		// A null or empty team list shows a toast and closes the screen instead of showing an
		// empty list.
		if (WrapTeamGroupList == null || WrapTeamGroupList.size() == 0) {
			MTToast.toast(TeamGroupActivity.this, "没有分队信息，正在返回上一级页面");
			finish();
			return;
		}
	}
	
	
	private void initView() {

		// 战队信息
		findViewById(R.id.btn_baseinfo).setOnClickListener(this);
		// 移交战队
		View btnTrans = findViewById(R.id.btn_transf);
		btnTrans.setOnClickListener(this);
		// 删除战队
		View btnDel = findViewById(R.id.btn_del);
		btnDel.setOnClickListener(this);
		View quitTeam = findViewById(R.id.layout_teamgroup_full);
		View settings = findViewById(R.id.btn_settings_in_title);
		
		// 权限逻辑判断
		if(!TroopHelper.getInstance(app).isTroopCreater()){
			btnTrans.setVisibility(View.GONE);
			btnDel.setVisibility(View.GONE);
			((TextView)findViewById(R.id.btn_settings)).setText("战队信息");
			quitTeam.setVisibility(View.VISIBLE);
			settings.setVisibility(View.GONE);
			findViewById(R.id.btn_quit).setOnClickListener(this);
		}else{
			btnTrans.setVisibility(View.VISIBLE);
			btnDel.setVisibility(View.VISIBLE);
			quitTeam.setVisibility(View.GONE);
			settings.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_quit).setVisibility(View.GONE);
			((TextView)findViewById(R.id.btn_settings)).setText("战队设置");
			
		}

		// Reloaded on every initView, which runs on each resume, so returning from the add or edit
		// screens shows the helper's current teams.
		initData();

		// 加载分队，绑定数据
		wrapTeamGroupListview = (ListView) findViewById(R.id.transmission_content_listview);
		wrapTeamGroupListview.setOnItemClickListener(this);
		wrapTeamListAdapter = new WrapTeamListAdapter(WrapTeamGroupList,
				TeamGroupActivity.this, app);
		// Each row's add callback opens the add-team screen with that row's position as membIndex;
		// the title button uses -1 instead.
		wrapTeamListAdapter.setOnClickAddListener(new WrapTeamListAdapter.OnClickAdd() {
			
			@Override
			public void OnClick(int position) {
				Intent intent = new Intent(TeamGroupActivity.this, AddNewTeamActivity.class);
				intent.putExtra("membIndex", position);
				startActivityForResult(intent, TRANSFER_TROOP);				
			}
		});
		wrapTeamGroupListview.setAdapter(wrapTeamListAdapter);

		new Utility().setListViewHeightBasedOnChildren(wrapTeamGroupListview);
		wrapTeamListAdapter.notifyDataSetChanged();
	}

	private void showUserGuide(final UserGuideListener listener) {
		ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.team_popwindow_layout, null);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();

		// Full-screen focusable popup; setting an empty BitmapDrawable background is what lets
		// outside touches and the back key reach the popup on older Android versions.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);

		popupWindow.setContentView(contentView);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow是否能响应外部点击事件
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		contentView.requestFocus();

		// Any key press dismisses the guide and notifies the listener; returning false lets the
		// key event continue to other handlers.
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				popupWindow.dismiss();
				if (listener != null) {
					listener.onMissionComplete();
				}
				return false;
			}
		});

		// Any touch on the overlay also dismisses it, so the guide never needs a separate close
		// button.
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				if (listener != null) {
					listener.onMissionComplete();
				}
				return false;
			}
		});

		// The guide points at the whole list, or at the fourth row (index 3) when more than four
		// rows are laid out; with 6 rows it uses index 3, with exactly 4 it uses the list.
		View arcView = wrapTeamGroupListview;
		if (wrapTeamGroupListview.getChildCount() > 4) {
			arcView = wrapTeamGroupListview.getChildAt(3);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int[] p = new int[2];
		arcView.getLocationInWindow(p);

		View helperView = new View(this);
		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(arcView.getMeasuredWidth(),
				arcView.getMeasuredHeight());
		// The invisible helper view takes the anchor's measured size and sits at its window
		// position shifted 30dp right and 10dp down; at density 2.0 with the anchor at (0, 200)
		// the margins are (60, 220).
		par.setMargins((int) (p[0] + 30.0f * dm.density), (int) (p[1] + 10.0f
				* dm.density), 0, 0);
		// A fixed id is needed so the guide image can align its bottom and right edges to the
		// helper view with RelativeLayout rules.
		helperView.setId(10000);
		contentView.addView(helperView, par);

		ImageView iconToEdit = new ImageView(this);
		iconToEdit.setImageResource(R.drawable.sysnc_guide_confirm1);

		RelativeLayout.LayoutParams parToEdit = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		parToEdit.addRule(RelativeLayout.ALIGN_BOTTOM, helperView.getId());
		parToEdit
				.addRule(RelativeLayout.ALIGN_RIGHT, helperView.getId());
		contentView.addView(iconToEdit, parToEdit);

		// Window location and measured sizes are read above, so this only places the guide
		// correctly after layout, which is why it is reached from a focus change rather than
		// onCreate.
		popupWindow.showAtLocation((View) findViewById(R.id.layout_teamgroup), Gravity.TOP,
				0, 0);
	}

	@Override
	protected void handleRight(){
		// The title right button is only given an icon for creators in onCreate; trial users get a
		// toast here, and others open the add-team screen with membIndex -1.
		if (app.isTryUser()) {
			MTToast.toast(this, "您当前登录的是体验帐号，请正式注册后使用该功能");
			return;
		} else {
			Intent intent = new Intent(this, AddNewTeamActivity.class);
			intent.putExtra("membIndex", -1);
			startActivityForResult(intent, TRANSFER_TROOP);	
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens leave this screen open; only RESULT_OK under
		// TRANSFER_TROOP closes it.
		if(resultCode != RESULT_OK){
			return;
		}
		switch (requestCode) {
		case TRANSFER_TROOP:
			finish();
			break;
		default:
			break;
		}
	}
		
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			
			case R.id.btn_baseinfo:
				intent = new Intent(this, TroopBaseInfoActivity.class);	
				intent.putExtra("TROOP_TEAMINFO_TEAMID", app.getTroopHelper().getTroopId());
				startActivity(intent);
				break;
				
			case R.id.btn_transf:
				if (app.isTryUser()) {
					MTToast.toast(TeamGroupActivity.this, "您当前登录的是体验帐号，请正式注册后使用该功能");
					return;
				}
				
				// The transfer screen opens only after confirmation and under TRANSFER_TROOP, so a
				// completed transfer also closes this screen.
				ShowDeleteDialog("战队只能移交给未加入任何战队的快消总管成员，移交后你将自动退出该战队，确定移交吗？", new OnClickConfirmListener() {
	                
	                @Override
	                public void onClick() {
	    				Intent intent = new Intent(TeamGroupActivity.this, TroopTransferActivity.class);
						startActivityForResult(intent, TRANSFER_TROOP);	
	                }
					
				});				
				break;

			case R.id.btn_del:
				if (app.isTryUser()) {
					MTToast.toast(TeamGroupActivity.this, "您当前登录的是体验帐号，请正式注册后使用该功能");
					return;
				}
				
				ShowDeleteDialog("您确定删除战队吗？", new OnClickConfirmListener() {
	                
	                @Override
	                public void onClick() {
	                	deleteTroop();
	                }
					
				});
				break;
			case R.id.btn_quit:
				if (app.isTryUser()) {
					MTToast.toast(TeamGroupActivity.this, "您当前登录的是体验帐号，请正式注册后使用该功能");
					return;
				}
				ShowDeleteDialog("您确定退出战队？", new OnClickConfirmListener() {
	                
	                @Override
	                public void onClick() {
	                	exitTroop();
	                }
					
				});
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.fragment_settingmain_teamgroup_layout);
		setTitle("战队");
		
		app = (XuanyuanApplication) getApplication();		
		
		// 执行初始化
		initData();
		
		// Only the troop creator gets the add-person icon on the title button; others get 0.
		if(TroopHelper.getInstance(app).isTroopCreater()){
			setRightInfo(R.drawable.add_person);
		}else{
			setRightInfo(0);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		checkUserGuide();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	@Override    
	protected void onResume() {
		super.onResume();
		// The whole view setup runs on every resume, re-binding listeners and creating a new
		// adapter each time.
		initView();
	}
	
	
}
