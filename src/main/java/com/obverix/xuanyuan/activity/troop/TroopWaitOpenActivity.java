/*
 * Static pay-to-activate screen that shows the waiting-for-payment layout with a title and an
 * alert icon.
 */
package com.obverix.xuanyuan.activity.troop;

import android.content.Intent;
import android.os.Bundle;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.TroopVarifyTipsActivity;
import com.obverix.xuanyuan.base.CommonBaseActivity;

public class TroopWaitOpenActivity extends CommonBaseActivity {
    @Override
    protected void handleRight() {
        Intent intent = new Intent(this, TroopVarifyTipsActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.troop_wait_pay);
        setTitle("付费开通");
        setRightInfo(R.drawable.icon_alert);
    }
}
