/*
 * Shows the current troop's tasks in a paged list and starts the flow for publishing new ones.
 * onCreate builds the list with a tap-to-load footer and calls searchTask, which asks for 20 tasks
 * from the page offset. It keeps only tasks of the helper's troop that have a performer, appends
 * them to taskList and moves the offset on when a full page arrived. setTaskUpdateStatus flags
 * tasks whose ids SalesHelper has recorded, after each load and on every resume. The header's
 * right button opens member selection, whose result opens the publish screen; an OK result from
 * the publish or detail screen clears the list and reloads from offset zero.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.SalesHelper;
import com.obverix.xuanyuan.adapter.ManageTaskListAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.rest.entity.Task;
import com.obverix.xuanyuan.rest.entity.TaskEx;
import com.obverix.xuanyuan.rest.entity.Troop;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.userguide.UserGuideData;
import com.obverix.xuanyuan.userguide.UserGuideListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务列表Activity
 *
 */
public class ManageTaskListActivity extends CommonBaseActivity {
    /** 发布任务 */
    private final static int MNG_TASK_PUBLISH = 1;
    /** 选择执行者 */
    private final static int MNG_TASK_SELECTUSER = 2;
    /**
     * Guards searchTask so that a footer tap during a running request does not start a second one;
     * it is cleared in onFinish, or directly on the no-troop early return.
     */
    boolean isLoading = false;

    private ListView taskListView = null;

    /**
     * Raw list of TaskEx entries, shared by reference with the adapter, so every change must be
     * followed by notifyDataSetChanged.
     */
    ArrayList taskList = new ArrayList<>();
    ManageTaskListAdapter taskListAdapter = null;

