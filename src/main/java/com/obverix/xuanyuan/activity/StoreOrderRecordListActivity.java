/*
 * Shows a store's order records on seven tabbed pages, with one GetOrderRecordListFragment per
 * tab. Each fragment gets the application, the store from the "STORE_DETAIL" extra and a status
 * code. onCreate fills fragmentList before attaching the pager, because the adapter reads its
 * pages straight from that list. Selecting a tab makes that fragment refresh its data, and a
 * delayed message refreshes the first tab once after creation. A button opens the approval screen
 * for the same store.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonFragmentActivity;
import com.obverix.xuanyuan.base.RefreshDataFragment;
import com.obverix.xuanyuan.fragment.GetOrderRecordListFragment;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.view.CustomTabPageIndicator;

import java.util.ArrayList;

public class StoreOrderRecordListActivity extends CommonFragmentActivity {

    /**
     * Tab titles in page order; its length sets both how many fragments are built and the
     * adapter's page count.
     */
    static final String[] CONTENT = new String[] { "待审批", "待审核", "待派单", "待发货", "待到货", "已到货", "已删除" };
    private ViewPager pager = null;

    ArrayList fragmentList = null;
    Store store = null;

    // Refreshes the fragment whose index is given in msg.what
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            // msg.what is read as a tab index into fragmentList; the only message posted is index
            // 0, from onCreate.
            RefreshDataFragment ff = (RefreshDataFragment) fragmentList.get(msg.what);
            ff.refreshData();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_order_record_fragment_page);
        setTitle(R.string.select_store_order);
        VisitFragmentPageAdapter adapter = new VisitFragmentPageAdapter(this, getSupportFragmentManager());

        if (getIntent() != null) {
            // Stays null when the extra is absent, and that null is then handed to every fragment
            // and to the approval screen.
            store = (Store) getIntent().getSerializableExtra("STORE_DETAIL");
        }

        fragmentList = new ArrayList();
        GetOrderRecordListFragment tempFragment = null;
        for (int i = 0; i < CONTENT.length; i++) {
            tempFragment = new GetOrderRecordListFragment();
            tempFragment.setApplication(app);
            // Tab 0 gets status -2 and every later tab i gets i - 1, so tab 1 maps to 0 and tab 6
            // maps to 5.
            if (i == 0) {
                tempFragment.setStatus(-2);
            } else {
                tempFragment.setStatus(i - 1);
            }
            tempFragment.setStore(store);
            fragmentList.add(tempFragment);
        }

        pager = (ViewPager) findViewById(R.id.pager);
        // Must come after fragmentList is filled, because getItem reads the fragments from it.
        pager.setAdapter(adapter);

        CustomTabPageIndicator indicator = (CustomTabPageIndicator) findViewById(R.id.indicator);

        indicator.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
                LogUtil.d("page change", "onPageScrollStateChanged--->" + arg0);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                LogUtil.d("page change", "onPageScrolled--->" + arg0 + "," + arg2);

            }

            @Override
            public void onPageSelected(int arg0) {
                LogUtil.d("page change", "onPageSelected--->" + arg0);
                RefreshDataFragment ff = (RefreshDataFragment) fragmentList.get(arg0);
                ff.refreshData();

            }
        });
        indicator.setViewPager(pager);

        // The store is forwarded under the key "store", not under the key "STORE_DETAIL" it
        // arrived with.
        findViewById(R.id.approlBn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent oAIntent = new Intent(StoreOrderRecordListActivity.this, MyOrderApprovalActivity.class);
                oAIntent.putExtra("store", store);
                startActivity(oAIntent);
            }
        });

        // Posted with a 100 ms delay, so the first page refreshes after onCreate has returned
        // rather than during it.
        handler.sendEmptyMessageDelayed(0, 100);

    }

    static class VisitFragmentPageAdapter extends FragmentPagerAdapter {
        final StoreOrderRecordListActivity activity;

        public VisitFragmentPageAdapter(StoreOrderRecordListActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;

        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

        @Override
        public RefreshDataFragment getItem(int position) {

            return (RefreshDataFragment) activity.fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // For positions below CONTENT.length the modulo leaves the index unchanged; a position
            // of 8 would wrap to 1.
            return CONTENT[position % CONTENT.length];
        }
    }

    /**
     * The right title action does nothing on this screen.
     */
    @Override
    protected void handleRight() {
    }

}
