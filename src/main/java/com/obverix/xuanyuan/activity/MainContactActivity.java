/*
 * Shows the troop's contacts, meaning its members and any team with a non-zero count, in a list
 * with a letter side bar and a search box, and opens a chat or the team details on tap. updateView
 * starts a background thread that runs initData to fill mArray from TroopHelper and wraps it in a
 * new MainContactAdapter, then messages handler. The handler runs initView on the main thread and
 * clears isLoading. initView attaches a floating letter overlay to the window, which
 * removeDialogTxt detaches before each re-add, on back and on destroy. showListMode selects the
 * item-click behaviour.
 */
package com.obverix.xuanyuan.activity;

import com.obverix.xuanyuan.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.Team;
import com.obverix.xuanyuan.rest.entity.Troop;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.MD5Util;
import com.obverix.xuanyuan.util.PingYinHelpUtil;
import com.obverix.xuanyuan.view.MainContactAdapter;
import com.obverix.xuanyuan.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class MainContactActivity extends NutrieaseBaseActivity{
	private final static String TAG = "MainContactActivity";
	private SideBar indexBar;
	private EditText searchInput = null;
	private View contactContainer = null;
	/**
	 * Filled by initData: members first, then teams when in mode 0.
	 */
	ContactInfo[] mArray = null ;
	MainContactAdapter adapter = null;
	/**
	 * 0 lists members and teams with chat/team taps; any non-zero value lists members only, and
	 * initData hides single_select_container in that case.
	 */
	private int showListMode = 0;
	
	ListView lvContact;
	/**
	 * Stops updateView from starting a second load while one is still running; the handler clears
	 * it after the view is rebuilt.
	 */
	boolean isLoading = false;
	private TextView mDialogText = null;
	/**
	 * Created with no Looper argument during activity construction, so it is bound to the main
	 * thread and lets the loading thread hand initView back to the UI.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initView();
			isLoading = false;
		}
	};
	
	/**
	 * 点击成员弹出聊天界面，点击小队查看小队列表
	 */
	private AdapterView.OnItemClickListener mNormalListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			ContactInfo info = (ContactInfo) parent.getAdapter().getItem(position);
			// Type 0 marks a member row, as set in initData; any other type is a team whose item
			// id is its code.
			if(info.getType()==0){
				// Rebuilds a minimal Member from the row's id, nickname and client id, which is
				// all jumpToCHatActivity reads.
				Member member = new Member();
				User user = new User();
				user.setId(info.getItemId());
				user.setUsername(info.getNickName());
				user.setClientid(info.getClientId());
				member.setUser(user);
				jumpToCHatActivity(member);
			}else{
				//查看小队详情
				String teamId = info.getItemId();
				Intent intent = new Intent(MainContactActivity.this,TeamListActivity.class);
				intent.putExtra("TROOP_TEAMINFO_TEAMID", teamId);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * 点击行，切换选中状态
	 */
	private AdapterView.OnItemClickListener mMultiSeleListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			// Toggles the checked state of the tapped row view in the adapter.
			adapter.setItemChecked(view);
		}
	};
	
	/**
	 * Used in mode 2; taps are ignored here.
	 */
	private AdapterView.OnItemClickListener mSingleListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View view, int position, long id) {
		}
	};

	/**
	 * Runs on the loading thread started by updateView. With no troop, both lists stay empty and
	 * mArray becomes a zero-length array.
	 */
	final void initData() {
		ArrayList<ContactInfo> contactArr = new ArrayList<ContactInfo>();
		ArrayList<ContactInfo> teamInfoArr = new ArrayList<ContactInfo>();
		Troop troop = TroopHelper.getInstance(app).getTroop();
		if(troop != null){
			List<Team> teamList = troop.getTeamList();
			List<Member> memberList = TroopHelper.getInstance(app).getAllMembers();
			for (Team team : teamList) {
				ContactInfo info = new ContactInfo();
				info.setType(1);
				// The team code, as a string, becomes the item id that mNormalListener passes to
				// TeamListActivity.
				info.setItemId(String.valueOf(team.getCode()));
				info.setNickName(team.getName());
				info.setIconUrl("");
				info.setPhoneNum("");
				//只显示人数不为0的团队
				if(team.getCount() > 0){
					teamInfoArr.add(info);
				}
			}
			if( memberList != null){
				for (Member member : memberList) {
					// Members without a user or a username are left out of the list.
					if(member.getUser()==null || member.getUser().getUsername() == null)
						continue;
					ContactInfo info = new ContactInfo();
					// With no avatar, the icon falls back to "<user id>.jpg"; for example, user 42
					// gets "42.jpg".
					if(member.getUser().getAvatar() == null){
						info.setIconUrl(member.getUser().getId() + ".jpg");
					}else{
						info.setIconUrl(member.getUser().getAvatar());
					}
					
					info.setType(0);
					info.setPhoneNum(member.getUser().getMobile());
					info.setNickName(member.getUser().getUsername());
					info.setClientId(member.getUser().getClientid());
					info.setStatus(member.getUser().isActivated());
					info.setItemId(member.getUser().getId());
					info.setRole(member.getRole());
					contactArr.add(info);
				}
				
			}
		}
		// Non-zero mode drops the collected teams, so only members end up in mArray.
		if(showListMode != 0){
			mArray = new ContactInfo[contactArr.size()];
			for(int i = 0 ; i < contactArr.size() ; i++ ){
				mArray[i] = contactArr.get(i);
			}
			findViewById(R.id.single_select_container).setVisibility(View.GONE);
			return;
		}
		// Mode 0 appends the teams after all members.
		contactArr.addAll(teamInfoArr);
		mArray = new ContactInfo[contactArr.size()];
		for(int i = 0 ; i < contactArr.size() ; i++ ){
			mArray[i] = contactArr.get(i);
		}
	}
	
	private void initTitle() {
		Button btnAddTeam = (Button)findViewById(R.id.rt_button);
		Troop troop = TroopHelper.getInstance(app).getTroop();
		// The button is shown, and opens TroopTipsActivity, only when there is no troop or its id
		// is null or empty; otherwise it is hidden.
		if(troop == null || troop.getId() == null || "".equals(troop.getId())){ //未创建项目组
			btnAddTeam.setVisibility(View.VISIBLE);
			btnAddTeam.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MainContactActivity.this,TroopTipsActivity.class);
					startActivity(intent);
				}
			});
			btnAddTeam.setBackgroundResource(R.drawable.btn_create_team);
		}else{
			btnAddTeam.setBackgroundResource(R.drawable.btn_invite);
			btnAddTeam.setVisibility(View.GONE);
		}
	}
	
	
	
	final void initView(){
		// 重新加载时先移除之前添加的浮层
		removeDialogTxt();
		// The overlay is recreated on each call, and the previous one is removed first, so at most
		// one is attached to the window.
		mDialogText = (TextView) LayoutInflater.from(MainContactActivity.this).inflate(R.layout.slide_list_dialog, null);
		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		mDialogText.setVisibility(View.INVISIBLE);
		// Not focusable and not touchable, so the overlay never takes input from the list beneath
		// it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(mDialogText, lp);

		lvContact = (ListView)findViewById(R.id.contact_list);
		
		// Clears the progress bar that updateView set as the empty view before the no-result view
		// replaces it.
		lvContact.setEmptyView(null);
		lvContact.setVisibility(View.VISIBLE);
		
		((ProgressBar) findViewById(R.id.progress)).setVisibility(View.GONE);
		indexBar = (SideBar)findViewById(R.id.sidebar);
		// The side bar is shown only when mArray has entries.
		if(mArray.length > 0){
			indexBar.setVisibility(View.VISIBLE);
		}else{
			indexBar.setVisibility(View.GONE);
		}
		contactContainer = findViewById(R.id.contact_container);
		// Read before searchInput is assigned, so it is true only on the first initView. This
		// keeps the text watcher from being added again on each reload.
		boolean firstInit = searchInput == null;
		searchInput = (EditText)findViewById(R.id.contact_search);
		View emptyView = findViewById(R.id.show_no_result);
		lvContact.setEmptyView(emptyView);
		lvContact.setAdapter(adapter);
	
		indexBar.setListView(lvContact,adapter);
		indexBar.setTextView(mDialogText);
		
		//设置 indexbar的高度。
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Measuring with 0 (unspecified) specs yields the container's natural height.
		contactContainer.measure(0, 0);
		contactContainer.layout(0, 0, 0, 0);
		// Scales by density, then by scaledDensity, then divides by 29. For example, a measured
		// height of 580 at density 2 and scaledDensity 2 gives 580*2=1160, then 2320, then 80 px.
		float height = contactContainer.getMeasuredHeight()*dm.density;
		int height_px = (int) (height*dm.scaledDensity) /29;
		indexBar.setLayoutHeight(height_px);
		
		if(firstInit) searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				String firstLetter;
				if(TextUtils.isEmpty(arg0))
					return;
				// Converts the typed text to upper-case pinyin and uses its first character to
				// find the adapter section.
				firstLetter = PingYinHelpUtil.getPingYin(arg0.toString()).toUpperCase();
				char c = firstLetter.charAt(0);
				// Returns when there is no section. Otherwise it scans from the section start for
				// the first nickname containing the raw typed text and scrolls to it; if none
				// matches, the list stays where it is.
				Integer position = adapter.getPositionForSection(c);
				if(position == null || position == -1){
					return;
				}
				for (int i = position; i < adapter.getCount(); i++) {
					ContactInfo info = adapter.getItem(i);
					if(info.getNickName().contains(arg0.toString())){
						lvContact.setSelection(i);
						break;
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		switch (showListMode) {
		case 0:
			adapter.setShowStatus(0);
			lvContact.setOnItemClickListener(mNormalListener);
			break;
		case 1:
			adapter.setShowStatus(1);
			lvContact.setOnItemClickListener(mMultiSeleListener);
			break;
		case 2:// 单选
			adapter.setShowStatus(0);
			lvContact.setOnItemClickListener(mSingleListener);
			break;
		default:
			break;
		}
	}
	
	final void jumpToCHatActivity(Member memberInfo){
			Intent intent = new Intent(MainContactActivity.this, com.easemob.chatuidemo.activity.ChatActivity.class);
			// it is single chat
			String imId = MD5Util.getMD5Format(memberInfo.getUser().getId());
			if(imId.equals(app.getHuanXinUserName())){
				MTToast.toast(MainContactActivity.this, "不能和自己聊天");
				return;
			}
			// Opens the chat only while the chat connection is up. Otherwise a trial user gets a
			// feature-unavailable toast and others get a wait toast.
			if(EMChatManager.getInstance().isConnected()){
				intent.putExtra("userId", imId);
				intent.putExtra("chatType", 1);
				intent.putExtra("username", memberInfo.getUser().getUsername());
				startActivity(intent);
			}else if(app.isTryUser()){
				MTToast.toast(MainContactActivity.this, "您当前是体验账号，无法体验该功能");
			}else{
				MTToast.toast(MainContactActivity.this, "请稍候");
			}
	}
	
	/**
	 * Nulls the field after removal, so repeated calls from back, finish and onDestroy remove the
	 * view only once.
	 */
	final void removeDialogTxt(){
		if(mDialogText != null){
			WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(mDialogText);
			mDialogText = null;
		}
	}
	
	private void updateView(){
		if(!isLoading){
			isLoading = true;
			ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
			lvContact = (ListView) findViewById(R.id.contact_list);
			lvContact.setEmptyView(progressBar);
			findViewById(R.id.show_no_result).setVisibility(View.GONE);
			findViewById(R.id.sidebar).setVisibility(View.INVISIBLE);

			// Both the data build and the adapter creation happen on this thread; only the view
			// update is posted back through handler.
			new Thread(){
				public void run(){
					super.run();
					initData();
					adapter = new MainContactAdapter(
							(MainContactActivity) MainContactActivity.this,
							mArray, app);
					handler.sendEmptyMessage(0);
				}
			}.start();
		}
	}
	
	public void handleHelp(View v){
		Intent intent = new Intent(this,WebViewActivity.class);
		intent.putExtra("TITLE", "产品详情");
		intent.putExtra("JUMP_URL", "http://www.sales-helper.example/help");
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_contact);
		
		View backBtn = findViewById(R.id.btn_back_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Detaches the window overlay before finishing so it does not outlive the screen.
				removeDialogTxt();
				finish();
			}
		});
		super.initCommonView();
		//设置title
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("通讯录");
		initTitle();
		updateView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeDialogTxt();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		    case KeyEvent.KEYCODE_BACK:
		    	// Falls through to the default break, so the back key still reaches
		    	// super.onKeyDown.
		    	removeDialogTxt();
		    default:
		    	break;
		    }
		return super.onKeyDown(keyCode, event);
  }
	
	@Override
	protected void onResume() {
		initTitle();
		// Reloads only when TroopHelper reports a status notice or a member change, and clears
		// both flags after starting the reload.
		if(TroopHelper.getInstance(app).isHasStatusNotice() || TroopHelper.getInstance(app).isHasMemberChanged()){
			updateView();
			TroopHelper.getInstance(app).setHasStatusNotice(false);
			TroopHelper.getInstance(app).setHasMemberChanged(false);
		}
		super.onResume();
	}
}
