/*
 * Lets a troop's creator view and change the check-in rules: an interval in minutes, two distance
 * thresholds in meters and an accuracy-mode switch. Other users see the same values with every
 * control disabled. onCreate calls initView to wire the controls, then setData to fill them from
 * the troop cached by TroopHelper. The right-hand action, set up only for the creator, calls
 * handleRight. handleRight posts the slider values and switch state to /troop/update. On success
 * it copies them into the cached troop, saves the interval in milliseconds and closes the screen.
 */
package com.obverix.xuanyuan.activity;

import com.obverix.xuanyuan.R;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.SeekBar;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Troop;
import com.obverix.xuanyuan.view.CustomSeekBar;

import java.util.HashMap;
import java.util.Map;

public class CheckInSettingActivity extends CommonBaseActivity {
	private CustomSeekBar internalSeekBar;
	CustomSeekBar bigDisSeekBar;
	CustomSeekBar smallDisSeekBar;
	CustomSlipSwitch switcher = null;
	/**
	 * Minutes and meters; setData fills these from the troop, and updateInfo re-reads them from
	 * the sliders before sending.
	 */
	int checkInTime = 0;
	int smallDistance = 0;
	int bigDistance = 0;
	Troop troop = null;
	/**
	 * Mirrors the switch; it is the one setting not read back from a slider when saving.
	 */
	boolean isAccuracy = false;
	private void initView(){
		switcher = (CustomSlipSwitch)findViewById(R.id.accuracy);
		internalSeekBar = (CustomSeekBar)findViewById(R.id.time_seekbar);
		// Slider ranges: interval 0 to 30 minutes, big distance 80 to 300 meters, small distance
		// 50 to 150 meters.
		internalSeekBar.setValueRange(0, 30);
		internalSeekBar.setUnit("分钟");
		bigDisSeekBar = (CustomSeekBar)findViewById(R.id.big_distance_seekbar);
		bigDisSeekBar.setValueRange(80, 300);
		bigDisSeekBar.setUnit("米");
		bigDisSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Updates the field only when the drag ends; updateInfo re-reads every slider
				// anyway, so this value is replaced on submit.
				bigDistance = bigDisSeekBar.getRealValue();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
		smallDisSeekBar = (CustomSeekBar)findViewById(R.id.small_distance_seekbar);
		smallDisSeekBar.setValueRange(50, 150);
		smallDisSeekBar.setUnit("米");
		smallDisSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				smallDistance = smallDisSeekBar.getRealValue();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
		if(TroopHelper.getInstance(app).isTroopCreater()){
			setTitle("签到设置");
			switcher.setOnSwitchListener(new CustomSlipSwitch.OnSwitchListener() {
				
				@Override
				public void onSwitched(boolean isSwitchOn) {
					// Turning the switch on records the choice at once and shows a warning; cancel
					// reverts both the switch and the flag, while confirm keeps them.
					isAccuracy = isSwitchOn;
		            if(isSwitchOn){
		            	// show warning;
		            	AlertDialog.Builder builder = new AlertDialog.Builder(CheckInSettingActivity.this);
		            	builder.setTitle("快消总管提示");
		            	builder.setMessage("开启精准拜访模式，业务必须打开GPS，在门店室外才能签到。");
		            	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            		@Override
		            		public void onClick(DialogInterface dialog, int which) {
		            			switcher.updateSwitchState(false);
		            			isAccuracy = false;
		            		}
		            	});
		            	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            		@Override
		            		public void onClick(DialogInterface dialog, int which) {
		            		}
		            	});
		            	AlertDialog b = builder.create();
		            	b.show();
		            }
				}
			});
			internalSeekBar.setEnabled(true);
			smallDisSeekBar.setEnabled(true);
			bigDisSeekBar.setEnabled(true);
			setRightInfo(R.drawable.selector_submit);
		}else{
			setTitle("签到设置");
			// Non-creators get read-only controls, and no submit action is set up for them.
			switcher.setEnabled(false);
			internalSeekBar.setEnabled(false);
			smallDisSeekBar.setEnabled(false);
			bigDisSeekBar.setEnabled(false);
		}
	}

	/**
	 * With no cached troop the fields keep their defaults of 0, and the sliders are set from
	 * those.
	 */
	private void setData(){
		troop = TroopHelper.getInstance(app).getTroop();
		if(troop != null){
			isAccuracy = troop.isNeedAccuracy();
			checkInTime = troop.getInterval();
			smallDistance = troop.getSmall_distance();
			bigDistance = troop.getBig_distance();
			switcher.updateSwitchState(isAccuracy);
		} 
		internalSeekBar.setRealValue(checkInTime);
		smallDisSeekBar.setRealValue(smallDistance);
		bigDisSeekBar.setRealValue(bigDistance);
	}

	/**
	 * Needs troop to be non-null, since its id is read first.
	 */
	private void updateInfo(){
		RequestParams params = new RequestParams();
		params.put("troopId", troop.getId());
		Map<String,String> data = new HashMap<String,String>();
		checkInTime  = internalSeekBar.getRealValue();
		smallDistance = smallDisSeekBar.getRealValue();
		bigDistance = bigDisSeekBar.getRealValue();
		data.put(Troop.FieldNames.INTERNAL,String.valueOf(checkInTime));
		data.put(Troop.FieldNames.SMALL_DISTANCE, String.valueOf(smallDistance));
		data.put(Troop.FieldNames.BIG_DISTANCE,String.valueOf(bigDistance));
		data.put(Troop.FieldNames.ACCURACY,String.valueOf(isAccuracy));
		
		// The four settings travel as one JSON string under the params key, next to troopId.
		params.put("params", Util.toJson(data));
		RestClient.getInstance(this.app).post(app.getApplicationContext(), "/troop/update", params, new MTAsyncHttpResponseHandler(this){
			
			@Override
			public void onData(String content) {
				// The interval is sent in minutes but saved locally in milliseconds: 5 minutes
				// gives 5*60*1000 = 300000.
				int time = checkInTime*60*1000;
				app.saveCheckInInternalTime(time);
				troop.setInterval(checkInTime);
				troop.setSmall_distance(smallDistance);
				troop.setBig_distance(bigDistance);
				troop.setNeedAccuracy(isAccuracy);
				// The cached troop changes only after the server accepts the update, so a failed
				// request leaves the local settings as they were.
				TroopHelper.getInstance(app).setTroop(troop);
				MTToast.toast(CheckInSettingActivity.this, "签到设置修改成功");
				finish();
			}
		});
	}
	@Override
	protected void handleRight() {
		updateInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.ac_check_in_set);
		
		initView();
		setData();
	}

}
