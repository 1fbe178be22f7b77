package elmenix.obverix.xuanyuan.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.obverix.xuanyuan.SalesHelper;
import com.obverix.xuanyuan.UpdateManager;
import com.obverix.xuanyuan.base.BaseViewPagerFragment;
import com.obverix.xuanyuan.dao.MessageHistoryDao;
import com.obverix.xuanyuan.dao.UploadPicDao;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.util.ImageUtils;
import com.obverix.xuanyuan.view.CircleImageView;
import com.obverix.xuanyuan.view.CustomTabPageIndicator;

import elmenix.obverix.xuanyuan.R;
import elmenix.obverix.xuanyuan.store.MainStoreFragment;

/**
 * Hosts the three tabs in a ViewPager. Index 0 is stores, 1 is messages and 2 is management, and
 * updateTabState, refreshBadge and onClick all use the same numbering.
 */
public class MainTabFragment extends BaseViewPagerFragment implements View.OnClickListener {

	static final String tabTitles[] = new String[] { "门店", "消息", "管理" };
	View rootView = null;
	private ViewPager pager = null;
	private TextView titleText = null;
	private android.support.v4.app.FragmentPagerAdapter pagerAdapter = null;
	private CustomTabPageIndicator tabIndicator = null;
	ChatListFragment chatFragment = null;
	MainStoreFragment storeFragment = null;
	MainSaleManageFragment salesFragment = null;

	int currentTab;
	View messageBadge;
	View salesBadge;
	private View storeBadge;
	private ImageView badgeImage;
	CircleImageView avatarView;
	private TextView storeTabText;
	private TextView messageTabText;
	private TextView salesTabText;
	private View storeTabIcon;
	private View messageTabIcon;
	private View salesTabIcon;
	private TextView cancelButton;
	TextView confirmButton;
	private View defaultActions;
	private View actionBar;
	private View messageTools;
	/**
	 * True while the store tab shows the cancel and confirm bar instead of its menu. Either button
	 * clears it.
	 */
	boolean inStoreMode = false;
	View leftTabButton;
	View rightTabButton;
	private View storeMenu;
	private MessageHistoryDao messageHistoryDao;
	ChatAllHistoryFragment chatHistoryFragment = null;
	private com.pwittchen.network.events.library.receiver.ConnectivityStatus networkState = com.pwittchen.network.events.library.receiver.ConnectivityStatus.MOBILE_CONNECTED;
	/**
	 * Read only while the view is first built, so setInitialTab has to be called before the first
	 * onCreateView. Later calls have no effect.
	 */
	private int initialTab = 0;
	
	/**
	 * Registered on the activity in onAttach and unregistered in onDetach, so it lives as long as
	 * the attachment, not the view.
	 */
	private BroadcastReceiver refreshReceiver = new MainTabReceiver(this);


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and cached. On later calls it is removed from its old parent
		// before being returned, because a view that still has a parent cannot be added to another
		// one.
		if (rootView == null) {
			messageHistoryDao = new MessageHistoryDao(getActivity());
			rootView = inflater.inflate(R.layout.layout_mainactivty, null);

			cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
			cancelButton.setOnClickListener(this);
			cancelButton.setText("取消");
			confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm);
			confirmButton.setOnClickListener(this);
			confirmButton.setText("提交");
			defaultActions = rootView.findViewById(R.id.default_actions);
			actionBar = rootView.findViewById(R.id.action_bar);
			storeMenu = rootView.findViewById(R.id.store_menu);
			messageTools = rootView.findViewById(R.id.chat_tools);
			badgeImage = (ImageView) rootView.findViewById(R.id.badge_image);
			storeBadge = rootView.findViewById(R.id.msg_store);
			messageBadge = rootView.findViewById(R.id.msg_chat);
			salesBadge = rootView.findViewById(R.id.msg_sales);
			leftTabButton = rootView.findViewById(R.id.left_button);
			rightTabButton = rootView.findViewById(R.id.right_button);
			avatarView = (CircleImageView) rootView.findViewById(R.id.avatar);
			avatarView.setLoadListener(new MainTabImageListener(this));
			rootView.findViewById(R.id.avatar).setOnClickListener(new SlidingMenuClickListener(this));
			rootView.findViewById(R.id.left_button).setOnClickListener(new StoreTabClickListener(this));
			rootView.findViewById(R.id.right_button).setOnClickListener(new ChatTabClickListener(this));
			// The left button starts out selected and the right one does not.
			leftTabButton.setSelected(true);
			rightTabButton.setSelected(false);
			storeTabText = (TextView) rootView.findViewById(R.id.storetextview);
			messageTabText = (TextView) rootView.findViewById(R.id.chattextview);
			salesTabText = (TextView) rootView.findViewById(R.id.salestextview);
			storeTabIcon = rootView.findViewById(R.id.main_tab_store);
			storeTabIcon.setOnClickListener(this);
			messageTabIcon = rootView.findViewById(R.id.main_tab_chat);
			messageTabIcon.setOnClickListener(this);
			salesTabIcon = rootView.findViewById(R.id.main_tab_sales);
			salesTabIcon.setOnClickListener(this);
			titleText = ((TextView) rootView.findViewById(R.id.tv_title));
			

