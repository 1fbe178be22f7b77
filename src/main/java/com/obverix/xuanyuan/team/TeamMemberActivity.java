/*
 * Shows one team's members in a grid and gives the team leader tap actions to pick a captain or
 * add members. onCreate reads the team's position from the "membIndex" extra, and initData looks
 * the team up through TroopHelper and builds a private copy of its member list. For a leader,
 * initData appends two blank Member placeholders, and the grid click listener matches positions
 * against the list's last two slots. A non-leader with an empty team gets a toast and the activity
 * finishes. initData must run before initView, because initView hands the prepared list to the
 * grid adapter.
 */
package com.obverix.xuanyuan.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.ContactMultiSeleListActivity;
import com.obverix.xuanyuan.activity.ContactSingleSeleListActivity;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示战队成员的地方，战队leader可以添加成员
 */

public class TeamMemberActivity extends CommonBaseActivity implements
		OnItemClickListener {

	private GridView teamMemberGridView;
	private AddTeamGridAdapter teamMemberGridAdapter = null;
	// 点击“+”号时的请求码
	private static final int TEAM_ADD_REQ_CODE = 22;
	private static final int TEAM_LEADER_REQ_CODE = 24;
	/**
	 * Position of the team in TroopHelper's team list; initData and initView each index
	 * getTeamList with it to recover the team code.
	 */
	private int membIndex;
	/**
	 * Holds the team's real members, followed by two placeholders when the user is the leader; the
	 * click listener's size-based checks depend on the placeholders being last.
	 */
	List members;
	// 点击该位置时选择战队队长
	int CAPTAIN = 0;

	// 数据
	private void initData() {
		int teamId = ((Team) TroopHelper.getInstance(app).getTeamList().get(membIndex))
				.getCode();
		List member = TroopHelper.getInstance(app)
				.findMembersByTeamId(teamId);
		// A copy lets the placeholders be appended without adding them to the list that
		// findMembersByTeamId returned.
		members = new ArrayList();//要做一份拷贝，不能是同一个引用
		members.addAll(member);
		//如果是战队leader,就可以让给战队leader添加删除成员的权限
		if (TroopHelper.getInstance(app).isTeamLeader(teamId)) {
			//如果是战队leader就名为一个标识添加权限的“+”,然后和在一个collection里面方便按着index找
			Member tempMember1 = new Member();
			Member tempMember2 = new Member();
			// With 3 real members the list grows to size 5: position 3 (size - 2) becomes the "+"
			// cell and position 4 (size - 1) is the second placeholder.
			members.add(tempMember1);
			members.add(tempMember2);
		} else {
			if(members.size() == 0){
				//当前分队没有成员
				MTToast.toast(this, "当前分队还没有成员");
				// finish() only schedules the close, so onCreate still goes on to call initView
				// with the empty list.
				finish();
			}
		}
	}

	// 界面
	// 普通成员看到的是只能查看，不可以修改的界面，战队leader看到的是可以添加成员的界面
	private void initView() {
		teamMemberGridView = (GridView) findViewById(R.id.team_member_gridview);
		teamMemberGridView.setDrawingCacheBackgroundColor(0);
		// The adapter receives the members reference itself, so the grid shows the placeholders
		// appended in initData.
		teamMemberGridAdapter = new AddTeamGridAdapter(members, this, app);
		teamMemberGridView.setAdapter(teamMemberGridAdapter);
		int teamId = ((Team) TroopHelper.getInstance(app).getTeamList().get(membIndex))
				.getCode();
		if (TroopHelper.getInstance(app).isTeamLeader(teamId)) {
			// 如果是战队leader就有权限添加成员
			teamMemberGridAdapter.setEditable(true);
			// 仅有战队leader才可以对GridView中的item进行点击，普通成员无需有项目点击事件
			teamMemberGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView parent, View view,
								int position, long id) {
							// Branch order matters: with no real members the size is 2, so
							// position 0 equals both CAPTAIN and size - 2, and the captain picker
							// wins.
							if (position == CAPTAIN) {
								// 战队队长就需要进行单选
								Intent intent = new Intent(
										TeamMemberActivity.this,
										ContactSingleSeleListActivity.class);
								// The request code tells the picker's result for the captain apart
								// from the TEAM_ADD_REQ_CODE result for added members.
								TeamMemberActivity.this.startActivityForResult(
										intent, TEAM_LEADER_REQ_CODE);
							} else if (position == members.size() - 2) {
								// 点击了“+”就进行“添加成员”，可以多选
								Intent intent = new Intent(
										TeamMemberActivity.this,
										ContactMultiSeleListActivity.class);
								TeamMemberActivity.this.startActivityForResult(
										intent, TEAM_ADD_REQ_CODE);
							}
							else if (position == members.size() - 1) {
							}
						}
					});
		} else {
			// 流程到这里，说明是普通组员，就不允许其有任何权限，只能看
			teamMemberGridAdapter.setEditable(false);
		}

		teamMemberGridAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.team_member);
		setTitle("战队");
		// 取数据
		membIndex = getIntent().getIntExtra("membIndex", 0);
		initData();
		initView();

	}

	@Override
	protected void handleRight() {

	}

	@Override
	public void onItemClick(AdapterView parent, View arg1, int position,
			long arg3) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
