/*
 * Base activity for main screens with a sliding menu that adds session checks, page analytics and
 * a shared way to close screens. onCreate registers a per-instance receiver for the
 * FINISH_ALL_ACTIVITY action, so one such broadcast finishes every live instance, and onDestroy
 * unregisters it. onResume re-binds the client id, starts page tracking and finishes the screen if
 * the application has no current user. onPause ends the tracking, and onSaveInstanceState stores
 * the current user's account info first. Toasts are suppressed while paused, as in the common
 * base.
 */
package com.obverix.xuanyuan.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class MainSlidingFragmentActivity extends SlidingFragmentActivity
{
    public final String LOG_TAG = getClass().getName();
    
    // ----- 调用对象成员定义start-----
    public XuanyuanApplication app = null;
    
    // ----- 调用对象成员定义end-----
    
    // ----- 基本属性定义start-----
    private boolean isPause = false;
    
    // ----- 基本属性定义end-----
    
    protected void handleLeftBack()
    {
        finish();
    }
    
    protected abstract void handleRight();
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        app = (XuanyuanApplication)getApplication();
        // The receiver keeps a reference to this activity and must be unregistered in onDestroy,
        // where the field is nulled after unregistering.
        receiver = new ChangeClientidReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FINISH_ALL_ACTIVITY");
        this.registerReceiver(receiver, intentFilter);
    }
    
    @Override
    protected void onDestroy()
    {
        LogUtil.d(LOG_TAG, "－－－onDestroy:"); 
        super.onDestroy();
        // The null check makes a repeated or early teardown skip unregistering instead of
        // throwing.
        if (receiver != null)
        {
            this.unregisterReceiver(receiver);
            receiver = null;
        }
        // 窗口删除时把软键盘隐藏起来
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
        {
            View view = this.getCurrentFocus();
            if (view != null)
            {
                IBinder binder = view.getWindowToken();
                if (binder != null)
                {
                    imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        this.setIntent(intent);
    }
    
    @Override
    protected void onPause()
    {
        isPause = true; 
        
        LogUtil.d(LOG_TAG, "onPause--->" + String.valueOf(this.getClass())); 
        super.onPause();
        // 统计页面清除
        MobclickAgent.onPause(this);
        String strClassName = getClass().toString();
        int nLastDotPos = strClassName.lastIndexOf(".");
        if (nLastDotPos != -1)
        {
            strClassName = strClassName.substring(nLastDotPos);
        }
        // The page name is the full getClass().toString() value, the same string onPageStart uses
        // in onResume, so start and end calls pair up.
        MobclickAgent.onPageEnd(this.getClass().toString());
        System.gc();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle inState)
    {
        LogUtil.d(LOG_TAG, "－－－onRestoreInstanceState:" + inState);
        // Return values are unused; both calls run before the superclass restores view state.
        app.getCurrentUser();
        TroopHelper.getInstance(app).getTroop();
        super.onRestoreInstanceState(inState);
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        isPause = false;
        // bindClientid runs on every resume, before the user check below.
        app.bindClientid(false);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().toString());
        
        // A screen with no current user closes itself as soon as it comes to the front.
        if (app.getCurrentUser() == null)
        {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Account info is written out before the marker entry is added and the superclass saves.
        app.saveAccountInfoToSP(app.getCurrentUser());
        LogUtil.d(LOG_TAG, "－－－onSaveInstanceState:" + outState); 
        
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
    
    /**
     * 按资源ID显示
     * @param resId
     */
    protected void showToast(int resId)
    {
        if (!this.isPause)
        {
            Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 无资源ID显示
     * @param string
     */
    public void showToast(final String string)
    {
        if (!this.isPause)
        {
            Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
        }
    }
    
    private ChangeClientidReceiver receiver;
    
    /**
     * Inner receiver that also stores the activity explicitly; only the FINISH_ALL_ACTIVITY action
     * does anything, and other actions are ignored.
     */
    class ChangeClientidReceiver extends BroadcastReceiver
    {
        final MainSlidingFragmentActivity activity;
        
        ChangeClientidReceiver(MainSlidingFragmentActivity activity)
        {
            this.activity = activity;
        }
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("FINISH_ALL_ACTIVITY".equals(action))
            {
                this.activity.finish();
            }
        }
    }
}