			titleText.setText("任务管理");

			pagerAdapter = new MainTabPagerAdapter(this, getChildFragmentManager());
			pager = ((ViewPager) this.rootView.findViewById(R.id.pager));
			pager.setOnTouchListener(new ViewPagerTouchBlocker(this));
			// The adapter is set first so the indicator binds to a pager that already has pages.
			pager.setAdapter(this.pagerAdapter);

			tabIndicator = (CustomTabPageIndicator) rootView.findViewById(R.id.indicator);
			tabIndicator.setOnPageChangeListener(new MainTabPageChangeListener(this));
			tabIndicator.setViewPager(pager, initialTab);

			// The mode fields must be set before setMyDefaultMode reads them.
			defaultMode = 0;
			defaultTouchMode = 1;
			setMyDefaultMode();
			// Applies the header for the starting tab directly, whatever initialTab is.
			updateTabState(initialTab);
			
		} else {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}

		// Runs on every call, including when the cached view is reused.
		updateBadges();
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Actions handled by refreshReceiver. ChatListSwipeListener sends
		// MAINTAB_REFRESHMESSAGECOUNT and ApprovalCountHandler sends MAINTAB_REFRESHSALE.
		IntentFilter intentFilter = new IntentFilter("MAINTAB_REFRESHMESSAGECOUNT");
		intentFilter.addAction("MAINTAB_REFRESHSALE");
		intentFilter.addAction("MAINTAB_ENTERSTOREMODE");
		intentFilter.addAction("MAINTAB_STORECONFIRMNO");
		intentFilter.addAction("MAINTAB_STORECONFIRM");
		if(refreshReceiver!=null) {
			activity.registerReceiver(refreshReceiver, intentFilter);
		}
		
	}

	/**
	 * True if there is a task notice, an order notice or any approval. For example, no notices but
	 * 3 approvals gives true.
	 */
	final boolean hasPendingNotice() {
		boolean hasPending = false;
		hasPending = SalesHelper.getInstance(app).isHasTaskNotice();
		hasPending = SalesHelper.getInstance(app).isHasOrderNotice() || hasPending;
		if (SalesHelper.getInstance(app).getApprovalCount() > 0) {
			hasPending = true;
		}
		return hasPending;
	}
	
	/**
	 * The message badge follows the unread count from EMChatManager. The sales badge follows
	 * hasPendingNotice.
	 */
	private void updateBadges() {
		int messageUnread = EMChatManager.getInstance().getUnreadMsgsCount();
		if (messageUnread > 0) {
			messageBadge.setVisibility(View.VISIBLE);
		} else {
			messageBadge.setVisibility(View.GONE);
		}
		if (hasPendingNotice()) {
			salesBadge.setVisibility(View.VISIBLE);
		} else {
			salesBadge.setVisibility(View.GONE);
		}
	}

	public void showUpdateBadge() {		
		// badgeImage stays null until onCreateView has built the view.
		if(badgeImage!=null) {
			badgeImage.setVisibility(View.VISIBLE);
		}
	}
	
	public void setInitialTab(int position) {
		this.initialTab = position;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if(refreshReceiver!=null) {
			getActivity().unregisterReceiver(refreshReceiver);
		}
		
	}

	/**
	 * The calls made here are matched by the calls on the same two objects in onPause. Both are
	 * skipped when app is null.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateBadges();
		if (app != null) {
			de.greenrobot.event.EventBus.getDefault().register(this);
			com.pwittchen.network.events.library.NetworkEvents.getInstance(app).register();
		}
	}

	/**
	 * Only positions 0 to 2 change anything. Each case sets every header view itself, so the
	 * result does not depend on which tab was shown before.
	 */
	final void updateTabState(int position) {
		switch (position) {
		case 0:
			actionBar.setVisibility(View.VISIBLE);
			// In store mode the store menu, default actions and avatar give way to cancel, confirm
			// and a title.
			if (inStoreMode) {
				storeMenu.setVisibility(View.GONE);
				cancelButton.setVisibility(View.VISIBLE);
				confirmButton.setVisibility(View.VISIBLE);
				titleText.setVisibility(View.VISIBLE);
				titleText.setText("重复门店");
				defaultActions.setVisibility(View.GONE);
				avatarView.setVisibility(View.GONE);
			} else {
				storeMenu.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				confirmButton.setVisibility(View.GONE);
				titleText.setVisibility(View.GONE);
				defaultActions.setVisibility(View.VISIBLE);
				avatarView.setVisibility(View.VISIBLE);
			}
			messageTools.setVisibility(View.GONE);
			storeTabText.setTextColor(getResources().getColor(R.color.orange));
			messageTabText.setTextColor(getResources().getColor(R.color.gray9));
			salesTabText.setTextColor(getResources().getColor(R.color.gray9));
			storeTabIcon.setBackgroundResource(R.drawable.tab_bg_selected);
			messageTabIcon.setBackgroundResource(R.drawable.tab_bg_normal);
			salesTabIcon.setBackgroundResource(R.drawable.tab_bg_normal);
			break;
		case 1:
			defaultActions.setVisibility(View.GONE);
			actionBar.setVisibility(View.VISIBLE);
			avatarView.setVisibility(View.VISIBLE);
			storeMenu.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.GONE);
			messageTools.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText("消息");
			
			rootView.findViewById(R.id.default_actions).setVisibility(View.GONE);
			storeTabText.setTextColor(getResources().getColor(R.color.gray9));
			messageTabText.setTextColor(getResources().getColor(R.color.orange));
			salesTabText.setTextColor(getResources().getColor(R.color.gray9));
			storeTabIcon.setBackgroundResource(R.drawable.tab_bg_normal);
			messageTabIcon.setBackgroundResource(R.drawable.tab_bg_selected);
			salesTabIcon.setBackgroundResource(R.drawable.tab_bg_normal);
			break;
		case 2:
			defaultActions.setVisibility(View.GONE);
			actionBar.setVisibility(View.VISIBLE);
			avatarView.setVisibility(View.VISIBLE);
			storeMenu.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.GONE);
			messageTools.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText("销售管理");
			rootView.findViewById(R.id.default_actions).setVisibility(View.GONE);
			storeTabText.setTextColor(getResources().getColor(R.color.gray9));
			messageTabText.setTextColor(getResources().getColor(R.color.gray9));
			salesTabText.setTextColor(getResources().getColor(R.color.orange));
			storeTabIcon.setBackgroundResource(R.drawable.tab_bg_normal);
			messageTabIcon.setBackgroundResource(R.drawable.tab_bg_normal);
			salesTabIcon.setBackgroundResource(R.drawable.tab_bg_selected);
			break;
		}
	}

	/**
	 * Does nothing until the avatar view exists.
	 */
	public void refreshAvatar() {
		if(avatarView!=null) {
			String avatarURL = BucketHelper.getInstance(app).getHeadThumbnailUrl(app.getCurrentUser().getAvatarUrl());
			ImageUtils.loadImageUrl(avatarView, avatarURL);		
		}
	}

	/**
	 * Handles only positions 1 and 2. Here the message count comes from chatHistoryFragment, not
	 * EMChatManager. If that fragment is null the count stays 0 and the badge is hidden.
	 */
	public void refreshBadge(int position) {
		switch (position) {
		case 1:
			if (messageBadge != null) {
				int unreadCount = 0;
				if (chatHistoryFragment != null) {
					// The count is read before refresh() runs.
					unreadCount = chatHistoryFragment.getUnreadCount();
					chatHistoryFragment.refresh();
				}
				if (unreadCount > 0) {
					messageBadge.setVisibility(View.VISIBLE);
				} else {
					messageBadge.setVisibility(View.GONE);
				}
			}
			break;
		case 2:
			if (salesBadge != null) {
				if (hasPendingNotice()) {
					salesBadge.setVisibility(View.VISIBLE);
				} else {
					salesBadge.setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	/**
	 * Skipped unless a user is logged in. The top badge shows when there is a new version, a
	 * pending picture upload or a check-in approval.
	 */
	@Override
	public void onBaseResume() {
		if (app != null && app.getCurrentUser() != null) {
			UploadPicDao uploadPicDao = new UploadPicDao(app.getApplicationContext());
			int picSize = uploadPicDao.getUploadPicCount();
			if (UpdateManager.getInstance(app).isNewVersion() || picSize > 0 || app.isCheckInApproval()) {
				badgeImage.setVisibility(View.VISIBLE);
			} else {
				badgeImage.setVisibility(View.GONE);
			}
			String avatarStr = BucketHelper.getInstance(app).getHeadThumbnailUrl(app.getCurrentUser().getAvatarUrl());
			ImageUtils.loadImageUrl(avatarView, avatarStr);
			updateBadges();
		}
	}

	/**
	 * OFFLINE and Wi-Fi without internet show the locating view. Wi-Fi with internet and
	 * MOBILE_CONNECTED show the located view. WIFI_CONNECTED only records the state.
	 */
	public void onEvent(com.pwittchen.network.events.library.event.ConnectivityChanged event) {
		networkState = event.getConnectivityStatus();
		if (networkState == com.pwittchen.network.events.library.receiver.ConnectivityStatus.WIFI_CONNECTED) {

		} else if (networkState == com.pwittchen.network.events.library.receiver.ConnectivityStatus.OFFLINE) {
			if (storeFragment != null) {
				storeFragment.showLocatingView();
			}
		} else if (networkState == com.pwittchen.network.events.library.receiver.ConnectivityStatus.WIFI_CONNECTED_HAS_INTERNET) {
			if (storeFragment != null) {
				storeFragment.showLocatedView();
			}

		} else if (networkState == com.pwittchen.network.events.library.receiver.ConnectivityStatus.WIFI_CONNECTED_HAS_NO_INTERNET) {
			if (storeFragment != null) {
				storeFragment.showLocatingView();
			}
		} else if (networkState == com.pwittchen.network.events.library.receiver.ConnectivityStatus.MOBILE_CONNECTED) {
			if (storeFragment != null) {
				storeFragment.showLocatedView();
			}
		}
	}

	/**
	 * Tab clicks go through the indicator, so its page change listener updates the header.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_store:
			tabIndicator.setCurrentItem(0);
			break;
		case R.id.main_tab_chat:
			tabIndicator.setCurrentItem(1);
			break;
		case R.id.main_tab_sales:
			tabIndicator.setCurrentItem(2);
			break;
		// Cancel and confirm both leave store mode and redraw tab 0 first, then broadcast
		// different actions.
		case R.id.tv_cancel:
			inStoreMode = false;
			updateTabState(0);
			sendBroadCast("MAINTAB_CANCELSTOREMODE");
			break;
		case R.id.tv_confirm:
			inStoreMode = false;
			updateTabState(0);
			sendBroadCast("MAINTAB_CONFIRMSTOREMODE");
			break;
			
			
		}
	}

	@Override
	public void onBasePause() {
	}

	@Override
	public void onPause() {
		super.onPause();
		if (app != null) {
			de.greenrobot.event.EventBus.getDefault().unregister(this);
			com.pwittchen.network.events.library.NetworkEvents.getInstance(app).unregister();
		}
	}
	



}
