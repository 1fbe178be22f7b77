/*
 * Shows visit records in seven swipeable day pages, one VisitRecordBaseFragment per weekday, all
 * built up front in onCreate and kept in fragmentList, which the pager adapter reads from. The
 * user shown comes from the CURRENT_USER extra or, failing that, the app's current user. The
 * right-hand 成员 button opens a member picker, and its reply replaces curUser, passes it to every
 * fragment and refreshes only the page at curIndex. curIndex follows the selected page and is sent
 * to VisitPlanActivity along with curUser. The title adds the user's name whenever the user shown
 * differs from the logged-in one.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.activity.fragment.VisitRecordBaseFragment;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.view.CustomTabPageIndicator;

import java.util.ArrayList;

/**
 * 拜访记录
 */
public class VisitRecordActivity extends FragmentActivity{
	
	/**
	 * Request code that onActivityResult matches to recognise the member picker's reply.
	 */
	private final static int SELECT_MEMBER = 100;
	private final static String tag="VisitManageActivity";
	
	final static String[] CONTENT = new String[] { "周一","周二","周三","周四","周五","周六","周日" };
	/**
	 * Being static, this is evaluated once when the class loads and shared by every instance; it
	 * sets the starting page, which pages load data and which selections raise a warning.
	 */
	static int dayWeek = DateUtil.getTodayOfWeek(); 
	/**
	 * Index of the page in view; onCreate starts it at dayWeek and onPageSelected keeps it
	 * current.
	 */
	int curIndex;
	
	/**
	 * Holds the seven day fragments in page order; the adapter returns entries from here instead
	 * of creating new ones, so index i is the page for CONTENT[i].
	 */
	ArrayList fragmentList = new ArrayList();
	private XuanyuanApplication app = null;
	private TextView mTitle = null;
	private TextView mRight = null;
	private View mLayoutTxtRight = null;
	private View mLayoutBtnRight = null;
	private Button mBtnRight = null;
	private ViewPager pager = null;
	User curUser = null;
	private boolean isFirst = false;
	private CustomTabPageIndicator indicator = null;
	
	private void initUser() {
		User currentUser = null;
		Intent intent = getIntent();
		if (intent != null) {
			currentUser = (User) intent.getSerializableExtra("CURRENT_USER");
		} 
		// Falls back to the logged-in user when the intent carries no CURRENT_USER extra, so
		// curUser is set before onCreate reads its id.
		if (null == currentUser) {currentUser = app.getCurrentUser();}
		
		curUser = currentUser;
		// onCreate calls this before it builds the fragments, so the list is empty at that point
		// and each new fragment gets curUser when it is created instead.
		for (int i = 0; i < fragmentList.size(); i++) {
			VisitRecordBaseFragment f = (VisitRecordBaseFragment)fragmentList.get(i);
			f.setCurUser(currentUser);
		}
	}

	protected void handleLeftBack() {
		finish();
	}

