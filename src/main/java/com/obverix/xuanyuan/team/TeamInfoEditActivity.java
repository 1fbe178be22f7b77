/*
 * Edits the name of one team in the current troop. The team is looked up in the troop helper by
 * the TEAMID intent extra, and its name fills the text field. The title's confirm button rejects a
 * blank name, then posts troop id, team id and name to /team/update. On a data reply it renames
 * the team locally by its code, returns RESULT_OK and closes.
 */
package com.obverix.xuanyuan.team;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.entity.Team;

public class TeamInfoEditActivity extends CommonBaseActivity {
	
	private EditText nameText;
	Team mTeam = null;
	
	private boolean check(String n) {
		// Trimming is used only for the check: "  " is rejected, while " A " passes and is sent
		// untrimmed.
		if (n == null || n.trim().equals("")) {
			MTToast.toast(TeamInfoEditActivity.this, "分队名称不能为空，请重新输入");
			return false;
		}
		return true;
	}
	
    private void editTeamInfo(final String name){
    	// When no team was found for the intent id, confirming does nothing and the screen stays
    	// open.
    	if (mTeam == null) {
    		return;
    	}
    	editTeamInfo(TroopHelper.getInstance(app).getTroopId(), String.valueOf(mTeam.getId()), name);
    }
	
	private void editTeamInfo(final String troopid, final String teamid, final String name) {
		
		RequestParams params = new RequestParams();
		params.put("troopId", troopid);
		params.put("teamId", teamid);
		params.put("name", name);
		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/team/update", params,
				new MTAsyncHttpResponseHandler(this) {
					@Override
					public void onData(String data) {
						// The local copy is renamed by team code, while the request identified the
						// team by its id.
						TroopHelper.getInstance(app).updateTeamName(name, mTeam.getCode());
						setResult(RESULT_OK);
						finish();
					}
				});
	}

	private void init() {		
		
		setRightInfo(R.drawable.icon_sure_up);
		
		nameText = (EditText) findViewById(R.id.txt_teamname);
		
		Intent intent = getIntent();
		if (intent != null) {
			int teamid = intent.getIntExtra("TEAMID", -1);
			// A missing TEAMID extra yields -1, so mTeam stays null and the field keeps its layout
			// text.
			if(-1 != teamid){
				mTeam = TroopHelper.getInstance(app).findByTeamId(teamid);
				if(mTeam != null){
					nameText.setText(mTeam.getName());
				}
			}
		}
		
		setTitle("修改分队信息");
	}

	@Override
	protected void handleRight(){
		String name = nameText.getText().toString();
		if (check(name)) {
			editTeamInfo(name);
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.fragment_settingmain_team_detail_layout);
		init();
	}
	

}
