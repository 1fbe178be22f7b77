/*
 * Lets the user toggle whether a barcode is shown. The switch starts from the application's stored
 * flag, and handleRight writes the switch's current state back to that flag before closing the
 * screen, so the flag changes only on that path.
 */
package com.obverix.xuanyuan.activity.bluetooth;

import android.os.Bundle;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.CustomSlipSwitch;
import com.obverix.xuanyuan.base.CommonBaseActivity;

public class PrintSettingActivity extends CommonBaseActivity {
	private CustomSlipSwitch switcher = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setView(R.layout.print_setting);
		
		switcher = (CustomSlipSwitch) findViewById(R.id.switch_1);
		// The same drawable is passed for both background states, with a separate drawable for the
		// slider button.
		switcher.setImageResource(R.drawable.setting_bg_1, R.drawable.setting_bg_1, R.drawable.setting_btn);
		//设置初始状态
		switcher.updateSwitchState(app.isShouldShowBarcode());
		setRightInfo(R.drawable.save);
		
		setTitle("打印设置");
	}
	@Override
	protected void handleRight() {
		app.setShouldShowBarcode(switcher.getSwitchState());
		finish();
	}
}
