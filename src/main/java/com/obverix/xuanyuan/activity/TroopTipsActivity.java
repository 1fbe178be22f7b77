/*
 * Shows the notice a user reads before creating a team, with three actions: open a help page in
 * the in-app web view, write an invite SMS, or go on to team creation.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;

/**
    注释：创建战队之前，提示信息的活动窗口
 */
public class TroopTipsActivity extends CommonBaseActivity {

    @Override
    protected void handleRight() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.troop_varify);
        setTitle("创建战队须知");
        // Opens WebViewActivity with a fixed title and help URL passed through the TITLE and
        // JUMP_URL extras.
        findViewById(R.id.client_detail_tip).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(TroopTipsActivity.this, WebViewActivity.class);
                i.putExtra("TITLE", "产品详情");
                i.putExtra("JUMP_URL", "http://www.app.example/help");
                startActivity(i);
            }
        });

        findViewById(R.id.client_invite_service).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An "smsto:" URI with no number opens the messaging app with the recipient left
                // for the user to fill in, and sms_body prefills the invite text.
                Uri smsToUri = Uri.parse("smsto:");
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                String shareMsg = "我安装了快消总管，一个快消品销售管理系统软件，还不错，现在邀请您加入。请点击链接 app.example 下载";
                intent.putExtra("sms_body", shareMsg);
                startActivity(intent);
            }
        });

        findViewById(R.id.client_add_new_client).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // This notice is finished before the create screen starts, so going back from
                // TroopCreateActivity does not return here.
                finish();

                Intent i = new Intent(TroopTipsActivity.this, TroopCreateActivity.class);
                startActivity(i);
            }
        });

    }
}
