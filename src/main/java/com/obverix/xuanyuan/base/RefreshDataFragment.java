/*
 * Base for fragments whose data a caller reloads on demand through refreshData; the application
 * object is not taken from lifecycle callbacks and stays null until a caller passes it to
 * setApplication.
 */
package com.obverix.xuanyuan.base;

import android.support.v4.app.Fragment;

import com.obverix.xuanyuan.XuanyuanApplication;

public abstract class RefreshDataFragment extends Fragment
{
    protected final String LOG_TAG = getClass().getName();
    
    // ----- 调用对象成员定义start-----
    protected XuanyuanApplication app = null;
    
    // ----- 调用对象成员定义end-----
    
    public void setApplication(XuanyuanApplication application)
    {
        this.app = application;
    }
    
    public abstract void refreshData();
}
