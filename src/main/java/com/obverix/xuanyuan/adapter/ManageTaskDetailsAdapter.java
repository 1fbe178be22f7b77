/*
 * Adapter that turns a list of Manage_TaskDetailsBean into task rows in a list. Each row shows the
 * store name, remarks, date, a photo grid and a reply list built by addRow. Tapping the reply icon
 * opens a full-screen popup; publishing hands the new Comment to the listener and then appends it
 * both to the bean's comment list and to the on-screen reply container, so a later rebind still
 * shows it. Tapping a photo reports the bean id to the listener before starting
 * ManageTaskDetailMagnifyActivity. An ImageViewHolder is handed to that activity through
 * setExtraData and can come back as the tag for addReplyImages, which adds a photo reply under the
 * same row.
 */
package com.obverix.xuanyuan.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.activity.ManageTaskDetailMagnifyActivity;
import com.obverix.xuanyuan.bean.Manage_TaskDetailsBean;
import com.obverix.xuanyuan.rest.entity.Comment;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.view.CommentImageGridAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ManageTaskDetailsAdapter extends ArrayAdapter
{
    private static PopAlertDialog mDialog;

    private static final String LOG_TAG = "ManageTaskDetailsAdapter";
    Activity mContext = null;
    XuanyuanApplication app = null;

    /**
     * Screen density read in the constructor (1 until then) and passed to every
     * CommentImageGridAdapter so grid cells can be sized in pixels.
     */
    private float mDensity = 1f;

    /**
     * Optional callback; every use is null-checked. It receives the bean id before the image
     * viewer or reply popup opens, and each new text comment on publish.
     */
    onCommentListener mCommentListener = null;

    // Opens the magnified image view for the images held by the clicked view's tag
    private View.OnClickListener mImageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ImageViewHolder holder = (ImageViewHolder)v.getTag();
			if (holder!=null&&holder.resIDS!=null) {
				if (mCommentListener!=null)
					mCommentListener.onExceIdChanged(holder.detailsbean.get_id());
				Intent intent = new Intent(mContext, ManageTaskDetailMagnifyActivity.class);
		        Bundle bundle = new Bundle();
		        bundle.putBoolean("ISCHANGEABLE", false); //设置是否可以添加图片
		        bundle.putStringArray("SHOWIMAGES", holder.resIDS);
		        bundle.putString("MANAGE_TASK_TITLE","任务图片");

		        ManageTaskDetailMagnifyActivity.setExtraData(holder);
		        intent.putExtras(bundle);
		        mContext.startActivityForResult(intent,0);
			}
		}
	};
  	/**
	 * 用来实例化XML布局文件
	 */
	private final LayoutInflater mInflater;

    /**
     * Resource id 0 is passed to the superclass because getView inflates main_content_layout
     * itself and never uses ArrayAdapter's default view creation; the list is the item source
     * behind getItem and getCount.
     */
    public ManageTaskDetailsAdapter(Activity context, XuanyuanApplication app, List<Manage_TaskDetailsBean> list)
	{
        super(context, 0, list);
		this.mContext = context;
		this.app = app;
		
		DisplayMetrics metrics= new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		
		// Density is pixels per dp, e.g. 2.0 means a 48dp cell is drawn 96 pixels wide.
		mDensity = metrics.density;
	    mInflater= LayoutInflater.from(context);
    }    
    /**
     * Appends the comment to the bean's list, creating the list if it is null, so getView
     * rebuilding the row from the bean keeps it. It also adds a row to the container at once, so
     * no notifyDataSetChanged is needed. A null bean leaves everything unchanged.
     */
    final void addContent(Manage_TaskDetailsBean detailsbean, Comment comment, long timeMillis, ViewGroup container)
    {
    	if (detailsbean!=null) {
    		ArrayList<Comment> comments = detailsbean.getComments();
    		if (comments==null) {
    			comments = new ArrayList<Comment>();
    			detailsbean.setComments(comments);
    		}
    		// updateView hides the reply container when the bean had no comments, so the first
    		// added reply must make it visible again.
    		container.setVisibility(View.VISIBLE);
    		ViewParent parent = container.getParent();
    		if (parent instanceof View)
    			((View)parent).setVisibility(View.VISIBLE);
    		comments.add(comment);
    		container.addView(addRow(comment, detailsbean, container, false));
    		
    	}
    }

    /**
     * Same flow as addContent, but builds a comment holding only the photo ids and the current
     * user's name. With no remarks, addRow shows blank text above the grid.
     */
    private void addImage(Manage_TaskDetailsBean detailsbean, String[] ids, ViewGroup container, long timeMillis,boolean isLocal)
    {
    	if (detailsbean!=null) {
    		ArrayList<Comment> comments = detailsbean.getComments();
    		if (comments==null) {
    			comments = new ArrayList<Comment>();
    			detailsbean.setComments(comments);
    		}
    		container.setVisibility(View.VISIBLE);
    		ViewParent parent = container.getParent();
    		if (parent instanceof View)
    			((View)parent).setVisibility(View.VISIBLE);
    		Comment comment = new Comment();
    		comment.setPhotos(ids);
    		// Requires a current user on the application object.
    		comment.setUsername(app.getCurrentUser().getUsername());
    		comments.add(comment);
    		container.addView(addRow(comment, detailsbean, container, isLocal));
    		
    	}
    }
    
    /**
     * Inflates details_content_layout and reads its children by position: 0 is the username, 1 the
     * remark text and 2 the photo grid. The layout's child order must match. A null comment yields
     * a "no data" row.
     */
    private View addRow(Comment comment, final Manage_TaskDetailsBean detailsbean, ViewGroup container, boolean isLocal)
    {
		LogUtil.d(LOG_TAG,"perData");

    	if (comment!=null) {
			LogUtil.d(LOG_TAG,"addRow-->ID:"+comment.getId());
			LogUtil.d(LOG_TAG,"addRow-->time:"+comment.getCreated_date());
			LogUtil.d(LOG_TAG,"addRow-->Remarks:"+comment.getRemarks());
			LogUtil.d(LOG_TAG,"addRow-->UserId:"+comment.getUser_id());
			LogUtil.d(LOG_TAG,"addRow-->Username:"+comment.getUsername());
			LogUtil.d(LOG_TAG,"addRow-->Photos:"+comment.getPhotos());
			String [] hh = comment.getPhotos();
			if(hh!=null)
			{
				LogUtil.d(LOG_TAG,"addRow-->photos length:"+hh.length);
				for(int i=0;i<hh.length;i++)
				{
					LogUtil.d(LOG_TAG,"addRow-->photo["+i+"]:"+hh[i]);
					
				}
			}
    	}
        RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.details_content_layout, null); 
		
    	TextView username = (TextView)layout.getChildAt(0);
    	TextView text = (TextView)layout.getChildAt(1);
    	GridView images = (GridView)layout.getChildAt(2);
		// Cleared first so a comment without a username shows nothing rather than the layout's
		// default text.
		username.setText("");
    	if (comment==null) {
			text.setVisibility(View.VISIBLE);
			text.setText("no data");
			images.setVisibility(View.GONE);
    	} else {
			if(comment.getUsername()!=null)
			username.setText(comment.getUsername()+":");
			if (comment.getRemarks()!=null)
			{
				LogUtil.d(LOG_TAG,"addRow------->"+comment.getRemarks());
				text.setVisibility(View.VISIBLE);
				text.setText((comment.getRemarks()));
				images.setVisibility(View.GONE);
			}
			else
				text.setText("  ");
	    	// Runs after the remarks branch and overrides its GONE on the grid. For example, a
	    	// comment with remarks and two photos shows both the text and a two-cell grid.
	    	if (comment.getPhotos()!=null&&comment.getPhotos().length>0) {
	    		final String [] photos = comment.getPhotos();
				text.setVisibility(View.VISIBLE);
	    		images.setVisibility(View.VISIBLE);
	    		// The holder records which container and bean the viewer was opened for, so photos
	    		// returned from it can be appended to this same reply list.
	    		final ImageViewHolder holder = new ImageViewHolder(this);
	    		holder.container = container;
	    		holder.detailsbean = detailsbean;
	    		holder.resIDS = photos;
	    		images.setAdapter(new CommentImageGridAdapter(photos, mContext, mDensity,app));   
	    		// The tapped position is ignored; the viewer always receives the comment's whole
	    		// photo array.
	    		images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView arg0, View arg1, int arg2,
							long arg3) {
						if (mCommentListener!=null)
							mCommentListener.onExceIdChanged(detailsbean.get_id());
						Intent intent = new Intent(mContext, ManageTaskDetailMagnifyActivity.class);
				        Bundle bundle = new Bundle();
				        bundle.putBoolean("ISCHANGEABLE", false); //设置是否可以添加图片
				        bundle.putStringArray("SHOWIMAGES", photos);
				        bundle.putString("MANAGE_TASK_TITLE","任务图片");
				  
				        ManageTaskDetailMagnifyActivity.setExtraData(holder);
				        intent.putExtras(bundle);
				        mContext.startActivityForResult(intent,0);
					}
    	        	
                });
	    	}
	    	else
	    	{
				text.setVisibility(View.VISIBLE);
	    		images.setVisibility(View.GONE);
	    	} 
    	}
        return layout;
    }

    final void getPopWindow(Manage_TaskDetailsBean data, ViewGroup container)
    {
    	showPopWindow(mContext, container, data);

    }
    /**
     * Fields are read in GMT+8 whatever the device zone is.
     */
    private String timeToMinute(long timeMillis)
    {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(timeMillis);
    	calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    	
    	return "";
    }

    /**
     * Formats as month.day with no zero padding and adds 1 because Calendar months start at 0. A
     * time falling on March 5 in GMT+8 gives "3.5".
     */
    private String timeToString(long timeMillis)
    {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    	calendar.setTimeInMillis(timeMillis);
    	int month = calendar.get(Calendar.MONTH);
    	int day = calendar.get(Calendar.DAY_OF_MONTH);
    	return (month+1)+"."+day;
    }
    
    /**
     * Binds one task row, which may be a recycled view. Reply rows and visibilities are therefore
     * reset on each call rather than assumed. A null bean leaves the row showing whatever it
     * showed before.
     */
    private void updateView(LinearLayout container, final Manage_TaskDetailsBean data)
	    {
	    	LogUtil.d(LOG_TAG,"updateView:---------STEP 1");
	    	if (data!=null) {
	    		
	    		LogUtil.d(LOG_TAG,"updateView:---------STEP 2");
	    		final GridView images = (GridView)container.findViewById(R.id.details_contentIcon);
	    		TextView storeView = (TextView) container.findViewById(R.id.details_locateText);
	    		TextView marketview = (TextView) container.findViewById(R.id.details_marketContentText);
	    		marketview.setText(data.getRemarks());
	    		TextView timeView = (TextView)container.findViewById(R.id.details_timeText);
	    		timeView.setText(timeToString(data.getCreateDate()));
				
	    		storeView.setText(data.getStore().getName());
	    		ImageView reply = (ImageView)container.findViewById(R.id.details_commentIcon);
	    		final ViewHolder holder = new ViewHolder(this);
	    		// The click reads the bean and reply container back from the icon's tag, set a few
	    		// lines below, not from captured variables.
	    		reply.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ViewHolder holder = (ViewHolder)v.getTag();
						
						if (holder!=null) {
				    		if (mCommentListener!=null)
				    			mCommentListener.onExceIdChanged(holder.data.get_id());
							getPopWindow(holder.data, holder.replyContainer);
						}
					}
				});
	    		LinearLayout replyContainer = (LinearLayout) container.findViewById(R.id.details_contentReplyInner);	
	    		holder.data = data;
	    		holder.container = container;
	    		holder.replyContainer = replyContainer;
	    		reply.setTag(holder);
	    		final String[] photos = data.getPhotos();
	    		// Points at the reply container, so photos returned from the viewer for the task's
	    		// own images are added as a new reply under this task.
	    		final ImageViewHolder imageholder = new ImageViewHolder(this);
	    		imageholder.container = replyContainer;
	    		imageholder.detailsbean = data;
	    		imageholder.resIDS = photos;
	    		
	    		// The grid only gets an adapter and click handler when the task has photos.
	    		if (photos!=null) {
		    		images.setAdapter(new CommentImageGridAdapter(photos, mContext, mDensity,app));   
		    		images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView arg0, View arg1, int arg2,
								long arg3) {
							if (mCommentListener!=null)
								mCommentListener.onExceIdChanged(data.get_id());
							Intent intent = new Intent(mContext, ManageTaskDetailMagnifyActivity.class);
					        Bundle bundle = new Bundle();
					        bundle.putBoolean("ISCHANGEABLE", false); //设置是否可以添加图片
					        bundle.putStringArray("SHOWIMAGES", photos);
					        bundle.putString("MANAGE_TASK_TITLE","任务图片");
					  
					        ManageTaskDetailMagnifyActivity.setExtraData(imageholder);
					        intent.putExtras(bundle);
					        mContext.startActivityForResult(intent,0);
						}
	    	        	
	                });
	    		}
	    		// Clearing first stops a recycled row from piling the new bean's replies on top of
	    		// the previous bean's rows.
	    		replyContainer.removeAllViews();
	    		LogUtil.d(LOG_TAG,"updateView:---------STEP 5");
	    		ArrayList<Comment> comments = data.getComments();
		    	// A null or empty list hides both the reply container and its separator line. With
		    	// three comments, three rows are added in list order.
		    	if (comments==null||comments.size()==0) {
	    			replyContainer.setVisibility(View.GONE);
	    			container.findViewById(R.id.details_contentCommentLine).setVisibility(View.GONE);;
	    		} else {
		    		container.findViewById(R.id.details_contentCommentLine).setVisibility(View.VISIBLE);;
		    		LogUtil.d(LOG_TAG,"updateView:---------STEP 6");
		    		if (comments.size()> 0)
		    			replyContainer.setVisibility(View.VISIBLE);
		    		else
		    			replyContainer.setVisibility(View.GONE);
		    		for (int i=0; i<comments.size(); i++)
		    			replyContainer.addView(addRow(comments.get(i), data, replyContainer, false));
	    		}
	    		
	    		
	    		
	    	}
	    }
	    

	    static class PopAlertDialog extends Dialog
	    {
			protected PopAlertDialog(Context context) {
				super(context);
			}
			@Override
			public boolean onTouchEvent(MotionEvent event)
			{
				cancel();
				return false;
			}
	    }
	    
	    /**
	     * Carries the bean and its reply container from updateView to the reply icon's click
	     * handler through the view tag.
	     */
	    static class ViewHolder 
	    {
	    	final ManageTaskDetailsAdapter adapter;
	    	Manage_TaskDetailsBean data;
	    	LinearLayout container;
	    	LinearLayout replyContainer;
	    	ViewGroup inputLayout;
	    	EditText input;
	    	Button publish;
	    	int [] resIDS;
	    	
	    	ViewHolder(ManageTaskDetailsAdapter adapter) 
	    	{
	    		this.adapter = adapter;
	    		data = null;
	    		container = null;
	    		replyContainer = null;
	    		inputLayout = null;
	    		input = null;
	    		publish = null;
	    		resIDS = null;
	    	}
	    }
	    
	    /**
	     * Carries the bean, the container that should receive new reply rows and the photo ids
	     * shown. It goes to the magnify activity through setExtraData and is expected back as the
	     * tag for addReplyImages.
	     */
	    static class ImageViewHolder 
	    {
	    	final ManageTaskDetailsAdapter adapter;
	    	Manage_TaskDetailsBean detailsbean;
	    	ViewGroup container;
	    	String [] resIDS;
	    	
	    	ImageViewHolder(ManageTaskDetailsAdapter adapter) {
	    		this.adapter = adapter;
	    		detailsbean = null;
	    		container = null;
	    		resIDS = null;
	    	}
	    }
	    
    
    /**
     * Does nothing unless the tag is an ImageViewHolder and photos is non-null. Otherwise it adds
     * a photo reply under the holder's container.
     */
    public void addReplyImages(Object tag,String [] photos,long timeMillis) {
    	if (tag!=null&&photos!=null&&tag instanceof ImageViewHolder) {
    		ImageViewHolder holder = (ImageViewHolder)tag;
    		addImage(holder.detailsbean, photos, holder.container, timeMillis,false);
    	}
    }
    
    /**
     * Same check as addReplyImages, but stamps the reply with the current time and marks it as
     * local.
     */
    public void addReplyImagesFromFile(Object tag,String [] photos) {
    	if (tag!=null&&photos!=null&&tag instanceof ImageViewHolder) {
    		ImageViewHolder holder = (ImageViewHolder)tag;
    		Calendar calendar = Calendar.getInstance();
    		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    		addImage(holder.detailsbean, photos, holder.container, calendar.getTimeInMillis(),true);
    	}
    }

    
    //展示一个List中的一个item，这个函数是程序员编写的数据和最终ListView中显示的连接方式
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{

		//得到这一项关联的数据
		Manage_TaskDetailsBean mPicture = (Manage_TaskDetailsBean) getItem(position);
		
		LinearLayout layout=null;

		// A new row is inflated only when ListView offers no recycled view; either way updateView
		// rebinds all of its content.
		if (convertView == null)
		{
			convertView=mInflater.inflate(R.layout.main_content_layout,parent,false);
		}
		layout = (LinearLayout)convertView;
		updateView(layout, mPicture);
		// Only the last row hides its divider; others set it visible again because a recycled view
		// may have been last before. With three items, position 2 hides it.
		if (position==getCount()-1) {
			convertView.findViewById(R.id.details_contentDivider).setVisibility(View.GONE);
		}
		else
			convertView.findViewById(R.id.details_contentDivider).setVisibility(View.VISIBLE);
		return convertView;
	 
	}
	
	/**
	 * Replaces any earlier listener; passing null turns off all callbacks.
	 */
	public void setOnCommentListener(onCommentListener mCommentListener)
	{
		this.mCommentListener = mCommentListener;
	}
	
	/**
	 * Shows a focusable full-screen popup at the bottom of the container's window for typing a
	 * reply to the given bean. Touch or the back key dismisses it, and Publish builds and appends
	 * the comment.
	 */
	public void showPopWindow(final Activity context, final ViewGroup container, final Manage_TaskDetailsBean bean) 
	{

		LayoutInflater inflater = (LayoutInflater)context
									 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.details_popupwindow_layout, null);
		final PopupWindow popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		
		DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        view.findViewById(R.id.container);
        
        // PopupWindow needs a background for outside touches and the back key to dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        view.requestFocus();
        // Any touch delivered to the popup's root view dismisses it. Returning false leaves the
        // event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				popupWindow.dismiss();
				return false;
			}
		});
        view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checks only the key-up of BACK, so one press dismisses once rather than reacting
				// to both down and up.
				if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK))  
				{
					popupWindow.dismiss();
				}
				return false;
			}
		});
        final Button publish = (Button) view.findViewById(R.id.details_popupwindow_publish);
        final EditText input = (EditText)view.findViewById(R.id.details_popupwindow_input);
        publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is dismissed first, then the comment is built. Empty input still
				// produces a comment with empty remarks.
				popupWindow.dismiss();
				Comment comment = new Comment();
	    		Calendar calendar = Calendar.getInstance();
	    		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				comment.setRemarks(input.getText().toString());
				comment.setUsername(app.getCurrentUser().getUsername());
				comment.setUser_id(app.getCurrentUserId());
				if (mCommentListener!=null)
	    			mCommentListener.onContentReady(comment);
				addContent(bean, comment, calendar.getTimeInMillis(), container);
			}
		});
	    
        popupWindow.showAtLocation(container, Gravity.BOTTOM, 0, 0);                                      

	}
}
