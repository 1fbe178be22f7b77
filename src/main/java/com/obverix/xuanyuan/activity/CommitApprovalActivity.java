/*
 * Shows one check-in approval record passed in the intent and, while it is still pending, lets the
 * viewer approve or reject it. onCreate reads the record, fills the user, store and address
 * labels, and chooses between the two action buttons and a status text from the record's status
 * and the current member's role. It then loads two photo thumbnails, and tapping either one opens
 * a read-only image viewer. A button press posts the decision to the server, and only a successful
 * reply updates the local record, returns it to the caller with RESULT_OK and closes the screen.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.entity.ApprovalItemEntity;
import com.obverix.xuanyuan.rest.entity.Member;

public class CommitApprovalActivity extends CommonBaseActivity {
	/**
	 * Intent extra key used both to receive the record and to send the updated record back to the
	 * caller.
	 */
	public static final String APPROVALITEM = "APPROVALITEM";

	private SmartImageView storeImage;
	private SmartImageView captureImage;
	private View buttonView;
	private TextView statusView;

	/**
	 * Set once in onCreate and read later by the click handlers; onCreate dereferences it at once,
	 * so the extra must be present.
	 */
	ApprovalItemEntity entity = null;

	/**
	 * The right-side action does nothing here; decisions go through the two buttons instead.
	 */
	@Override
	protected void handleRight() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.commit_approval_activity);
		entity = (ApprovalItemEntity) getIntent().getSerializableExtra(
				APPROVALITEM);

		storeImage = (SmartImageView) findViewById(R.id.storeImage);
		captureImage = (SmartImageView) findViewById(R.id.captureImage);
		buttonView = findViewById(R.id.buttonView);
		statusView = (TextView) findViewById(R.id.statusView);

		((TextView) findViewById(R.id.userView)).setText(entity.getUser()
				.getUsername());
		((TextView) findViewById(R.id.nameView)).setText(entity.getStore()
				.getName());
		((TextView) findViewById(R.id.addressView)).setText(entity.getStore()
				.getAddress());

		setTitle("审批状态");

		// The member is looked up only for the pending branch below, where its role decides
		// whether the buttons appear.
		Member member = TroopHelper.getInstance(app).findMemberInTroop(
				app.getCurrentUserId());
		// status 1: approved, 2: rejected, anything else: still pending
		if (entity.getStatus() == 1 || entity.getStatus() == 2) {
			buttonView.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);

			if (entity.getStatus() == 1) {
				statusView.setText("审批已通过");
			} else {
				statusView.setText("审批未通过");
			}

		} else {
			// Any role other than 2 gets the buttons and the approval title; role 2 only sees the
			// pending text.
			if (member.getRole() != 2) {
				buttonView.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.GONE);
				setTitle("签到审批");

			} else {
				buttonView.setVisibility(View.GONE);
				statusView.setVisibility(View.VISIBLE);
				statusView.setText("尚未处理");
			}
		}

		BucketHelper bucketHelper = BucketHelper.getInstance(app);

		// The record needs at least two photos: index 0 fills the store image and index 1 the
		// captured image.
		storeImage.setImageUrl(bucketHelper
				.getPicThumbnailUrl(entity.getPhotos()[0]));
		captureImage.setImageUrl(bucketHelper
				.getPicThumbnailUrl(entity.getPhotos()[1]));

		// Both thumbnails open the same viewer, which gets the whole photo array, not just the
		// tapped picture.
		storeImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpToImage();
			}
		});

		captureImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpToImage();
			}
		});

		findViewById(R.id.approveButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dealWithApproval(1);
					}
				});

		findViewById(R.id.postponeButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dealWithApproval(2);
					}
				});

	}

	/**
	 * Sends the record id and the chosen status (1 from the approve button, 2 from the postpone
	 * button); the local record is changed only inside onData.
	 */
	final void dealWithApproval(final int status) {
		RequestParams params = new RequestParams();
		params.put("id", entity.getId());
		params.put("status", String.valueOf(status));

		RestClient.getInstance(app).post(this, "/checkin/app/approve", params,
				new MTAsyncHttpResponseHandler(this) {

					@Override
					public void onData(String response) {
						// The status is set before the record goes into the result intent, so the
						// caller receives the new value.
						entity.setStatus(status);
						Intent data = new Intent();
						data.putExtra(APPROVALITEM, entity);
						setResult(RESULT_OK, data);
						showToast("审批成功");
						finish();
					}

				});
	}

	/**
	 * Opens the magnify screen in view-only mode, using flags that the target activity reads.
	 */
	final void jumpToImage() {
		Intent intent = new Intent(CommitApprovalActivity.this,
				ManageTaskDetailMagnifyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("ISCHANGEABLE", false);
		bundle.putStringArray("SHOWIMAGES", entity.getPhotos());
		bundle.putBoolean("ISNOTFROMTASK", true);
		bundle.putString("MANAGE_TASK_TITLE", "任务标准图片");
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
