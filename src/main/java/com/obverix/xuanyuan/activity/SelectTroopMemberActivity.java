/*
 * Shows the troop's teams as expandable groups of members with checkboxes and returns the checked
 * members as JSON in the "contacts" extra. loadTroopMember builds one TroopTeamMembersEntity per
 * team that has members, converting each Member into a ContactInfo. When ORDER_SELECTUSER is true,
 * members start checked from the current user's saved history; otherwise they start checked from
 * the MD5 ids passed in "selectedUserid". In that order mode, handleRight first opens a remark
 * screen, and onActivityResult returns remarks plus contacts and saves the selection as the new
 * history. Child clicks toggle one member and recompute the team's check.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.SelectTroopMembersAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.Team;
import com.obverix.xuanyuan.rest.entity.Troop;
import com.obverix.xuanyuan.rest.entity.TroopTeamMembersEntity;
import com.obverix.xuanyuan.util.MD5Util;

import java.util.ArrayList;
import java.util.List;

public class SelectTroopMemberActivity extends CommonBaseActivity {
    private ExpandableListView listView;
    /**
     * Holds TroopTeamMembersEntity items built by loadTroopMember. The adapter and the child-click
     * listener share this list, and group positions index it.
     */
    ArrayList array;
    SelectTroopMembersAdapter adapter;
    /**
     * Read from the ORDER_SELECTUSER extra in onCreate before loadTroopMember runs, because that
     * method chooses its pre-check source from this flag.
     */
    private boolean isShouldInput = false;
    /**
     * Starts from the "REMARKS" extra, is passed to the remark screen to prefill it, and is
     * replaced by that screen's result.
     */
    private String remarks = null;
    private static final int REMARKS_REQ_CODE = 1000;

    /**
     * The history is stored per user under getCurrentUserId(). Empty or unparsable JSON yields null,
     * meaning no history.
     */
    private ContactInfo[] getHistorySelectedMembers() {
        String jsonString = app.getValueFromSharedPreferences(app
                .getCurrentUserId());
        ContactInfo[] entity = null;
        if (null != jsonString && !"".equals(jsonString)) {
            try {
                entity = Util.genEntity(jsonString,
                        ContactInfo[].class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * Returns null when there is no intent or no "selectedUserid" extra.
     */
    private String[] getSelectedUserId() {
        Intent intent = getIntent();
        String results[] = null;
        if (intent != null) {
            results = intent.getStringArrayExtra("selectedUserid");
        }
        return results;
    }

    /**
     * The raw user id is hashed with MD5Util.getMD5Format before comparing, so ids must already
     * hold hashed values. A null ids array gives false.
     */
    private boolean isUseridSelected(String ids[], String id) {
        boolean selected = false;
        String realuserid = MD5Util.getMD5Format(id);
        if (ids != null) {
            for (String userid : ids) {
                if (realuserid.equals(userid)) {
                    selected = true;
                    break;
                }
            }
        }
        return selected;
    }

    private void loadTroopMember() {
        array = new ArrayList();
        Troop t = TroopHelper.getInstance(app).getTroop();
        String ses[] = this.getSelectedUserId();
        if (t != null) {
            List<Team> temp = t.getTeamList();
            ContactInfo[] historyInfo = this.getHistorySelectedMembers();
            // Teams with no members are skipped, so positions in array can differ from positions
            // in the troop's team list.
            for (Team team : temp) {
                TroopTeamMembersEntity entity = new TroopTeamMembersEntity();
                entity.setType(team.getType());
                entity.setTeamCode(team.getCode());
                entity.setTeamName(team.getName());
                ArrayList<ContactInfo> infos = new ArrayList<ContactInfo>();
                List<Member> members = TroopHelper.getInstance(app)
                        .findMembersByTeamId(team.getCode());
                if (members == null || members.size() == 0) {
                    continue;
                }
                int checkedCount = 0;
                int count = 0;
                for (Member m : members) {
                    ContactInfo info = new ContactInfo();
                    // Without an avatar, the icon name falls back to the user id plus ".jpg".
                    if (m.getUser().getAvatar() == null) {
                        info.setIconUrl(m.getUser().getId() + ".jpg");
                    } else {
                        info.setIconUrl(m.getUser().getAvatar());
                    }
                    info.setType(0);
                    info.setPhoneNum(m.getUser().getMobile());
                    info.setNickName(m.getUser().getUsername());
                    info.setClientId(m.getUser().getClientid());
                    info.setStatus(m.getUser().isActivated());
                    info.setItemId(m.getUser().getId());
                    info.setRole(m.getRole());
                    // checkedCount rises only in this history branch, so in "selectedUserid" mode
                    // a team is never pre-checked even when all its members are. If historyInfo is
                    // null, each member keeps ContactInfo's default checked state.
                    if (isShouldInput) {
                        boolean isExist = false;
                        if (historyInfo != null) {
                            for (ContactInfo h : historyInfo) {
                                // History entries match members by item id, which is the user id
                                // set just above.
                                if (h.getItemId().equals(info.getItemId())) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (isExist) {
                                checkedCount++;
                            }
                            info.setChecked(isExist);
                        }
                    } else {
                        if (isUseridSelected(ses, m.getUser().getId())) {
                            info.setChecked(true);
                        } else {
                            info.setChecked(false);
                        }
                    }
                    count++;
                    infos.add(info);
                }
                // Empty teams were skipped earlier, so count is at least 1 here. A team whose
                // members are all in the history starts with its group checkbox on.
                if (count == checkedCount && count > 0) {
                    entity.setChecked(true);
                }
                entity.setTeamMembers(infos);
                array.add(entity);
            }
        }
    }

    /**
     * Stores the checked members as JSON under the current user id. A null list stores "", which
     * getHistorySelectedMembers treats as no history.
     */
    private void saveSelectedMembers() {
        ArrayList checkList = adapter.getCheckedItem();
        String jsonString = "";
        if (checkList != null) {
            jsonString = Util.toJson(checkList);
        }
        app.saveValueToSharedPreferences(app.getCurrentUserId(), jsonString);
    }

    @Override
    protected void handleRight() {
        ArrayList checkList = adapter.getCheckedItem();
        // With nothing checked the user gets a toast and the screen stays open.
        if (checkList.size() <= 0) {
            MTToast.toast(this, "请选择成员");
        } else {
            if (isShouldInput) {
                Intent intent = new Intent(this, CommonRemarkInputActivity.class);
                intent.putExtra("TITLE", "审批说明");
                if (remarks != null) {
                    intent.putExtra("remarks", remarks);
                }
                startActivityForResult(intent, REMARKS_REQ_CODE);
            } else {
                Intent i = new Intent();
                String jsonString = Util.toJson(checkList);
                i.putExtra("contacts", jsonString);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled remark screen or missing data leaves this activity open with its selection
        // intact.
        if (Activity.RESULT_OK == resultCode && REMARKS_REQ_CODE == requestCode
                && data != null) {
            remarks = data.getStringExtra("remarks");
            Intent intent = new Intent();
            intent.putExtra("remarks", remarks);
            ArrayList checkList = adapter.getCheckedItem();
            String jsonString = Util.toJson(checkList);
            intent.putExtra("contacts", jsonString);
            // History is saved only on this remark path, never when handleRight returns contacts
            // directly.
            saveSelectedMembers();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_select_troop_member);
        setRightInfo(R.drawable.btn_select_allgrey);
        listView = (ExpandableListView) this
                .findViewById(R.id.select_troop_elv);
        Intent intent = this.getIntent();
        if (intent != null) {
            this.setTitle(intent.getStringExtra("SELECTED_TITLE"));
            isShouldInput = intent.getBooleanExtra(
                    "ORDER_SELECTUSER", false);
            remarks = intent
                    .getStringExtra("REMARKS");
        }
        // Must run after the extras are read and before adapter.setData, which receives the list
        // it fills.
        this.loadTroopMember();
        adapter = new SelectTroopMembersAdapter(this, app);
        listView.setAdapter(adapter);
        adapter.setData(array);
        listView.setGroupIndicator(null);

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // groupPosition indexes array directly, matching the list passed to the adapter.
                TroopTeamMembersEntity entity = (TroopTeamMembersEntity) array
                        .get(groupPosition);
                ArrayList<ContactInfo> infos = entity.getTeamMembers();
                ContactInfo temp = infos.get(childPosition);
                temp.setChecked(!temp.isChecked());
                // 计算所有的被选择的数量
                int size = infos.size();
                int count = 0;
                for (ContactInfo i : infos) {
                    if (i.isChecked()) {
                        count++;
                    }
                }
                // 如果全部被选中，该组的CheckBox亦被选中
                if (count == size) {
                    entity.setChecked(true);
                } else {
                    entity.setChecked(false);
                }
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

}
