/*
 * Base for sliding-menu fragments. onAttach caches the application object from the host activity
 * the first time it attaches and keeps it across later attaches. getSlidingMenu returns the host's
 * sliding menu, or null when the host is not a SlidingFragmentActivity, including when the
 * fragment is detached and getActivity is null.
 */
package com.obverix.xuanyuan.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.util.LogUtil;

public abstract class MenuBaseFragment extends Fragment implements BaseFragmentInterface
{
    protected XuanyuanApplication app = null;
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        LogUtil.e(this.getClass().getSimpleName(), "onAttach()");
        if (null == app)
        {
            app = (XuanyuanApplication)activity.getApplication();
        }
    }
    
    protected SlidingMenu getSlidingMenu()
    {
        Activity act = getActivity();
        if ( act instanceof SlidingFragmentActivity)
        {
            return ((SlidingFragmentActivity)this.getActivity()).getSlidingMenu();
        }
        else
        {
            return null;
        }
    }
}