    View footer = null;
    /**
     * Sent as JSON with every request; its start offset moves forward by the number of tasks each
     * full page returns.
     */
    Page page = new Page();
    TextView loading = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.xy_task_layout_listview);
        setTitle("任务列表");
        setRightInfo(R.drawable.content_new);

        init();

        // The page size of 20 matches the tasks.length >= 20 check in onData, which decides
        // whether another page may exist.
        page.setCount(20);
        page.setStart(0);

        taskListView = (ListView) findViewById(R.id.task_listview);

        footer = LayoutInflater.from(this).inflate(R.layout.xy_loading_layout, null);
        loading = (TextView) footer.findViewById(R.id.loading);
        // Stays hidden until a full page arrives; tapping it loads the next page from the current
        // offset.
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTask();
            }
        });
        taskListView.addFooterView(footer);

        // The adapter gets the same taskList instance that searchTask appends to.
        taskListAdapter = new ManageTaskListAdapter(getBaseContext(), taskList);
        taskListAdapter.setCurUser(app.getCurrentUser());
        ImageView loadingView = (ImageView) this.findViewById(R.id.show_empty_image);
        loadingView.setVisibility(View.GONE);
        taskListView.setAdapter(taskListAdapter);

        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View selectView, int pos, long id) {
                // The footer row also counts as a position after the data rows, so this check
                // keeps a footer tap from indexing past the list.
                if (pos < taskList.size()) {
                    ((TaskEx) taskList.get(pos)).setUpdateStatus(0);
                    taskListAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(ManageTaskListActivity.this, ManageTaskDetailsActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MANAGE_TASK_ALLDATA", (Serializable) taskList.get(pos));
                    intent.putExtras(bundle);

                    startActivityForResult(intent, MNG_TASK_PUBLISH);
                }

            }

        });

        searchTask();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fields are nulled here; onResume rebuilds page if it finds it null.
        taskList.clear();
        taskListAdapter.notifyDataSetChanged();
        taskListView = null;
        taskListAdapter = null;
        taskList = null;
        page = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTaskUpdateStatus();
        // page is null only after onDestroy has run, so the default count 20 and start 0 are
        // restored here.
        if (page == null) {
            page = new Page();
            page.setCount(20);
            page.setStart(0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        // Runs on every focus change, but the guide appears only while the saved flag is unset.
        checkUserGuide();
    }

    private void checkUserGuide() {
        UserGuideData ugData = UserGuideData.getInstance(this);
        // The flag is set and saved right after showing, so the guide appears once for as long as
        // the saved guide data lasts.
        if (!ugData.isEntrySaleTask()) {
            showUserGuide(null);
            ugData.setEntrySaleTask(true);
            ugData.saveUserGuideData(this);
        }
    }

    /**
     * 根据任务Id 获取任务对象
     * 
     * @param taskId
     * @return
     */
    private TaskEx getTaskById(String taskId) {
        // Linear scan; returns null for an empty or null list or when no task has the id.
        if (this.taskList == null || this.taskList.isEmpty()) {
            return null;
        }

        for (Object taskObj : taskList) {
            if (taskObj != null && ((TaskEx) taskObj).getId().equals(taskId)) {
                return (TaskEx) taskObj;
            }
        }

        return null;
    }

    /**
     * Turns the selection screen's ContactInfo JSON into a JSON list of maps with only the id and
     * client id keys; for example, two picked contacts give an array of two two-key maps. It
     * returns null when nothing parses or the array is empty, which onActivityResult reads as no
     * executor chosen.
     */
    private String getCheckedUsers(String json) {
        ArrayList<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();

        ContactInfo[] selectedUsers = Util.genEntity(json, ContactInfo[].class);
        if (selectedUsers == null || selectedUsers.length == 0) {
            return null;
        }
        for (ContactInfo info : selectedUsers) {
            Map<String, Object> props = new HashMap<String, Object>(2);
            props.put(User.FieldNames.ID, info.getItemId());
            props.put(User.FieldNames.CLIENTID, info.getClientId());
            newList.add(props);
        }

        return Util.toJson(newList);
    }

    private void init() {
        setRightInfo("发布");
    }

    /**
     * Builds ContactInfo JSON for every troop member whose user and username are set, and hands it
     * to the selection screen as the member list.
     */
    private String getSelectedMembers() {
        ArrayList<ContactInfo> infos = new ArrayList<ContactInfo>();

        List<Member> members = (List<Member>) TroopHelper.getInstance(app).getAllMembers();
        for (Member member : members) {
            if (member.getUser() == null || member.getUser().getUsername() == null) {
                continue;
            }
            ContactInfo ct = new ContactInfo();
            // Without an avatar, the icon URL falls back to the user id followed by ".jpg".
            if (member.getUser().getAvatar() == null) {
                ct.setIconUrl(member.getUser().getId() + ".jpg");
            } else {
                ct.setIconUrl(member.getUser().getAvatar());
            }

            ct.setType(0);
            ct.setPhoneNum(member.getUser().getMobile());
            ct.setNickName(member.getUser().getUsername());
            ct.setClientId(member.getUser().getClientid());
            // The contact's status mirrors whether the user is activated.
            if (member.getUser().isActivated() != false) {
                ct.setStatus(true);
            } else {
                ct.setStatus(false);
            }
            ct.setItemId(member.getUser().getId());
            ct.setRole(member.getRole());
            infos.add(ct);
        }
        return Util.toJson(infos);

    }

    final void searchTask() {
        if (isLoading) {
            return;
        }
        isLoading = true;

        // With no troop no request is made, so onFinish will not run; the empty view is shown and
        // the loading flag is cleared here.
        Troop troop = app.getTroopHelper().getTroop();
        if (troop == null) {
            MTToast.toast(this, "请加入战队后体验该功能");
            setEmpty();
            isLoading = false;
            return;
        }

        RequestParams params = new RequestParams();
        // The key is the lowercased simple class name, that is "page".
        params.put(Page.class.getSimpleName().toLowerCase(), Util.toJson(page));

        // 如果是战队创建者 根据troopId 查询 反之 根据userId 和战队id
        String url;
        // The troop creator queries every task of the troop; other members query only their own
        // tasks within the troop.
        if (app.getCurrentUserId().equals(TroopHelper.getInstance(app).getTroopCreator().getId())) {
            url = "/task/troop/find";
            params.put("troopId", troop.getId());
        } else {
            url = "/task/user/find";
            params.put("userId", app.getCurrentUserId());
            params.put("troopId", troop.getId());
        }
        loading.setText("正在努力的加载中...");
        RestClient.getInstance(app).get(app.getApplicationContext(), url, params, new MTAsyncHttpResponseHandler(this) {
            @Override
            public void onData(String content) {

                Task[] tasks = Util.genEntity(content, Task[].class);
                // An unparsable response leaves the list, offset and footer unchanged.
                if (tasks == null) {
                    return;
                }
                // Indexed like tasks; slots for filtered-out tasks stay null and are skipped when
                // appending below.
                TaskEx[] taskExs = new TaskEx[tasks.length];

                for (int i = 0; i < tasks.length; i++) {
                    Task task = tasks[i];
                    // The troop id compared here comes from TroopHelper, not from the troop object
                    // used to build the request.
                    String addTroopid = TroopHelper.getInstance(app).getTroopId();
                    // 是否是当前战队的任务
                    if (addTroopid != null && addTroopid.equals(task.getTroopId())
                    // 是否有人承接该任务
                    && task.getPerformer() != null) {
                        TaskEx taskEx = new TaskEx();
                        taskEx.setId(task.getId());
                        taskEx.setCount(task.getCount());
                        taskEx.setCreatedDate(task.getCreatedDate());
                        taskEx.setCreator(task.getCreator());
                        taskEx.setEndDate(task.getEndDate());
                        taskEx.setName(task.getName());
                        taskEx.setPerformer(task.getPerformer());
                        taskEx.setRemarks(task.getRemarks());
                        taskEx.setStandard(task.getStandard());
                        taskEx.setStartDate(task.getStartDate());
                        taskEx.setStatus(task.getStatus());
                        taskEx.setTroopId(task.getTroopId());
                        taskEx.setUpdateStatus(0);
                        taskExs[i] = taskEx;
                    }
                }

                for (TaskEx taskExx : taskExs) {
                    if (taskExx == null) {
                        continue;
                    }
                    taskList.add(taskExx);
                }
                // 标记有更新的任务
                setTaskUpdateStatus();

                // The offset moves by the raw count, filtered tasks included; for example, start 0
                // with 20 received and 3 filtered gives start 20 and 17 new rows. Fewer than 20
                // means the last page, so the footer hides.
                if (tasks.length >= 20) {
                    page.setStart(page.getStart() + tasks.length);
                    footer.setVisibility(View.VISIBLE);

                } else {
                    footer.setVisibility(View.GONE);
                }

                // setEmpty only registers the empty view; the ListView shows it while the adapter
                // has no items.
                if (taskList.isEmpty()) {
                    setEmpty();
                }
                taskListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEmpty(String err) {
                // The empty view is registered only when no earlier page added rows.
                if (taskList.isEmpty()) {
                    setEmpty();
                }
                super.dismissDlg();
            }

            @Override
            public void onFinish() {
                // Re-enables loading and restores the footer label that searchTask swapped for the
                // loading text.
                isLoading = false;
                loading.setText("更多");
                super.onFinish();
            }
        });
    }

    /**
     * The image hidden in onCreate becomes the list's empty view, so the ListView itself toggles
     * its visibility from then on.
     */
    final void setEmpty() {
        ImageView loadingView = (ImageView) this.findViewById(R.id.show_empty_image);
        taskListView.setEmptyView(loadingView);
    }

    // 根据 SalesHelper 记录的任务id 标记任务有更新
    final void setTaskUpdateStatus() {
        // The id list from SalesHelper is changed in place: ids of tasks found here are removed,
        // while ids with no loaded task stay for a later call, such as after the next page loads.
        List<String> taskIdList = SalesHelper.getInstance(app).getTaskidSet();
        if (taskIdList == null || taskIdList.isEmpty()) {
            return;
        }
        // Ids are collected first and removed after the loop, because removing from taskIdList
        // inside its own for-each would throw ConcurrentModificationException.
        ArrayList<String> willDelList = new ArrayList<>();
        for (String id : taskIdList) {
            TaskEx ts = getTaskById(id);
            if (ts == null) {
                continue;
            }
            ts.setUpdateStatus(1);
            willDelList.add(id);
        }

        // 标记完后从记录中删除已处理的任务id
        for (String id : willDelList) {
            taskIdList.remove(id);
        }
        willDelList.clear();
        taskListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a full-screen focusable popup over the content view; any key or touch on it dismisses
     * it and notifies the listener when one is given.
     */
    private void showUserGuide(final UserGuideListener listener) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.uf_task_entry_homepage, null);

        final PopupWindow pw = new PopupWindow(parent, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        pw.setContentView(parent);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);

        parent.requestFocus();
        parent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                pw.dismiss();
                if (listener != null) {
                    listener.onMissionComplete();
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });

        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pw.dismiss();
                if (listener != null) {
                    listener.onMissionComplete();
                }
                return false;
            }
        });

        // The header's right button is located in window coordinates, and a transparent
        // placeholder of its measured size is placed there so the highlight image can align to its
        // top and right edges.
        View viewNeedShadow = findViewById(R.id.header_right);
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int[] location = new int[2];
        viewNeedShadow.getLocationInWindow(location);

        View transparentView = new View(this);
        RelativeLayout.LayoutParams transBtnLayoutParams = new RelativeLayout.LayoutParams(viewNeedShadow.getMeasuredWidth(),
                viewNeedShadow.getMeasuredHeight());
        transBtnLayoutParams.setMargins(location[0], location[1], 0, 0);
        // A fixed id lets the ALIGN_TOP and ALIGN_RIGHT rules below refer to the placeholder.
        transparentView.setId(10000);
        parent.addView(transparentView, transBtnLayoutParams);

        ImageView transBg = new ImageView(this);
        RelativeLayout.LayoutParams transBgLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        transBg.setImageResource(R.drawable.task_trans);
        transBg.setScaleType(ScaleType.MATRIX);
        transBgLayoutParams.addRule(RelativeLayout.ALIGN_TOP, transparentView.getId());
        transBgLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, transparentView.getId());
        parent.addView(transBg, transBgLayoutParams);

        ImageView bkgImg = new ImageView(this);
        RelativeLayout.LayoutParams bkgParams = new RelativeLayout.LayoutParams(-2, -2);
        bkgImg.setImageResource(R.drawable.task_text);
        bkgImg.setScaleType(ScaleType.MATRIX);
        bkgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(bkgImg, bkgParams);

        pw.showAtLocation((View) findViewById(R.id.content_view), Gravity.TOP, 0, 0);
    }

    /** 点击右部操作 */
    @Override
    protected void handleRight() {
        // Trial accounts get a toast instead of member selection.
        if (app.isTryUser()) {
            MTToast.toast(this, "您当前登录的是体验帐号，请正式注册后使用该功能");
        } else {
            Intent itent = new Intent(this, SelectTroopMemberActivity.class);
            itent.putExtra("SELECTED_MEMBER", getSelectedMembers());
            itent.putExtra("SELECTED_TITLE", "选择执行人");
            startActivityForResult(itent, MNG_TASK_SELECTUSER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MNG_TASK_PUBLISH:
                    // Resets to the first page before reloading, so rows are not appended twice.
                    taskList.clear();
                    page.setStart(0);
                    taskListAdapter.notifyDataSetChanged();
                    searchTask();
                    break;
                case MNG_TASK_SELECTUSER:
                    Intent intentPub = new Intent(ManageTaskListActivity.this, ManageTaskPublishActivity.class);
                    // Without result data the publish screen opens with no preselected members;
                    // data whose contacts parse to nothing gives a toast and no publish screen.
                    if (data != null) {
                        String json = data.getStringExtra("contacts");

                        json = this.getCheckedUsers(json);

                        if (json == null) {
                            MTToast.toast(this, "请选择执行人以继续发布任务");
                            break;
                        }
                        intentPub.putExtra("SELECTED_MEMBER", json);
                    }
                    startActivityForResult(intentPub, MNG_TASK_PUBLISH);
                    break;
            }
        }
    }
}
