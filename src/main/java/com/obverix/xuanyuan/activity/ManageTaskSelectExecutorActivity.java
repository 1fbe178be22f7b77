/*
 * Lists every troop member so the user can pick task executors, and hands the picks back through
 * the static mUsers field instead of the result intent, which stays empty.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.ManageTaskPubExecutorAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择执行人Actiivty
 * 
 */
public class ManageTaskSelectExecutorActivity extends CommonBaseActivity {
    /** 选中的执行人 */
    public static ArrayList mUsers = null;

    private ListView listView = null;

    private List wuserList = new ArrayList();
    private ManageTaskPubExecutorAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.xy_task_layout_grid_tmemberlist);
        setTitle("选择执行人");
        setRightInfo(R.drawable.content_new);

        initExecutors();

        listView = (ListView) findViewById(R.id.task_grid_tmemberlist);

        adapter = new ManageTaskPubExecutorAdapter(getBaseContext(), wuserList);
        listView.setAdapter(adapter);
    }

    private void initExecutors() {
        // Replaces the initial empty list with the troop's members.
        wuserList = TroopHelper.getInstance(app).getAllMembers();

        // With no members it toasts and finishes, yet onCreate still goes on to build the list
        // before the activity closes.
        if (wuserList.size() == 0) {
            MTToast.toast(this, "当前分队没有可用执行人，无法发布任务");
            finish();
        }
    }

    /** 操作 */
    @Override
    protected void handleRight() {
        // An empty selection keeps the screen open with a toast; otherwise the picks stay in
        // mUsers and the activity returns OK.
        mUsers = adapter.getCheckedUsers();
        if (mUsers.isEmpty()) {
            MTToast.toast(this, "请选择执行人");
        } else {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }
}
