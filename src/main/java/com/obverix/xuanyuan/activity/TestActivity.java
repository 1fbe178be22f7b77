/*
 * Shows the order_state layout inside the common base screen, and its header right action does
 * nothing.
 */
package com.obverix.xuanyuan.activity;

import android.os.Bundle;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;

public class TestActivity extends CommonBaseActivity {

    @Override
    protected void onCreate (Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);
        this.setView(R.layout.order_state);

    }
    @Override
    protected void handleRight () {

    }

}
