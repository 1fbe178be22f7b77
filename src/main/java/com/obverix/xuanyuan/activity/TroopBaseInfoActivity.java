/*
 * Shows the current troop's name, company, creator and creation time, and lets the troop creator
 * edit the name and company. onCreate takes the application and the cached troop from TroopHelper,
 * then init finds the views and wires the two editable rows, then setValues fills them in. Tapping
 * a row opens CommonNameInputActivity for a result, and onActivityResult writes the returned text
 * into the matching field. The header's right action posts the fields to /troop/update; on success
 * it updates the cached troop and closes.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Troop;
import com.obverix.xuanyuan.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

public class TroopBaseInfoActivity extends CommonBaseActivity implements
                View.OnClickListener {

    /**
     * The two request codes only need to differ, so onActivityResult can tell which row's editor
     * returned.
     */
    private static final int NAME_REQ_CODE = 80;
    private static final int COMPANY_REQ_CODE = 82;
    /**
     * Assigned in onCreate before init and setValues run, which both rely on it through
     * TroopHelper and RestClient.
     */
    XuanyuanApplication app;
    /**
     * The troop cached in TroopHelper; it is changed and stored back only after a successful
     * update.
     */
    Troop troop;

    private TextView troopNameView;
    private TextView companyNameView;
    private TextView creatorNameView;
    private TextView createdTimeView;
    private ImageView troopNameImage;
    private ImageView remarksImage;
    private ImageView companyNameImage;

    private RelativeLayout troopNameRl; // 战队名称RL
    private RelativeLayout troopCompanyNameRl; // 公司名称RL

    private void init () {
        // The check icon is shown by default, and setValues clears it for anyone who is not the
        // creator.
        this.setRightInfo(R.drawable.ic_check_useful);
        // 战队名称
        troopNameRl = (RelativeLayout)this.findViewById(R.id.troop_name_rl);
        troopNameRl.setOnClickListener(this);
        // 公司名称
        troopCompanyNameRl = (RelativeLayout)this
                .findViewById(R.id.troop_company_name_rl);
        troopCompanyNameRl.setOnClickListener(this);
        // 战队名称
        troopNameView = (TextView)this.findViewById(R.id.troop_name);
        // 公司名称
        companyNameView = (TextView)this
                .findViewById(R.id.troop_company_name);
        // 战队创始人名称
        creatorNameView = (TextView)this
                .findViewById(R.id.troop_creator_name);
        // 战队创建时间
        createdTimeView = (TextView)this
                .findViewById(R.id.troop_created_time);
        // 战队名称图片
        troopNameImage = (ImageView)findViewById(R.id.troop_name_image);
        // 备注图片
        remarksImage = (ImageView)findViewById(R.id.troop_remarks_image);
        // 公司名称图片
        companyNameImage = (ImageView)findViewById(R.id.troop_company_name_image);
    }

    private void setValues () {
        // setOnClickListener in init also makes the rows clickable, so setValues must run after
        // init for this lock to hold; only the creator gets the rows back.
        troopNameRl.setClickable(false);
        troopCompanyNameRl.setClickable(false);
        TroopHelper troopHelper = TroopHelper.getInstance(app);
        // 战队创始人可以编辑部分字段
        if (troopHelper.isTroopCreater()) {
            troopNameRl.setClickable(true);
            troopCompanyNameRl.setClickable(true);
            troopNameImage.setVisibility(View.VISIBLE);
            remarksImage.setVisibility(View.VISIBLE);
            companyNameImage.setVisibility(View.VISIBLE);
        }
        else {
            this.setRightInfo(0);
        }
        // Without an available troop there is nothing to show, so the screen closes.
        if (troopHelper.isTroopAvailable()) {
            creatorNameView.setText(TroopHelper.getInstance(app)
                    .getTroopCreator().getUsername());
            troopNameView.setText(troop.getName());
            companyNameView.setText(troop.getCompany());
            // The stored creation date is turned into a timestamp and then formatted as a date for
            // display.
            createdTimeView.setText(DateUtil.timestampToDate(DateUtil
                    .getTimestamp(troop.getCreatedDate())));
        }
        else {
            // 无有效战队
            finish();
        }

    }

    private void updateInfo () {
        // Both values come from the labels, so they hold either the original troop data or
        // whatever the input screen returned.
        final String name = troopNameView.getText().toString();
        final String companyName = companyNameView.getText().toString();
        // A blank name is refused with a toast. A blank company is simply left out of the JSON map
        // sent as "params" next to "troopId".
        if (name != null && !name.trim().equals("")) {
            RequestParams params = new RequestParams();
            params.put("troopId", troop.getId());
            Map<String, String> troopMap = new HashMap<String, String>();

            troopMap.put(Troop.FieldNames.TROOP_NAME, name);
            if (companyName != null && !companyName.trim().equals("")) {
                troopMap.put(Troop.FieldNames.COMPANY, companyName);
            }
            params.put("params", Util.toJson(troopMap));

            RestClient.getInstance(app).post(
                    app.getApplicationContext(),
                    "/troop/update", params,
                    new MTAsyncHttpResponseHandler(this) {

                        @Override
                        public void onData (String data) {
                            // The local troop changes only after the server accepts the update;
                            // setTroop then makes the new values visible to other screens through
                            // TroopHelper.
                            troop.setName(name);
                            troop.setCompany(companyName);
                            TroopHelper.getInstance(app).setTroop(troop);
                            finish();
                        }

                    });
        }
        else {
            MTToast.toast(this, "战队名称不能为空!");
        }
    }

    @Override
    protected void handleRight () {
        // Try-account users cannot save changes.
        if (app.isTryUser()) {
            MTToast.toast(this, "您当前登录的是体验帐号，请正式注册后使用该功能");
        }
        else {
            updateInfo();
        }

    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode,
                    Intent data) {
        // Cancelled editors are ignored. Both editors return their text under the "name" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case NAME_REQ_CODE:
                    String newName = data.getStringExtra("name");
                    troopNameView.setText(newName);
                    break;
                case COMPANY_REQ_CODE:
                    String newCompanyName = data.getStringExtra("name");
                    companyNameView.setText(newCompanyName);
                    break;
            }
        }
    }

    @Override
    public void onClick (View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.troop_name_rl:
                intent = new Intent(this, CommonNameInputActivity.class);
                intent.putExtra("title", "战队名称");
                // The placeholder text is not passed on as a prefill, so a field still showing
                // "请输入" opens an empty editor.
                if (!troopNameView.getText().toString().equals("请输入")) {
                    intent.putExtra("name", troopNameView.getText());
                }
                startActivityForResult(intent, NAME_REQ_CODE);
                break;
            case R.id.troop_company_name_rl:
                intent = new Intent(this, CommonNameInputActivity.class);
                intent.putExtra("title", "公司名称");
                if (!companyNameView.getText().toString().equals("请输入")) {
                    intent.putExtra("name", companyNameView.getText());
                }
                startActivityForResult(intent, COMPANY_REQ_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate (Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);
        this.setView(R.layout.activity_troop_name);
        this.setTitle("战队信息");
        app = (XuanyuanApplication)this.getApplication();
        troop = TroopHelper.getInstance(app).getTroop();
        this.init();
        this.setValues();
    }

}
