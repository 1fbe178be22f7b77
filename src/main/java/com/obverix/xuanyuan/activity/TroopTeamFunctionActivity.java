/*
 * Shows a radio group of team functions and returns the first choice at once. The result carries
 * the checked button's text as "typeName" and a number from getFunTypeId as "typeId", with
 * RESULT_OK, and then the screen finishes. The header's right action does nothing.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;

/*
 * 分队职能
 */
public class TroopTeamFunctionActivity extends CommonBaseActivity {
	
	private RadioGroup funGroup;

	@Override
	public void onCreate(Bundle savedInstaceState) {
		super.onCreate(savedInstaceState);
		this.setView(R.layout.activity_troop_team_function);
		this.setTitle("分队职能");
		
		funGroup = (RadioGroup) this.findViewById(R.id.funtion_rg);
		funGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radioBtn = (RadioButton) findViewById(checkedId);
				String typeName = radioBtn.getText().toString();
				int typeId = getFunTypeId(checkedId);
				Intent data = new Intent();
				data.putExtra("typeName", typeName);
				data.putExtra("typeId", typeId);
				TroopTeamFunctionActivity.this.setResult(RESULT_OK, data);
				TroopTeamFunctionActivity.this.finish();
			}
		});
	}
	
	/**
	 * Maps the three radio button ids to 1, 2 and 3; any other id gives 0.
	 */
	public int getFunTypeId(int resID) {
		int typeId = 0;
		switch (resID) {
		case R.id.old_rb:
			typeId = 1;
			break;
		case R.id.farm_rb:
			typeId = 2;
			break;
		case R.id.produce_rb:
			typeId = 3;
			break;
		}
		return typeId;
	}

	@Override
	protected void handleRight() {
		
	}
}
