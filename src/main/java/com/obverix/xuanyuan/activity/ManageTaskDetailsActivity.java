/*
 * Shows one task's header (name, date range, remarks and reference thumbnails) above a paged list
 * of its executions, each carrying comments, and lets the task's creator edit or cancel the task.
 * onCreate reads the task from the launching intent and calls initData. initData fills the header
 * and starts searchExecs. Each page of executions is turned into beans by initDataFromServer,
 * which then calls findComments so initCommentsFromServer can replace each bean's comments with
 * the server's copy. The beans list and the page cursor are shared by these callbacks and the
 * adapter, and onActivityResult resets both when an edited task comes back. Outgoing comments go
 * through addComment, either as text from the adapter's listener or as photos returned by the
 * image viewer, and are posted to the exec id the adapter last reported.
 */
package com.obverix.xuanyuan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.ManageTaskDetailsAdapter;
import com.obverix.xuanyuan.adapter.onCommentListener;
import com.obverix.xuanyuan.bean.Manage_TaskDetailsBean;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.rest.GenAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.ResResult;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Comment;
import com.obverix.xuanyuan.rest.entity.Exec;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.rest.entity.Task;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.store.ImageStore;
import com.obverix.xuanyuan.userguide.UserGuideData;
import com.obverix.xuanyuan.userguide.UserGuideListener;
import com.obverix.xuanyuan.util.FileUtil;
import com.obverix.xuanyuan.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ManageTaskDetailsActivity extends NutrieaseBaseActivity implements View.OnClickListener {

    /**
     * Request code for the edit screen, checked in onActivityResult to tell its result apart from
     * the image viewer's.
     */
    private static final int MANAGE_TASK_PUBLISH                   = 200;
    private Button           title_left_btn;
    /**
     * Paging cursor for searchExecs: onCreate sets count to 20 and start to 0, each response
     * advances start, and an edited task resets start to 0.
     */
    Page                     page                                  = new Page();
    private ListView         mListView                             = null;
    boolean                  isRefresh                             = true;
    boolean                  isFirstRun                            = true;
    /**
     * Holds Manage_TaskDetailsBean rows, appended page by page in initDataFromServer and handed to
     * the adapter; every change here is followed by notifyDataSetChanged.
     */
    private ArrayList        beans                                 = new ArrayList();
    ManageTaskDetailsAdapter adapter                               = null;

    Task                     mTask                                 = null;

    private View             headView;

    private static final String LOG_TAG = "ManageTaskDetailsActivity";

    /**
     * Shared by every header thumbnail, so tapping any one of them opens the viewer with the whole
     * set of standard images.
     */
    private View.OnClickListener mListener = new View.OnClickListener()
	{
		public void onClick(View v) {
			
			showHeaderIMage();
		}
	};
	
    /**
     * Exec id most recently reported by the adapter; both text comments and photo comments are
     * posted against it, so the adapter must report an id before a comment is sent.
     */
    String                       mExeceId = null;
    
    private onCommentListener mCommentListener = new onCommentListener()
    {

		@Override
		public void onContentReady(Comment comment) {
			
			addComment(comment,mExeceId);			
		}

		@Override
		public void onExceIdChanged(String exceID) {
			
			LogUtil.d(LOG_TAG, "onExceIdChanged-->exceID:"+exceID);
			mExeceId = exceID;
			
		}
    	
    };

    TextView                     mLoading                             = null;
    /**
     * One instance built in onCreate and reused for every thumbnail: a square whose side comes
     * from a dimension resource, with a 10px right margin.
     */
    private TableRow.LayoutParams layoutParams                        = null;
    
    private ArrayList mImageViews = new ArrayList();
    
    /**
     * Sends execId, taskId and a JSON object with only the remarks, user id and username of the
     * comment. A nonzero result code shows the server's reason; an unparsable response shows a
     * generic retry message. On success nothing is changed locally, so the list keeps whatever the
     * adapter already shows.
     */
    final void addComment(Comment comment,String execId)
    {
    	LogUtil.d(LOG_TAG, "addComment-->execId:"+execId+",comment:"+comment);
    	RequestParams params = new RequestParams();
    	LogUtil.d(LOG_TAG, "addComment-->comment json:"+Util.toJson(comment));
    	params.put("execId", execId);
    	params.put("taskId", mTask.getId());
    	Map m = new HashMap();
    	m.put(Comment.FieldNames.REMARKS, comment.getRemarks());
    	m.put(Comment.FieldNames.USERID, comment.getUser_id());
    	m.put(Comment.FieldNames.USERNAME, comment.getUsername());
    	
    	params.put("comment", Util.toJson(m));
    	
    	RestClient.getInstance(app).post(app.getApplicationContext(), "/task/exec/comment/add", params, new GenAsyncHttpResponseHandler(ManageTaskDetailsActivity.this) {
			
			@Override
			public void onSuccess(String response) {
				ResResult rs = Util.genResResult(response);
				if (rs != null)
				{
					if (rs.getCode() != 0)
					{
						MTToast.toast(ManageTaskDetailsActivity.this, rs.getReason());						
					}
				}
				else
				{
					MTToast.toast(ManageTaskDetailsActivity.this, "网络异常，请重试");
				}
			}
    		
    	});
    }
    
    /**
     * Shows the guide overlay once: the persisted flag is set and saved right after it is shown,
     * so later visits skip it.
     */
    final void checkUserGuide() {
        UserGuideData data = UserGuideData.getInstance(this);
        if (!data.isEntrySaleTaskDetail()) {
            showUserGuide(null);
            data.setEntrySaleTaskDetail(true);
            data.saveUserGuideData(this);
        }
    }

    /**
     * Asks for confirmation first; only the positive button calls removeTask, and the negative
     * button just lets the dialog close.
     */
    private void doCancel() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您确定取消该任务？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                removeTask();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void doEdit() {

        Intent intent = new Intent(this, ManageTaskPublishActivity.class);
        intent.putExtra("MANAGE_TASK_PUBLISHTYPE", 1);// 1编辑
        intent.putExtra("MANAGE_TASK_COPY", mTask);
        // The result comes back to onActivityResult with MANAGE_TASK_PUBLISH, where an edited task
        // returned under the same extra key reloads the screen.
        startActivityForResult(intent, MANAGE_TASK_PUBLISH);
    }

    private void findComments(String[] execIds) {
    	
    	// A page with no executions sends no comment request at all.
    	if (execIds == null || execIds.length == 0)
    	{
    		return ;
    	}
    	
    	RequestParams params = new RequestParams();
    	// All ids of the page go in one request as a JSON array, and the reply is a flat Comment
    	// array matched back to beans by exec id.
    	params.put("execIds", Util.toJson(execIds));
    	
		RestClient.getInstance(app).get(app.getApplicationContext(), "/task/execs/comments/find",
				params, new MTAsyncHttpResponseHandler(ManageTaskDetailsActivity.this) 
		{
			@Override
			public void onData(String data) {
				Comment[] comments = Util.genEntity(data, Comment[].class);
				
				// Comments are merged into the existing beans before the adapter is told to
				// redraw.
				initCommentsFromServer(comments);
				
		    	adapter.notifyDataSetChanged();
			}
			
			// An empty reply leaves the comments that came embedded in each execution as they are.
			@Override
			public void onEmpty(String reason)
			{
				
			}
			
			@Override
  		    public void onFinish()
  		    {
				super.onFinish();
  		    }
			
		});
    }

    private void init() {
        title_left_btn = (Button) findViewById(R.id.title_left_btn);
        title_left_btn.setVisibility(View.VISIBLE);
        title_left_btn.setOnClickListener(this);
    }
    
    /**
     * Each comment goes to the first bean whose id equals its exec id. A comment with no matching
     * bean is dropped. The list is created lazily, and server comments replace those the exec
     * already carried.
     */
    final void initCommentsFromServer(Comment comments[])
    {
    	// Tracks beans already cleared in this call, so the first matching comment wipes the
    	// embedded list and later ones for the same bean append to it instead of wiping it again.
    	List<Manage_TaskDetailsBean> refreshed = new ArrayList<Manage_TaskDetailsBean>();
    	for (int i=0; i < comments.length; i++)
    	{
    		Comment comment = comments[i];
    		
    		Iterator<Manage_TaskDetailsBean> iter = beans.iterator();
    		while (iter.hasNext())
    		{
    			Manage_TaskDetailsBean exec = iter.next();
    			if (comment.getExec_id().equals(exec.get_id()))
    			{
    				if (exec.getComments() == null)
    					exec.setComments(new ArrayList<Comment>());
    				
    				List<Comment> commentList = exec.getComments();
    				if (!refreshed.contains(exec))
    				{
    					commentList.clear();
    					refreshed.add(exec);
    				}
    				commentList.add(comment);
    				break;
    			}
    			
    		}
    	}
    }

    /**
     * Rebuilds the header from mTask and starts loading the first page from the current cursor; it
     * runs both from onCreate and after an edit, which is why old thumbnails are removed first.
     */
    private void initData() {

    	LogUtil.d(LOG_TAG, "initData----->START");
    	LogUtil.d(LOG_TAG, "initData----->mTask _id:"+mTask.getId());
    	LogUtil.d(LOG_TAG, "initData----->mTask createDate:"+mTask.getCreatedDate());
    	LogUtil.d(LOG_TAG, "initData----->mTask endDate:"+mTask.getEndDate());
    	LogUtil.d(LOG_TAG, "initData----->mTask name:"+mTask.getName());
    	LogUtil.d(LOG_TAG, "initData----->mTask remarks:"+mTask.getRemarks());
    	LogUtil.d(LOG_TAG, "initData----->mTask startDate:"+mTask.getStartDate());
    	
        TextView time = (TextView) headView.findViewById(R.id.manage_taskdetails_timeinfo_id);
        TextView remarks = (TextView) headView.findViewById(R.id.manage_taskdetails_remarks_id);
        TextView title = (TextView) headView.findViewById(R.id.manage_taskdetails_title_id);
        
        final TableRow images = (TableRow) headView.findViewById(R.id.manage_taskdetails_pictureRow_id);
        // Without this, a second call after an edit would add a second row of thumbnails next to
        // the old ones.
        images.removeAllViews();
        
        final String[] standard = mTask.getStandard();
        LogUtil.d(LOG_TAG, "initData----->standand:"+standard);
        
        if (standard != null)
        {
        	LogUtil.d(LOG_TAG, "initData----->standand length:"+standard.length);
        	for(int k = 0; k < standard.length; k ++)
        	{
        		SmartImageView iv = new SmartImageView(this);   
        		iv.setLayoutParams(layoutParams);
        		iv.setScaleType(ScaleType.FIT_XY);
        		// Each standard entry is a picture key turned into a thumbnail URL; no_pic is
        		// shown until or unless the image loads.
        		iv.setImageUrl(app.getBucketHelper().getTaskPicThumbnailUrl(standard[k]),R.drawable.no_pic);
        		iv.setOnClickListener(mListener);
        		if (!mImageViews.contains(iv))
        			mImageViews.add(iv);
        		images.addView(iv); 
        	}
        }
        
        title.setText(mTask.getName());
        /* 时间处理 */
        String start = timeToString(mTask.getStartDate());
        String end = timeToString(mTask.getEndDate());
        // Both ends use timeToString, so a task from 1 March to 15 March shows as "3.1-3.15".
        time.setText(start + "-" + end);
        remarks.setText(mTask.getRemarks());
    	// The executions are fetched asynchronously; the header is filled at once, while the list
    	// fills in when searchExecs replies.
    	searchExecs(mTask.getId());
    	
    	LogUtil.d(LOG_TAG, "initData----->END");

    }

    /**
     * Converts one page of executions into beans and appends them, keeping the beans from earlier
     * pages.
     */
    final void initDataFromServer(Exec datas[])
    {
    	LogUtil.d(LOG_TAG, "initDataFromServer->datas:"+datas);
    	LogUtil.d(LOG_TAG, "initDataFromServer->datas length:"+datas.length);
    	
		View loadingView = findViewById(R.id.manage_taskdetails_footloadinglayout_id);
		// Both the loading footer and the empty view are hidden first and shown again only if,
		// after this page, there is still no bean at all.
		loadingView.setVisibility(View.GONE);
		View emptyView = findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);
		
    	// Collects this page's ids in the same order as datas, so the follow-up comment request
    	// covers only the executions just added.
    	String[] execIds = new String[datas.length];
    	for (int i=0; i < datas.length; i++)
    	{
    		Exec exec = datas[i];
    		execIds[i] = exec.getId();
    		
        	LogUtil.d(LOG_TAG, "initDataFromServer->datas:["+i+"]");
        	Comment[] cs = exec.getComments();
        	
        	Manage_TaskDetailsBean bean = new Manage_TaskDetailsBean();
        	// Embedded comments are copied into a fresh list per bean, which
        	// initCommentsFromServer may later clear and refill.
        	ArrayList comments = new ArrayList();
        	
        	if (cs != null)
        	{
        		for (int j=0; j < cs.length; j++)
        		{
            		LogUtil.d(LOG_TAG, "initDataFromServer->comment["+j+"]:"+cs[j].getRemarks());
        			comments.add(cs[j]);
        		}
        	}

    		LogUtil.d(LOG_TAG, "initDataFromServer->id:"+exec.getId());
        	bean.set_id(exec.getId());
        	
        	LogUtil.d(LOG_TAG, "initDataFromServer->CreateDate:"+exec.getCreatedDate());
        	bean.setCreateDate(exec.getCreatedDate());
        	
        	if (exec.getPhotos() != null)
        	{
        	    LogUtil.d(LOG_TAG, "initDataFromServer->Photos length:"+exec.getPhotos().length);
        	    String[] photos = exec.getPhotos();
        	    for (int l=0; l < photos.length; l++)
        	    	LogUtil.d(LOG_TAG, "initDataFromServer->Photos["+l+"]:"+photos[l]);
        	}
        	
        	bean.setPhotos(exec.getPhotos());
        	
    		LogUtil.d(LOG_TAG, "initDataFromServer->Remarks:"+exec.getRemarks());
        	bean.setRemarks(exec.getRemarks());
        	
    		LogUtil.d(LOG_TAG, "initDataFromServer->Store:"+exec.getStore());
        	bean.setStore(exec.getStore());
        	
    		LogUtil.d(LOG_TAG, "initDataFromServer->TaskId:"+exec.getTaskId());
        	bean.setTaskId(exec.getTaskId());
        	
        	bean.setComments(comments);
        	
        	beans.add(bean);

    	}
    	
    	// beans holds every page loaded so far, so this is true only when no execution has ever
    	// been returned, not merely when this page was empty.
    	if (beans.size() == 0)
    	{
    		emptyView.setVisibility(View.VISIBLE);
    		loadingView.setVisibility(View.VISIBLE);
    	}
    			
    	// Called even for an empty page; findComments returns early on a zero-length array.
    	findComments(execIds);
    }

    private void initView() {
        // the task's creator may edit or cancel this performer's task
        if (isCurrentUserCreater()) {
            findViewById(R.id.tv_details_right_edit).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_details_right_edit).setOnClickListener(this);
            findViewById(R.id.tv_details_right_del).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_details_right_del).setOnClickListener(this);
        }
    }

    private boolean isCurrentUserCreater() {

        User creater = mTask.getCreator();
        if (creater != null && app.getCurrentUserId().equals(creater.getId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * On success the caller gets RESULT_OK before this screen finishes, and a failed call leaves
     * the screen open.
     */
    final void removeTask() {

    	RequestParams params = new RequestParams();
    	params.put("taskId", mTask.getId());
    	RestClient.getInstance(app).post(app.getApplicationContext(), "/task/cancel", params, 
    			new MTAsyncHttpResponseHandler(this) {
    		
			@Override
			public void onData(String data) 
			{
		        setResult(RESULT_OK);
		        MTToast.toast(ManageTaskDetailsActivity.this, "取消任务成功");
		        finish();
			}
		});
    }

    /**
     * Requests one page of executions for the task, using the shared page cursor serialized as
     * JSON.
     */
    final void searchExecs(String taskId)
    {
        RequestParams params = new RequestParams();
        params.put("page", Util.toJson(page));
        params.put("taskId", taskId);
        
    	LogUtil.d(LOG_TAG, "searchExecs-->TASKID:"+taskId);
    	
    	RestClient.getInstance(app).get(app.getApplicationContext(), "/task/exec/tid/find", 
    			params, new MTAsyncHttpResponseHandler(this) 
    	{
			@Override
			public void onData(String data) 
			{
				Exec[] execs = Util.genEntity(data, Exec[].class);
				
				initDataFromServer(execs);
				
            	// A full page (20, matching the count set in onCreate) means more may follow:
            	// start moves by the number received and the "more" footer stays visible. A short
            	// page, say 7 rows from start 0, hides the footer and moves start by count, to 20.
            	if (execs.length >= 20)
                {
            		page.setStart(page.getStart() + execs.length);
                    mLoading.setVisibility(View.VISIBLE);
                }
                else
                {
               	 	mLoading.setVisibility(View.GONE);
               	    page.setStart(page.getStart() + page.getCount());
                }
            	
           	 	// Runs after initDataFromServer has appended the beans, so the new rows and any
           	 	// empty view appear together.
           	 	adapter.notifyDataSetChanged();
           	 	
            	// The guide is deferred with post so the list has laid out its rows, because
            	// showUserGuide measures one of them as its anchor.
            	if (execs != null && execs.length > 0)
            	    mListView.post(new Runnable() {
            	        public void run() {
            	            checkUserGuide();
            	        }
            	    });
			}
			
			@Override
			public void onEmpty(String reason)
			{
         	     mLoading.setVisibility(View.GONE);
        	     // Nothing more is shown, but the cursor still moves by a full count, the same as
        	     // after a short page.
        	     page.setStart(page.getStart() + page.getCount());
			}
			
			@Override
			public void onFinish()
			{
                // Restores the footer label that the footer's click handler changed to the loading
                // text, whether the request succeeded or not.
                mLoading.setText("更多");
                super.onFinish();
			}		
		});

    }

    /**
     * Builds a full-screen, focusable popup from the guide layout and points a hand image at the
     * first execution row. Any key or touch dismisses it and notifies the listener if one was
     * given.
     */
    private void showUserGuide(UserGuideListener listener) {
        final PopupWindow window;
        final UserGuideListener l = listener;

        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.user_guide_frame, null);

        window = new PopupWindow(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        window.setContentView(container);
        window.setBackgroundDrawable(new BitmapDrawable());

        window.setOutsideTouchable(true);
        window.setFocusable(true);
        container.requestFocus();
        container.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                window.dismiss();
                if (l != null) {
                    l.onMissionComplete();
                }
                // Returning false leaves the key event unconsumed.
                return false;
            }
        });

        container.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                window.dismiss();
                if (l != null) {
                    l.onMissionComplete();
                }
                return false;
            }
        });

        View anchorView;
        // Child 0 is normally the header when the list sits at the top, so child 1 is the first
        // execution row; its comment area is preferred and the whole row is used if that view is
        // missing.
        if (mListView.getChildCount() > 1) {

            anchorView = mListView.getChildAt(1).findViewById(R.id.manage_taskdetails_item_comment_contentlayout_id);
            if (anchorView == null) {
                anchorView = mListView.getChildAt(1);
            }
        } else {
            anchorView = mListView.getChildAt(0);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int[] location = new int[2];

        // Window coordinates line up with the full-screen popup, so the placeholder below sits
        // exactly over the anchor.
        anchorView.getLocationInWindow(location);
        View knocker = new View(this);

        RelativeLayout.LayoutParams parmsFm = new RelativeLayout.LayoutParams(anchorView.getMeasuredWidth(),
                anchorView.getMeasuredHeight());
        parmsFm.setMargins(location[0], location[1], 0, 0);
        // An id is needed so the hand's RelativeLayout rules can refer to this invisible
        // placeholder.
        knocker.setId(10000);
        container.addView(knocker, parmsFm);

        ImageView hand = new ImageView(this);
        RelativeLayout.LayoutParams parmsHand = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        hand.setImageResource(R.drawable.hand_guide);
        hand.setScaleType(ScaleType.MATRIX);
        // The hand's bottom-right corner is aligned with the placeholder's, so it points at the
        // lower right of the anchored row.
        parmsHand.addRule(RelativeLayout.ALIGN_BOTTOM, knocker.getId());
        parmsHand.addRule(RelativeLayout.ALIGN_RIGHT, knocker.getId());
        container.addView(hand, parmsHand);

        window.showAtLocation((View) this.findViewById(R.id.title_bar), Gravity.TOP, 0, 0);
    }

    /**
     * Formats a timestamp as month.day in a fixed GMT+8 zone, with no year and no zero padding.
     * For example, 0 ms is 08:00 on 1 January 1970 there, which gives "1.1".
     */
    private String timeToString(long milis) {
    	
        Calendar date = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("GMT+8");
        date.setTimeZone(tz);
        date.setTimeInMillis(milis);

        StringBuilder sb = new StringBuilder();
        // Calendar months run from 0, hence the +1.
        int mouth = date.get(date.MONTH) + 1;
        int day = date.get(date.DATE);
        sb.append(mouth + ".");
        sb.append(day);
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is acted on; any other result just falls through to super.
        switch (resultCode) {/* 处理子Activity返回的结果 */
        case RESULT_OK:
            if (MANAGE_TASK_PUBLISH == requestCode) {
                // The caller is told something changed as soon as the edit screen reports success,
                // even if no task comes back with it.
                setResult(RESULT_OK);
                if (data == null) {
                    break;
                }
                Task bean = (Task) data.getSerializableExtra("MANAGE_TASK_COPY");
                if (bean != null) {

                    mTask = bean;
                    
                    // Paging restarts from 0 and the old rows are dropped before initData, so the
                    // reload shows only the edited task's executions.
                    page.setStart(0);
                    beans.clear();
                    View loadingView = findViewById(R.id.manage_taskdetails_footloadinglayout_id);
                    loadingView.setVisibility(View.VISIBLE);
                    
                    adapter.notifyDataSetChanged();

                    initData();

                }
            } else {// 图片浏览器跳到这里
                Bundle bundle = data.getExtras();
                if (bundle == null)
                    break;
                
                // Taken before the images are processed and passed to the adapter below together
                // with the local files.
                Object temp = ManageTaskDetailMagnifyActivity.getExtraData();

                ArrayList<String> images = bundle.getStringArrayList("EDITIMAGES");
                if (images == null || images.size() == 0)
                    return;
                /* 保存到本地，上传，通知更新视图 */
                
                String[] photos = new String[images.size()];
                for (int i = 0; i < images.size(); i ++)
                {
                	LogUtil.d(LOG_TAG, "onActivityResult-->array["+i+"]:"+images.get(i));
                	// The picture key is the file name after the last slash, e.g.
                	// "/sdcard/pics/p1.jpg" gives "p1.jpg", and it is used both for the local copy
                	// and for the upload.
                	String picKey = images.get(i).substring(images.get(i).lastIndexOf("/") + 1);
                	photos[i] = picKey;
                	
                	ByteArrayOutputStream baos = new ByteArrayOutputStream();
                	Bitmap originBitmap = BitmapFactory.decodeFile(images.get(i));
                	originBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                		
                	// Saves a JPEG copy under the local "mttask" picture folder with the key as
                	// its name; the upload below reads that copy, not the original file.
                	boolean saveResult = FileUtil.saveBitmapToJpg(originBitmap, BucketHelper.getPicPath("mttask"), picKey);
                	
                	if (!originBitmap.isRecycled())
                		originBitmap.recycle();
                	
                	// A picture is uploaded only if its local copy was saved, yet its key stays in
                	// photos either way.
                	if (saveResult)
                	{
                		// The upload is posted to the main thread's looper rather than started
                		// inline.
                		new Handler(Looper.getMainLooper()).post(new Runnable(){

        					public void run() {
        						ImageStore.getInstance(app).uploadPic(picKey, new File(BucketHelper.getPicPath("mttask") +picKey), "mttask");
        					}
        					
        				});
                		
                	}
 
                }
                
                // The photo comment carries the keys and an empty remark from the current user,
                // and goes to the exec id last reported by the adapter.
                Comment comment = new Comment();
                comment.setPhotos(photos);
                comment.setRemarks("");
                comment.setUser_id(app.getCurrentUserId());
                comment.setUsername(app.getCurrentUser().getUsername());
                
                addComment(comment, mExeceId);
                
                String[] files = new String[images.size()];
                for (int i=0; i < images.size();i++)
                {
                	files[i] = images.get(i);
                }
                
                // The adapter shows the chosen files from local paths right away, without waiting
                // for the server.
                adapter.addReplyImagesFromFile(temp, files);

            }

            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        // The edit and cancel ids only arrive here for the creator, since initView registers this
        // listener on them only in that case.
        switch (v.getId()) {
        case R.id.title_left_btn:
            finish();
            break;
        case R.id.tv_details_right_edit:
            doEdit();
            break;
        case R.id.tv_details_right_del:
            doCancel();
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        // Pan mode keeps the focused input visible by shifting the window instead of resizing the
        // layout.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.manage_task_details_layout);
        
        // Thumbnail side length in pixels, read once and shared through layoutParams by every
        // header image.
        float pxSize = (float)getResources().getDimensionPixelSize(R.dimen.manage_task_details_piclist);
        layoutParams = new TableRow.LayoutParams((int)pxSize,(int)pxSize);
        layoutParams.setMargins(0, 0, 10, 0);
        
        super.initCommonView();
        
        centerTitle.setText("任务详情");
        
        init();
        // The count of 20 must match the full-page threshold in searchExecs for the "more" footer
        // to appear correctly.
        page.setCount(20);
        page.setStart(0);

        mListView = (ListView) findViewById(R.id.manage_taskdetails_lv_id);

        LayoutInflater inflater = getLayoutInflater();
        headView = inflater.inflate(R.layout.manage_task_details_header, null);

        // The header is added as a non-selectable row, which also makes it child 0 of the list
        // when scrolled to the top.
        mListView.addHeaderView(headView, null, false);

        Intent intent = getIntent();
        if (intent == null)
        {
        	/* 没有传递参数 */
        	MTToast.toast(this, "参数异常");
        	finish();

        }
        else
        {
            // Everything below, including the adapter, footer and creator controls, is set up only
            // when an intent is present.
            mTask = (Task) intent.getExtras().getSerializable("MANAGE_TASK_ALLDATA");
        	// initData starts the first request before the adapter and footer exist; the response
        	// handler in searchExecs uses both.
        	initData();

        
        
        adapter = new ManageTaskDetailsAdapter(this,app,beans);
        adapter.setOnCommentListener(mCommentListener);

        mLoading = new TextView(this);
        mLoading.setText("更多");
        mLoading.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The label is set back to "more" in onFinish of searchExecs.
                mLoading.setText("正在努力的加载中...");
                searchExecs(mTask.getId());
            };
        });
        mLoading.setVisibility(View.GONE);
        mLoading.setGravity(Gravity.CENTER_HORIZONTAL);
        
        mListView.addFooterView(mLoading);
        mListView.setAdapter(adapter);

        initView();
        
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
    
    /**
     * Opens the viewer read-only (ISCHANGEABLE false) with every standard image of the task.
     */
    public void showHeaderIMage()
    {
    	Intent intent = new Intent(ManageTaskDetailsActivity.this, ManageTaskDetailMagnifyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("ISCHANGEABLE", false);
		
		bundle.putStringArray("SHOWIMAGES", mTask.getStandard());
		bundle.putString("MANAGE_TASK_TITLE", "任务图片");
		intent.putExtras(bundle);
		startActivity(intent);
    }

}
