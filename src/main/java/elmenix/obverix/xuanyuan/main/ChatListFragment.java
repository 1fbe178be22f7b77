/*
 * Shows the recent-chat list from MessageManagerDao and reloads it on resume, on each search-box
 * edit, after a swipe delete, and whenever the chat-message broadcast reaches the receiver. A
 * reload reads the DAO on the calling thread, then refills the shared messages list and sets a
 * fresh adapter on the main thread, and refreshHandler queues the notify. Tapping a row opens a
 * one-to-one chat, a team chat, a web page or the order screen, depending on the item's type and
 * peer id. The first view creation seeds demo conversations for try users and a welcome message
 * from the assistant id. The receiver is registered in onAttach and unregistered in onDetach.
 */
package elmenix.obverix.xuanyuan.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.activity.ChatActivity;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.activity.TeamChatActivity;
import com.obverix.xuanyuan.activity.WebViewActivity;
import com.obverix.xuanyuan.activity.WeiBuDateInfoActivity;
import com.obverix.xuanyuan.base.BaseFragment;
import com.obverix.xuanyuan.dao.MessageHistoryDao;
import com.obverix.xuanyuan.dao.MessageManagerDao;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.message.MessageManagerAdapter;
import com.obverix.xuanyuan.message.MessageManagerListItem;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.ChatEntity;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.Team;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.userguide.UserGuideData;
import com.obverix.xuanyuan.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatListFragment extends BaseFragment implements View.OnClickListener {
	private View rootView = null;
	SwipeListView listView;// 聊天列表
	MessageManagerAdapter adapter;
	/**
	 * Backing list handed to each new adapter; loadMessageList and searchMessages clear and refill
	 * this same instance, so row positions from the list view index into it.
	 */
	List<MessageManagerListItem> messages = new ArrayList();
	EditText searchInput = null;
	MessageManagerDao messageManagerDao;
	String userId;
	String peerId;

	/**
	 * Message code that refreshHandler answers to; it is sent after every reload or search so the
	 * notify runs after setAdapter on the main looper.
	 */
	int messageWhat = 0;
	
	int pendingCount;

	int unusedCount;

	int lastPosition = 0;
	
	/**
	 * Built with this fragment so that a broadcast can run loadMessagesTask.
	 */
	private ChatListFragment$IMserviceReceiver imServiceReceiver = new ChatListFragment$IMserviceReceiver(this);
	
	/*
	 * 获得聊天对象ID
	 */
	String getOtherUserId(MessageManagerListItem item) {
		// Picks whichever side of the item is not the current user: with userId "A", from "A" and
		// to "B" gives "B", while from "B" gives "B" as well; a null sender gives null.
		String otherUserId = null;
		if (item.getFrom() == null) {
			otherUserId = null;
		} else {
			if (item.getFrom().equals(userId)) {
				otherUserId = item.getTo();
			} else {
				otherUserId = item.getFrom();
			}
		}
		return otherUserId;
	}

	/**
	 * Same rule as getOtherUserId, but it compares against app.getCurrentUserId(). This lets it run
	 * from onCreateView, before loadData has set the userId field. The sender must be non-null.
	 */
	private String getPeerId(ChatEntity mesgTo) {
		String userId = null;
		if (mesgTo.getFrom().equals(app.getCurrentUserId())) {
			userId = mesgTo.getTo();
		} else {
			userId = mesgTo.getFrom();
		}
		return userId;
	}

	/**
	 * 获得用户名称
	 */
	private String getOtherUserName(MessageManagerListItem item) {
		// Same side rule as getOtherUserId but for display names; unlike that method it does not
		// check for a null sender.
		String name = null;
		if (item.getFrom().equals(userId)) {
			name = item.getToName();
		} else {
			name = item.getFromName();
		}
		return name;
	}

	/*
	 * 打开聊天界面
	 */
	void openChat(int positon) {
		// Starts as a one-to-one chat intent; the team-chat branch below may replace it.
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		MessageManagerListItem item = (MessageManagerListItem) messages
				.get(positon);
		// Type 3 rows go to the order screen in the else branch; every other type passes through
		// the checks below before a chat opens.
		if (! (3 == item.getType())) {
			String otherUserId = getOtherUserId(item);
			// Ids that are null, empty or the literal text "null" cannot open a chat; the stored
			// rows for that id are removed and the user is told to retry.
			if (otherUserId == null || "null".equals(otherUserId)
					|| "".equals(otherUserId)) {
				messageManagerDao.deleteHistoryMsg(otherUserId); // 删除异常数据
				MTToast.toast(getActivity(), "参数异常，请重试");
				return;
			}
			intent.putExtra("userid", otherUserId);
			intent.putExtra("userName", getOtherUserName(item));
			String clientid = null;
			// A client id from the troop lookup counts as activated in the check below; no troop
			// user means no client id.
			User user = TroopHelper.getInstance(app).findUserInTroop(otherUserId);
			if(null != user){
				clientid = user.getClientid();
			}
			
			// This is the sender id that insertWelcomeMessage gives the assistant message, so
			// tapping that row opens a web page instead of a chat and leaves its new-message flag
			// alone.
			if("88888888".equals(otherUserId)){ // 小助手
				Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
				intent2.putExtra("TITLE", "快消总管小助手");
				intent2.putExtra("JUMP_URL", "http://assistant.example/assistant");
				startActivity(intent2);
				return;
			}
			
			// 除类型1、2、4的记录外，对方未激活时不能聊天
			if (1 != item.getType() && 2 != item.getType() && 4 != item.getType()){
				if(clientid == null || "".equals(clientid)){
					MTToast.toast(getActivity(),  "该用户还未激活，暂不能发送信息");
					return;
				};
			}
			
			if (4 == item.getType()) { //团队聊天
				// Team rows store their sender as troop id and team id joined by a colon, for
				// example "T1:5", which splits into ["T1", "5"].
				String[] teamMsg = item.getFrom().split(":");
				TroopHelper troopHelper = TroopHelper.getInstance(app);
				if (troopHelper.getTroop() == null) {
					MTToast.toast(getActivity(), "您当前未加入任何战队，请加入战队后体验该功能。");
				} else {
					Member member = troopHelper.findMemberInTroop(app.getCurrentUserId());
					// The intent becomes a team chat only when the troop id matches the current
					// troop and the team id matches the member's team id; otherwise the
					// ChatActivity intent built above is the one started below.
					if(troopHelper.getTroop().getId().equals(teamMsg[0])){
						if(String.valueOf(member.getTeamid()).equals(teamMsg[1])){
							intent = new Intent(getActivity(), TeamChatActivity.class);
							intent.putExtra("userid", otherUserId);
							intent.putExtra("userName", getOtherUserName(item));
							intent.putExtra("teamCode", member.getTeamid());
						}
					}else{
						MTToast.toast(getActivity(), "当前的历史记录与您的当前战队不一致。");
					}
					
				}
			}
			startActivity(intent);
			// Resets the unread marker for this peer once its chat has been opened.
			messageManagerDao.clearNewMsg(otherUserId);
		} else {
			String otherUserId = getOtherUserId(item);
			// The order screen needs a troop; without one the row's new-message flag is left as it
			// was.
			if (TroopHelper.getInstance(app).getTroop() == null) {
				MTToast.toast(getActivity(), "您当前未加入任何战队，请加入战队后体验订单功能。");
				return;
			}
			Intent intent2 = new Intent(getActivity(), WeiBuDateInfoActivity.class);
			startActivity(intent2);
			messageManagerDao.clearNewMsg(otherUserId);
		}
	}

	/**
	 * Uses the search box's window token, so it depends on initViews having set searchInput.
	 */
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}

	/**
	 * Shared by loadData and the broadcast receiver, which each start a new thread running it.
	 */
	Runnable loadMessagesTask = new Runnable() {

		@Override
		public void run() {
			loadMessageList();
		}
	};

	/**
	 * Bound to the main looper, so the notify always runs on the UI thread whichever thread sent
	 * the message.
	 */
	Handler refreshHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == messageWhat) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Rebuilds the list from scratch and creates a new adapter each time. It is run on new threads
	 * from loadData and the receiver, and directly from text edits and deletes; the list itself
	 * is only changed on the main thread.
	 */
	final void loadMessageList() {
		// The DAO may be missing if the receiver fires before loadData has created it.
		if (messageManagerDao == null) {
			messageManagerDao = new MessageManagerDao(getActivity());
		}
		// The query runs on the calling thread, which is a worker thread when called through
		// loadMessagesTask; only the list swap below goes to the main thread.
		final List msg = messageManagerDao.getMessageList(userId);
		Runnable show = new Runnable() {
			@Override
			public void run() {
				messages.clear();
				messages.addAll(msg);
				adapter = new MessageManagerAdapter(getActivity(), messages, app);
				listView.setAdapter(adapter);
				LogUtil.e(LOG_TAG, "showList");
				refreshHandler.sendEmptyMessage(messageWhat);
			}
		};
		// Text-watcher and delete calls already run on the main thread, so the swap happens at
		// once there, while worker-thread calls post it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			refreshHandler.post(show);
		}
	}

	/*
	 * search message
	 */
	protected void searchMessages() {
		messages.clear();
		// The input is trimmed before the query, so surrounding spaces do not change the results.
		String stringCon = searchInput.getText().toString();
		// The adapter shows the list it was made with, so the results go into that list.
		messages.addAll(messageManagerDao.getSearchMessageList(stringCon.trim()));
		listView.setAdapter(adapter);
		LogUtil.e(LOG_TAG, "searchResult");
		refreshHandler.sendEmptyMessage(messageWhat);
	}

	/*
	 * 加载数据
	 */
	protected void loadData() {
		LogUtil.e(LOG_TAG, "initData");
		// userId must be set before the loading thread starts, because getMessageList and
		// getOtherUserId read it.
		userId = app.getCurrentUserId();
		if (messageManagerDao == null) {
			messageManagerDao = new MessageManagerDao(getActivity());
		}
		messageManagerDao.clearNewMsg(app.getCurrentUserId());
		LogUtil.e(LOG_TAG, "start to loadMessages");
		new Thread(loadMessagesTask).start();
		setupEmptyView();
	}

	/**
	 * The empty image is hidden in onCreateView; once it is the list's empty view, the list view
	 * controls its visibility and shows it while no rows are present.
	 */
	private void setupEmptyView(){
		ImageView emptyView = (ImageView)rootView.findViewById(R.id.v_empty_view);
		listView.setEmptyView(emptyView);
	}
	
	/**
	 * 向列表中插入一条系统提示消息，并保存
	 */
	private void insertWelcomeMessage(){
		MessageHistoryDao messageHistoryDao = new MessageHistoryDao(this.getActivity());
		
		// Only from, the names, content and create date are overwritten below; the other fields
		// such as type, format and the new-message flag come from this JSON template.
		ChatEntity welcomeMsg = new ChatEntity("{\"from\":\"5244fa9c322d117a46000004\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"卢兄，你们部门要的导购员我已经找好了！\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"公孙胜\",\"to\":\"5244fa9c322d117a46000002\"}");
		welcomeMsg.setFrom("88888888");
		welcomeMsg.setFromName("快消总管小助手");
		welcomeMsg.setTo(app.getCurrentUserId());
		welcomeMsg.setToName(app.getCurrentUser().getUsername());
		
		welcomeMsg.setContent("快消总管小助手欢迎您！");
		
		welcomeMsg.setCreateDate(System.currentTimeMillis());
		// The welcome message is stored only if no list row already exists for the assistant peer
		// and the current user, so repeated view creation does not add duplicates.
		if(!messageHistoryDao.hasRecorded(getPeerId(welcomeMsg), app.getCurrentUserId())){
			messageHistoryDao.insertMessageHistory(welcomeMsg);
			messageHistoryDao.saveListMessage(welcomeMsg);
		}
	}
	
	/**
	 * Demo conversations are inserted once per install for try users; the stored guide flag stops
	 * any later view creation from inserting them again.
	 */
	private void checkUserGuide(){
		UserGuideData userGuideData = UserGuideData.getInstance(getActivity());
		if(app.isTryUser()){
			if(!userGuideData.isEntryMessage()){
				insertDemoMessages();
				userGuideData.setEntryMessage(true);
				userGuideData.saveUserGuideData(getActivity());
			}
		}
	}
	
	private void insertDemoMessages(){
		String msgJson = "[{\"from\":\"5244fa9c322d117a46000004\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"卢兄，你们部门要的导购员我已经找好了！\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"公孙胜\",\"to\":\"5244fa9c322d117a46000002\"},"+
				"{\"to\":\"5244fa9c322d117a46000004\",\"from_name\":\"卢俊义\",\"format\":0,\"content\":\"这么快？兄弟执行力很强啊！我一定在老板那里表扬表扬！\",\"type\":0,\"isNewMsg\":0,\"to_name\":\"公孙胜\",\"from\":\"5244fa9c322d117a46000002\"},"+
				"{\"from\":\"5244fa9c322d117a46000004\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"呵呵，应该的。这次这个导购大姐，四川的，能说会道，脑袋灵活，才培训一上午，产品全部熟悉了。我特意给她加了200元的绩效奖励。\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"公孙胜\",\"to\":\"5244fa9c322d117a46000002\"},"+
				"{\"to\":\"5244fa9c322d117a46000004\",\"from_name\":\"卢俊义\",\"format\":0,\"content\":\"太好了！好的导购，我们就是应该加大奖励力度。\",\"type\":0,\"isNewMsg\":0,\"to_name\":\"公孙胜\",\"from\":\"5244fa9c322d117a46000002\"},"+
				"{\"to\":\"5244fa9c322d117a46000001\",\"from_name\":\"卢俊义\",\"format\":0,\"content\":\"老宋，这个月你们部门完成得很牛逼啊！\",\"type\":0,\"isNewMsg\":0,\"to_name\":\"宋江\",\"from\":\"5244fa9c322d117a46000002\"},"+
				"{\"from\":\"5244fa9c322d117a46000001\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"呵呵，上个月你们不也是很牛吗？总不能让你们月月领先吧？\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"宋江\",\"to\":\"5244fa9c322d117a46000002\"},"+
				"{\"to\":\"5244fa9c322d117a46000001\",\"from_name\":\"卢俊义\",\"format\":0,\"content\":\"说个正事，我这里急需300箱精选老抽，库里的货都被你的客户订单占完了，你匀点货出来，让我这里救救急！\",\"type\":0,\"isNewMsg\":0,\"to_name\":\"宋江\",\"from\":\"5244fa9c322d117a46000002\"},"+
				"{\"from\":\"5244fa9c322d117a46000001\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"好，没问题。我马上给订单小陈说，把龙胜经营部的货挪给你，他不是很急！\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"宋江\",\"to\":\"5244fa9c322d117a46000002\"},"+
				"{\"to\":\"524940b7322d117a46000010\",\"from_name\":\"卢俊义\",\"format\":0,\"content\":\"小张，下个月的现代渠道市场促销，推广费用预算做完了吗？本周必须整理完毕，否则赶不上厂方的审批时间了！\",\"type\":0,\"isNewMsg\":0,\"to_name\":\"张清\",\"from\":\"5244fa9c322d117a46000002\"},"+
				"{\"from\":\"524940b7322d117a46000010\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"卢总，90%的门店预算已经完成了，现在就差大润发那3个门店的预算还没上报了。周四就能全部完成。\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"张清\",\"to\":\"5244fa9c322d117a46000002\"},"+
				"{\"to\":\"524940b7322d117a46000010\",\"from_name\":\"卢俊义\",\"format\":0,\"content\":\"好，周四中午12点前给到我。\",\"type\":0,\"isNewMsg\":0,\"to_name\":\"张清\",\"from\":\"5244fa9c322d117a46000002\"},"+
				"{\"from\":\"524940b7322d117a46000010\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"收到！\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"张清\",\"to\":\"5244fa9c322d117a46000002\"},"+
				"{\"to\":\"524940b7322d117a4600000e\",\"from_name\":\"卢俊义\",\"format\":0,\"content\":\"阿松，下个月家乐福，沃尔玛，大润发的海报档期安排的怎么样了？\",\"type\":0,\"isNewMsg\":0,\"to_name\":\"武松\",\"from\":\"5244fa9c322d117a46000002\"},"+
				"{\"from\":\"524940b7322d117a4600000e\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"老卢，正要给你汇报这事。都安排好了，家乐福这期上优酸乳，1.9元／盒，免费特价堆位支持，我已安排导购和课长沟通下单。货源也准备好了。\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"武松\",\"to\":\"5244fa9c322d117a46000002\"},"+
				"{\"to\":\"524940b7322d117a4600000e\",\"from_name\":\"卢俊义\",\"format\":0,\"content\":\"好！这次货源一定不能出问题，上次公司因为我们部门准备不足，沟通不够，被扣2万多罚款。一定要汲取教训！\",\"type\":0,\"isNewMsg\":0,\"to_name\":\"武松\",\"from\":\"5244fa9c322d117a46000002\"},"+
				"{\"from\":\"524940b7322d117a4600000e\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"收到！这次保证不出问题！\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"武松\",\"to\":\"5244fa9c322d117a46000002\"}]";
		// Parses the JSON array above into entity objects in their written order.
		ChatEntity[] msgObjects = Util.genEntity(msgJson, ChatEntity[].class);
		MessageHistoryDao messageHistoryDao = new MessageHistoryDao(this.getActivity());
		MessageManagerDao messageMangerDao1 = new MessageManagerDao(this.getActivity());
		int length = msgObjects.length;
		// This first pass deletes the list row and history of every demo peer before anything is
		// inserted, so a second seeding starts from empty rather than stacking copies.
		for(int i = 0; i< length; i++){
			this.peerId = getPeerId(msgObjects[i]);
			messageMangerDao1.deleteMessageList(this.peerId);	
			messageMangerDao1.deleteHistoryMsg(this.peerId);
		}
		
		for(ChatEntity msgObject : msgObjects){
			msgObject.setCreateDate(System.currentTimeMillis());
			// Messages sent by the current user get layout 0 and all others layout 2, so the chat
			// screen can place them on their own sides.
			if (msgObject.getFrom().equals(app.getCurrentUserId())) {
				msgObject.setLayoutID(0);
			} else {
				msgObject.setLayoutID(2);
			}
			// A list row is written only when the history insert succeeds; it is a new row the
			// first time a peer is seen and an update after that, so the row holds the latest
			// message.
			if(messageHistoryDao.insertMessageHistory(msgObject)){
				if (msgObject != null) {
					msgObject.setNewMsg(0);
					if (!messageHistoryDao.hasRecorded(getPeerId(msgObject),
							app.getCurrentUserId())) {
						messageHistoryDao.saveListMessage(msgObject);
					} else {
						messageHistoryDao.updateListMessage(msgObject);
					}
				}
			}
		}
	}

	/**
	 * Runs once per created root view, from onCreateView.
	 */
	protected void initViews() {
		listView = (SwipeListView) rootView.findViewById(R.id.recent_contact);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				hideKeyboard();
				openChat(arg2);
			}
		});
		
		listView.setSwipeListViewListener(swipeListener);
		// With a 1080 px wide screen and a 240 px option width, getSwipeOffset returns 840 px.
		listView.setOffsetLeft(getSwipeOffset());
		
		searchInput = (EditText) rootView.findViewById(R.id.edit_query);
		searchInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent keyEvent) {
						boolean handled = false;
						// Only the keyboard's search action is consumed; other editor actions
						// return false and keep their default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							hideKeyboard();
							searchMessages();
							handled = true;
						}
						return handled;
					}
				});

		rootView.findViewById(R.id.search_go_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchMessages();
			}
		});

	}

	/**
	 * Each text change rebuilds the full list; it is attached only between onBaseResume and
	 * onBasePause, so no edits made while paused trigger reloads.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			loadMessageList();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * searchInput exists only after initViews, which runs once rootView is set, so the null check
	 * guards both.
	 */
	@Override
	public void onBasePause() {
		if (rootView != null) {
			searchInput.removeTextChangedListener(searchWatcher);
		}
	}

	/**
	 * Reloads the list on every resume and then attaches the watcher, so the reload is not caused
	 * by the watcher itself.
	 */
	@Override
	public void onBaseResume() {
		if (rootView != null) {
			loadData();
			searchInput.addTextChangedListener(searchWatcher);
		}
	}
	
	/**
	 * Front-view taps open the chat the same way a row click does, and back-view taps delete that
	 * conversation; the other callbacks do nothing.
	 */
	private com.fortysevendeg.swipelistview.SwipeListViewListener swipeListener = new com.fortysevendeg.swipelistview.SwipeListViewListener() {
		

		@Override
		public void onStartOpen(int position, int action, boolean right) {
		}

		@Override
		public void onStartClose(int position, boolean right) {
		}

		@Override
		public void onClickFrontView(int position) {
			hideKeyboard();
			openChat(position);
		}

		@Override
		public void onClickBackView(int position) {
			// The position indexes the shared messages list, so it is valid only while the adapter
			// still shows that list.
			MessageManagerListItem item = (MessageManagerListItem) messages.get(position);
			String otherUserId = getOtherUserId(item);
			// Deletes both the list row and the stored history for the peer, then reloads the list
			// on this thread.
			if (otherUserId != null) {
				messageManagerDao.deleteMessageList(otherUserId);
				messageManagerDao.deleteHistoryMsg(otherUserId);
				loadMessageList();
			}
		}

		@Override
		public void onClickActionView1(int position) {
		}
		
		@Override
		public void onClickActionView2(int position) {
		}

		@Override
		public void onOpened(int position, boolean toRight) {
		}

		@Override
		public void onClosed(int position, boolean fromRight) {
		}

		@Override
		public void onMove(int position, float x) {
			
		}

		@Override
		public void onListChanged() {
			
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			
		}

		@Override
		public void onChoiceChanged(int position, boolean selected) {
			
		}

		@Override
		public void onChoiceStarted() {
			
		}

		@Override
		public void onChoiceEnded() {
		}

		@Override
		public void onFirstListItem() {
			
		}

		@Override
		public void onLastListItem() {
			
		}

		// Returns 0 for every position.
		@Override
		public int onChangeSwipeMode(int position) {
			return 0;
		}
		
	};

	/**
	 * The result is the screen width in pixels minus the option width, leaving that width
	 * uncovered on the side being swiped.
	 */
	public float getSwipeOffset() {
		float dimension = (float)getResources().getDimensionPixelSize(R.dimen.chatlist_option_width);
		float padding = getResources().getDisplayMetrics().widthPixels - dimension ;
		return padding;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This action string must match the broadcast the message service sends, or the list does
		// not refresh on new messages.
		IntentFilter filter = new IntentFilter("com.igexin.sdk.action.SERVICE_CHAT_MESSAGE");
		activity.registerReceiver(imServiceReceiver, filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fallback takes the app reference from the host activity, because checkUserGuide and
		// insertWelcomeMessage below use app before anything else sets it.
		if (app == null && getActivity() != null) {
			app = (XuanyuanApplication) getActivity().getApplication();
		}
		// The root view is kept across calls, so seeding and view setup run only when it is first
		// built.
		if (rootView == null) {
			// Runs before insertWelcomeMessage, so demo data for try users is written before the
			// welcome row is checked and stored.
			checkUserGuide();
			
			rootView = inflater.inflate(R.layout.mt_main_recent_chat, null);
			
			rootView.findViewById(R.id.v_empty_view).setVisibility(View.GONE);
			
			insertWelcomeMessage();
			
			initViews();
		} else {
			// A reused view may still belong to the previous container; Android refuses to add a
			// view that already has a parent, so it is detached first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The peer id built below is troop id plus ":" plus team code, the same colon form that
		// openChat splits for type 4 rows.
		case R.id.tv_eva_myself_team_chat:
			TroopHelper troopHelper = TroopHelper.getInstance(app);
			if (troopHelper.getTroop() == null) {
				return;
			} else {
				Member member = TroopHelper.getInstance(app).findMemberInTroop(
						app.getCurrentUserId());
				Team team = troopHelper.findByTeamId(member.getTeamid());
				Intent intent = new Intent(getActivity(), TeamChatActivity.class);
				intent.putExtra("userid",
						new StringBuilder().append(troopHelper.getTroop().getId())
								.append(":").append(team.getCode()).toString());
				intent.putExtra("userName", team.getName());
				intent.putExtra("teamCode", member.getTeamid());
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Pairs with the registration made in onAttach on the host activity.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if(imServiceReceiver != null){
			getActivity().unregisterReceiver(imServiceReceiver);
		}
	}

	/**
	 * onPause and onResume call the base hooks, so the watcher and reload follow the fragment's
	 * own lifecycle.
	 */
	@Override
	public void onPause() {
		super.onPause();
		onBasePause();
	}

	@Override
	public void onResume() {
		super.onResume();
		onBaseResume();
	}
	
	
}
