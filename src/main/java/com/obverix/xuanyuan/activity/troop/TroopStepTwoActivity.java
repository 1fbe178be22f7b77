/*
 * Shows a pricing web page with two plan buttons. Tapping a plan records its code in payType and
 * opens a confirmation dialog. Its OK button posts the troop id and that code to the package-apply
 * endpoint, then shows a toast and closes the screen once data comes back. The right title-bar
 * action opens the verification tips screen.
 */
package com.obverix.xuanyuan.activity.troop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.activity.TroopVarifyTipsActivity;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;

public class TroopStepTwoActivity extends CommonBaseActivity {

	/**
	 * Plan code sent as payType. It is -1 until a plan is tapped, then 1 for the base plan or 2
	 * for the advanced plan. The dialog reads it only when OK is pressed, so the last tap wins.
	 */
	int payType = -1;
	
    @Override
    protected void handleRight() {
        Intent intent = new Intent(this, TroopVarifyTipsActivity.class);
        startActivity(intent);
    }

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.troop_apply_service);
        setTitle("申请开通");
        setRightInfo(R.drawable.icon_alert);
        
        WebView wv = (WebView) findViewById(R.id.wv);
        WebSettings settings = wv.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        // JavaScript and DOM storage are on so the remote page's scripts can run. Wide viewport
        // with overview mode fits the page's width to the screen.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NORMAL);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // The chrome client only defers to the default progress handling.
        wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
        wv.setWebViewClient(new WebViewClient() {
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		System.out.println("override: " + url);
        		// Hand video links to an external player
        		if (url.endsWith(".mp4")) {
        			Uri uri = Uri.parse(url);
        			startActivity(new Intent(Intent.ACTION_VIEW, uri));
        			// Returning true stops the WebView from loading the link itself.
        			return true;
        		}
        		// The default result lets the WebView load every other link in place.
        		return super.shouldOverrideUrlLoading(view, url);
        	}
        });
        
        wv.loadUrl("http://app.example/mobile/mprice");
        
        setRightInfo(R.drawable.icon_down);
        
        findViewById(R.id.tv_base_plan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = 1;
				showTroopPayTips("您确定申请开通基础套餐");
			}
		});
        findViewById(R.id.tv_advance_plan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = 2;
				showTroopPayTips("您确定申请开通高级套餐");
			}
		});
    }
    
    /**
     * Destroys the WebView before the activity's own teardown, so its page and resources are
     * released while the view can still be found.
     */
    @Override
    protected void onDestroy() {
        ((WebView) findViewById(R.id.wv)).destroy();
        super.onDestroy();
    }

    /**
     * Asks the user to confirm. Cancel only dismisses the dialog, while OK sends the request with
     * whatever payType holds at that moment.
     */
    final void showTroopPayTips(String msg) {
    	new AlertDialog.Builder(this)
    	.setTitle("快消总管提示")
    	.setMessage(msg)
    	.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
    	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					TroopHelper helper = TroopHelper.getInstance(app);
					RequestParams params = new RequestParams();
					// The troop id comes from the shared helper, and payType goes as its decimal
					// string, so 2 becomes "2".
					params.put("troopId", helper.getTroopId());
					params.put("payType", String.valueOf(payType));
					RestClient.getInstance(app).post(app.getApplicationContext(), "/troop/package/apply", params, new MTAsyncHttpResponseHandler(TroopStepTwoActivity.this) {
						@Override
						public void onData(String data) {
							MTToast.toast(TroopStepTwoActivity.this, "我们的客服人员将尽快联系您！");
							finish();
						}
					});
			}
		})
    	.show();
    }
}
