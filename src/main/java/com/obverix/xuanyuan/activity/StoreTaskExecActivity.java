/*
 * Lets the user carry out a store task: it shows the task's name, date range, remarks and
 * reference images, collects up to six photos and a remark, and posts them as one record. The
 * photo grid is backed by mArray, where the photos come first and are followed by two trailing
 * cells: the add cell and then the delete-mode toggle. Results from the camera are scaled and
 * saved into the "mttask" picture folder, then inserted just before those two cells. On submit,
 * each saved file is queued for upload on the main looper, and the execution record is posted with
 * the file names. Photo names and the remark survive recreation through SaveData.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;
import com.loopj.android.image.WebImageListener;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Exec;
import com.obverix.xuanyuan.rest.entity.PhotoInfo;
import com.obverix.xuanyuan.rest.entity.Task;
import com.obverix.xuanyuan.store.ImageStore;
import com.obverix.xuanyuan.userguide.UserGuideData;
import com.obverix.xuanyuan.userguide.UserGuideListener;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.FileUtil;
import com.obverix.xuanyuan.util.ImageUtils;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.view.AddPhotoGridAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreTaskExecActivity extends CommonBaseActivity {

  /**
   * Request code for picking from the media store; results with this code are resolved through
   * uriToPath.
   */
  private static final int PHOTO_REQUEST_CODE = 56;

  private static final String TAG = "StoreTaskExecActivity";

  private XuanyuanApplication app;

  private LinearLayout standImageLayout;

  private LinearLayout.LayoutParams taskLayoutMarginParams;
  private LinearLayout.LayoutParams execLayoutMarginParams;

  private TextView nameView;
  private TextView expiryView;
  private TextView remarksView;

  private String storeId;
  private EditText execRemarksText;

  private String execRemarks;

  Task task;

  /**
   * Holds the photos followed by two trailing grid cells, so the photo count is always size() - 2
   * and photos sit at indices 0 to size() - 3.
   */
  ArrayList mArray = null;
  AddPhotoGridAdapter adapter = null;
  private static final int CAPTURE_ONE_REQUEST_CODE = 55;// 拍照
  /**
   * True while the grid is in delete mode, where tapping a photo removes it; the adapter is kept
   * in step through setIsDelete.
   */
  boolean isDelete = false;
  private GridView grid = null;
  private static final int MAX_PIC_COUNT = 6;

  /**
   * Shared by the title bar's back button and the hardware back key. The button labelled "确定" is
   * the one that finishes the activity, and "取消" only closes the dialog.
   */
  private void ShowBackDialog() {
    new AlertDialog.Builder(this).setTitle("您确定放弃吗？").setNegativeButton("确定",
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            finish();
            dialog.cancel();
          }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    }).show();
  }

  /**
   * 提交前检查是否已添加图片
   */
  private boolean check() {
    boolean flag = true;
    // A size below 3 means the list holds only the two trailing cells, so at least one photo is
    // required before submitting.
    if (mArray.size() < 3) {
      MTToast.toast(StoreTaskExecActivity.this, "请完善数据再提交！");
      flag = false;
    }
    return flag;
  }

  /**
   * Shrinks each reference image after it loads by passing 100 to ImageUtils.resampleBitmap. If
   * resampling throws or returns null, the image already loaded stays in place.
   */
  private WebImageListener mImageListener = new WebImageListener() {
    @Override
    public void onComplete(SmartImageView v, Bitmap bmp) {
      Bitmap bm = null;

      try {
        bm = ImageUtils.resampleBitmap(bmp, 100);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (bm != null) {
        v.setImageBitmap(bm);
      }
    }
  };

  /**
   * Called on every window focus change, so the flag is saved right after the first showing to
   * keep the guide from appearing again.
   */
  private void checkUserGuide() {
    final UserGuideData userGuideData = UserGuideData.getInstance(this);

    if (!userGuideData.isEntryStoreTask()) {
      showUserGuide(null);

      userGuideData.setEntryStoreTask(true);
      userGuideData.saveUserGuideData(this);

    }
  }
  /**
   * Turns a gallery file into a grid entry. It resamples the image against the screen height and
   * saves it as a JPEG under a generated name in the "mttask" folder. The entry keeps that name as
   * its URL and a 130x130 thumbnail as its drawable. It returns null if decoding fails, and leaves
   * photoInfo null if the save fails.
   */
  private PhotoInfo dealWithCutPic(String imgPath) {
    PhotoInfo photoInfo = null;

    Bitmap bitmap = null;
    try {
      bitmap = ImageUtils.resampleImage(imgPath, getWindowManager().getDefaultDisplay().getHeight());
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (bitmap == null) {
      return null;
    }
    // 生成图片缓存文件
    String tmpfileName = app.getBucketHelper().genFilename();
    boolean result = FileUtil.saveBitmapToJpg(bitmap, BucketHelper.getPicPath("mttask"), tmpfileName);
    if (result) {
      // The thumbnail is created before the full bitmap is recycled, because the full bitmap is
      // its source.
      Bitmap bMapScaled = Bitmap.createScaledBitmap(bitmap, 130, 130, true);
      BitmapDrawable bmpDraw = new BitmapDrawable(bMapScaled);
      photoInfo = new PhotoInfo();
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap.recycle();
      }
      photoInfo.setUrl(tmpfileName);
      photoInfo.setDrawable(bmpDraw);
    }
    return photoInfo;
  }

  /**
   * Returns null for a missing result intent; otherwise the picked URI is resolved to a file path
   * on disk.
   */
  private String dealWithPhotoCutPic(Intent data) {
    if (data == null) {
      return null;
    }

    return uriToPath(data.getData());
  }

  /**
   * When external storage is mounted, the camera writes the full-size shot to me.jpg in its root.
   * The result comes back under CAPTURE_ONE_REQUEST_CODE.
   */
  final void getCameraPic() {
    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
    // 下面这句指定调用相机拍照后的照片存储的路径
    if (FileUtil.isSDCARDMounted()) {
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "me.jpg")));
    }

    startActivityForResult(intent, CAPTURE_ONE_REQUEST_CODE);
  }

  /**
   * Used only when rebuilding photos after a restore. An inSampleSize of 4 decodes each side at a
   * quarter, so a 2000x1600 file becomes 500x400, a sixteenth of the pixels. It returns null if
   * the file can't be decoded.
   */
  private Drawable getDrawableFromPath(String path, String fileName) {
    String url = path + File.separator + fileName;

    try {
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inSampleSize = 4;
      Bitmap bitmap = BitmapFactory.decodeFile(url, opts);

      if (null != bitmap) {
        BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
        return (bmpDraw);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private void init() {
    DisplayMetrics dm = new DisplayMetrics();

    dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);

    int padding = getResources().getDimensionPixelSize(R.dimen.task_layout_side);

    // Reference image cells are squares whose side comes from the task_layout_side dimension.
    taskLayoutMarginParams = new LinearLayout.LayoutParams((int) padding, (int) padding);
    taskLayoutMarginParams.setMargins(0, 7, 7, 7);

    execLayoutMarginParams = new LinearLayout.LayoutParams((int) padding, (int) padding);
    execLayoutMarginParams.setMargins(0, 11, 11, 11);

    setRightInfo(R.drawable.ic_done);

    standImageLayout = (LinearLayout) findViewById(R.id.standImageLayout);

    nameView = (TextView) findViewById(R.id.store_task_exec_name);
    expiryView = (TextView) findViewById(R.id.store_task_exec_expiry);
    remarksView = (TextView) findViewById(R.id.store_task_exec_remarks);

    execRemarksText = (EditText) findViewById(R.id.store_task_exec_remarks_text);
  }

  /**
   * Requires task to be set from the intent extras. The date range is shown as "start ~ end" using
   * DateUtil.timestampToMDay on both timestamps.
   */
  private void setValues() {
    nameView.setText(task.getName());
    expiryView.setText(DateUtil.timestampToMDay(task.getStartDate()) + " ~ " + DateUtil.timestampToMDay(task.getEndDate()));
    remarksView.setText(task.getRemarks() == null ? "" : task.getRemarks());

    String[] standImageArray = task.getStandard();

    View.OnClickListener imageOnClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        showHeaderIMage();
      }
    };
    // Each reference image gets the view ID 100 + i, so the third image is 102. Tapping any of
    // them opens the full set rather than only the one tapped.
    if (standImageArray != null && standImageArray.length > 0) {
      for (int i = 0; i < standImageArray.length; i++) {
        SmartImageView img = new SmartImageView(this);
        img.setId(100 + i);
        img.setLoadListener(mImageListener);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setLayoutParams(taskLayoutMarginParams);
        img.setOnClickListener(imageOnClickListener);

        standImageLayout.addView(img);

        // The tag and the loaded URL are the same thumbnail URL for the stored image key.
        img.setTag(R.id.imageloader_holder, app.getBucketHelper().getTaskPicThumbnailUrl(standImageArray[i]));
        img.setImageUrl(app.getBucketHelper().getTaskPicThumbnailUrl(standImageArray[i]), R.drawable.placeholder);
      }
    }
  }

  /**
   * Shows a full-screen popup that points a red arrow at the submit control. Any key or touch
   * closes it and calls listener.onMissionComplete() if a listener is given; returning false
   * leaves the event unconsumed.
   */
  private void showUserGuide(final UserGuideListener listener) {
    ViewGroup parent = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.user_guide_floatwindow, null);
    final PopupWindow window = new PopupWindow(parent, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
    window.setContentView(parent);
    // A non-null background drawable is set together with outside-touchable and focusable on the
    // popup.
    window.setBackgroundDrawable(new BitmapDrawable());
    window.setOutsideTouchable(true);
    window.setFocusable(true);
    parent.requestFocus();
    parent.setOnKeyListener(new View.OnKeyListener() {

      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        window.dismiss();
        if (listener != null) {
          listener.onMissionComplete();
        }
        return false;
      }
    });

    parent.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        window.dismiss();
        if (listener != null) {
          listener.onMissionComplete();
        }
        return false;
      }
    });

    // The highlight takes the submit control's measured size and window location, so it only lines
    // up once that control has been laid out. That is why the guide is triggered from
    // onWindowFocusChanged rather than onCreate.
    View view = findViewById(R.id.store_task_exec_submit_text);

    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);

    int[] buttonLocation = new int[2];
    view.getLocationInWindow(buttonLocation);

    // highlight
    View highlightView = new View(this);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
    params.setMargins(buttonLocation[0], buttonLocation[1], 0, 0);
    // A fixed ID lets the arrow's ALIGN_TOP and ALIGN_RIGHT rules refer to the highlight, which
    // places the arrow at its top-right corner.
    highlightView.setId(10000);
    parent.addView(highlightView, params);

    ImageView arrowView = new ImageView(this);
    RelativeLayout.LayoutParams arrowViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    arrowView.setImageResource(R.drawable.ic_arrow_top_red);
    arrowView.setScaleType(ImageView.ScaleType.MATRIX);
    arrowViewParams.addRule(RelativeLayout.ALIGN_TOP, highlightView.getId());
    arrowViewParams.addRule(RelativeLayout.ALIGN_RIGHT, highlightView.getId());
    parent.addView(arrowView, arrowViewParams);

    window.showAtLocation((View) findViewById(R.id.store_task_exec_layout), Gravity.TOP, 0, 0);

  }

  /**
   * Despite the name, the upload loop is posted to the main looper, so it runs on the UI thread
   * after the current message completes.
   */
  private void startUploadPicThread() {

    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {

      @Override
      public void run() {
        uploadPicToServer();
      }
    });
  }

  /**
   * The isLoading guard drops repeat taps until the request finishes or fails. The record is a
   * JSON map holding the task ID and store ID, plus photos and remarks when present, sent as the
   * "exec" parameter.
   */
  private void submitExec() {
    if (isLoading) {
      return;
    }

    isLoading = true;

    startUploadPicThread();
    RequestParams params = new RequestParams();

    Map<String, Object> map = new HashMap<String, Object>();
    map.put(Exec.FieldNames.TASK_ID, task.getId());
    map.put(Exec.FieldNames.STORE_ID, storeId);

    List<String> photoList = new ArrayList<String>(3);
    // Stops at size() - 2 so the two trailing cells are not sent; for instance, [A, B, add,
    // toggle] yields the names of A and B.
    for (int i = 0; i < mArray.size() - 2; ++i) {
      PhotoInfo pi = (PhotoInfo) mArray.get(i);
      String s = pi.getUrl();
      if (s != null && !s.equals("")) {
        photoList.add(s);
      } else {
        photoList.add(s);
      }
    }
    if (photoList.size() > 0) {
      map.put(Exec.FieldNames.PHOTOS, photoList.toArray());
    }
    if (execRemarks != null && !execRemarks.trim().equals("")) {
      map.put(Exec.FieldNames.REMARKS, execRemarks);
    }

    params.put("exec", Util.toJson(map));

    RestClient.getInstance(app).post(app.getApplicationContext(), "/task/exec/add", params,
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
          public void onFailure(Throwable e) {
            isLoading = false;
            super.onFailure(e);
          }

          // On success the task ID goes back to the caller as MANAGE_TASK_TASKID with RESULT_OK,
          // and the screen closes.
          @Override
          public void onData(String data) {
            MTToast.toast(StoreTaskExecActivity.this, "提交成功");

            Intent intent = new Intent();
            intent.putExtra("MANAGE_TASK_TASKID", task.getId());
            setResult(Activity.RESULT_OK, intent);
            finish();
          }
        });
  }

  /**
   * Skips null or empty names and names with no file in the "mttask" folder. The file path is
   * built by appending the name directly to the folder path.
   */
  private void uploadFileToServer(String fileName) {
    if (fileName == null || fileName.equals("") || !new File(BucketHelper.getPicPath("mttask") + fileName).exists()) {
      return;
    }

    ImageStore.getInstance(app).uploadPic(fileName, new File(BucketHelper.getPicPath("mttask") + fileName), "mttask");
  }

  /**
   * Walks every entry, including the two trailing cells; uploadFileToServer skips entries with no
   * usable file name.
   */
  final void uploadPicToServer() {
    for (int i = 0; i < mArray.size(); ++i) {
      PhotoInfo pi = (PhotoInfo) mArray.get(i);
      String s = pi.getUrl();
      uploadFileToServer(s);
    }
  }

  /**
   * Looks up the MediaStore DATA column for the URI and returns its value from the first row as
   * the absolute file path.
   */
  private String uriToPath(Uri uri) {
    String path = uri.getPath();
    String[] proj = {MediaStore.Images.Media.DATA};// 选择
    Cursor cursor = managedQuery(uri, proj, null, null, null);// 游标
    int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);// 获得_data的列的位置
    cursor.moveToFirst();
    return cursor.getString(actual_image_column_index);// 获得图片绝对路径
  }

  private static final String PAGE_TITLE = "执行任务";
  private static final int LAYOUT_ID = R.layout.store_task_exec;

  @Override
  protected void handleLeftBack() {
    ShowBackDialog();
  }

  @Override
  protected void handleRight() {
    // The remark is read from the field here, so the value submitted is whatever was typed at the
    // moment of tapping.
    execRemarks = execRemarksText.getText().toString();
    if (check()) {
      submitExec();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    LogUtil.d(TAG, "onActivityResult");
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    PhotoInfo photoInfo = null;

    switch (requestCode) {
      case CAPTURE_ONE_REQUEST_CODE:
        photoInfo = ImageUtils.dealWithCutPic(this, data, getWindowManager().getDefaultDisplay().getHeight(), app);
        if (photoInfo != null) {
          // Inserting at size() - 2 keeps the two trailing cells last; for instance, [A, add,
          // toggle] becomes [A, B, add, toggle].
          mArray.add(mArray.size() - 2, photoInfo);
          adapter.notifyDataSetChanged();
        }
        break;
      case PHOTO_REQUEST_CODE:

        photoInfo = dealWithCutPic(dealWithPhotoCutPic(data));

        if (photoInfo != null) {
          mArray.add(mArray.size() - 2, photoInfo);
          adapter.notifyDataSetChanged();
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    LogUtil.d(TAG, "onCreate");
    super.onCreate(savedInstanceState);

    setView(LAYOUT_ID);
    setTitle(PAGE_TITLE);

    app = (XuanyuanApplication) getApplication();

    init();

    storeId = getIntent().getStringExtra("storeId");
    // The task arrives as a Serializable extra and must be present, because setValues reads it
    // straight away.
    task = (Task) getIntent().getSerializableExtra("task");

    setValues();

    mArray = new ArrayList();
    // The same empty PhotoInfo fills both trailing cells, the add cell and the delete toggle.
    PhotoInfo var = new PhotoInfo();
    mArray.add(var);
    mArray.add(var);
    grid = (GridView) findViewById(R.id.grid);
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    adapter = new AddPhotoGridAdapter(mArray, StoreTaskExecActivity.this, 0, app);
    grid.setAdapter(adapter);
    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The add cell exits delete mode if it is on. Otherwise it opens the camera, unless size()
        // - 2 photos have already reached MAX_PIC_COUNT.
        if (position == mArray.size() - 2) {
          if (isDelete == true) {
            isDelete = false;
            adapter.setIsDelete(false);
            adapter.notifyDataSetChanged();
          } else {
            if (mArray.size() - 2 >= MAX_PIC_COUNT) {
              MTToast.toast(StoreTaskExecActivity.this, "最多只能添加6张图片");
            } else {
              getCameraPic();
            }
          }
        } else if (position == mArray.size() - 1) {
          if (isDelete) {
            isDelete = false;
            adapter.setIsDelete(false);
          } else {
            isDelete = true;
            adapter.setIsDelete(true);
          }
          adapter.notifyDataSetChanged();
        } else {
          if (isDelete) {
            // A photo's thumbnail bitmap is recycled when it is removed, since nothing else
            // displays it afterwards.
            PhotoInfo pi = (PhotoInfo) mArray.remove(position);
            Drawable d = pi.getDrawable();
            if (d != null && (d instanceof BitmapDrawable)) {
              Bitmap bmp = ((BitmapDrawable) d).getBitmap();
              if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
              }
            }

            adapter.notifyDataSetChanged();
          }
        }
      }
    });
  }

  /**
   * Recycles the thumbnails of real photos only, skipping the two trailing cells, and then
   * detaches the adapter from the grid.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    PhotoInfo pi = null;
    Drawable d = null;
    Bitmap bmp = null;

    for (int i = 0; i < mArray.size() - 2; ++i) {
      pi = (PhotoInfo) mArray.get(i);
      if (pi == null) {
        continue;
      }

      d = pi.getDrawable();
      if (d == null || !(d instanceof BitmapDrawable)) {
        continue;
      }

      bmp = ((BitmapDrawable) d).getBitmap();
      if (bmp != null && !bmp.isRecycled()) {
        bmp.recycle();
      }
    }

    adapter = null;
    grid.setAdapter(null);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      ShowBackDialog();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Runs after onCreate has already created the two trailing cells. It removes them, appends an
   * entry for each saved file name with a drawable decoded from the "mttask" folder, and then
   * appends the two cells again. If a file can't be decoded, its drawable is left null.
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    SaveData data = (SaveData) savedInstanceState.getSerializable(SaveData.TAG);
    PhotoInfo pi;
    Drawable dr = null;
    if (data != null) {
      if (data.array != null) {
        ArrayList array = data.array;
        if (array != null) {

          mArray.remove(mArray.size() - 1);
          mArray.remove(mArray.size() - 1);
          for (int i = 0; i < array.size(); i++) {
            pi = new PhotoInfo();
            dr = getDrawableFromPath(BucketHelper.getPicPath("mttask"), (String) array.get(i));
            pi.setUrl((String) array.get(i));
            pi.setDrawable(dr);
            mArray.add(pi);
          }
          pi = new PhotoInfo();
          mArray.add(pi);
          mArray.add(pi);
        }
      }

      execRemarks = data.remark;
      execRemarksText.setText(execRemarks);

    }
    adapter.notifyDataSetChanged();
  }

  /**
   * Saves only file names and the current remark text, because bitmaps are not kept in the bundle;
   * they are decoded again from disk on restore.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    SaveData data = new SaveData();
    ArrayList array = new ArrayList();
    for (int i = 0; i < mArray.size() - 2; i++) {
      array.add(((PhotoInfo) mArray.get(i)).getUrl());
    }
    data.array = array;
    execRemarks = execRemarksText.getText().toString();

    data.remark = execRemarks;
    outState.putSerializable(SaveData.TAG, data);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    checkUserGuide();
  }

  /**
   * Serializable holder placed in the instance-state bundle under TAG. array holds the photo file
   * names in grid order, and remark holds the remark text.
   */
  static class SaveData implements Serializable {

    private static final long serialVersionUID = -5262911387550861313L;
    public static final String TAG = "SaveData";
    ArrayList array = null;
    String remark = null;
  }

  /**
   * Set by submitExec and cleared by the request's finish and failure callbacks.
   */
  boolean isLoading = false;

  /**
   * Opens the magnify screen read-only with every reference image of the task, titled "任务标准图片".
   */
  public void showHeaderIMage() {
    Intent intent = new Intent(this, ManageTaskDetailMagnifyActivity.class);
    Bundle bundle = new Bundle();
    bundle.putBoolean("ISCHANGEABLE", false);
    bundle.putStringArray("SHOWIMAGES", task.getStandard());
    bundle.putString("MANAGE_TASK_TITLE", "任务标准图片");

    intent.putExtras(bundle);
    startActivity(intent);
  }


}
