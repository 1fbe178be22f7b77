/*
 * Lets the user photograph a store's door front and submit a check-in approval request that
 * carries that photo and a second picture named by the launching intent. Tapping the image view
 * starts the camera. onActivityResult turns the result into a bitmap, and savePicToView writes it
 * as a JPEG under picPath and records its name in headPicFilename. The top-right control runs
 * handleRight, which needs that name, queues uploads of both pictures and posts the check-in with
 * a chosen leader id. The isLoading flag stops a second submit until the request finishes or
 * fails.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.store.ImageStore;
import com.obverix.xuanyuan.util.FileUtil;
import com.obverix.xuanyuan.util.ImageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class UploadCheckinApprovalActivity extends CommonBaseActivity {
	
	private Store store;

	/**
	 * Set when a submit starts and cleared in the response handler's finish and failure callbacks;
	 * handleRight returns early while it is true.
	 */
	boolean isLoading = false;

	private ImageView doorheadImageView;

	private static final int CAPTURE_DOOR_HEAD_REQUEST_CODE = 100;
	/**
	 * Name of the saved door-front JPEG inside picPath; it stays null until a capture is saved,
	 * and handleRight refuses to submit while it is null.
	 */
	String headPicFilename;
	/**
	 * Name of the second picture, taken from the "captuerName" intent extra; it is uploaded from
	 * picPath and sent as the second entry of photos.
	 */
	String captuerName;
	/**
	 * Names are appended with no separator, so picPath + name is taken as the full file path.
	 */
	String picPath;

	private void savePicToView(Bitmap bitmap, int requestCode) {
		String filename = null;
		ImageView imageView = null;
		// A new name is generated for every capture, so a retake changes which file is uploaded.
		// The name is kept only if the save below succeeds.
		String newFilename = BucketHelper.getInstance(app).genFilename();
		if (requestCode == CAPTURE_DOOR_HEAD_REQUEST_CODE) {
			filename = newFilename;
			imageView = doorheadImageView;
		}
		// The JPEG is written under picPath; only on success are the name recorded, the preview
		// replaced and the source bitmap recycled.
		if (FileUtil.saveBitmapToJpg(bitmap, picPath,
				filename)) {
			headPicFilename = newFilename;
			// The view keeps only this 130x130 copy, which is why the full-size bitmap can be
			// recycled below.
			Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, 130, 130,
					true);
			Drawable drawable = new BitmapDrawable(
					scaleBitmap);
			imageView.setBackgroundDrawable(drawable);

			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Posts both uploads to the main looper, so when called from the click handler they run after
	 * handleRight returns, after the check-in post call has been made; the file names are read
	 * when the runnable runs.
	 */
	private void uploadPic() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				ImageStore.getInstance(app).uploadPic(headPicFilename,
						new File(picPath + headPicFilename), "mtpic");
				ImageStore.getInstance(app).uploadPic(captuerName,
						new File(picPath + captuerName), "mtpic");
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleRight() {
		if (isLoading) {
			return;
		}

		if (headPicFilename == null) {
			showToast("请拍摄门头照片");
			return;
		}
		isLoading = true;
		store = (Store) getIntent().getSerializableExtra("store");
		captuerName = getIntent().getStringExtra("captuerName");

		RequestParams requestParams = new RequestParams();
		uploadPic();
		HashMap dataPara = new HashMap();
		TroopHelper instance = TroopHelper.getInstance(app);
		dataPara.put("troop_id", instance.getTroopId());
		dataPara.put("user_id", app.getCurrentUserId());
		dataPara.put("store_id", store.getId());
		// The current user's team id comes from their troop membership record, and the candidates
		// are that team's members in list order.
		List<Member> memberInTeam = instance.findMembersByTeamId(instance
				.findMemberInTroop(app.getCurrentUserId()).getTeamid());
		// first member of the team with role 0 or 1 acts as leader
		Member teamLeader = null;
		for (Member member : memberInTeam) {
			if (member.getRole() == 1 || member.getRole() == 0) {
				teamLeader = member;
				break;
			}
		}

		// Team roles [2, 1, 0] pick the role-1 member; roles [2, 2] leave teamLeader null, so the
		// troop creator's id is sent instead.
		if (teamLeader == null) {
			dataPara.put("leader_id", instance.getTroopCreator().getId());
		} else {
			dataPara.put("leader_id", teamLeader.getUser().getId());
		}
		// Photo names go in a fixed order: door front first, then the intent-supplied picture.
		dataPara.put("photos", new String[] { headPicFilename, captuerName });
		// The whole map is serialized into one JSON string under the single form field "data".
		requestParams.put("data", Util.toJson(dataPara));

		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/checkin/app/save", requestParams,
				new MTAsyncHttpResponseHandler(this) {

					@Override
					public void onFinish() {
						isLoading = false;
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						isLoading = false;
						super.onFailure(error, content);
					}

					@Override
					public void onFailure(Throwable error) {
						isLoading = false;
						super.onFailure(error);
					}

					@Override
					public void onData(String content) {
						// Any response delivered as data counts as success: the user is told and
						// the activity closes.
						showToast("签到申请提交成功");
						finish();
					}
				});
	}

	/**
	 * Tries three sources in turn, each resampled against the display height, and saves whichever
	 * bitmap is left; cancelled results and other request codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Bitmap bitmap = null;
		switch (requestCode) {
		case CAPTURE_DOOR_HEAD_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// With no result intent, the camera wrote to the EXTRA_OUTPUT file set in
				// onCreate, so me.jpg in external storage is read.
				if (data == null) {
					File file = new File(Environment.getExternalStorageDirectory(), // 指定的SD卡根目录
							"me.jpg"
							);
					String path = file.getAbsolutePath();
					if (path != null) {
						try {
							bitmap = ImageUtils.resampleImageEx(path,
									getWindowManager()
											.getDefaultDisplay()
											.getHeight());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// A result with extras carries a bitmap under "data", and it replaces any bitmap
				// from the file step.
				if (null != data && null != data.getExtras()) {
					try {
						Object obj = data.getExtras().get("data");
						bitmap = ImageUtils.resampleBitmap((Bitmap) obj,
								getWindowManager().getDefaultDisplay()
										.getHeight());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// As a last resort, the returned Uri is resolved to a path; failures are only
				// logged, which leaves bitmap null and saves nothing.
				if (bitmap == null) {
					try {
						String path = ImageUtils.getPath(this, data.getData());
						bitmap = ImageUtils.resampleImage(path,
								getWindowManager().getDefaultDisplay()
										.getHeight());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (bitmap != null) {
					savePicToView(bitmap, requestCode);
				}
				
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.activity_upload_checkin_approval);
		setTitle("提交申请");

		picPath = BucketHelper.getPicPath("mtpic");
		doorheadImageView = (ImageView) findViewById(R.id.ll_head);
		doorheadImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2door = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT is added only when storage is mounted; otherwise onActivityResult
				// must rely on the result intent.
				if (FileUtil.isSDCARDMounted()) {

					File file = new File(Environment.getExternalStorageDirectory(), // 指定的SD卡根目录
							"me.jpg"// 拍回来的图片重新格式化路径命名
							);
					intent2door.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file)); // 将路径放入到我们之前设置好的存储空间

				}
				startActivityForResult(intent2door,
						CAPTURE_DOOR_HEAD_REQUEST_CODE);
			}
		});

		store = (Store) getIntent().getSerializableExtra("store");
		captuerName = getIntent().getStringExtra("captuerName");

		findViewById(R.id.top_right).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				handleRight();
			}
		});

	}
}
