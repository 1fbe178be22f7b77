/*
 * Lets the user set a team-specific alias for a store. On open, a GET fetches the current alias
 * state and shows a status line for it. It also prefills the input with the saved alias, or with
 * the store's own name when none is saved. The right title button posts the entered alias with the
 * team, store and user IDs and closes the screen once a response arrives. The store comes from the
 * "store" extra and must be present, since both requests read its ID.
 */
package com.obverix.xuanyuan.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.rest.entity.StoreRemarkEntity;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.StringUtil;

public class StoreRemarkActivity extends CommonBaseActivity {

    Store store;

    EditText editInput;

    TextView status;

    /**
     * Called from onCreate only after the views are bound, because the callback writes into status
     * and editInput.
     */
    private void getStoreRemarkStatus() {
        String troopId = TroopHelper.getInstance(app).getTroopId();
        RequestParams params = new RequestParams();
        params.put("troopId", troopId);
        params.put("storeId", store.getId());
        RestClient.getInstance(app).get(app.getApplicationContext(), "/store/alias/get", params,
                new MTAsyncHttpResponseHandler(this) {
                    @Override
                    public void onData(String jsonData) {
                        LogUtil.d(LOG_TAG, "jsondata---->" + jsonData);
                        StoreRemarkEntity entity = Util.genEntity(jsonData, StoreRemarkEntity.class);
                        // Statuses 0 and 1 show the same text and 2 shows a different one; any
                        // other value leaves the status text as the layout set it.
                        switch (entity.getStatus()) {
                            case 0:
                                status.setText("尚未添加备注名称");
                                break;
                            case 1:
                                status.setText("尚未添加备注名称");
                                break;
                            case 2:
                                status.setText("已是往来客户");
                                break;
                        }
                        // When the server holds no alias, the field starts with the store's name
                        // so the user edits from that.
                        if (StringUtil.isEmptyString(entity.getAlias())) {
                            editInput.setText(store.getName());
                        } else {
                            editInput.setText(entity.getAlias());
                        }
                    }

                });
    }

    @Override
    protected void handleRight() {

        String name_ = editInput.getText().toString();
        // Empty input only shows a toast and keeps the screen open; no request is sent.
        if (StringUtil.isEmptyString(name_)) {
           showToast("请输入备注门店名");
        } else {
            String troopId = TroopHelper.getInstance(app).getTroopId();
            RequestParams params = new RequestParams();
            params.put("troopId", troopId);
            params.put("storeId", store.getId());
            params.put("userId", app.getCurrentUserId());
            params.put("alias", name_);
            RestClient.getInstance(app).post(app.getApplicationContext(), "/store/alias/set", params,
                    new MTAsyncHttpResponseHandler(this) {
                        @Override
                        public void onData(String jsonData) {
                            LogUtil.d(LOG_TAG, "jsondata---->" + jsonData);
                            showToast("门店备注添加成功");
                            // finish is called from onData, so the screen closes only once a
                            // response reaches this handler.
                            finish();
                        }

                    });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_store_remark);
        setTitle("备注门店名");
        setRightInfo(R.drawable.check);
        // Read before getStoreRemarkStatus, which calls store.getId().
        store = (Store) getIntent().getSerializableExtra("store");
        status = (TextView) findViewById(R.id.remark_status_txt);
        editInput = (EditText) findViewById(R.id.remark_name);
        getStoreRemarkStatus();

    }

}
