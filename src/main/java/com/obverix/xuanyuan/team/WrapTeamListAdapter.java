/*
 * Builds one list row per Team, each holding the team name, a member-count/add button and a nested
 * grid of that team's members. getView fetches the team's members from TroopHelper on every bind
 * and gives the nested grid a new ListMemberGridAdapter. Taps on the count button are forwarded to
 * the registered OnClickAdd listener with the row position. Taps on a member cell open
 * AddNewTeamActivity with the team's list index. isEnabled and areAllItemsEnabled both return
 * false, so the rows themselves cannot be selected and only their child widgets react.
 */
package com.obverix.xuanyuan.team;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.entity.Team;

import java.util.List;

/*
 * 战队列表的适配器，每一项展示一个战队及其成员
 */
public class WrapTeamListAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Replaced on every getView call, so it refers to the adapter of the row bound most recently.
	 */
	private ListMemberGridAdapter memberAdapter;
	private XuanyuanApplication app = null;

	/**
	 * May stay null; onClick then ignores every click.
	 */
	private OnClickAdd mListener = null;

	/**
	 * Receives the row position of a tapped add-member button.
	 */
	public interface OnClickAdd {
		public void OnClick(int id);
	}

	public final class ViewHolder {

		public Button addMemberButton;// 添加成员的按钮
		public TextView teamName;// 战队名称
		public GridView memberGridView;// 战队成员的gridview
		public ImageView addTeamButton;// 添加战队按钮
	}

	private List wrapTeamGroupList;// 战队列表

	Context context;

	public WrapTeamListAdapter(List groupList, Context context,
			XuanyuanApplication app) {
		this.app = app;
		wrapTeamGroupList = groupList;
		this.context = context;
	}

	public void setOnClickAddListener(OnClickAdd listener) {
		mListener = listener;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which keeps getView, since it indexes the list directly,
		// from being called with it.
		return wrapTeamGroupList == null ? 0 : wrapTeamGroupList.size();
	}

	@Override
	public Object getItem(int position) {
		return wrapTeamGroupList == null ? null : wrapTeamGroupList
				.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder holder = null;
		Team teamEntity; // 战队

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		teamEntity = (Team) wrapTeamGroupList.get(position);// 这里可以拿到team对象
		int teamId = teamEntity.getCode();
		// 然后拿到这个组的所有member
		List member = TroopHelper.getInstance(app).findMembersByTeamId(teamId);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.add_new_team_group, null);
			holder.addTeamButton = (ImageView) convertView
					.findViewById(R.id.addNewTeamGroup);// 得到团队item中的增加组button
			holder.addMemberButton = (Button) convertView
					.findViewById(R.id.team_addbutton);// 得到item中的添加成员button
			holder.memberGridView = (GridView) convertView
					.findViewById(R.id.add_team_group_member);// 得到团队中的成员
			holder.teamName = (TextView) convertView.findViewById(R.id.teamName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 先确定添加战队组按钮
		if (position != 0) {// 只有第一个ListItem中的才是组按钮
			holder.addTeamButton.setVisibility(View.INVISIBLE);// 如果不是一个
																// 则隐藏
		} else {
			holder.addTeamButton.setVisibility(View.VISIBLE);
		}
		// 展示战队的控件中，如果当前成员是空还是需要判断一下，然后拿到的人数要展示
		if(member.size() == 0){
			// 如果当前成员是空，战队leader或创建者看到的是“添加成员”
			if (TroopHelper.getInstance(app).isTeamLeader(teamId) || TroopHelper.getInstance(app).isTroopCreater()) {
				holder.addMemberButton.setText("添加成员");
			} else {
				holder.addMemberButton
						.setText(Integer.toString(member.size()));// 否则展示成员人数
			}
		} else {
			holder.addMemberButton.setText(Integer.toString(member.size()));// 否则展示成员人数
		}
		holder.addMemberButton.setOnClickListener(this);
		// onClick reads this tag back and casts it to Integer, so it must always be an Integer
		// position.
		holder.addMemberButton.setTag(Integer.valueOf(position));// 先setTag，才好拿这个值

		holder.addTeamButton.setOnClickListener(this);
		holder.teamName.setText(((Team) wrapTeamGroupList.get(position))
				.getName());// 获取
															// 组名同时设置
		this.memberAdapter = new ListMemberGridAdapter(member,
				this.context, app);
		holder.memberGridView.setAdapter(memberAdapter);
		holder.memberGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView parent, View view,
							int position, long id) {
						ListMemberGridAdapter.ViewHolder viewHolder = (ListMemberGridAdapter.ViewHolder) view
								.getTag();// 因为这个view是一个gridview里面的item项
						Intent intent = new Intent(context,
								AddNewTeamActivity.class);
						// The team code comes from the tapped cell's
						// ListMemberGridAdapter.ViewHolder and is turned back into the team's
						// position in this adapter's list.
						intent.putExtra("membIndex", Integer.valueOf(getTeamIndex(viewHolder.teamId)));// 这个参数传进去的是组在列表中的位置
						context.startActivity(intent);
					}
				});
		memberAdapter.notifyDataSetChanged();// 表示发生改变
		
		return convertView;
	}

	/*
	 * 按着teamId找到他再list中的位置
	 */
	final int getTeamIndex(int teamId) {
		// Returns 0 when no team has the given code, the same index as the first team.
		int teamIndex = 0;
		Team team;
		for (int i = 0; i < wrapTeamGroupList.size(); i++) {
			team = (Team) wrapTeamGroupList.get(i);
			// The first matching team wins if codes repeat.
			if (team.getCode() == teamId) {
				teamIndex = i;
				break;
			}
		}
		return teamIndex;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// onClick dispatches on view id and forwards only team_addbutton; the add-team image
			// also uses this listener, but its id falls to the default branch.
			switch (v.getId()) {

			case R.id.team_addbutton:
				mListener.OnClick((Integer) v.getTag());
				break;

			default:
				break;
			}
		}
	}
}
