/*
 * Handles taps in the chat-type window by checking, in order, troop membership, chat connection
 * and then chatType. 0 opens the contact list, 1 opens the groups screen and 2 opens a group chat
 * for the troop creator. The troop's group is the one whose name equals the MD5 of the troop ID.
 * If the local group list is empty or has no match, a background thread is started and the user is
 * asked to retry, since the tap does not wait for the thread. Dismissing the window clears the
 * selected state of the activity's checkedChatTypeView.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.activity.MainContactActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.util.MD5Util;
import com.obverix.xuanyuan.view.ShowChatTypeWindow.OnChatTypeListener;

import java.util.List;

class ChatTypeListener implements OnChatTypeListener {

	final MainActivity activity;

	ChatTypeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChatTypeClicked(int chatType) {

		TroopHelper troopHelper = TroopHelper.getInstance(activity.app);

		// Because membership is checked first, a user without a troop sees the join message even
		// when chat is disconnected.
		if (!troopHelper.isTroopAvailable()) {
			activity.showToast("请加入战队后体验该功能");
		} else if (!EMChatManager.getInstance().isConnected()) {

			// While disconnected, trial users are told the feature is unavailable and everyone
			// else is asked to wait.
			if (activity.app.isTryUser())
				MTToast.toast(activity, "您当前是体验账号，无法体验该功能");
			else
				MTToast.toast(activity, "请稍等");
		} else {
			switch (chatType) {
			case 0:
				Intent contactListIntent = new Intent(activity,
						MainContactActivity.class);
				activity.startActivity(contactListIntent);
				break;
			case 1:
				// If the troop is null, case 1 does nothing and shows no message.
				if (troopHelper.getTroop() != null) {
					Intent groupChatIntent = new Intent(activity,
							GroupsActivity.class);
					activity.startActivity(groupChatIntent);
				}
				break;
			case 2:

				if (TroopHelper.getInstance(activity.app).isTroopCreater()) {

					List<EMGroup> groups = EMGroupManager.getInstance()
							.getAllGroups();

					// 如果群组数据为空，需要重新从服务器获取群组
					if (groups == null || groups.size() <= 0) {
						new GroupSyncThread(this).start();
						MTToast.toast(activity, "请稍候重试");
						break;
					}

					EMGroup troopGroup = null;

					// 群组名称为战队ID的md5值
					String troopMD5 = MD5Util
							.getMD5Format(troopHelper.getTroopId());

					// This is a linear scan, and the first group whose name matches wins. For
					// example, if two groups carry the same MD5 name, the later one is never used.
					for (EMGroup emGroup : groups) {

						if (troopMD5.equals(emGroup.getGroupName())) {
							troopGroup = emGroup;
							break;
						}
					}

					// 如果未获取到群组，则需要重新获取群组
					if (troopGroup == null) {
						// GroupsRefreshThread reloads groups from the server in the background, so
						// a later tap can find the group.
						new GroupsRefreshThread(this).start();
						MTToast.toast(activity, "请稍候重试");
						break;
					}
					// 进入chat
					Intent intent = new Intent(activity, ChatActivity.class);

					// 群发消息
					intent.putExtra("chatType", 2);

					// MD5 names only locate the group. The chat screen itself is opened by group
					// ID, under request code 0.
					intent.putExtra("groupId", troopGroup.getGroupId());
					intent.putExtra("username", "业务消息");
					activity.startActivityForResult(intent, 0);
				} else {
					MTToast.toast(activity, "您不是战队创建者，无法群发消息");
				}

				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onChatWindowDismiss() {
		// The null check covers a dismiss that happens before any chat-type view has been marked
		// as checked.
		if (activity.checkedChatTypeView != null)
			activity.checkedChatTypeView.setSelected(false);
	}

}
