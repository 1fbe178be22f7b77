/*
 * Gathers a licence photo, a company name and a telephone through the camera and two input
 * screens, each started for a result with its own request code. The photo's file name is fixed
 * when the screen opens and is used three ways: as the camera's output file, as the upload key in
 * the "mtpic" bucket and as the "license" value of the request. handleRight checks the three
 * inputs, starts the upload, posts the record and closes the screen once the server answers.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.store.ImageStore;
import com.obverix.xuanyuan.util.StringUtil;

import java.io.File;

/**
 * Troop verification request: a photo of the business licence, the company name and a telephone
 * go to /troop/license/save. The request is only reviewed; the licence status is read again
 * through /troop/license/find, and nothing is granted here.
 */
public class TroopVarifyActivity extends CommonBaseActivity implements View.OnClickListener {

	private static final int CAPTURE_LICENSE_REQ_CODE = 1;

	private static final int COMPANY_REQ_CODE = 2;

	private static final int TEL_REQ_CODE = 3;

	private ImageView licenseView;

	private TextView companyView;

	private TextView telView;

	private String company;

	private String tel;

	private String picPath;

	private String licenseFilename;

	/**
	 * Set only when the camera returns RESULT_OK; the file itself is never checked.
	 */
	private boolean isSetLicense;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.scr_troop_varify);
		setTitle("企业认证");
		setRightInfo("提交");

		picPath = BucketHelper.getPicPath("mtpic");
		// User id plus the time in milliseconds keeps names apart between openings; retaking the
		// photo in the same opening overwrites the same file.
		licenseFilename = app.getCurrentUserId() + System.currentTimeMillis() + "license.jpg";

		licenseView = (ImageView) findViewById(R.id.image_troopvarify_license);
		companyView = (TextView) findViewById(R.id.txt_troopvarify_companyname);
		telView = (TextView) findViewById(R.id.txt_troopvarify_tel);
		licenseView.setOnClickListener(this);
		companyView.setOnClickListener(this);
		telView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.image_troopvarify_license:
				// The camera writes the full picture into the file that is uploaded later.
				new File(picPath).mkdirs();
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath + licenseFilename)));
				startActivityForResult(intent, CAPTURE_LICENSE_REQ_CODE);
				break;
			case R.id.txt_troopvarify_companyname:
				intent = new Intent(this, CommonNameInputActivity.class);
				intent.putExtra("title", "公司名称");
				intent.putExtra("name", company);
				intent.putExtra("hint", "请填写营业执照上的公司全称");
				startActivityForResult(intent, COMPANY_REQ_CODE);
				break;
			case R.id.txt_troopvarify_tel:
				intent = new Intent(this, TroopVarifyTelInputActivity.class);
				intent.putExtra("title", "联系电话");
				// The telephone screen gets the current value under "name" and returns it under
				// the same key.
				intent.putExtra("name", tel);
				startActivityForResult(intent, TEL_REQ_CODE);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or input screen leaves the earlier photo or value as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case CAPTURE_LICENSE_REQ_CODE:
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Decodes the preview at a quarter of the width and height, a sixteenth of the
					// pixels; the file on disk, which is what gets uploaded, stays full size.
					opts.inSampleSize = 4;
					licenseView.setImageBitmap(BitmapFactory.decodeFile(picPath + licenseFilename, opts));
					isSetLicense = true;
					break;
				case COMPANY_REQ_CODE:
					company = data.getStringExtra("name");
					companyView.setText("公司名称：" + company);
					break;
				case TEL_REQ_CODE:
					tel = data.getStringExtra("name");
					telView.setText("联系电话：" + tel);
					break;
			}
		}
	}

	@Override
	protected void handleRight() {
		// Checked in the order photo, company, telephone; only the first missing one is reported.
		if (!isSetLicense) {
			MTToast.toast(this, "请拍摄营业执照");
			return;
		}
		if (StringUtil.isEmptyString(company)) {
			MTToast.toast(this, "请输入公司名称");
			return;
		}
		if (StringUtil.isEmptyString(tel)) {
			MTToast.toast(this, "请输入联系电话");
			return;
		}

		// The upload is started before the record is posted; the record refers to the picture only
		// by licenseFilename.
		ImageStore.getInstance(app).uploadPic(licenseFilename, new File(picPath + licenseFilename), "mtpic");

		RequestParams p = new RequestParams();
		p.put("troopId", TroopHelper.getInstance(app).getTroopId());
		p.put("company", company);
		p.put("telephone", tel);
		p.put("license", licenseFilename);
		RestClient.getInstance(app).post(app.getApplicationContext(), "/troop/license/save", p,
				new MTAsyncHttpResponseHandler(this) {

					@Override
					public void onData(String content) {
						MTToast.toast(TroopVarifyActivity.this, "您提交的战队认证资料正在审核中");
						// Finishing only after the answer keeps the form open if the request does
						// not succeed.
						finish();
					}
				});
	}
}
