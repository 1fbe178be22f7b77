/*
 * Collects a troop name and a company name, checks them, and posts them to /troop/create when the
 * header's right action is tapped. Try-account users are blocked. When the server accepts, the
 * returned troop gets a company team appended locally and is stored in TroopHelper. The current
 * user is then registered as its first member. The screen starts TeamGroupActivity, returns
 * RESULT_OK to its caller and finishes.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.Team;
import com.obverix.xuanyuan.rest.entity.Troop;
import com.obverix.xuanyuan.team.TeamGroupActivity;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import java.util.HashMap;
import java.util.Map;

/*
 * 创建战队
 */
public class TroopCreateActivity extends CommonBaseActivity {

    private FloatLabeledEditText troopNameText;
    private FloatLabeledEditText troopCompanyNameEt; // 公司

    /**
     * Copies the teams into an array one element longer and puts the company team in the last
     * slot. For example, 3 teams become 4, with index 3 holding initCompanyTeam(); an empty array
     * becomes a one-element array.
     */
    final void addCompanyTeam (Troop troop) {
        Team[] teams = troop.getTeams();
        Team[] tempTeams = new Team[teams.length + 1];
        for (int i = 0; i < teams.length; i++) {
            tempTeams[i] = teams[i];
        }
        tempTeams[teams.length] = TroopHelper.initCompanyTeam();
        troop.setTeams(tempTeams);
    }

    /**
     * 检测录入的数据是否有效
     */
    private boolean check (String troopName) {
        boolean flag = false;
        // Each field must be non-blank after trim and at least 2 characters long, counted before
        // trim; " a" therefore passes. The first field that fails shows its own toast.
        if (troopName == null || troopName.trim().equals("")
                || troopName.length() < 2) {
            MTToast.toast(this, "请输入您的战队名称!");
        }
        else {
            String companyName = troopCompanyNameEt.getText().toString();
            if (companyName == null || companyName.trim().equals("")
                            || companyName.length() < 2) {
                MTToast.toast(this, "请输入您的公司名称!");
            }
            else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 创建战队
     */
    private void createTroop (String troopName) {

        Map<String, String> troopMap = new HashMap<String, String>();
        troopMap.put(Troop.FieldNames.TROOP_NAME, troopName);

        String companyName = troopCompanyNameEt.getText().toString();
        // After check has passed the company is never blank here, so the key is always included
        // when called from handleRight.
        if (companyName != null && !companyName.trim().equals("")) {
            troopMap.put(Troop.FieldNames.COMPANY, companyName);
        }

        RequestParams params = new RequestParams();
        // The current user is sent as the creator, and the name/company map is sent as JSON under
        // "troop".
        params.put("creatorId", app.getCurrentUserId());
        params.put("troop", Util.toJson(troopMap));

        RestClient.getInstance(app).post(app.getApplicationContext(),
                        "/troop/create", params,
                        new MTAsyncHttpResponseHandler(this) {

                            @Override
                            public void onData (String data) {
                                // The troop is rebuilt from the response, so it carries the id the
                                // server assigned; the first member below needs that id.
                                Troop troop = Util.genEntity(data,
                                                Troop.class);
                                // 创建战队成功后 添加公司组
                                addCompanyTeam(troop);

                                TroopHelper.getInstance(app).setTroop(troop);

                                // The current user becomes the new troop's first member, linked by
                                // the troop id and registered through TroopHelper.
                                Member firstMember = new Member();
                                firstMember.setUser(app.getCurrentUser());
                                firstMember
                                                .setRole(0);
                                firstMember
                                                .setTeamid(0);
                                firstMember.setTroop(troop.getId());
                                TroopHelper.getInstance(app)
                                                .addMemberFirstMember(firstMember);

                                MTToast.toast(TroopCreateActivity.this, "战队创建成功");
                                Intent intent = new Intent(TroopCreateActivity.this,TeamGroupActivity.class);
                                startActivity(intent);
                                // The caller receives RESULT_OK with an empty intent; the new
                                // troop is reached through TroopHelper, not through the result.
                                Intent data1 = new Intent();
                                setResult(Activity.RESULT_OK, data1);

                                finish();
                            }

                        });
    }

    private void init () {
        this.setRightInfo(R.drawable.ic_check_useful);

        troopNameText = (FloatLabeledEditText)this
                        .findViewById(R.id.troop_name);
        // 公司名称
        troopCompanyNameEt = (FloatLabeledEditText)this
                        .findViewById(R.id.troop_company_name_et);

    }

    @Override
    protected void handleRight () {
        if (app.isTryUser()) {
            MTToast.toast(this, "您当前登录的是体验帐号，请正式注册后使用该功能");
        }
        else {
            String name = troopNameText.getText().toString();

            if (this.check(name)) {
                this.createTroop(name);
            }
        }
    }

    @Override
    public void onCreate (Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);
        this.setView(R.layout.activity_troop_create);
        this.setTitle("创建战队");

        this.init();
    }
}
