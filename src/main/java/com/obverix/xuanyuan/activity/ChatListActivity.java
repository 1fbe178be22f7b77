/*
 * Shows the signed-in user's conversation list in a swipeable list, where tapping a row opens the
 * matching chat screen and swiping a row open exposes a delete action. The list is read from
 * MessageManagerDao either on a worker thread (loadMessages) or on the main thread (showList,
 * searchResult). Every path ends at the main-thread handler, which rebuilds the adapter over
 * mMessageList. The counters mListVersion and mLoadVersion let the handler drop a background
 * result when a newer list was shown after that load began. For trial users, onCreate first seeds
 * sample conversations once, and on every create it adds the assistant's welcome entry if that
 * entry is missing.
 */
package com.obverix.xuanyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.obverix.xuanyuan.R;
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

import java.util.ArrayList;
import java.util.List;

public class ChatListActivity extends NutrieaseBaseActivity implements
        View.OnClickListener {
    /**
     * Holds MessageManagerListItem rows; the adapter is always built over this same list, so a
     * list position from the swipe view indexes it directly.
     */
    List mMessageList = new ArrayList();

    MessageManagerAdapter messageManagerAdapter;

    SwipeListView mMessageListView;

    EditText mShareEditText = null;

    String userID;

    private String from;

    MessageManagerDao messageManagerDao;

    /**
     * Value of Message.what for both the background-load result and the empty rebuild message sent
     * by showList and searchResult.
     */
    int LOAD_DATA_SUCCES = 0;

    /**
     * Raised by every list replacement (loadMessages, showList, searchResult); a background result
     * is kept only if this is unchanged since its load began.
     */
    int mListVersion;

    /**
     * Version captured by the most recent loadMessages call and read by the worker thread as the
     * tag for its result.
     */
    int mLoadVersion;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private IMserviceReceiver iMserviceReceiver = new IMserviceReceiver(this);

    /**
     * Only trial users are seeded, and only once: the persisted entry-message flag stops later
     * creates from wiping and reseeding the sample chats.
     */
    private void checkUserGuide() {
        UserGuideData mData = UserGuideData.getInstance(this);
        if (app.isTryUser() == false)
            return;
        if (mData.isEntryMessage() == false) {
            loadDefaultChatData();
            mData.setEntryMessage(true);
            mData.saveUserGuideData(this);
        }
    }

    /**
     * Only attaches the placeholder image as the list's empty view; onCreate hides it first so it
     * does not flash before the list is wired up.
     */
    private void getDataFromServer() {
        ImageView empty = (ImageView) findViewById(R.id.data_null_img);
        mMessageListView.setEmptyView(empty);
    }

    /**
     * Needs mShareEditText, which is set in initView, so it must not run before onCreate finishes.
     */
    final void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mShareEditText.getWindowToken(), 0);
    }

    /**
     * Runs on a worker thread and hands the loaded list to the handler, which replaces the list
     * reference unless a newer list was shown meanwhile. The adapter is built in the handler
     * because views may only be touched on the main thread.
     */
    Runnable loadMessageRunnable = new Runnable() {
        @Override
        public void run() {
            int version = mLoadVersion;
            List list = messageManagerDao.getMessageList(userID);
            loadMessageRunnableHandler.obtainMessage(LOAD_DATA_SUCCES, version, 0, list).sendToTarget();
        }
    };

    Handler loadMessageRunnableHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_DATA_SUCCES) {
                if (msg.obj != null) {
                    // Example: mListVersion is 4, and loadMessages raises it to 5, which tags the
                    // result. The user then deletes a row, and showList raises it to 6. The result
                    // then arrives with arg1 5, which differs from 6, so it is dropped.
                    if (msg.arg1 != mListVersion)
                        return;
                    mMessageList = (List) msg.obj;
                }
                // With obj null (the empty message from showList or searchResult), this rebuilds
                // the adapter over whatever mMessageList currently holds.
                messageManagerAdapter = new MessageManagerAdapter(
                        ChatListActivity.this, mMessageList, app);
                mMessageListView.setAdapter(messageManagerAdapter);
                messageManagerAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 载入默认聊天数据
     */
    private void loadDefaultChatData() {
        MessageHistoryDao historyDao = new MessageHistoryDao(this);
        MessageManagerDao messageDao = new MessageManagerDao(this);
        // Fixed JSON array of sample chat entities exchanged between several fixed user ids,
        // parsed below into ChatEntity objects.
        String raw = "[{\"from\":\"5244fa9c322d117a46000004\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"卢兄，你们部门要的导购员我已经找好了！\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"公孙胜\",\"to\":\"5244fa9c322d117a46000002\"},{\"to\":\"5244fa9c322d117a46000004\",\"from_name\":\"卢俊义\",\"format\":0,\"content\":\"这么快？兄弟执行力很强啊！我一定在老板那里表扬表扬！\",\"type\":0,\"isNewMsg\":0,\"to_name\":\"公孙胜\",\"from\":\"5244fa9c322d117a46000002\"},{\"from\":\"5244fa9c322d117a46000004\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"呵呵，应该的。这次这个导购大姐，四川的，能说会道，脑袋灵活，才培训一上午，产品全部熟悉了。我特意给她加了200元的绩效奖励。\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"公孙胜\",\"to\":\"5244fa9c322d117a46000002\"},{\"to\":\"5244fa9c322d117a46000004\",\"from_name\":\"卢俊义\",\"format\":0,\"content\":\"太好了！好的导购，我们就是应该加大奖励力度。\",\"type\":0,\"isNewMsg\":0,\"to_name\":\"公孙胜\",\"from\":\"5244fa9c322d117a46000002\"},{\"to\":\"5244fa9c322d117a46000001\",\"from_name\":\"卢俊义\",\"format\":0,\"content\":\"老宋，这个月你们部门完成得很牛逼啊！\",\"type\":0,\"isNewMsg\":0,\"to_name\":\"宋江\",\"from\":\"5244fa9c322d117a46000002\"},{\"from\":\"5244fa9c322d117a46000001\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"呵呵，上个月你们不也是很牛吗？总不能让你们月月领先吧？\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"宋江\",\"to\":\"5244fa9c322d117a46000002\"},{\"to\":\"5244fa9c322d117a46000001\",\"from_name\":\"卢俊义\",\"format\":0,\"content\":\"说个正事，我这里急需300箱精选老抽，库里的货都被你的客户订单占完了，你匀点货出来，让我这里救救急！\",\"type\":0,\"isNewMsg\":0,\"to_name\":\"宋江\",\"from\":\"5244fa9c322d117a46000002\"},{\"from\":\"5244fa9c322d117a46000001\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"好，没问题。我马上给订单小陈说，把龙胜经营部的货挪给你，他不是很急！\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"宋江\",\"to\":\"5244fa9c322d117a46000002\"},{\"to\":\"524940b7322d117a46000010\",\"from_name\":\"卢俊义\",\"format\":0,\"content\":\"小张，下个月的现代渠道市场促销，推广费用预算做完了吗？本周必须整理完毕，否则赶不上厂方的审批时间了！\",\"type\":0,\"isNewMsg\":0,\"to_name\":\"张清\",\"from\":\"5244fa9c322d117a46000002\"},{\"from\":\"524940b7322d117a46000010\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"卢总，90%的门店预算已经完成了，现在就差大润发那3个门店的预算还没上报了。周四就能全部完成。\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"张清\",\"to\":\"5244fa9c322d117a46000002\"},{\"to\":\"524940b7322d117a46000010\",\"from_name\":\"卢俊义\",\"format\":0,\"content\":\"好，周四中午12点前给到我。\",\"type\":0,\"isNewMsg\":0,\"to_name\":\"张清\",\"from\":\"5244fa9c322d117a46000002\"},{\"from\":\"524940b7322d117a46000010\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"收到！\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"张清\",\"to\":\"5244fa9c322d117a46000002\"},{\"to\":\"524940b7322d117a4600000e\",\"from_name\":\"卢俊义\",\"format\":0,\"content\":\"阿松，下个月家乐福，沃尔玛，大润发的海报档期安排的怎么样了？\",\"type\":0,\"isNewMsg\":0,\"to_name\":\"武松\",\"from\":\"5244fa9c322d117a46000002\"},{\"from\":\"524940b7322d117a4600000e\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"老卢，正要给你汇报这事。都安排好了，家乐福这期上优酸乳，1.9元／盒，免费特价堆位支持，我已安排导购和课长沟通下单。货源也准备好了。\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"武松\",\"to\":\"5244fa9c322d117a46000002\"},{\"to\":\"524940b7322d117a4600000e\",\"from_name\":\"卢俊义\",\"format\":0,\"content\":\"好！这次货源一定不能出问题，上次公司因为我们部门准备不足，沟通不够，被扣2万多罚款。一定要汲取教训！\",\"type\":0,\"isNewMsg\":0,\"to_name\":\"武松\",\"from\":\"5244fa9c322d117a46000002\"},{\"from\":\"524940b7322d117a4600000e\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"收到！这次保证不出问题！\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"武松\",\"to\":\"5244fa9c322d117a46000002\"}]";
        ChatEntity[] entitys = Util.genEntity(raw,
                ChatEntity[].class);
        // 清空历史数据
        for (int i = 0, len = entitys.length; i < len; i++) {
            ChatEntity entity = entitys[i];
            // Writes the counterpart id into the field from as a side effect; the last entry's
            // counterpart is left there after the loop.
            from = toId(entity);
            messageDao.deleteMessageList(from);
            messageDao.deleteHistoryMsg(from);
        }
        for (ChatEntity entity : entitys) {
            // Every seeded entry gets the current time, so all sample messages share nearly the
            // same timestamp.
            entity.setCreateDate(System.currentTimeMillis());
            // Layout 0 is used for messages sent by the current user and 2 for received ones; an
            // entry from any other sender is laid out as received.
            if (entity.getFrom().equals(app.getCurrentUserId())) {
                entity.setLayoutID(0);
            } else {
                entity.setLayoutID(2);
            }
            // The list row is only saved or updated when the history insert succeeds. The list row
            // is then inserted for a first message with a counterpart and updated for later ones,
            // leaving one row per counterpart.
            if (historyDao.insertMessageHistory(entity)) {
                if (entity != null) {
                    entity.setNewMsg(0);
                    if (historyDao.hasRecorded(toId(entity), app.getCurrentUserId()) == false)
                        historyDao.saveListMessage(entity);
                    else
                        historyDao.updateListMessage(entity);
                }
            }
        }
    }

    /**
     * Description:载入微助手的消息推送
     */
    private void loadWeiBuHelperMessage() {
        MessageHistoryDao historyDao = new MessageHistoryDao(this);
        String raw = "{\"from\":\"5244fa9c322d117a46000004\",\"to_name\":\"卢俊义\",\"format\":0,\"content\":\"卢兄，你们部门要的导购员我已经找好了！\",\"type\":0,\"isNewMsg\":0,\"from_name\":\"公孙胜\",\"to\":\"5244fa9c322d117a46000002\"}";
        // The sample JSON serves only as a template; sender, recipient, content and date are all
        // overwritten below, so only fields such as format and type come from it.
        ChatEntity entity = new ChatEntity(raw);
        // This sender id is what onItemClick checks to route the row to WeiBuHelperActivity
        // instead of a normal chat.
        entity.setFrom("88888888");
        entity.setFromName("快消总管小助手");
        entity.setTo(app.getCurrentUserId());
        entity.setToName(app.getCurrentUser().getUsername());
        entity.setContent("快消总管小助手欢迎您！");
        entity.setCreateDate(System.currentTimeMillis());
        // 若无该条目则添加
        if (historyDao.hasRecorded(toId(entity), app.getCurrentUserId()) == false) {
            historyDao.insertMessageHistory(entity);
            historyDao.saveListMessage(entity);
        }
    }

    private void onItemClick(int position) {
        Intent intent = new Intent(ChatListActivity.this, ChatActivity.class);
        MessageManagerListItem item = (MessageManagerListItem) mMessageList
                .get(position);
        // Type 3 rows open the date-info screen and never reach the chat intent, and their
        // new-message mark is cleared only when the user belongs to a troop.
        if (3 == item.getType()) {
            String id = toId(item);
            if (TroopHelper.getInstance(app).getTroop() == null) {
                MTToast.toast(this, "您当前未加入任何战队，请加入战队后体验订单功能。");
            } else {
                startActivity(new Intent(ChatListActivity.this, WeiBuDateInfoActivity.class));
                messageManagerDao.clearNewMsg(id);
            }
            return;
        }
        String id = toId(item);
        // A missing counterpart id, or one stored as the text "null", shows an error toast instead
        // of opening a chat.
        if (id == null || "null".equals(id) || "".equals(id)) {
            messageManagerDao.deleteHistoryMsg(id);
            MTToast.toast(this, "参数异常，请重试");
            return;
        }
        intent.putExtra("userid", id);
        intent.putExtra("userName", toUserName(item));
        String clientid = null;
        User user = TroopHelper.getInstance(app).findUserInTroop(id);
        if (user != null) {
            clientid = user.getClientid();
        }
        if ("88888888".equals(id)) {
            startActivity(new Intent(this, WeiBuHelperActivity.class));
        } else {
            // Types 1, 2 and 4 skip the activation check; any other row type needs the counterpart
            // to have a non-empty client id in the troop.
            if (1 != item.getType()
                    && 2 != item.getType()
                    && 4 != item.getType()) {
                if (clientid == null || "".equals(clientid)) {
                    MTToast.toast(this, "该用户还未激活，暂不能发送信息");
                    return;
                }
            } else if (4 == item.getType()) {
                // A type 4 row's sender has the form troop id, colon, team part, as built by the
                // add-team button in onClick; index 0 is matched against the troop and index 1
                // against the member's team id.
                String[] sids = item.getFrom().split(":");
                TroopHelper helper = TroopHelper.getInstance(app);
                if (helper.getTroop() == null) {
                    MTToast.toast(this, "您当前未加入任何战队，请加入战队后体验该功能。");
                } else {
                    Member current = helper.findMemberInTroop(app
                            .getCurrentUserId());
                    if (helper.getTroop().getId().equals(sids[0])) {
                        if (String.valueOf(current.getTeamid()).equals(
                                sids[1])) {
                            // Only when both parts match is the plain chat intent replaced by a
                            // team-chat intent. In every other type 4 case the ChatActivity intent
                            // built above is still started below.
                            intent = new Intent(ChatListActivity.this,
                                    TeamChatActivity.class);
                            intent.putExtra("userid", id);
                            intent.putExtra("userName", toUserName(item));
                            intent.putExtra("teamCode", current.getTeamid());
                        }
                    } else {
                        MTToast.toast(this, "当前的历史记录与您的当前战队不一致。");
                    }
                }
            }
            startActivity(intent);
            // Opening a conversation clears its unread mark, so the next reload shows it as read.
            messageManagerDao.clearNewMsg(id);
        }
    }

    /**
     * Reads the DAO synchronously on the main thread. Raising the version makes any pending
     * background load discard its result, and the empty message sends the rebuild through the
     * handler.
     */
    final void showList() {
        mListVersion++;
        mMessageList.clear();
        if (messageManagerDao == null)
            messageManagerDao = new MessageManagerDao(this);
        List item = messageManagerDao.getMessageList(userID);
        mMessageList.addAll(item);
        messageManagerAdapter = new MessageManagerAdapter(
                ChatListActivity.this, mMessageList, app);
        mMessageListView.setAdapter(messageManagerAdapter);
        loadMessageRunnableHandler.sendEmptyMessage(LOAD_DATA_SUCCES);

    }

    /**
     * Returns the other party: for example, with userID "A" a row from A to B yields B, a row from
     * B to A yields B, and a row with no sender yields null.
     */
    private String toId(MessageManagerListItem item) {
        return item.getFrom() == null ? null : item.getFrom().equals(userID) ? item
                .getTo() : item.getFrom();
    }

    /**
     * Compares against app.getCurrentUserId() directly instead of userID. Seeding runs from onCreate,
     * before onResume sets userID.
     */
    private String toId(ChatEntity entity) {
        return entity.getFrom().equals(app.getCurrentUserId()) ? entity.getTo()
                : entity.getFrom();
    }

    /**
     * Unlike toId, this does not check for a null sender, so it is only called after toId has
     * returned a usable id.
     */
    private String toUserName(MessageManagerListItem item) {
        return item.getFrom().equals(userID) ? item.getToName() : item
                .getFromName();
    }

    /**
     * Makes the swiped-open row stop with the delete-width strip still visible. For example, a
     * 1080-pixel-wide screen and a 350-pixel dimension give an offset of 730.
     */
    public float getDeletePixel() {
        float deleteWidth = (float) getResources().getDimensionPixelSize(
                R.dimen.layout_350px);
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        return screenWidth - deleteWidth;
    }

    /**
     * Runs on every onResume, so userID and the DAO are ready before any click or search handler
     * uses them, and the list is reloaded each time the screen returns.
     */
    protected void initData() {
        userID = app.getCurrentUserId();
        if (messageManagerDao == null)
            messageManagerDao = new MessageManagerDao(this);
        // Clears the new-message mark stored under the current user's own id before the reload.
        messageManagerDao.clearNewMsg(app.getCurrentUserId());
        loadMessages();
        getDataFromServer();
    }

    /** Reloads the list on a new thread; a list shown after this call wins over what the load brings. */
    final void loadMessages() {
        mLoadVersion = ++mListVersion;
        new Thread(loadMessageRunnable).start();
    }

    protected void initView() {
        findViewById(R.id.add_team_chat_img_btn).setOnClickListener(this);
        mMessageListView = (SwipeListView) findViewById(R.id.chat_list_listview);
        // A tap on a row opens its chat; a row swiped open shows the delete button behind it.
        mMessageListView.setOffsetLeft(getDeletePixel());
        // Positions reported here index mMessageList, which stays aligned with the adapter because
        // both are replaced together.
        mMessageListView.setSwipeListViewListener(new com.fortysevendeg.swipelistview.BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                onItemClick(position);
            }

            @Override
            public void onClickBackView(int position) {
                // Deleting removes both the conversation row and its history, and then showList
                // re-reads the list at once, dropping any load still in flight.
                String id = toId((MessageManagerListItem) mMessageList.get(position));
                messageManagerDao.deleteMessageList(id);
                messageManagerDao.deleteHistoryMsg(id);
                showList();
            }
        });
        mShareEditText = (EditText) findViewById(R.id.chat_list_search_edit);
        mShareEditText.setText("");
        // The search field's editor action, text changes and clear button are handled by separate
        // listener classes that take this activity.
        mShareEditText.setOnEditorActionListener(new ChatListEditorActionListener(this));
        mShareEditText.addTextChangedListener(new ChatListTextWatcher(this));
        findViewById(R.id.chat_list_clear_search_img).setOnClickListener(new ChatListClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            this.finish();
            break;
        case R.id.add_team_chat_img_btn:
            TroopHelper helper = TroopHelper.getInstance(app);
            // Does nothing when the user is in no troop. Otherwise it opens the team chat keyed as
            // troop id, colon, team code, the same shape onItemClick parses for type 4 rows.
            if (helper.getTroop() != null) {
                Member current = TroopHelper.getInstance(app)
                        .findMemberInTroop(app.getCurrentUserId());
                Team team = helper.findByTeamId(current.getTeamid());
                Intent intent = new Intent(ChatListActivity.this,
                        TeamChatActivity.class);
                intent.putExtra("userid", helper.getTroop().getId()
                        + ":" + team.getCode());
                intent.putExtra("userName", team.getName());
                intent.putExtra("teamCode", current.getTeamid());
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seeding runs before setContentView and before loadWeiBuHelperMessage, so the welcome
        // entry is checked against the already-seeded history.
        checkUserGuide();
        setContentView(R.layout.activity_friend_list);
        findViewById(R.id.data_null_img).setVisibility(View.GONE);
        IntentFilter intentFilter = new IntentFilter(
                "com.igexin.sdk.action.SERVICE_CHAT_MESSAGE");
        // Listens for the push service's chat-message broadcast while the activity exists, not
        // only while it is in the foreground.
        registerReceiver(iMserviceReceiver, intentFilter);
        loadWeiBuHelperMessage();
        initView();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(iMserviceReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is loaded here rather than in onCreate, so returning from a chat screen shows
        // updated rows and unread marks.
        initData();
    }

    /**
     * Requires messageManagerDao, which initData sets on resume. The result replaces the list
     * reference, and the handler's empty message rebuilds the adapter over the search results.
     */
    protected void searchResult() {
        mListVersion++;
        mMessageList.clear();
        mMessageList = messageManagerDao.getSearchMessageList(mShareEditText.getText()
                .toString().trim());
        mMessageListView.setAdapter(messageManagerAdapter);
        loadMessageRunnableHandler.sendEmptyMessage(LOAD_DATA_SUCCES);
    }


}
