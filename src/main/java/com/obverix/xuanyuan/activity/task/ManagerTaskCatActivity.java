/*
 * Hosts two pager pages, tasks the user published and tasks the user executes, with two buttons
 * and a tab indicator kept in step with the current page. The right-menu action sends the troop's
 * members as JSON to a member picker. The contacts picked there come back, are reduced to id and
 * client id pairs, and go on to the publish screen. When publishing ends with RESULT_OK, each page
 * fragment receives the result under request code 1000; other unmatched successful results reach
 * the fragments unchanged.
 */
package com.obverix.xuanyuan.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.Button;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.activity.ManageTaskPublishActivity;
import com.obverix.xuanyuan.activity.SelectTroopMemberActivity;
import com.obverix.xuanyuan.activity.task.fragment.MyExcuteTaskFragment;
import com.obverix.xuanyuan.activity.task.fragment.MyTaskFragment;
import com.obverix.xuanyuan.base.CommonFragmentActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.view.CustomTabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ManagerTaskCatActivity extends CommonFragmentActivity{
	Button leftMenu;
	Button rightMenu;
	private ViewPager pager = null;
	ArrayList fragmentList = null;
	CustomTabPageIndicator indicator = null;
	/**
	 * Page titles. Its length sets the pager's page count, so it must match the number of
	 * fragments added in onCreate.
	 */
	static final String[] CONTENT = new String[] { "我发布的任务", "我执行的任务" };
	private static final int MNG_TASK_SELECTUSER = 2;
	private static final int MNG_TASK_PUBLISH = 100;
	
	/**
	 * 获取选择信息
	 * 
	 * @param data
	 */
	private String getCheckedUsers(String data) {
		ArrayList<Map> chatlist = new ArrayList<Map>();
		// A null or empty parse returns null, which onActivityResult reads as no executor chosen.
		ContactInfo[] ids = Util.genEntity(data, ContactInfo[].class);
		if (ids == null || ids.length == 0) {
			return null;
		}
		// Each contact becomes a two-key map. For example, two picked contacts give a JSON array
		// of two objects, each holding only an id and a client id.
		for (ContactInfo cd : ids) {
			Map<String, String> chat = new HashMap<String, String>(2);
			chat.put(User.FieldNames.ID, cd.getItemId());
			chat.put(User.FieldNames.CLIENTID, cd.getClientId());
			chatlist.add(chat);
		}
		return Util.toJson(chatlist);
	}
	
	/**
	 * 获取群成员Json表示
	 */
	private String getSelectedMembers() {
		ArrayList<ContactInfo> contactlist = new ArrayList<ContactInfo>();

		ArrayList<Member> members = TroopHelper.getInstance(app)
				.getAllMembers();

		// Members lacking a user or a username are skipped, so the picker never receives them.
		for (Member member : members) {
			if (member.getUser() == null
					|| member.getUser().getUsername() == null) {
				// 发现有异常数据
				continue;
			}

			ContactInfo ci = new ContactInfo();
			// Without an avatar, the icon URL is built from the user id: an id of abc gives
			// abc.jpg.
			if (member.getUser().getAvatar() == null) {
				ci.setIconUrl(member.getUser().getId() + ".jpg");
			} else {
				ci.setIconUrl(member.getUser().getAvatar());
			}
			ci.setType(0);
			ci.setPhoneNum(member.getUser().getMobile());
			ci.setNickName(member.getUser().getUsername());
			ci.setClientId(member.getUser().getClientid());
			ci.setStatus(member.getUser().isActivated());
			ci.setItemId(member.getUser().getId());
			ci.setRole(member.getRole());
			contactlist.add(ci);
		}
		return Util.toJson(contactlist);
	}
	
	@Override
	protected void handleRight() {
		// Trial accounts get a toast and never reach the picker.
		if(app.isTryUser()){
			MTToast.toast(this, "您当前登录的是体验帐号，请正式注册后使用该功能");
			return;
		}
		Intent intent = new Intent(this, SelectTroopMemberActivity.class);
		intent.putExtra("SELECTED_MEMBER", getSelectedMembers());
		intent.putExtra("SELECTED_TITLE", "选择执行人");
		startActivityForResult(intent, MNG_TASK_SELECTUSER);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on. Cancelled or other results are dropped, so the fragments
		// never see them.
		switch(resultCode) {
			case RESULT_OK: {
				switch(requestCode) {
					case MNG_TASK_SELECTUSER://选择用户
						Intent intent = new Intent(this, ManageTaskPublishActivity.class);
						// With no returned data, the publish screen still opens, just without a
						// SELECTED_MEMBER extra.
						if(data!=null){
							String members = getCheckedUsers(data
								.getStringExtra("contacts"));
							// An empty selection stops the flow here, and the publish screen is
							// not started.
							if(members==null){
								MTToast.toast(this, "请选择执行人以继续发布任务");
								return;
							}
							intent.putExtra("SELECTED_MEMBER", members);
						}
						
						startActivityForResult(intent,MNG_TASK_PUBLISH);
						break;
					// Every fragment gets the publish result under code 1000 rather than
					// MNG_TASK_PUBLISH.
					case MNG_TASK_PUBLISH:
						for(Fragment f:(ArrayList<Fragment>)fragmentList)
							f.onActivityResult(1000, resultCode, data);
						break;
					// Any other request code is passed through to every fragment unchanged.
					default:
						//调用子Fragment的回调
						for(Fragment f:(ArrayList<Fragment>)fragmentList)
							f.onActivityResult(requestCode, resultCode, data);
						break;
				}
				break;
			}
			case RESULT_CANCELED:
			default:
				break;
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_manager_task_cat);
        setTitle("");
        
        findViewById(R.id.ll_menu).setVisibility(View.VISIBLE);
        
        leftMenu = (Button)findViewById(R.id.btn_left);
        leftMenu.setText("我发布的");
        leftMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				leftMenu.setSelected(true);
				rightMenu.setSelected(false);
				indicator.setCurrentItem(0);
			}
		});
        
        rightMenu = (Button)findViewById(R.id.btn_right);
        rightMenu.setText("我执行的");
        rightMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				leftMenu.setSelected(false);
				rightMenu.setSelected(true);
				indicator.setCurrentItem(1);
			}
		});
		
		// The initial button state matches page 0, which the pager shows first.
		leftMenu.setSelected(true);
        rightMenu.setSelected(false);
		
	    //操作事件绑定
		findViewById(R.id.btn_right_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleRight();
			}
		});
        
        // The adapter reads activity.fragmentList only when asked for a page, so the list must be
        // filled before setAdapter is called below.
        VisitFragmentPageAdapter mAdapter = new VisitFragmentPageAdapter(this, getSupportFragmentManager());
    	
    	//初始化Fragment
    	fragmentList = new ArrayList();
    	// Order matters: index 0 is the published-tasks page and index 1 the executed one,
    	// matching CONTENT and the button handlers.
    	MyTaskFragment fragment = new MyTaskFragment();
    	fragmentList.add(fragment);
    	
    	MyExcuteTaskFragment mif = new MyExcuteTaskFragment();
    	fragmentList.add(mif);
    	
        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(mAdapter);

        indicator = (CustomTabPageIndicator)findViewById(R.id.indicator);
		
        // The listener goes on the indicator, which is then bound to the pager. onPageSelected
        // keeps the buttons in step when the user swipes; positions other than 0 and 1 leave them
        // unchanged.
        indicator.setOnPageChangeListener(new OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
				LogUtil.d("page change", "onPageScrollStateChanged--->"+state);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				LogUtil.d("page change", "onPageScrolled--->"+position+","+positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				LogUtil.d("page change", "onPageSelected--->"+position);
				if(position==0){
					leftMenu.setSelected(true);
					rightMenu.setSelected(false);
				}else if(1==position){
					leftMenu.setSelected(false);
					rightMenu.setSelected(true);
				}
			}
        	
        });
        indicator.setViewPager(pager);
    }

    /**
     * Serves pages from the activity's fragment list, one per entry in CONTENT.
     */
    static class VisitFragmentPageAdapter extends FragmentPagerAdapter{

    	final ManagerTaskCatActivity activity;
		public VisitFragmentPageAdapter(ManagerTaskCatActivity activity,FragmentManager fm) {
			super(fm);
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) activity.fragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
	        // The modulo keeps the title index inside CONTENT: with two titles, position 3 would
	        // map to title 1.
	        return CONTENT[position % CONTENT.length];
		}
    	
    }
}
