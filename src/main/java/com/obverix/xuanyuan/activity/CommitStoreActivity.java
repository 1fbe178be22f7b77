/*
 * The licence file name is fixed in onCreate. The camera writes to picPath plus that name,
 * onActivityResult shows a reduced preview and marks the photo taken, and handleRight checks photo
 * and telephone before starting the upload and the post together. The request carries only the
 * file name, not the image.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.store.ImageStore;
import com.obverix.xuanyuan.util.StringUtil;

import java.io.File;

/**
 * For a store that is not activated yet (the "STORE" extra): the salesman photographs the store's
 * business licence and gives its telephone, and both go to /store/commit for review. The photo
 * goes to the "mtpic" bucket; the request names its file.
 */
public class CommitStoreActivity extends CommonBaseActivity {

	/**
	 * Only one request is started here, so onActivityResult does not compare it.
	 */
	private static final int CAPTURE_LICENSE_REQ_CODE = 1;

	private Store store;

	private ImageView licenseView;

	private EditText telText;

	private String picPath;

	private String licenseFilename;

	private boolean isSetLicense;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.scr_commit_store);
		store = (Store) getIntent().getSerializableExtra("STORE");
		setTitle(store.getName());
		setRightInfo("提交");

		picPath = BucketHelper.getPicPath("mtpic");
		// User id, time in milliseconds and a suffix: user u1 at 1000 gives u11000license.jpg,
		// which is unique per screen and reused for each retake.
		licenseFilename = app.getCurrentUserId() + System.currentTimeMillis() + "license.jpg";

		telText = (EditText) findViewById(R.id.edit_commitstore_tel);
		telText.setText(store.getTelephone());
		licenseView = (ImageView) findViewById(R.id.image_commitstore_license);
		licenseView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera writes the full picture into the file that is uploaded later.
				new File(picPath).mkdirs();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath + licenseFilename)));
				startActivityForResult(intent, CAPTURE_LICENSE_REQ_CODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at a quarter of width and height, a sixteenth of the pixels: 4000x3000
			// becomes 1000x750, enough for a preview.
			opts.inSampleSize = 4;
			licenseView.setImageBitmap(BitmapFactory.decodeFile(picPath + licenseFilename, opts));
			// Set only after the camera returns OK; a cancelled capture leaves the earlier state.
			isSetLicense = true;
		}
	}

	@Override
	protected void handleRight() {
		// Trimmed first, so spaces alone count as no telephone.
		String tel = telText.getText().toString().trim();
		if (!isSetLicense) {
			MTToast.toast(this, "请拍摄营业执照");
			return;
		}
		if (StringUtil.isEmptyString(tel)) {
			MTToast.toast(this, "请输入门店联系电话");
			return;
		}

		// The upload is handed to ImageStore and the post below does not wait for it.
		ImageStore.getInstance(app).uploadPic(licenseFilename, new File(picPath + licenseFilename), "mtpic");

		RequestParams p = new RequestParams();
		p.put("store_id", store.getId());
		p.put("telephone", tel);
		p.put("license", licenseFilename);
		p.put("user_id", app.getCurrentUserId());
		// The troop id is read at submit time from TroopHelper.
		p.put("troop_id", TroopHelper.getInstance(app).getTroopId());
		RestClient.getInstance(app).post(app.getApplicationContext(), "/store/commit", p,
				new MTAsyncHttpResponseHandler(this) {

					@Override
					public void onData(String content) {
						// Only a successful reply closes the screen.
						MTToast.toast(CommitStoreActivity.this, "您提交的信息我们会尽快审核");
						finish();
					}
				});
	}
}