	protected void handleRight() {
		Intent i = new Intent(this, ContactSingleSeleListActivity.class);
		i.putExtra("TITLE", "选择成员");
		i.putExtra("CONTACTSINGLE_DATAFROM", 2);
		startActivityForResult(i, SELECT_MEMBER);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply with the SELECT_MEMBER code and non-null data changes anything;
		// cancellation and other codes leave the state as it is.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
				case SELECT_MEMBER:
					if (data != null) {
						ContactInfo contact = (ContactInfo) data.getSerializableExtra("CONTACTSINGLE_USERINFO");
						// Builds a minimal User from the picked contact, with only the id and the
						// username set.
						User user = new User();
						user.setId(contact.getItemId());
						user.setUsername(contact.getNickName());
						// Picking the user already shown does nothing, which avoids a needless
						// reload.
						if (!curUser.getId().equals(user.getId())) {
							curUser = user;
							if (!curUser.getId().equals(app.getCurrentUserId())) {
								setTitle("拜访记录"+"("+curUser.getUsername()+")");
							} else {
								setTitle("拜访记录");
							}
							//reload all Fragments current user
							for (int i = 0; i < fragmentList.size(); i++) {
								VisitRecordBaseFragment f = (VisitRecordBaseFragment)fragmentList.get(i);
								f.setCurUser(user);
							}
							// Only the visible page reloads now; the other fragments just hold the
							// new user.
							VisitRecordBaseFragment f = (VisitRecordBaseFragment)fragmentList.get(curIndex);
							f.refreshData();
						}
					}
					break;
				}
				break;
			case RESULT_CANCELED:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (XuanyuanApplication) this.getApplication();
		setContentView(R.layout.visit_record_layout);
		isFirst = true;
		FragmentPagerAdapter adapter = new VisitRecordFragmentPageAdapter(this,getSupportFragmentManager());

		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);
		indicator = (CustomTabPageIndicator)findViewById(R.id.indicator);
		
		indicator.setOnPageChangeListener(new OnPageChangeListener() {     
            @Override 	
            public void onPageScrollStateChanged(int index) {    
                LogUtil.d("page change", "onPageScrollStateChanged--->" + index);
            }    
   
            @Override 	
            public void onPageScrolled(int index, float arg1, int arg2) {   
                //index: 当前页，arg1：偏移百分比，arg2： 偏移像素
                //action down, scroll state: 1, action up ,scroll stat :2
                //当没有操作或者scroll sucess后，state：0
            	LogUtil.d("page change", "onPageScrolled--->" + index + "," + arg2);
            }    
    
            @Override    
            public void onPageSelected(int index) {    
                LogUtil.d("page change", "onPageSelected--->" + index);
            	curIndex = index;
				// Pages after today's index count as future days; selecting one shows a warning
				// but still switches the page.
				if (index > dayWeek) {
					MTToast.toast(VisitRecordActivity.this, "您选择的日期大于当前日期");
				}
            }
        }); 
		
		//init user after init viewpager
		initUser();
		
		for (int i = 0; i < CONTENT.length; i++) {
			VisitRecordBaseFragment f = new VisitRecordBaseFragment();
			f.setDayWeek(i);
			// When dayWeek is 0 every page loads data; otherwise only pages up to and including
			// dayWeek load, so dayWeek 3 loads pages 0 to 3 and not pages 4 to 6.
			if (dayWeek == 0) {
				f.setShouldLoadData(true);
			} else {
				if (i <= dayWeek) {
					f.setShouldLoadData(true);
				} else {
					f.setShouldLoadData(false);
				}
			}
			f.setCurUser(curUser);
			fragmentList.add(f);
		}
		curIndex = dayWeek;
		// Binds the indicator to the pager and opens on today's page.
		indicator.setViewPager(pager,curIndex);
		
		//title bar
		mTitle = (TextView)findViewById(R.id.txt_header_title);
		
		//为右边文字按钮初始化事件监听
		mLayoutTxtRight = findViewById(R.id.layout_txt_right);
		mRight = (TextView)findViewById(R.id.txt_right);
		mRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleRight();
			}
		});

		//为左边按钮初始化事件监听
		findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleLeftBack();
			}
		});

		//为右边按钮初始化事件监听
		mLayoutBtnRight = findViewById(R.id.layout_btn_right);
		mBtnRight = (Button)findViewById(R.id.btn_right);
		mBtnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleRight();
			}
		});

		// Both right-hand areas start hidden; setRightInfo(String) then shows only the text area,
		// labelled 成员.
		mLayoutTxtRight.setVisibility(View.GONE);
		mLayoutBtnRight.setVisibility(View.GONE);
		setRightInfo("成员");
		if (!curUser.getId().equals(app.getCurrentUserId())) {
			setTitle("拜访记录"+"("+curUser.getUsername()+")");
		} else {
			setTitle("拜访记录");
		}
		// open the visit plan for the current user and day
		findViewById(R.id.visit_record_to_plan).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentPlan = new Intent(VisitRecordActivity.this,VisitPlanActivity.class);
				intentPlan.putExtra("CURRENT_USER", curUser);
				// The extra key is spelled CURRREN_DAY, and the receiving activity must read that
				// exact key.
				intentPlan.putExtra("CURRREN_DAY", curIndex);
				startActivity(intentPlan);
			}
		});
	}
	
	class VisitRecordFragmentPageAdapter extends FragmentPagerAdapter{
		final VisitRecordActivity activity;
		public VisitRecordFragmentPageAdapter(VisitRecordActivity activity, FragmentManager fm) {
			super(fm);
			this.activity = activity;
		}
		
		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public VisitRecordBaseFragment getItem(int position) {
			return (VisitRecordBaseFragment)activity.fragmentList.get(position);
		}
		
		@Override   
	    public CharSequence getPageTitle(int position) {   
	        // getCount returns CONTENT.length, so positions 0 to 6 map straight to a day name and
	        // the modulo leaves them unchanged.
	        return CONTENT[position % CONTENT.length];   
	    }   
	}
	
	/**
	 * Shows the image button with the given background, or hides it when resId is 0; the text area
	 * is hidden in both cases.
	 */
	protected void setRightInfo(int resId) {
		mLayoutTxtRight.setVisibility(View.GONE);
		if (resId == 0) {
			mLayoutBtnRight.setVisibility(View.GONE);
		} else {
			mLayoutBtnRight.setVisibility(View.VISIBLE);
			mBtnRight.setBackgroundResource(resId);
		}
	}
	
	/**
	 * Null or empty text hides the text area; the image button is hidden in both cases.
	 */
	protected void setRightInfo(String txt) {
		mLayoutBtnRight.setVisibility(View.GONE);
		if (txt != null && !txt.equals("")) {
			mLayoutTxtRight.setVisibility(View.VISIBLE);
			mRight.setText(txt);
		} else {
			mLayoutTxtRight.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Overrides Activity.setTitle to write into the custom header TextView, because onCreate
	 * removes the window's own title bar.
	 */
	public void setTitle(int resId) {
		mTitle.setText(resId);
	}
	public void setTitle(CharSequence text) {
		mTitle.setText(text);
	}
}
