/*
 * Lets the user pick one of three company types as index 0–2, starting from the "companyType"
 * extra, or -1 when the extra is absent. Tapping an option sets the index, shows its check image
 * and returns at once through handleRight. The header's right action returns the current index
 * under "companyType", or prompts when nothing is selected.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;

/*
 * 企业类型选择
 */
public class TroopSelectCompanyTypeActivity extends CommonBaseActivity {
	/**
	 * -1 means no selection; it matches the default read from the intent.
	 */
	int index = -1;
	private ImageView checkOneIV;
	private ImageView checkTwoIV;
	private ImageView checkThreeIV;

	private void initData() {
		index = getIntent().getIntExtra("companyType", -1);
	}

	private void initViews() {
		checkOneIV = (ImageView) findViewById(R.id.tv_checkone);
		checkTwoIV = (ImageView) findViewById(R.id.tv_checktwo);
		checkThreeIV = (ImageView) findViewById(R.id.tv_checkthree);
		View.OnClickListener ocOliener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_nutritionist:
					index = 0;
					setValues();
					// Choosing an option also returns it immediately, so no separate confirm tap
					// is needed.
					handleRight();
					break;
				case R.id.tv_sales:
					index = 1;
					setValues();
					handleRight();
					break;
				case R.id.tv_quality_control:
					index = 2;
					setValues();
					handleRight();
					break;
				default:
					break;
				}
			}
		};
		findViewById(R.id.tv_nutritionist).setOnClickListener(ocOliener);
		findViewById(R.id.tv_sales).setOnClickListener(ocOliener);
		findViewById(R.id.tv_quality_control).setOnClickListener(ocOliener);

	}

	@Override
	protected void onCreate(Bundle savedInstaceState) {
		super.onCreate(savedInstaceState);
		this.setView(R.layout.activity_troop_select_company_type);
		this.setTitle("企业类型");
		this.initData();
		this.initViews();
		// Must follow initViews, because setValues uses the check images found there.
		this.setValues();
	}

	/**
	 * For 0 to 2 exactly one check image is visible; any other index, such as -1 or 5, hides all
	 * three.
	 */
	final void setValues() {
		if (index == 0) {
			checkOneIV.setVisibility(View.VISIBLE);
			checkTwoIV.setVisibility(View.GONE);
			checkThreeIV.setVisibility(View.GONE);
		} else if (1 == index) {
			checkTwoIV.setVisibility(View.VISIBLE);
			checkOneIV.setVisibility(View.GONE);
			checkThreeIV.setVisibility(View.GONE);
		} else if (2 == index) {
			checkTwoIV.setVisibility(View.GONE);
			checkOneIV.setVisibility(View.GONE);
			checkThreeIV.setVisibility(View.VISIBLE);
		} else {
			checkTwoIV.setVisibility(View.GONE);
			checkOneIV.setVisibility(View.GONE);
			checkThreeIV.setVisibility(View.GONE);
		}
	}

	@Override
	protected void handleRight() {
		// Returning is blocked until a type has been chosen.
		if (-1 == index) {
			MTToast.toast(this, "请选择企业类型");
		} else {
			Intent intent = new Intent();
			intent.putExtra("companyType", index);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
