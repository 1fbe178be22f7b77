/*
 * Feeds a list view with one row per Team, showing only the team name. setData replaces the
 * backing list and asks attached views to redraw. getView inflates select_team_group once per
 * recycled row and keeps its name TextView in a SelectTeamAdapterViewHolder stored as the row tag,
 * so later binds skip findViewById.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.Team;

import java.util.List;

public class SelectTeamAdapter extends BaseAdapter {
	/**
	 * Untyped list whose elements getView casts to Team; it is null until setData is called, and
	 * getCount then reports zero rows.
	 */
	private List mMembers = null;
	
	private LayoutInflater mInflater = null;
	
	public SelectTeamAdapter(Context context) {
        mInflater =  LayoutInflater.from(context);
    }
	
	@Override
	public int getCount() {
		return mMembers == null ? 0 : mMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return mMembers == null ? null : mMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mMembers == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		SelectTeamAdapterViewHolder holder = null;
		if(view == null){
			// Inflated with no parent, so the layout parameters on the root of select_team_group
			// are not resolved against the list.
			view = mInflater.inflate(R.layout.select_team_group, null);
			RelativeLayout layout = (RelativeLayout) view;
			holder = new SelectTeamAdapterViewHolder(this);
			holder.name = (TextView)layout.findViewById(R.id.team_name);
		
			view.setTag(holder);
		}else{
			holder = (SelectTeamAdapterViewHolder)view.getTag();
		}	
		Team team = (Team)mMembers.get(position);
		holder.name.setText(team.getName());
		
		return view;
	}
	
	public void setData(List members){
		mMembers = members;
		notifyDataSetChanged();
	}
}
