/*
 * Lets the user pick store categories from three fixed channel groups, showing one group's
 * categories at a time, and stores the choice in SharedPreferences as a space-separated string.
 * onCreate builds one group entity per channel and one child entity per category. Children found
 * in the saved string start checked, and a group is checked only when all its children are.
 * curGroup, switched by the three tab buttons, chooses which child array the adapter shows and
 * which array item clicks index. With type 1 a tap returns that category's title as the "type"
 * extra; otherwise taps toggle checks, and handleRight saves at most ten, broadcasts
 * ACTION_REFRESH_STORETYPE and finishes.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.SelectStoreListener;
import com.obverix.xuanyuan.adapter.SelectStoreTypeAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.rest.entity.SelectStoreEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectStoreTypeActivity extends CommonBaseActivity {
    private final static String tag = "SelectStoreTypeActivity";
    private final static String SELECT_STORETYPE_CFG = "SELECT_STORETYPE_CFG";
    public final static String ACTION_REFRESH_STORETYPE = "REFRESH_STORETYPE";
    private final static String STORE_TYPE[] = {
            "商超渠道", "餐饮渠道", "细分渠道"
    };
    /**
     * Row i lists the categories of channel STORE_TYPE[i], so both arrays must keep the same
     * length and order.
     */
    private final static String STORE_TYPES[][] = {{
            "大卖场", "大中型超市", "便民商店/小型超市", "连锁便利店"
    }, {
            "普通饭店", "中高档酒楼", "小吃/面食", "川湘菜/火锅", "快餐/自助",
            "烧烤/排档", "料理/西餐"
    }, {
            "农副产品/批发", "烟酒行/报刊亭", "咖啡厅/茶馆", "酒吧/网吧",
            "母婴店", "美容美发/化妆品专卖店", "茶礼土特", "休闲娱乐", "药店/医院",
            "食堂", "现食即饮"
    }};
    private ListView listView = null;

    SelectStoreTypeAdapter adapter = null;
    SelectStoreEntity group[] = null;
    SelectStoreEntity stores[][] = null;
    /**
     * Read from the "SELECT_STORETYPE" extra; 1 makes a tap return a single category, and any
     * other value toggles checkboxes.
     */
    int type = 0;
    int curGroup = 0;
    private ArrayList<Button> titleViews = new ArrayList<Button>();

    /**
     * Matches whole tokens split on single spaces, so a title containing a space could never
     * match. A null, empty or "全部" config returns false. With nothing saved, loadConfigFromSP
     * supplies the four supermarket categories, so those start checked.
     */
    private boolean isStoreTypeExists(String name) {
        String types = loadConfigFromSP(this);
        boolean exists = false;
        if (types == null || "".equals(types) || "全部".equals(types)) {
            return exists;
        }
        String array[] = types.split(" ");
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(name)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * With no stored value it returns the four supermarket categories as the default. A stored
     * "全部" becomes "", so callers see the empty string for "all types".
     */
    public static String loadConfigFromSP(Context context) {
        context = context.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(SELECT_STORETYPE_CFG,
                0);
        String name = sp.getString(SELECT_STORETYPE_CFG, null);
        if (name == null) {
            name = "大卖场 大中型超市 便民商店/小型超市 连锁便利店";
        } else if ("全部".equals(name)) {
            name = "";
        }
        return name;
    }

    private void saveConfigToSP(String types) {
        Context context = getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(SELECT_STORETYPE_CFG,
                0);
        SharedPreferences.Editor editor = sp.edit();
        // clear() drops every other key in this preference file before the single value is
        // written.
        editor.clear();
        editor.putString(SELECT_STORETYPE_CFG, types);
        // commit() writes synchronously, so the preference is on disk before the refresh broadcast
        // is sent.
        editor.commit();
    }

    /**
     * Recomputes the group checkbox from its children: for example, 3 of 4 checked gives false and
     * 4 of 4 gives true.
     */
    final void updateGroup(int id) {
        SelectStoreEntity temp[] = stores[id];
        int count = 0;
        for (int i = 0; i < temp.length; i++) {
            if (temp[i].isChecked()) {
                count++;
            }
        }
        SelectStoreEntity g = group[id];
        if (count == temp.length) {
            g.setChecked(true);
        } else {
            g.setChecked(false);
        }
    }

    private void updateTitleViews() {
        for (int i = 0; i < titleViews.size(); i++) {
            Button b = titleViews.get(i);
            if (i == curGroup) {
                b.setSelected(true);
            } else {
                b.setSelected(false);
            }
        }
    }

    /**
     * Maps each tab button id to group index 0, 1 or 2. Tapping the current tab returns early, so
     * the adapter is not reset.
     */
    public void clickStoreType(View v) {
        switch (v.getId()) {
            case R.id.select_stype_type1:
                if (curGroup == 0) {
                    return;
                }
                curGroup = 0;
                updateTitleViews();
                break;
            case R.id.select_stype_type2:
                if (1 == curGroup) {
                    return;
                }
                curGroup = 1;
                updateTitleViews();
                break;
            case R.id.select_stype_type3:
                if (2 == curGroup) {
                    return;
                }
                curGroup = 2;
                updateTitleViews();
                break;
        }
        // Also reached for an unmatched view id, in which case the unchanged curGroup is passed
        // again.
        adapter.setCurGroup(curGroup);
    }

    /**
     * Joins every checked title with a trailing space, for example "大卖场 母婴店 ". split(" ") in
     * isStoreTypeExists drops the trailing empty token.
     */
    @Override
    protected void handleRight() {
        String types = "";
        int count = 0;
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < stores.length; i++) {
            SelectStoreEntity[] array = stores[i];
            for (int j = 0; j < array.length; j++) {
                SelectStoreEntity entity = array[j];
                if (entity.isChecked()) {
                    types += (entity.getTitle() + " ");
                    count++;
                    // The analytics key is i * 100 + j, for example group 2, item 4 gives "204".
                    // Keys stay distinct because no group has 100 entries.
                    map.put(String.valueOf(i * 100 + j), entity.getTitle());
                }
            }
        }
        // No selection is saved as "全部". More than ten shows a toast and returns without saving or
        // finishing.
        if (count == 0) {
            types = "全部";
        } else if (count > 10) { // 不能超过十个分类
            this.showToast("您最多只能选择十个分类");
            return;
        }
        MobclickAgent.onEvent(this, "SelectStoreType", map);
        saveConfigToSP(types);
        this.setResult(Activity.RESULT_OK);
        // Receivers listening for ACTION_REFRESH_STORETYPE learn that the saved types changed.
        Intent intent = new Intent(ACTION_REFRESH_STORETYPE);
        this.sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_select_store_type);
        setTitle("选择门店类型");
        Intent intent = getIntent();

        Button b = (Button) this.findViewById(R.id.select_stype_type1);
        titleViews.add(b);
        b = (Button) this.findViewById(R.id.select_stype_type2);
        titleViews.add(b);
        b = (Button) this.findViewById(R.id.select_stype_type3);
        titleViews.add(b);

        type = intent.getIntExtra("SELECT_STORETYPE", 0);
        adapter = new SelectStoreTypeAdapter(this);
        // The right-hand button icon is set only when type is 0.
        if (type == 0) {
            setRightInfo(R.drawable.btn_select_allgrey);
        }
        adapter.setSelectType(type);
        listView = (ListView) this.findViewById(R.id.lv_store_type);

        group = new SelectStoreEntity[STORE_TYPE.length];
        stores = new SelectStoreEntity[STORE_TYPE.length][];
        for (int i = 0; i < STORE_TYPE.length; i++) {
            SelectStoreEntity temp = new SelectStoreEntity();
            temp.setTitle(STORE_TYPE[i]);
            group[i] = temp;

            stores[i] = new SelectStoreEntity[STORE_TYPES[i].length];
            // Despite its name, this holds the checked state of the current child only; count
            // tracks how many children are checked.
            boolean isAllChecked = false;
            int count = 0;
            for (int j = 0; j < STORE_TYPES[i].length; j++) {
                SelectStoreEntity u = new SelectStoreEntity();
                isAllChecked = isStoreTypeExists(STORE_TYPES[i][j]);
                if (isAllChecked) {
                    count++;
                }
                u.setChecked(isAllChecked);
                u.setTitle(STORE_TYPES[i][j]);
                stores[i][j] = u;
            }
            if (count == STORE_TYPES[i].length) {
                temp.setChecked(true);
            } else {
                temp.setChecked(false);
            }
        }
        // A group click flips the group's check and copies the new state to every child of that
        // group.
        adapter.setStoreListener(new SelectStoreListener() {
            @Override
            public void onGroupClicked(int id) {
                SelectStoreEntity g = group[id];
                boolean isCheck = !g.isChecked();
                g.setChecked(isCheck);
                isCheck = g.isChecked();
                for (int i = 0; i < stores[id].length; i++) {
                    stores[id][i].setChecked(isCheck);
                }
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setSelectStores(stores);

        listView.setAdapter(adapter);
        adapter.setCurGroup(curGroup);
        updateTitleViews();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position indexes stores[curGroup] directly, so list rows must match the current
                // group's categories one-to-one.
                if (type == 1) {
                    Intent intent = new Intent();
                    String store = stores[curGroup][position].getTitle();
                    intent.putExtra("type", store);
                    SelectStoreTypeActivity.this.setResult(Activity.RESULT_OK,
                            intent);
                    SelectStoreTypeActivity.this.finish();
                } else {
                    SelectStoreEntity u = stores[curGroup][position];
                    u.setChecked(u.isChecked() ? false : true);
                    // After a child toggles, the group checkbox is recomputed so it reflects
                    // whether the whole group is now selected.
                    updateGroup(curGroup);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
