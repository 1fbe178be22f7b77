/*
 * Base activity for screens with a sliding menu and a shared title bar. onCreate drops the system
 * title and caches the application object; a subclass then calls setView to wrap its content
 * layout with a title layout and wire the bar's views. The bar's left button runs handleLeftBack,
 * which finishes the screen by default, and both right-side controls run the subclass's
 * handleRight. A pause flag kept by onPause and onResume silences toasts while the screen is not
 * in front, and onDestroy hides any open soft keyboard.
 */
package com.obverix.xuanyuan.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;

public abstract class CommonSlidingFragmentActivity extends SlidingFragmentActivity
{
    /**
     * Holds the full class name of the runtime subclass, not of this base class.
     */
    protected final String LOG_TAG = getClass().getName();
    // ----- UI成员定义start-----
    protected BaseLayout ly;
    // ----- UI成员定义end-----
    
    // ----- 调用对象成员定义start-----
    protected XuanyuanApplication app = null;
    
    // ----- 调用对象成员定义end-----
    
    // ----- 基本属性定义start-----
    private boolean isPause = false;
    
    // ----- 基本属性定义end-----
    
    protected void handleLeftBack()
    {
        finish();
    }
    
    /**
     * Called from both the right text and the right button once setView(int) has wired them.
     */
    protected abstract void handleRight();
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The feature request has to come before any content is set, so subclasses should call
        // setView only after this onCreate has run.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        app = (XuanyuanApplication)getApplication();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 窗口删除时把软键盘隐藏起来
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and a focused view still
        // holds a window token; if any of these is missing, the call is skipped rather than
        // failing.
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
        // Replacing the stored intent makes later getIntent calls return the newest intent instead
        // of the one that started the activity.
        this.setIntent(intent);
    }
    
    @Override
    protected void onPause()
    {
        // The flag is set before the superclass pauses and cleared after it resumes, so it reads
        // true across the whole paused span; showToast checks it.
        isPause = true;
        super.onPause();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle inState)
    {
        super.onRestoreInstanceState(inState);
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        isPause = false;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Puts a fixed key/value pair into the state before the superclass saves, so the bundle
        // always holds at least one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
    
    /**
     * The right side shows at most one of text or button. This hides the text area first, then
     * shows the button with the given background, or hides the button too when the resource is 0;
     * for example, setRightInfo(0) leaves both hidden.
     */
    protected void setRightInfo(int resource)
    {
        mLayoutTxtRight.setVisibility(View.GONE);
        if (resource == 0)
        {
            mLayoutBtnRight.setVisibility(View.GONE);
        }
        else
        {
            mLayoutBtnRight.setVisibility(View.VISIBLE);
            mBtnRight.setBackgroundResource(resource);
        }
    }
    
    /**
     * Text counterpart: hides the button area, then shows the text when it is non-null and
     * non-empty; null or "" leaves the right side blank.
     */
    protected void setRightInfo(String text)
    {
        mLayoutBtnRight.setVisibility(View.GONE);
        if (text == null || text.equals(""))
        {
            mLayoutTxtRight.setVisibility(View.GONE);
        }
        else
        {
            mLayoutTxtRight.setVisibility(View.VISIBLE);
            mRight.setText(text);
        }
    }
    
    @Override
    public void setTitle(int titleId)
    {
        // Writes into the custom title view, so it throws if setView(int) has not run and mTitle
        // is still null.
        mTitle.setText(titleId);
    }
    
    @Override
    public void setTitle(CharSequence title)
    {
        mTitle.setText(title);
    }
    
    /**
     * Title-bar views looked up by setView(int). Each stays null until that call, and every setter
     * that touches them depends on it.
     */
    private TextView mTitle = null;
    private TextView mRight = null;
    private View mLayoutTxtRight = null;
    private View mLayoutBtnRight = null;
    private Button mBtnRight = null;
    
    protected void setView(int resource)
    {
        // Installs the content with the shared title layout first, because the lookups below
        // search the view tree it sets.
        setView(resource,R.layout.base_activity_title);
        mTitle = (TextView)findViewById(R.id.textTitle);
        mLayoutTxtRight = findViewById(R.id.layoutTxtRight);
        mRight = (TextView)findViewById(R.id.textRight);
        mRight.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                handleRight();
                
            }
        });
        findViewById(R.id.btnLeft).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                handleLeftBack();
                
            }
        });
        mLayoutBtnRight = findViewById(R.id.layoutBtnRight);
        mBtnRight = (Button)findViewById(R.id.btnRight);
        mBtnRight.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                handleRight();
                
            }
        });
        // Both right-side areas start hidden until a subclass calls one of the setRightInfo
        // overloads.
        mLayoutTxtRight.setVisibility(View.GONE);
        mLayoutBtnRight.setVisibility(View.GONE);
    }
    /**
     * 设置此Acitivty所要显示的Layout页面内容，并拥有默认的标题栏
     * @param resId
     * @param titleResId
     */
    protected void setView(int resId, int titleResId)
    {
        // 初始化Activity基础页面布局
        ly = new BaseLayout(this, resId, titleResId);
        // 设置布局
        setContentView(ly);
    }
    
    /**
     * 按资源ID显示
     * @param resId
     */
    protected void showToast(int resId)
    {
        // The toast is dropped silently while paused, so callers cannot tell whether the message
        // was shown.
        if (!this.isPause)
        {
            Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 无资源ID显示
     * @param string
     */
    protected void showToast(final String string)
    {
        if (!this.isPause)
        {
            Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
        }
    }
    
}
