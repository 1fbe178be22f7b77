/*
 * Lets the user create a team inside the current troop, or view and edit an existing one, through
 * a grid whose backing list keeps the leader slot first and two action markers (add, delete-mode
 * toggle) last. Contacts picked in child activities are filtered and invited through REST calls,
 * then collected in a pending list that is posted in batches of at most five. Server responses are
 * merged into the shared TroopHelper and into the grid. In create mode the team is posted first
 * and its pending members after it; in edit mode invitations and deletions reach the server as
 * soon as they succeed. The integer isEditable, assigned only in initTeam, selects which of these
 * paths each handler takes.
 */
package com.obverix.xuanyuan.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.activity.ContactMultiSeleListActivity;
import com.obverix.xuanyuan.activity.ContactSingleSeleListActivity;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.activity.TroopTransferActivity;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.InvitedResult;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.Team;
import com.obverix.xuanyuan.rest.entity.Troop;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.userguide.UserGuideData;
import com.obverix.xuanyuan.userguide.UserGuideListener;
import com.obverix.xuanyuan.util.DialogUtil;
import com.obverix.xuanyuan.util.RegexUtil;
import com.obverix.xuanyuan.view.SelectMemberProgreeDialog;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Acts as its own click listener for the info-edit button and as item-click listener for the
 * member grid; both are registered in initView, and the grid listener is removed again in
 * read-only mode.
 */
