/*
 * Shows a static screen with its title and layout, telling the user about the paid activation; no
 * actions are wired.
 */
package com.obverix.xuanyuan.activity;

import android.os.Bundle;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;

public class TroopVarifyTipsActivity extends CommonBaseActivity {

    @Override
    protected void handleRight() {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.troop_varify_tip);
        setTitle("付费开通");

    }
}
