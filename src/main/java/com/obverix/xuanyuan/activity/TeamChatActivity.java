package com.obverix.xuanyuan.activity;

import android.os.Bundle;

/**
 * Team chat: GroupChat's team mode (CHATTYPE 0, the default) for the team whose code comes as
 * "teamCode", titled with "userName" (the team's name).
 */
public class TeamChatActivity extends GroupChat {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// GroupChat reads its team from TEAMID on every resume.
		getIntent().putExtra("TEAMID", getIntent().getIntExtra("teamCode", 0));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitle(getIntent().getStringExtra("userName"));
	}
}