public class AddNewTeamActivity extends CommonBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "AddNewTeamActivity";
	/**
	 * Request code for the troop transfer screen; a successful result closes this screen with
	 * RESULT_OK.
	 */
	private static final int TRANSFER_TROOP = 110;
	private GridView addMembGridView;

	AddTeamGridAdapter addMemberGridAdapter = null;
	/**
	 * Rows shown by the grid: index 0 is the leader slot (a Member with no user when there is no
	 * leader), then ordinary members, then two trailing markers for add and delete-mode toggle.
	 * Methods that append members first strip the two markers and re-add them afterwards, so the
	 * markers stay last. In read-only mode this is the list returned by findMembersByTeamId, used
	 * as is, without slot or markers.
	 */
	List<Member> membersList = new Vector<Member>();
	/**
	 * Grid position of the leader slot.
	 */
	private int CAPTAIN = 0;

	Team mTeam = null;
	/**
	 * Largest number of members sent in one /member/batch/add request; addMembers splits longer
	 * lists.
	 */
	private int MAX_LENGTH = 5; // 每次批量添加的最大成员数

	/**
	 * Members waiting to be posted to the server (leader with role 1, invitees with role 2);
	 * unlike membersList it holds no placeholder or markers.
	 */
	List<Member> memberList = new ArrayList<Member>();

	private FloatLabeledEditText teamNameInput = null;

	/**
	 * Request codes for the multi-contact picker (members), the single-contact picker (leader) and
	 * the team info editor, matched in onActivityResult.
	 */
	private static final int TEAM_ADD_REQ_CODE = 22;
	private static final int TEAM_LEADER_REQ_CODE = 24;
	private static final int NAME_REQ_CODE = 100;

	/**
	 * 0 = creating a new team, 1 = current user is team leader or troop creator and may edit, 2 =
	 * read-only view.
	 */
	int isEditable = 0;

	/**
	 * True while the grid is in delete mode, toggled by the last grid cell; tapping a member then
	 * removes it.
	 */
	private boolean isDelete = false;

	XuanyuanApplication app = null;
	/**
	 * Set when the opened team has code 0. For that team a first member with role 0 counts as
	 * filling the leader slot, the info-edit button is hidden and a different name hint is shown.
	 */
	private boolean isManageTeam = false;

	private SmsManager smsManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app = (XuanyuanApplication) this.getApplication();
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_create_team);
		setRightInfo("");
		// initView must run first because initTeam attaches the adapter to the grid view looked up
		// there.
		initView();
		initTeam();
	}

	/**
	 * Shows the member-grid guide once, and only to a leader of this team or the troop creator;
	 * the shown flag is saved so later visits skip it.
	 */
	private void checkUserGuide() {
		if (TroopHelper.getInstance(app).isTeamLeader(mTeam.getCode())
				|| TroopHelper.getInstance(app).isTroopCreater()) {
			UserGuideData ug = UserGuideData.getInstance(this);
			if (!ug.isEntryTeamManage()) {
				showUserGuide(null);
				ug.setEntryTeamManage(true);
				ug.saveUserGuideData(this);
			}
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, including after dialogs close; the persisted flag in
		// checkUserGuide keeps the guide from appearing twice.
		checkUserGuide();
	}

	/**
	 * Covers the screen with a focusable popup and places the guide image relative to the grid's
	 * on-screen position; any key press or touch dismisses it and then notifies the listener if
	 * one was given.
	 */
	private void showUserGuide(final UserGuideListener listener) {
		ViewGroup guide = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.popup_user_guide, null);
		final PopupWindow window = new PopupWindow(guide, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				true);
		window.setContentView(guide);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		guide.requestFocus();
		guide.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				window.dismiss();
				if (listener != null) {
					listener.onMissionComplete();
				}
				// Returning false leaves the event unconsumed after dismissing.
				return false;
			}

		});
		guide.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				window.dismiss();
				if (listener != null) {
					listener.onMissionComplete();
				}
				return false;
			}
		});
		View view = addMembGridView;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int[] location = new int[2];
		view.getLocationInWindow(location);
		ImageView picture = new ImageView(this);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		picture.setImageResource(R.drawable.team_member_guide);
		RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(
				view.getMeasuredWidth(), view.getMeasuredHeight());
		// Offsets are given in dp and converted with the screen density: at density 2.0 the image
		// sits 54 px right of and 180 px below the grid's top-left corner.
		wrapParams.setMargins((int) (location[0] + 27 * dm.density), (int) (location[1] + 90 * dm.density), 0, 0);
		picture.setScaleType(ImageView.ScaleType.MATRIX);

		guide.addView(picture, wrapParams);
		window.showAtLocation((View) findViewById(R.id.root), Gravity.TOP, 0, 0);
	}

	/**
	 * Wires the grid, the name field and the info-edit button; the right toolbar icon set here may
	 * be replaced by initTeam depending on the mode.
	 */
	private void initView() {
		setRightInfo(R.drawable.right_item_keep);
		addMembGridView = (GridView) findViewById(R.id.activity_create_team_member_gridview);
		addMembGridView.setDrawingCacheBackgroundColor(0x00000000);
		addMembGridView.setOnItemClickListener(this);
		teamNameInput = (FloatLabeledEditText) findViewById(R.id.activity_create_team_name);
		findViewById(R.id.activity_create_team_delete).setOnClickListener(this);
	}

	/**
	 * Decides the mode from the membIndex extra: -1 or no intent means a new team, otherwise the
	 * index picks a team from the helper's team list. Builds membersList to match that mode,
	 * attaches the adapter, and adjusts title, toolbar and the visibility of the delete-team area
	 * and info-edit button.
	 */
	private void initTeam() {
		Intent intent = getIntent();
		int membIndex = -1;
		if (intent != null) {
			membIndex = intent.getIntExtra("membIndex", -1);
		}
		if (-1 == membIndex) {
			isEditable = 0;
			mTeam = new Team();
			// New team code is the current team count plus 4, e.g. 2 existing teams give code 6;
			// type 4 is fixed for new teams.
			mTeam.setCode(TroopHelper.getInstance(app).getTeamCount() + 1 + 3);
			mTeam.setType(4);
			Member leader = new Member();
			membersList.add(leader);
			// The same empty Member fills the leader slot and both markers, so a new grid starts
			// with exactly three cells: leader at 0, add at 1, delete toggle at 2.
			membersList.add(leader);// 添加成员标志
			membersList.add(leader);// 清楚标志
		} else {
			int teamId = ((Team) TroopHelper.getInstance(app).getTeamList()
					.get(membIndex)).getCode();
			if (teamId == 0) {
				isManageTeam = true;
			}
			mTeam = TroopHelper.getInstance(app).getTeam(teamId);
			if (TroopHelper.getInstance(app).isTeamLeader(mTeam.getCode())
					|| TroopHelper.getInstance(app).isTroopCreater()) {
				isEditable = 1;
				// Editable mode copies the stored members into a new list, so the slot and markers
				// can be added to that list instead of the one the helper returned.
				List<Member> memberList = TroopHelper.getInstance(app)
						.findMembersByTeamId(teamId);
				/**
				 * leader + 添加成员标志 + 删除成员标志 leader + 成员 + 添加成员标志 +
				 * 删除成员标志
				 */
				membersList = new ArrayList<Member>();
				membersList.addAll(memberList);
				Member member = new Member();

				// Makes index 0 the leader slot: an empty team gets one placeholder; otherwise a
				// placeholder is inserted unless the first member already has role 1, or, for the
				// code-0 team, role 0. Example: members with roles [2, 2] become [empty, 2, 2]
				// before the markers are appended.
				if (membersList.size() == 0) {
					membersList.add(member);
				} else {
					Member leader = membersList.get(0);
					if (leader.getRole() != 1) {
						if (isManageTeam) {
							if (leader.getRole() != 0) {
								membersList.add(0, new Member());
							}
						} else {
							membersList.add(0, new Member());
						}
					}

				}

				membersList.add(member);// 添加成员标志
				membersList.add(member);// 清楚标志

				View view = findViewById(R.id.activity_create_team_delete);
				view.setVisibility(View.VISIBLE);
			} else {
				// Read-only mode uses the stored list directly with no slot or markers; item
				// clicks are disabled below, so marker positions are never consulted.
				isEditable = 2;
				membersList = TroopHelper.getInstance(app)
						.findMembersByTeamId(teamId);
			}
		}
		addMemberGridAdapter = new AddTeamGridAdapter(membersList, this, app);
		addMembGridView.setAdapter(addMemberGridAdapter);

		switch (isEditable) {
		case 0: {
			setRightInfo(R.drawable.right_item_keep);
			setTitle("创建分队");
			break;
		}

		case 1: {
			setRightInfo(0);

			View view = findViewById(R.id.activity_create_team_delete_team_layout);
			view.setVisibility(View.GONE);

			if ((mTeam.getName() == null) || mTeam.getName().equals("")) {
				setTitle(mTeam.getName());
			} else {
				setTitle(mTeam.getName());
			}
			break;
		}
		case 2: {
			if ((mTeam.getName() == null) || mTeam.getName().equals("")) {
				setTitle(mTeam.getName());
			} else {
				setTitle(mTeam.getName());
			}
			setRightInfo(0);

			View view = findViewById(R.id.activity_create_team_delete_team_layout);
			view.setVisibility(View.GONE);

			addMemberGridAdapter.setEditable(false);

			// Removing the listener means onItemClick cannot run in read-only mode.
			addMembGridView.setOnItemClickListener(null);
		}
		default:
			break;
		}

		TextView tView = (TextView) findViewById(R.id.activity_create_team_teamNameTip);

		// The code-0 team cannot be opened in the team info editor, so its button is hidden.
		if (isManageTeam) {
			findViewById(R.id.activity_create_team_delete)
					.setVisibility(View.GONE);
			tView.setText(R.string.team_name_tip);
		} else {
			tView.setText(R.string.team_name_tip2);
		}
		addMemberGridAdapter.notifyDataSetChanged();

	}

	final boolean isMobileNO(String mobiles) {
		return RegexUtil.checkMobile(mobiles);
	}

	/**
	 * Only asks for confirmation when creating; the negative button finishes the screen and the
	 * positive one just closes the dialog. Edit and read-only modes close at once.
	 */
	private void showGiveUpDlg() {
		if (isEditable == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您确定放弃创建分队？");
			builder.setNegativeButton("退出",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							AddNewTeamActivity.this.finish();
						}
					});
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();
		} else {
			AddNewTeamActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Two-button confirmation; listener.onClick runs only after the positive button, and a null
	 * listener just closes the dialog.
	 */
	private void ShowDeleteDialog(String msg,final OnClickConfirmListener listener) {
		AlertDialog dlg = new AlertDialog.Builder(AddNewTeamActivity.this)
				.setMessage(msg)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								if (listener != null) {
									listener.onClick();
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
	}

	interface OnClickConfirmListener {
		void onClick();
	}

	/**
	 * Toolbar back mirrors the hardware back key handled in onKeyDown.
	 */
	@Override
	protected void handleLeftBack() {
		if (isShowGiveUp()) {
			showGiveUpDlg();
		} else {
			finish();
		}
	}

	/**
	 * Create mode posts the team only when a name and a role-1 member are present. Other modes
	 * submit any still-pending members, asking the final batch to finish the screen on success, or
	 * finish at once when nothing is pending.
	 */
	@Override
	protected void handleRight() {
		if (isEditable == 0) {
			if (checkData()) {
				addTeam();
			} else {
				Toast.makeText(this, "请先添加队长或者输入分队名", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			if (memberList.size() > 0) {
				addMembers(memberList, true);
			} else {
				finish();
			}
		}
	}

	/**
	 * True when the user has entered anything worth keeping: a leader in the grid or a team name.
	 */
	private boolean isShowGiveUp() {
		if (isTeamLeaderIn() || isTeamNameEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Scans the grid for any member with role 1, the role given to leaders.
	 */
	private boolean isTeamLeaderIn() {
		for (int i = 0; i < membersList.size(); i++) {
			if (1 == membersList.get(i).getRole()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when the name field holds text, and as a side effect copies that text into
	 * mTeam's name; an empty field leaves the name unchanged and returns false.
	 */
	private boolean isTeamNameEmpty() {
		boolean ret = false;
		String teamName = this.teamNameInput.getText().toString();
		if (!"".equals(teamName)) {
			mTeam.setName(teamName);
			ret = true;
		}
		return ret;
	}

	/**
	 * The name check runs first, so mTeam already carries the typed name when addTeam serializes
	 * it; when the name is empty the leader check is skipped.
	 */
	private boolean checkData() {
		return isTeamNameEmpty() && isTeamLeaderIn();
	}

	/**
	 * Posts the troop id and the team as JSON to /team/add. On success the server's Team replaces
	 * mTeam and is added to the helper's troop; pending members are stamped with its code and the
	 * troop id and then posted.
	 */
	private void addTeam() {
		RequestParams params = new RequestParams();
		params.put("troopId", TroopHelper.getInstance(app).getTroopId());
		params.put("team", Util.toJson(mTeam));
		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/team/add", params,
				new MTAsyncHttpResponseHandler(AddNewTeamActivity.this) {
					@Override
					public void onData(String response) {
						Team res = Util.genEntity(response, Team.class);
						// From here on the team code is the server's value, not the locally
						// computed one, so member team ids below use it.
						mTeam = res;
						TroopHelper helper = TroopHelper
								.getInstance(AddNewTeamActivity.this.app);
						helper.getTroop().addTeam(res);
						helper.setTroop(helper.getTroop());

						if (memberList != null) {
							Iterator iterator = memberList.iterator();
							while (iterator.hasNext()) {
								Member member = (Member) iterator
										.next();
								member.setTeamid(mTeam.getCode());
								member.setTroop(TroopHelper
										.getInstance(app).getTroopId());
							}
						}

						addMembers(memberList, true);// 添加成员

						// The screen is finished right after the member batches are sent; with
						// members pending, the last batch also asks to finish when it succeeds.
						AddNewTeamActivity.this.finish();
					}
				});
	}

	/**
	 * Sends one batch to /member/batch/add; null or empty input sends nothing. The returned member
	 * array is merged into the helper, a success toast shows, the screen finishes if this was the
	 * final batch, and the members are merged into the grid by updateMembers.
	 */
	private void addMembersEx(List<Member> members, final boolean isFinish) {
		if (members==null || members.isEmpty()) {
			return;
		}
		
		RequestParams params = new RequestParams();
		params.put("troopId", TroopHelper.getInstance(app).getTroopId());
		params.put("members", Util.toJson(members));
		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/member/batch/add", params,
				new MTAsyncHttpResponseHandler(AddNewTeamActivity.this) {
					@Override
					public void onData(String response) {
						Member[] dealedMembers = Util
								.genEntity(response, Member[].class);
						TroopHelper helper = TroopHelper
								.getInstance(AddNewTeamActivity.this.app);
						helper.addMembers(dealedMembers);
						MTToast.toast(AddNewTeamActivity.this, "成员添加成功");
						if (isFinish) {
							AddNewTeamActivity.this.finish();
						}
						// 更新队长成员信息
						Member leader = dealedMembers[0];
						// The first returned member is treated as the leader candidate; with role
						// 1 its id, user and role are copied into the grid's leader slot.
						if (leader.getRole() == 1) {
							AddNewTeamActivity.this.membersList.get(0).setId(
									leader.getId());
							AddNewTeamActivity.this.membersList.get(0)
									.setUser(leader.getUser());
							AddNewTeamActivity.this.membersList.get(0)
									.setRole(1);
						}
						// 更新成员信息
						updateMembers(dealedMembers);
					}
				});
	}

	/**
	 * Splits members into chunks of MAX_LENGTH. Example with 12 members: count 2, remainder 2, so
	 * members 0–4 and 5–9 are sent with isFinish false and 10–11 with the caller's isFinish. With
	 * 10 members the remainder is 0, so the second full chunk carries isFinish and the empty tail
	 * is skipped. Five or fewer go out in one call.
	 */
	final void addMembers(List<Member> members, boolean isFinish) {
		if (members.size() > MAX_LENGTH) {
			int count = members.size() / MAX_LENGTH;
			int remaider = members.size() - members.size() / MAX_LENGTH
					* MAX_LENGTH;
			for (int i = 0; i < count; i++) {
				List<Member> subList = new ArrayList<Member>();
				for (int j = 0; j < MAX_LENGTH; j++) {
					subList.add(members.get(i * MAX_LENGTH + j));
				}
				// Only the chunk that ends the list may pass isFinish on; earlier chunks never
				// finish the screen.
				if (count - 1 == i && remaider == 0) {
					addMembersEx(subList, isFinish);
				} else {
					addMembersEx(subList, false);
				}
			}
			List<Member> subList = new ArrayList<Member>();
			for (int i = count * MAX_LENGTH; i < members.size(); i++) {
				subList.add(members.get(i));
			}
			if (!subList.isEmpty()) {
				addMembersEx(subList, isFinish);
			}
		} else {
			addMembersEx(members, isFinish);
		}
	}

	/**
	 * Posts one member to /member/delete. On success removes it from the helper by team code and
	 * user id, updates the grid, and drops any pending entry with the same user id. The member
	 * must have a user.
	 */
	final void deleteMember(final Member member, final boolean isLeader) {
		RequestParams params = new RequestParams();
		params.put("troopId", TroopHelper.getInstance(app).getTroopId());
		params.put("member", Util.toJson(member));
		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/member/delete", params,
				new MTAsyncHttpResponseHandler(AddNewTeamActivity.this) {
					@Override
					public void onData(String response) {
						AddNewTeamActivity.this.app.getTroopHelper()
								.deleteMember(mTeam.getCode(),
										member.getUser().getId());
						// The leader slot is never removed, only emptied, so index 0 stays the
						// leader slot; other members are removed from the grid outright.
						if (isLeader) {
							addMemberGridAdapter.setTeamLeaderEditable(false);
							AddNewTeamActivity.this.membersList.get(0).setUser(
									null);
						} else {
							AddNewTeamActivity.this.membersList.remove(member);
						}
						for (int i = 0; i < memberList.size(); i++) {
							Member m = memberList.get(i);
							if (m.getUser() != null
									&& member.getUser() != null
									&& m.getUser().getId().equals(member.getUser()
											.getId())) {
								memberList.remove(i);
							}
						}
						addMemberGridAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Trial accounts are refused; others confirm first and then open the transfer screen, whose
	 * result is handled under TRANSFER_TROOP.
	 */
	private void jumpToTransferTroop() {
		if (app.isTryUser()) {
			MTToast.toast(this, "您当前登录的是体验帐号，请正式注册后使用该功能");
		} else {
			ShowDeleteDialog("战队只能移交给未加入任何战队的快消总管成员，移交后你将自动退出该战队，确定移交吗？",
					new OnClickConfirmListener() {
						
						@Override
						public void onClick() {
							Intent intent = new Intent(
									AddNewTeamActivity.this,
									TroopTransferActivity.class);
							startActivityForResult(intent,
									TRANSFER_TROOP);
						}
					});
		}
	}

	/**
	 * Only the info-edit button is handled: it opens the team info editor with the team code, and
	 * a successful return reloads the title under NAME_REQ_CODE.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.activity_create_team_delete:

			if (app.isTryUser()) {
				MTToast.toast(this, "您当前登录的是体验帐号，请正式注册后使用该功能");
			} else {
				Intent intent = new Intent(AddNewTeamActivity.this,
						TeamInfoEditActivity.class);
				intent.putExtra("TEAMID", mTeam.getCode());
				startActivityForResult(intent, NAME_REQ_CODE);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Returns the first member whose user has exactly this mobile, skipping members without a
	 * user; null when none match or the list is empty.
	 */
	final Member getMemberByMobile(String mobile,
			List<Member> members) {
		Iterator iterator = members.iterator();
		Member member;
		do {
			if (!iterator.hasNext()) {
				return null;
			}
			member = (Member) iterator.next();
		} while (member.getUser() == null
				|| !mobile.equals(member.getUser().getMobile()));
		return member;
	}

	/**
	 * Fixed invitation text, sent by SMS to users whose accounts are not yet activated.
	 */
	final String genInviteMsg() {
		StringBuffer sb = new StringBuffer("我");
		sb.append("安装了快消总管，一个快消品销售管理系统软件，还不错，现在邀请您加入。请点击链接 download.example 下载");
		return sb.toString();
	}

	/**
	 * Ignores every result other than RESULT_OK. Picker results are confirmed in a dialog before
	 * any request is made, and the intent data is read only when the user confirms.
	 */
	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case TEAM_ADD_REQ_CODE: {
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(
						AddNewTeamActivity.this);
				localBuilder.setTitle(R.string.dialog_invited_title);
				localBuilder.setMessage(R.string.dialog_invited_msg);
				localBuilder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				localBuilder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								List<ContentValues> contacts = data
										.getParcelableArrayListExtra("contacts");
								List<Map<String, String>> members = new ArrayList<Map<String, String>>();
								// Each contact's number is normalised and then rejected with a
								// toast if it is the troop creator's own number (when the current
								// user is creator), already in the troop, or not a valid mobile;
								// the rest become mobile/username maps.
								for (ContentValues item : contacts) {
									String phoneNum = item
											.getAsString("phone");
									String realMobile = parseMobile(phoneNum);
									if (TroopHelper.getInstance(app)
											.isTroopCreater()
											&& TroopHelper
													.getInstance(app)
													.getTroopCreator()
													.getMobile()
													.equals(realMobile)) {
										MTToast.toast(AddNewTeamActivity.this,
												"您当前是战队创建者，请先至战队管理界面移交战队");
									} else if (TroopHelper.getInstance(app)
											.isMemberExists(realMobile)) {
										MTToast.toast(AddNewTeamActivity.this,
												realMobile + "，重复的手机号,已经在战队中!");
									} else if (!isMobileNO(realMobile)) {
										MTToast.toast(AddNewTeamActivity.this,
												realMobile + "，不是有效手机号码!");
									} else {
										Map<String, String> target = new HashMap<String, String>();
										String phone = item
												.getAsString("phone");
										phone = parseMobile(phone);
										target.put(User.FieldNames.MOBILE,
												phone);
										target.put(User.FieldNames.USERNAME,
												item.getAsString("name"));
										members.add(target);
									}
								}
								// Nothing is sent when every contact was rejected.
								if (members.size() > 0) {
									inviteMembers(members, mTeam);
								}
							}
						});
				localBuilder.show();
				break;
			}
			// Only existing teams reload: the same membIndex is looked up again so the title
			// reflects the name saved by the editor.
			case NAME_REQ_CODE: {
				if (isEditable != 0) {

					Intent intent = getIntent();
					if (intent != null) {
						int membIndex = intent.getIntExtra("membIndex", -1);
						if (-1 != membIndex) {
							int teamId = ((Team) TroopHelper.getInstance(app)
									.getTeamList().get(membIndex)).getCode();
							mTeam = TroopHelper.getInstance(app)
									.getTeam(teamId);
							if ((mTeam.getName() == null)
									|| mTeam.getName().equals("")) {
								setTitle(mTeam.getName());
							} else {
								setTitle(mTeam.getName());
							}
						}
					}

				}
				break;
			}
			// Leader picker result: a number already belonging to a troop member only produces a
			// warning toast; an unknown number is validated and passed to inviteLeader.
			case TEAM_LEADER_REQ_CODE: {
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(
						AddNewTeamActivity.this);
				localBuilder.setTitle(R.string.dialog_invited_title);
				localBuilder.setMessage(R.string.dialog_invited_msg);
				localBuilder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				localBuilder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ContentValues contact = (ContentValues) data
										.getParcelableExtra("leader");
								String phoneNum = contact.getAsString("phone");
								String mobile = parseMobile(phoneNum);
								Member m = getMemberByMobile(mobile,
										TroopHelper.getInstance(app)
												.getAllMembers());
								if (m != null) {
									if (TroopHelper.getInstance(app)
											.isTroopCreater()
											&& TroopHelper
													.getInstance(app)
													.getTroopCreator()
													.getMobile()
													.equals(mobile)) {
										MTToast.toast(AddNewTeamActivity.this,
												"您当前是战队创建者，请先至战队管理界面移交战队");
									} else if (TroopHelper.getInstance(app)
											.isMemberExists(mobile)) {
										MTToast.toast(AddNewTeamActivity.this,
												mobile + "已经是战队成员，请删除该成员后再添加为主管");
									}
								} else {
									if (isMobileNO(mobile)) {
										inviteLeader(mobile,
												contact.getAsString("name"));
									} else {
										MTToast.toast(AddNewTeamActivity.this,
												mobile + "，不是有效手机号码!");
									}
								}
							}
						});
				localBuilder.show();
				break;
			}
			// The troop was handed over; the result is passed up and this screen closes.
			case TRANSFER_TROOP: {
				setResult(Activity.RESULT_OK);
				finish();
				break;
			}
			default:
				break;
			}
		}

	}

	/**
	 * Posts mobile/username maps to /user/batch/invite. Users in the response's yusers array are
	 * merged by processinvitedResult; users in nusers are listed in a dialog as failed.
	 */
	final void inviteMembers(final List<Map<String, String>> members,
			Team team) {
		RequestParams params = new RequestParams();
		params.put("inviteinfos", Util.toJson(members));

		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/user/batch/invite", params,
				new MTAsyncHttpResponseHandler(AddNewTeamActivity.this) {
					@Override
					public void onData(String response) {
						InvitedResult ir = Util.genEntity(
								response, InvitedResult.class);
						// In edit mode pending entries are dropped first, so the batch that
						// processinvitedResult submits holds only this invitation's users.
						if (AddNewTeamActivity.this.isEditable != 0
								&& AddNewTeamActivity.this.memberList != null) {
							AddNewTeamActivity.this.memberList.clear();
						}
						processinvitedResult(ir.getYusers());

						if (ir.getNusers() != null && ir.getNusers().length > 0) {
							List<User> users = new ArrayList<User>();
							users.addAll(Arrays.asList(ir.getNusers()));

							SelectMemberProgreeDialog dlg = new SelectMemberProgreeDialog(
									AddNewTeamActivity.this, users, null);
							dlg.showDlg("提示", "您添加的以下用户添加失败");
						}
					}
				});
	}

	/**
	 * Repeats the creator and membership checks, then posts one mobile and name to /user/invite.
	 * The returned user becomes a role-1 member of this team: in create mode it fills the leader
	 * slot and waits in the pending list, in edit mode it is posted at once as a one-member batch
	 * without finishing.
	 */
	final void inviteLeader(final String mobile, final String userName) {
		if ((TroopHelper.getInstance(app).isTroopCreater())
				&& (mobile.equals
						(TroopHelper.getInstance(app).getTroopCreator()
								.getMobile()))) {
			MTToast.toast(AddNewTeamActivity.this,
					"您当前是战队创建者，请先至战队管理界面移交战队");
		} else if (TroopHelper.getInstance(app).isMemberExists(mobile)) {
			MTToast.toast(AddNewTeamActivity.this,
					mobile + "已经存在，请勿重复添加");
		} else {
			RequestParams params = new RequestParams();
			params.put(User.FieldNames.MOBILE, mobile);
			params.put(User.FieldNames.USERNAME, userName);
			RestClient.getInstance(app).post(app.getApplicationContext(),
					"/user/invite", params,
					new MTAsyncHttpResponseHandler(AddNewTeamActivity.this) {
						@Override
						public void onData(String response) {
							if (AddNewTeamActivity.this.isEditable == 0) {
								User leader = Util.genEntity(response,
										User.class);
								Member member = new Member();
								member.setTroop(TroopHelper.getInstance(app)
										.getTroopId());
								member.setUser(leader);
								member.setRole(1);
								member.setTeamid(mTeam.getCode());

								// A mobile already pending is ignored without a message; otherwise
								// the leader slot is filled and an unactivated user gets the
								// invitation SMS.
								if (!isMemberExists(leader.getMobile(),
										AddNewTeamActivity.this.memberList)) {
									memberList.add(member);
									MTToast.toast(AddNewTeamActivity.this,
											"主管手机号验证有效");
									AddNewTeamActivity.this.membersList.get(0).setUser(leader);
									AddNewTeamActivity.this.membersList.get(0).setRole(
											1);
									AddNewTeamActivity.this.membersList.get(0).setTroop(
											TroopHelper.getInstance(app)
													.getTroopId());
									if (!leader.isActivated()) {
										sendSMS(leader.getMobile(), genInviteMsg());
									}
									addMemberGridAdapter.notifyDataSetChanged();
								}
							} else {
								User leader = Util.genEntity(response,
										User.class);
								Member member = new Member();
								member.setUser(leader);
								member.setRole(1);
								member.setTeamid(mTeam.getCode());
								member.setTroop(TroopHelper.getInstance(app)
										.getTroopId());

								List<Member> leaders = new ArrayList<Member>();
								leaders.add(member);
								if (!leader.isActivated()) {
									// 发送短信
									sendSMS(leader.getMobile(), genInviteMsg());
								}

								addMembers(leaders, false);
							}
						}
					});
		}
	}

	/**
	 * Removes dashes and spaces, then one leading 086, then one leading 86. Example: "086
	 * 139-0000-1111" becomes "08613900001111", then "13900001111"; the second check sees no 86
	 * prefix and leaves it.
	 */
	final String parseMobile(String mobile) {
		String realMobile = mobile.replaceAll("-", "");
		realMobile = realMobile.replaceAll(" ", "");
		if (realMobile.indexOf("086") == 0) {
			realMobile = realMobile.replaceFirst("086", "");
		}
		if (realMobile.indexOf("86") == 0) {
			realMobile = realMobile.replaceFirst("86", "");
		}
		return realMobile;
	}

	/**
	 * Removes the two trailing markers, turns each invited user into a role-2 member of this team,
	 * and appends two fresh markers so they stay last. Users already pending or already in the
	 * troop are skipped with a toast. Accepted members always go to the pending list; only in
	 * create mode do they appear in the grid at once, while in edit mode they are shown once the
	 * server confirms them through updateMembers.
	 */
	final void processinvitedResult(User[] invitedUsers) {
		/*
		 * 要删除标志
		 */
		this.membersList.remove(this.membersList.size() - 1);
		this.membersList.remove(this.membersList.size() - 1);
		for (User user : invitedUsers) {
			Member item = new Member();
			item.setUser(user);
			item.setTroop(TroopHelper.getInstance(app).getTroopId());
			item.setRole(2);
			item.setTeamid(mTeam.getCode());

			if (isMemberExists(user.getMobile(), memberList)
					|| TroopHelper.getInstance(app).isMemberExists(
							user.getMobile())) {
				MTToast.toast(AddNewTeamActivity.this,
						user.getMobile() + "已经存在，请勿重复添加");
				continue;
			}
			memberList.add(item);
			/*
			 * 如果是新建分队，直接显示
			 */
			if (isEditable == 0) {
				this.membersList.add(item);
			}

			// Only users whose accounts are not activated receive the invitation SMS.
			if (!user.isActivated()) {
				// 发送短信
				sendSMS(user.getMobile(), genInviteMsg());
			}
		}
		/*
		 * 加入添加，删除标志
		 */
		this.membersList.add(new Member());
		this.membersList.add(new Member());

		// Edit mode posts the pending list right away; create mode keeps it until addTeam has a
		// team code.
		if (isEditable != 0) {
			addMembers(memberList, false);
		}
		this.addMemberGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Compares the mobile with each member's user mobile and returns false on an empty list; every
	 * member must have a user, since getUser() is dereferenced without a null check.
	 */
	final boolean isMemberExists(final String mobile, List<Member> members) {
		Iterator iterator = members.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				return false;
			}
			if (mobile.equals(((Member) iterator.next()).getUser().getMobile())) {
				return true;
			}
		}
	}

	/**
	 * Sends the text with no sent or delivery intents, so no outcome is reported back.
	 */
	final void sendSMS(String mobile, String content) {
		smsManager = SmsManager.getDefault();
		// Texts over 70 characters, the single-message limit for UCS-2 text such as the Chinese
		// invitation, are split by divideMessage and each part is sent separately.
		if (content.length() > 70) {
			List<String> contents = smsManager.divideMessage(content);
			for (String sms : contents) {
				smsManager.sendTextMessage(mobile, null, sms, null, null);
			}
		} else {
			smsManager.sendTextMessage(mobile, null, content, null, null);
		}
	}

	/**
	 * Cell meaning depends on position: 0 is the leader slot, size-2 the add marker, size-1 the
	 * delete toggle, anything else a member. Position 0 is tested first, so in a three-cell grid
	 * positions 1 and 2 are the markers.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position == CAPTAIN) {

			// A filled leader slot reacts only in delete mode; an empty slot opens the leader
			// picker, but only for the troop creator.
			final Member leader = membersList.get(0);
			leader.setTeamid(mTeam.getCode());

			if (leader.getUser() != null) {
				if (isDelete) {
					if (app.isTryUser()) {
						MTToast.toast(AddNewTeamActivity.this, "您当前登录的是体验帐号，请正式注册后使用该功能");
					} else {
						if (TroopHelper.getInstance(app).isTroopCreater()) {
							// A role-0 first member, as kept for the code-0 team, is not deleted
							// here; it leads to the troop transfer flow instead.
							if (leader.getRole() == 0) {
								jumpToTransferTroop();
							} else {
								ShowDeleteDialog("您确定要删除队长吗？",
										new OnClickConfirmListener() {
											
											@Override
											public void onClick() {
												// Creating: the leader exists only locally, so
												// pending role-1 entries are dropped and the slot is
												// reset to a default Member's role with no user.
												// Editing: the server deletion clears the slot on
												// success.
												if (isEditable == 0) {
													for (int i = memberList.size() - 1; i >= 0; i--) {
														if (memberList.get(i).getRole() == 1) {
															memberList.remove(i);
														}
													}
													addMemberGridAdapter.setTeamLeaderEditable(false);
													leader.setUser(null);
													leader.setRole(new Member().getRole());
													addMemberGridAdapter.notifyDataSetChanged();
												} else {
													deleteMember(leader, true);
												}
											}
										});
								
							}
						} else {
							MTToast.toast(this, "您当前的权限无法删除队长");
						}
					}
				}

			} else {
				if (app.isTryUser()) {
					MTToast.toast(this, "您当前登录的是体验帐号，请正式注册后使用该功能");
				} else {
					// Picking a leader adds one troop member, so the quota must cover the current
					// count plus one. Example: quota 10 with 10 members gives 10 < 11, so the
					// out-of-quota dialog shows instead of the picker.
					if (TroopHelper.getInstance(app).isTroopCreater()) {
						Troop troop = TroopHelper.getInstance(app).getTroop();
						int memCount = TroopHelper.getInstance(app)
								.getAllMembers().size();
						if (troop.getQuota() < memCount + 1) {
							showOutOfMember();
						} else {
							Intent intent = new Intent(
									AddNewTeamActivity.this,
									ContactSingleSeleListActivity.class);
							startActivityForResult(intent,
									TEAM_LEADER_REQ_CODE);
						}
					}
				}

			}

		} else if (position == membersList.size() - 2) {// 最后第二个是添加成员标志,同时清楚标志恢复原来状态

			// While in delete mode the add marker leaves delete mode instead of opening the
			// picker.
			if (isDelete) {
				isDelete = false;
				addMemberGridAdapter.setIsDelete(false);
				addMemberGridAdapter.setTeamLeaderEditable(false);

				addMemberGridAdapter.notifyDataSetChanged();
				return;
			}
			if (app.isTryUser()) {
				MTToast.toast(this, "您当前登录的是体验帐号，请正式注册后使用该功能");
			} else {
				Intent intent = new Intent(AddNewTeamActivity.this,
						ContactMultiSeleListActivity.class);

				startActivityForResult(intent, TEAM_ADD_REQ_CODE);
			}

		} else if (position == membersList.size() - 1) {

			// Toggles delete mode; the leader slot becomes deletable only for the troop creator or
			// this team's leader.
			if (isDelete) {
				isDelete = false;
				addMemberGridAdapter.setIsDelete(false);
				addMemberGridAdapter.setTeamLeaderEditable(false);
			} else {

				isDelete = true;
				addMemberGridAdapter.setIsDelete(true);

				if (TroopHelper.getInstance(app).isTroopCreater()) {
					addMemberGridAdapter.setTeamLeaderEditable(true);
				} else {

					if (TroopHelper.getInstance(app).isTeamLeader(
							mTeam.getCode())) {
						addMemberGridAdapter.setTeamLeaderEditable(true);
					} else {
						addMemberGridAdapter.setTeamLeaderEditable(false);
					}
				}

			}
			addMemberGridAdapter.notifyDataSetChanged();
		} else {
			// Ordinary members are removed only in delete mode: locally when creating, through the
			// server when editing. Local removal also drops pending entries with the same user id.
			if (isDelete) {
				if (app.isTryUser()) {
					MTToast.toast(this, "您当前登录的是体验帐号，请正式注册后使用该功能");
				} else {
					if (isEditable == 0) {
						Member member = membersList.remove(position);

						for (int i = 0; i < memberList.size(); i++) {
							if (memberList.get(i).getUser().getId()
									.equals(member.getUser().getId())) {
								memberList.remove(i);
							}
						}
						addMemberGridAdapter.notifyDataSetChanged();
					} else if (isEditable == 1) {
						deleteMember(membersList.get(position), false);
					}
				}
			}

		}
	}

	/**
	 * Merges server-confirmed members into the grid: strips the two markers, copies a role-1
	 * member into the leader slot, appends the rest, and puts a marker back twice so the last two
	 * cells stay markers.
	 */
	final void updateMembers(final Member[] invitedUsers) {
		// The removed marker is kept and re-added twice, so both markers end up as the same
		// object, as in a new grid.
		Member delItem = membersList.remove(membersList.size() - 1);
		membersList.remove(membersList.size() - 1);
		for (Member member : invitedUsers) {
			if (member.getRole() == 1) {// 队长
				this.membersList.get(0).setId(member.getId());
				this.membersList.get(0).setUser(member.getUser());
				this.membersList.get(0).setRole(1);
			} else {
				membersList.add(member);
			}
		}
		membersList.add(delItem);
		membersList.add(delItem);
		this.addMemberGridAdapter.notifyDataSetChanged();
	}

	/**
	 * The back key behaves like toolbar back and is always consumed; other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShowGiveUp()) {
				showGiveUpDlg();
			} else {
				finish();
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Delegates to the shared dialog shown when the troop has reached its member quota.
	 */
	private void showOutOfMember() {
		DialogUtil.showOutOfMember(this);
	}
}
