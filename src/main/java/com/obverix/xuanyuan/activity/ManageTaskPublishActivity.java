/*
 * Lets the user fill in a task (name, remarks, date range, up to six reference pictures and a
 * repeatable switch) and send it to the server, either as a new task or as an edit of an existing
 * one. initData picks the mode from the launching intent and seeds the shared task object and the
 * picture list mArray, then init binds the views to them; onActivityResult feeds picked pictures
 * and the chosen date range back into that same state. handleRight runs check, which copies the
 * form into task, before createTask or editTask posts it; both queue local picture uploads first
 * and use isLoading to refuse a second submission. mArray keeps two placeholder entries at its end
 * for the grid's add and delete cells, and every loop over pictures stops two short of its size to
 * skip them.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.PhotoInfo;
import com.obverix.xuanyuan.rest.entity.Task;
import com.obverix.xuanyuan.rest.entity.Task.FieldNames;
import com.obverix.xuanyuan.store.ImageStore;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.FileUtil;
import com.obverix.xuanyuan.util.ImageUtils;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.view.AddPhotoGridAdapter;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import android.widget.Switch;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ManageTaskPublishActivity extends RootActivity implements OnClickListener{

	/**
	 * Request codes for child screens; of these four, onActivityResult handles only the expiry and
	 * store results.
	 */
	public static final int TASK_TYPE_REQ_CODE = 4;
	public static final int TASK_EXEC_REQ_CODE = 6;
	public static final int TASK_EXPIRY_REQ_CODE = 8;
	public static final int TASK_STORE_REQ_CODE = 9;

	/**
	 * Camera requests use this code directly; gallery requests add CAPTURE_DIVIDER, so 55 + 100
	 * gives 155, which equals CAPTURE_ONE_REQUEST_PHOTO_CODE.
	 */
	private static final int CAPTURE_ONE_REQUEST_CODE = 55;
	private static final int CAPTURE_ONE_REQUEST_PHOTO_CODE = 155;

	private static final int CAPTURE_DIVIDER = 100;

	/**
	 * Looked up in onCreate after init; createTask and editTask send its checked state as
	 * "repeatable".
	 */
	private Switch switcher = null;

	// type of task(0:new，1:edit)
	private int publishType = 0;

	// use this task to record before submit to server
	Task task = new Task();

	private FloatLabeledEditText taskName = null;

	private TextView taskExpiryView = null;
	private TextView taskStoreView = null;
	private EditText standText = null;

	private RelativeLayout validityExpectLayout = null;

	private GridView grid = null;

	AddPhotoGridAdapter adapter = null;

	/**
	 * Holds PhotoInfo entries: real pictures first, then the two placeholders, so the picture
	 * count is size() - 2.
	 */
	ArrayList mArray = null;

	/**
	 * Delete mode, flipped by the last grid cell; while it is on, tapping a picture removes it
	 * instead of doing nothing.
	 */
	boolean isDelete = false;

	private static final int MAX_PIC_COUNT = 6;

	/**
	 * Filled from the store picker's result and used only to show how many stores were chosen.
	 */
	private ArrayList storeIdList = null;

	/**
	 * URLs of the standard pictures the edited task already had; isAlreadyExists checks against
	 * them so those pictures are not uploaded again.
	 */
	private String[] stands = null;

	/**
	 * Set before a request is sent and cleared in the response callbacks; while it is true,
	 * createTask and editTask return at once.
	 */
	boolean isLoading = false;

	/**
	 * The negative button is the one that closes the screen and throws away the form; the positive
	 * button only dismisses the dialog.
	 */
	private void ShowBackDialog() {
		new AlertDialog.Builder(ManageTaskPublishActivity.this).setTitle("您确定放弃吗？")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						ManageTaskPublishActivity.this.finish();
						dialog.cancel();
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Offers gallery or camera for one picture and tags the gallery request with CAPTURE_DIVIDER
	 * added, so both sources come back through onActivityResult under different codes.
	 */
	final void ShowPickDialog(final int reqCode) {
		new AlertDialog.Builder(ManageTaskPublishActivity.this).setTitle("设置执行标准参照图片")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);

						// With reqCode 55 this gives 155, which onActivityResult matches as
						// CAPTURE_ONE_REQUEST_PHOTO_CODE.
						int request = reqCode + CAPTURE_DIVIDER;

						startActivityForResult(intent, request);

					}
				}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// Without mounted storage no EXTRA_OUTPUT is set, so the camera app
						// returns its result in the intent data instead of writing the file.
						if (FileUtil.isSDCARDMounted()) {
							Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
									"me.jpg"));
							intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						}
						startActivityForResult(intent, reqCode);
					}
				}).show();
	}

	/**
	 * Copies the name, remarks and picture URLs from the form into task, then accepts only a
	 * non-blank name, start and end dates of at least 1, and either a standard array or non-blank
	 * remarks; on failure it shows a toast and returns false.
	 */
	private boolean check() {

		boolean ret = false;

		task.setName(taskName.getText().toString());
		task.setRemarks(standText.getText().toString());

		ArrayList items = new ArrayList(3);
		// Stops two short of the size to skip the placeholders; with three pictures the size is 5
		// and i runs from 0 to 2.
		for (int i = 0; i < mArray.size() - 2; i++) {
			PhotoInfo info = (PhotoInfo) mArray.get(i);
			if (info != null) {
				String url = info.getUrl();
				if (url != null && !"".equals(url)) {
					items.add(url);
				}
			}
		}

		String[] stds = null;

		if (items.size() > 0) {
			stds = new String[items.size()];
			for (int i = 0; i < items.size(); i++) {
				stds[i] = (String) items.get(i);
			}
		}

		// When no picture has a URL, the task's standard is left as it was rather than cleared.
		if (stds != null && stds.length > 0) {
			task.setStandard(stds);
		}

		if (task.getName() != null && !task.getName().trim().equals("") 
				&& task.getStartDate() >= 1 && task.getEndDate() >= 1
				&& (((task.getStandard() != null && task.getStandard().length >= 0)) 
				|| (task.getRemarks() != null && !task.getRemarks().trim().equals(""))) ) 
		{
			ret = true;
		} 
		else 
		{
			MTToast.toast(ManageTaskPublishActivity.this, "请完善数据再提交！");
		}

		return ret;
	}

	/**
	 * Posts a new task: creator, troop, form fields and the repeatable flag go into a JSON map
	 * under "task", and performers go as their own parameter. On success it returns RESULT_OK and
	 * closes.
	 */
	private void createTask() {
		if (isLoading) return;
		isLoading = true;
		// The uploads are queued on the main looper, so they run only after this method and the
		// current click handling have returned.
		uploadFiles();

		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(FieldNames.CREATOR_ID, app.getCurrentUserId());
		map.put(FieldNames.TROOP_ID, app.getTroopHelper().getTroop().getId());
		map.put(FieldNames.NAME, task.getName());
		map.put(FieldNames.START_DATE, task.getStartDate());
		map.put(FieldNames.END_DATE, task.getEndDate());
		map.put(FieldNames.REMARKS, task.getRemarks());
		map.put(FieldNames.STANDARD, task.getStandard());
		map.put("repeatable", switcher.isChecked());
		
		// Performers come unchanged from the launching intent and are null when the caller passed
		// none.
		params.put(FieldNames.PERFORMERS, getExcutorUsers());
		params.put("task", Util.toJson(map));
		
		RestClient.getInstance(app).post(app.getApplicationContext(), "/task/create", params, new MTAsyncHttpResponseHandler(this) {
			
			@Override
			public void onData(String content) {
				MTToast.toast(ManageTaskPublishActivity.this, "任务发布成功");
				setResult(Activity.RESULT_OK);
				ManageTaskPublishActivity.this.finish();
			}
			
			@Override
			public void onFinish() {
				// onFinish and both onFailure overrides reset the flag, so the user can submit
				// again after an error.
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
			 
			
		});
		
	}

	/**
	 * Sends only the editable fields, keyed by the task id as "unicode" and the troop id. Without
	 * an available troop it shows a toast and closes without sending anything; on success it
	 * returns the updated task under "MANAGE_TASK_COPY" with RESULT_OK.
	 */
	private void editTask() {
		if (isLoading) return;

		isLoading = true;
		uploadFiles();
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(FieldNames.NAME, task.getName());
		map.put(FieldNames.START_DATE, task.getStartDate());
		map.put(FieldNames.END_DATE, task.getEndDate());
		map.put(FieldNames.REMARKS, task.getRemarks());
		map.put(FieldNames.STANDARD, task.getStandard());
		map.put("repeatable", switcher.isChecked());
		
		params.put("unicode", task.getId());
		params.put("params", Util.toJson(map));
		
		TroopHelper troophelper = TroopHelper.getInstance(app);
		if(!troophelper.isTroopAvailable()){
			MTToast.toast(this,"请加入战队后体验该功能");
			this.finish();
		} else {
			params.put("troopId", troophelper.getTroopId());
			
			RestClient.getInstance(app).post(app.getApplicationContext(), "/task/unicode/update", params, new MTAsyncHttpResponseHandler(this){
			
				@Override
				public void onData(String content) {

					MTToast.toast(ManageTaskPublishActivity.this, "任务修改成功");
					Intent data = new Intent();
					data.putExtra("MANAGE_TASK_COPY", task);
					setResult(Activity.RESULT_OK, data);
					ManageTaskPublishActivity.this.finish();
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
				public void onFinish() {
					isLoading = false;
					super.onFinish();
				}
			});
		}
		
	}

	/**
	 * Joins the folder and file name, then decodes at a quarter of the width and height (1/16 of
	 * the pixels), so a 2000x1600 image becomes 500x400; it returns null when decoding fails or
	 * throws.
	 */
	private Drawable getDrawableFromPath(String path, String file) {
		StringBuilder sb = new StringBuilder();
		sb.append(path).append(File.separator).append(file);
		file = sb.toString();
		try {
			final Options op = new Options();
			op.inSampleSize = 4;
			final Bitmap b = BitmapFactory.decodeFile(file, op);
			if (b != null) {
				return new BitmapDrawable(b);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	private String getExcutorUsers() {
		Intent intent = getIntent();
		String users = null;
		if (intent != null) {
			users = intent.getStringExtra("SELECTED_MEMBER");
		}
		return users;
	}

	/**
	 * Binds the views and fills them from task and mArray, so it must run after initData has built
	 * both.
	 */
	private void init() {

		Button btnTitle = (Button) findViewById(R.id.id_topbar_title);
		btnTitle.setBackgroundResource(R.drawable.icon_return);

		taskName = (FloatLabeledEditText) findViewById(R.id.etLabel);

		validityExpectLayout = (RelativeLayout) findViewById(R.id.task_select_expiry_layout);
		validityExpectLayout.setOnClickListener(this);
		taskExpiryView = (TextView) findViewById(R.id.task_expiry);

		standText = (EditText) findViewById(R.id.task_text_stand);
		
		taskName.setText(task.getName());
		standText.setText(task.getRemarks());

		taskExpiryView.setText(DateUtil.timestampToMDay(task.getStartDate()) + " ~ " + DateUtil.timestampToMDay(task.getEndDate()));

		grid = (GridView) findViewById(R.id.grid);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		adapter = new AddPhotoGridAdapter(mArray, this, 0,app);
		grid.setAdapter(adapter);

		// Tells cells apart by position: with two pictures mArray has size 4, so positions 0 and 1
		// are pictures, 2 is the add cell and 3 is the delete toggle.
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the add cell while delete mode is on only leaves delete mode and does
				// not open the picker.
				if (position == (mArray.size() - 2)) {
					if (isDelete) {
						isDelete = false;
						adapter.setIsDelete(false);
						adapter.notifyDataSetChanged();
					} else {
						// The picker opens only while fewer than MAX_PIC_COUNT real pictures
						// exist; at six a toast shows the limit instead.
						int count = mArray.size() - 2;
						if (count < MAX_PIC_COUNT) {
							ShowPickDialog(CAPTURE_ONE_REQUEST_CODE);
						} else {
							MTToast.toast(ManageTaskPublishActivity.this, "最多只能添加" + MAX_PIC_COUNT + "张图片");
						}
					}
				} else if (position == (mArray.size() - 1)) {
					if (isDelete) {
						isDelete = false;
						adapter.setIsDelete(false);
					} else {
						isDelete = true;
						adapter.setIsDelete(true);
					}
					adapter.notifyDataSetChanged();
				} else if (isDelete) {
					// Removing shifts later pictures down one position; the bitmap is recycled so
					// its memory is released at once.
					PhotoInfo o = (PhotoInfo) mArray.remove(position);
					Drawable d = o.getDrawable();
					if (d != null && d instanceof BitmapDrawable) {
						Bitmap b = ((BitmapDrawable) d).getBitmap();
						if (b != null && !b.isRecycled()) {
							b.recycle();
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		
	}

	/**
	 * In edit mode (publishType 1) it copies the passed task's fields into the existing task
	 * object and turns its standard URLs into PhotoInfo entries, and a missing task closes the
	 * screen. In new mode the range defaults to today, which already satisfies check's date test.
	 */
	private void initData() {

		Intent intent = getIntent();
		mArray = new ArrayList();

		if (intent != null) {
			publishType = intent.getIntExtra("MANAGE_TASK_PUBLISHTYPE", 0);
			if (1 == publishType) {

				Task copy = (Task) intent.getSerializableExtra("MANAGE_TASK_COPY");
				LogUtil.e(LOG_TAG, "---initData edit mode!!!");
				LogUtil.e(LOG_TAG, "---initData ---> task = " + copy);
				if (copy != null) {
					task.setId(copy.getId());
					task.setCount(copy.getCount());
					task.setCreatedDate(copy.getCreatedDate());
					task.setCreator(copy.getCreator());
					task.setEndDate(copy.getEndDate());
					task.setName(copy.getName());
					task.setPerformer(copy.getPerformer());
					task.setRemarks(copy.getRemarks());
					task.setStartDate(copy.getStartDate());
					task.setStatus(copy.getStatus());
					task.setTroopId(copy.getTroopId());
					task.setRepeatable(copy.isRepeatable());

					stands = copy.getStandard();
					if (stands != null && stands.length > 0) {
						for (int i = 0; i < stands.length; i++) {
							PhotoInfo info = new PhotoInfo();
							info.setUrl(stands[i]);
							mArray.add(info);
						}
					}

				} else {
					MTToast.toast(this, "参数异常");
					finish();
				}

			} else {
				task.setStartDate(DateUtil.todayStart());
				task.setEndDate(DateUtil.todayEnd());
			}
		}

		// two trailing placeholder items: add picture and delete toggle
		PhotoInfo info = new PhotoInfo();
		// The same object is added twice; the adapter and the click handler tell the two cells
		// apart by position, not by content.
		mArray.add(info);
		mArray.add(info);

	}

	/**
	 * Returns true only when the picture's URL equals one of the edited task's original standard
	 * URLs; a null info or null stands gives false.
	 */
	private boolean isAlreadyExists(PhotoInfo info) {
		boolean ret = false;
		if (info != null) {
			String url = info.getUrl();
			if (stands != null) {
				for (int i = 0; i < stands.length; i++) {
					if (stands[i] != null && !"".equals(stands[i])) {
						if (url.equals(stands[i])) {
							ret = true;
							break;
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Posts to a handler bound to the main looper, so uploadPicToServer runs later on the main
	 * thread.
	 */
	private void startUploadPicThread() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				uploadPicToServer();
			}
		});
	}

	/**
	 * Uploads only when a file with this id exists in the "mttask" picture folder; ids with no
	 * local file are skipped silently.
	 */
	private void uploadFileToServer(String id) {
		if (id != null && !id.equals("")) {
			String fileName = BucketHelper.getPicPath("mttask") + id;
			File file = new File(fileName);
			if (file.exists()) {
				// 调用上传接口上传文件
				ImageStore.getInstance(app).uploadPic(id, new File(BucketHelper.getPicPath("mttask") + id), "mttask");
			}
		}
	}

	// 上传本地图片
	private void uploadFiles() {

		startUploadPicThread();

	}

	/**
	 * Goes through the real pictures only and skips those the edited task already had.
	 */
	final void uploadPicToServer() {
		int len = mArray.size() - 2;
		for (int i = 0; i < len; i++) {
			PhotoInfo info = (PhotoInfo) mArray.get(i);
			if (!isAlreadyExists(info)) {
				uploadFileToServer(info.getUrl());
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Recycles the bitmaps of the real pictures so their memory is released when the screen
		// goes away.
		for (int j = 0; j < mArray.size() - 2; j++) {
			PhotoInfo o = (PhotoInfo) mArray.get(j);
			if (o != null) {
				Drawable d = o.getDrawable();
				if (d != null && d instanceof BitmapDrawable) {
					Bitmap b = ((BitmapDrawable) d).getBitmap();
					if (b != null && !b.isRecycled()) {
						b.recycle();
					}
				}
			}
		}

		adapter = null;
		grid.setAdapter(null);
	}

	public void handleLeftBack(View v) {
		ShowBackDialog();
	}

	/**
	 * Submits only when check passes, choosing update or create from the mode that initData set.
	 */
	public void handleRight(View v) 
	{
		
		if (check( )) 
		{
			if (publishType == 1) 
			{
				editTask();
			} else 
			{
				createTask();
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored and leave the form unchanged.
		if (resultCode == RESULT_OK) {
			PhotoInfo info = null;
			switch (requestCode) {
			case CAPTURE_ONE_REQUEST_PHOTO_CODE:
				info = ImageUtils.dealWithCutPic(ManageTaskPublishActivity.this, data, getWindowManager().getDefaultDisplay().getHeight(), app);
				if (info != null) {
					// Inserting at size() - 2 keeps the placeholders last; with size 4 the new
					// picture goes to index 2.
					mArray.add(mArray.size() - 2, info);
					adapter.notifyDataSetChanged();
				}
				break;
			case CAPTURE_ONE_REQUEST_CODE:
				info = ImageUtils.dealWithCutPic(ManageTaskPublishActivity.this, data, getWindowManager().getDefaultDisplay().getHeight(), app);
				if (info != null) {
					mArray.add(mArray.size() - 2, info);
					adapter.notifyDataSetChanged();
				}

				break;
			case TASK_EXPIRY_REQ_CODE:
				// The displayed range and the stored range arrive as separate extras, and each
				// defaults to the current time when it is missing.
				long showStart = data.getLongExtra("showStart", DateUtil.getCurrentTime());
				long showEnd = data.getLongExtra("showEnd", DateUtil.getCurrentTime());
				long start = data.getLongExtra("start", DateUtil.getCurrentTime());
				long end = data.getLongExtra("end", DateUtil.getCurrentTime());
				taskExpiryView.setText(DateUtil.timestampToMDay(showStart) + " ~ "
						+ DateUtil.timestampToMDay(showEnd));
				task.setStartDate(start);
				task.setEndDate(end);
				break;

			case TASK_STORE_REQ_CODE:
				storeIdList = data.getStringArrayListExtra("MANAGE_TASK_STOREID");
				if (storeIdList != null && storeIdList.size() > 0) {
					taskStoreView.setText(storeIdList.size() + "家门店");
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Passes the current range to the selector only when a start date is set, so it can open
		// on those dates.
		case R.id.task_select_expiry_layout:
			intent = new Intent(this, ManageTaskSelectExpiryActivity.class);
			if (task.getStartDate() > 0) {
				intent.putExtra("start", task.getStartDate());
				intent.putExtra("end", task.getEndDate());
			}
			startActivityForResult(intent, TASK_EXPIRY_REQ_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * initData must run before init because init reads task and mArray; the switch is set from
	 * task afterwards, so edit mode keeps the copied repeatable flag.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_manage_task_publish);
		initData();
		init();
		
		switcher = (Switch)findViewById(R.id.edit_task_repeatable_switch);
		if(task!=null){
			switcher.setChecked(task.isRepeatable());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and the confirmation dialog decides whether the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // back key asks for confirmation
			ShowBackDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Serializable snapshot of the form kept across recreation: picture file names, name, remarks,
	 * date range and the executor list held statically by ManageTaskSelectExecutorActivity.
	 */
	static class SaveData implements Serializable {
		public static final String TAG = "SaveData";
		private static final long serialVersionUID = -8038693258188835707L;
		ArrayList array = null;
		String remark = null;
		String taskName = null;
		long start = 0;
		long end = 0;
		ArrayList mUsers = null;
	}

	/**
	 * Rebuilds mArray from the saved file names, decoding each from the "mttask" folder and adding
	 * the two placeholders back, then restores the fields and views and pushes the saved users
	 * back into the shared static list.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		SaveData data = (SaveData) savedInstanceState.getSerializable("SaveData");
		if (data != null) {
			if (data.array != null) {
				ArrayList tmp = data.array;
				if (tmp != null) {

					mArray.clear();

					String parentPath = BucketHelper.getPicPath("mttask");
					Drawable d = null;

					for (int i = 0; i < tmp.size(); i++) {
						PhotoInfo info = new PhotoInfo();
						d = getDrawableFromPath(parentPath, (String) tmp.get(i));
						info.setUrl((String) tmp.get(i));
						info.setDrawable(d);
						mArray.add(info);
					}

					// two trailing placeholder items: add picture and delete toggle
					PhotoInfo info = new PhotoInfo();
					mArray.add(info);
					mArray.add(info);

				}
			}

			task.setRemarks(data.remark);
			task.setName(data.taskName);
			task.setStartDate(data.start);
			task.setEndDate(data.end);

			taskExpiryView.setText(DateUtil.timestampToMDay(task.getStartDate()) + " ~ "
					+ DateUtil.timestampToMDay(task.getEndDate()));

			standText.setText(task.getRemarks());
			taskName.setText(task.getName());
			ManageTaskSelectExecutorActivity.mUsers = data.mUsers;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Saves only the URLs of real pictures, since the placeholders are rebuilt on restore.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		SaveData data = new SaveData();
		ArrayList tmp = new ArrayList();
		for (int i = 0; i < mArray.size() - 2; i++) {
			PhotoInfo info = (PhotoInfo) mArray.get(i);
			tmp.add(info.getUrl());
		}
		data.array = tmp;

		data.taskName = taskName.getText().toString();
		data.remark = standText.getText().toString();

		data.end = task.getEndDate();
		data.start = task.getStartDate();
		data.mUsers = ManageTaskSelectExecutorActivity.mUsers;

		outState.putSerializable("SaveData", data);

		super.onSaveInstanceState(outState);
	}

}
