package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.image.SmartImageView;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.util.ImageUtils;

import java.util.ArrayList;

/**
 * Shows the "SHOWIMAGES" picture keys full size, one under another, titled "MANAGE_TASK_TITLE".
 * Keys are task pictures ("mttask") unless "ISNOTFROMTASK" marks check-in pictures ("mtpic"). With
 * "ISCHANGEABLE", or when opened for a result, the right button adds pictures from the gallery; their local
 * paths come back as "EDITIMAGES" with RESULT_OK.
 */
public class ManageTaskDetailMagnifyActivity extends CommonBaseActivity {

	private static final int PICK_IMAGE_REQ_CODE = 1;

	// Set by the opener (the task adapter's image holder, which holds views and cannot go in a
	// Bundle); read back by ManageTaskDetailsActivity with the result.
	private static Object extraData;

	private LinearLayout imagesLayout;

	private final ArrayList<String> editImages = new ArrayList<String>();

	public static void setExtraData(Object data) {
		extraData = data;
	}

	public static Object getExtraData() {
		return extraData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.scr_magnify);
		Bundle extras = getIntent().getExtras();
		setTitle(extras.getString("MANAGE_TASK_TITLE"));
		imagesLayout = (LinearLayout) findViewById(R.id.scr_magnify_images);

		String bucket = extras.getBoolean("ISNOTFROMTASK") ? "mtpic" : "mttask";
		for (String key : extras.getStringArray("SHOWIMAGES")) {
			SmartImageView image = new SmartImageView(this);
			image.setAdjustViewBounds(true);
			image.setImageUrl(BucketHelper.getInstance(app).getFullUrl(bucket, key));
			imagesLayout.addView(image);
		}

		// a task record's pictures are opened for a result: the pictures added here go back as a reply
		if (extras.getBoolean("ISCHANGEABLE") || getCallingActivity() != null) {
			setRightInfo("添加");
		}
	}

	@Override
	protected void handleRight() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE_REQ_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String path = ImageUtils.getPath(this, data.getData());
			editImages.add(path);
			ImageView image = new ImageView(this);
			image.setAdjustViewBounds(true);
			image.setImageBitmap(BitmapFactory.decodeFile(path));
			imagesLayout.addView(image);

			Intent result = new Intent();
			result.putStringArrayListExtra("EDITIMAGES", editImages);
			setResult(RESULT_OK, result);
		}
	}
}
