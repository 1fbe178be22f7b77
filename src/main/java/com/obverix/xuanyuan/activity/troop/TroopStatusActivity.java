package com.obverix.xuanyuan.activity.troop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.TroopVarifyTipsActivity;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.entity.Troop;
import com.obverix.xuanyuan.util.StringUtil;

/**
 * The troop's package as the app holds it (TroopHelper): package, expiry, inventory feature and
 * head count. A troop without a paid package is led on to apply (TroopStepTwoActivity), or, while
 * waiting to be opened, to TroopWaitOpenActivity. The right button shows the paid-opening tips.
 */
public class TroopStatusActivity extends CommonBaseActivity {

	@Override
	protected void handleRight() {
		startActivity(new Intent(this, TroopVarifyTipsActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.scr_troop_status);
		setTitle("套餐状态");
		setRightInfo(R.drawable.icon_alert);

		TroopHelper helper = TroopHelper.getInstance(app);
		Troop troop = helper.getTroop();
		String pack = helper.isTroopPrimary() ? "基础套餐" : helper.isTroopVIP() ? "高级套餐"
				: helper.isTroopWaitOpen() ? "等待开通" : "未开通";
		String expDate = StringUtil.isEmptyString(troop.getExp_date()) ? "无" : troop.getExp_date();
		((TextView) findViewById(R.id.txt_troopstatus_package)).setText("战队名称：" + troop.getName()
				+ "\n当前套餐：" + pack
				+ "\n到期时间：" + expDate
				+ "\n进销存：" + (1 == troop.getStatus() ? "已开通" : "未开通")
				+ "\n战队人数：" + helper.getAllMembers().size() + "/" + troop.getQuota());

		Button next = (Button) findViewById(R.id.btn_troopstatus_contact);
		if (helper.isTroopPrimary() || helper.isTroopVIP()) {
			next.setVisibility(View.GONE);
		} else {
			final boolean waitOpen = helper.isTroopWaitOpen();
			next.setText(waitOpen ? "开通说明" : "申请开通");
			next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(TroopStatusActivity.this,
							waitOpen ? TroopWaitOpenActivity.class : TroopStepTwoActivity.class));
				}
			});
		}
	}
}
