/*
 * Shows a web page whose address comes from the JUMP_URL extra, titled from the TITLE extra with
 * 查看网页 as the default. onCreate builds the WebView and its settings before reading the intent,
 * because initData calls loadUrl on that view. A loading view is shown just before the page load
 * and hidden once progress reaches 100, both through handler messages. Links ending in .mp4 or
 * .apk and tel: links are handed to other apps instead of loading in the view.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonNoLoginBaseActivity;

public class WebViewActivity extends CommonNoLoginBaseActivity {
	private WebView webView = null;
	private String url = null;
	View loadingView;
	
	@Override
	protected void handleRight() {}

	private String getWebViewTitle() {
		Intent intent = this.getIntent();
		String curTitle = "查看网页";
		if (intent != null) {
			curTitle = intent.getStringExtra("TITLE");
			if (curTitle == null || "".equals(curTitle)) {
				curTitle = "查看网页";
			}
		}
		return curTitle;
	}
	
	/**
	 * 初始化Intent参数
	 */
	private void initData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			url = intent.getStringExtra("JUMP_URL");
			// A missing or empty address shows 参数异常 and closes the activity without loading
			// anything.
			if (url == null || url.equals("")) {
				Toast.makeText(this, "参数异常", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// Message 0 is queued before loadUrl so that the loading view appears while the
				// page loads.
				handler.sendEmptyMessage(0);
				webView.loadUrl(url);
			}
		} else {
			Toast.makeText(this, "参数异常", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		webView = (WebView) findViewById(R.id.webview);
		
		WebViewClient wvc = new WebViewClient();
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the final progress value hides the loading view; earlier values leave it
				// visible.
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("override: " + url);
				// Returning true stops the WebView from loading the link itself; the super call at
				// the end returns false, so other links load in place.
				if (url.endsWith(".mp4")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;
				} else if (url.startsWith("tel:")) {
					// tel: links open the dialer with the number filled in rather than placing a
					// call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
					return true;
				} else if (url.endsWith(".apk")) {
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		loadingView = (View)findViewById(R.id.loading_webview);
	}
	
	/**
	 * Handler: 0 shows the loading view, 1 hides it
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (message.what) {
				case 0:
					// Skips view changes once the activity is finishing, since queued messages can
					// still arrive after finish is called.
					if (!WebViewActivity.this.isFinishing()) {
						if (loadingView != null)
						loadingView.setVisibility(View.VISIBLE);	
					}
					break;
				case 1:
					if (!WebViewActivity.this.isFinishing()) {
						if (loadingView != null)
						loadingView.setVisibility(View.GONE);	
					}
					break;
				}
			}
			super.handleMessage(message);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.webview);
		setTitle(getWebViewTitle());
		initView();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches both clients before destroy so that no callbacks reach this activity during
		// teardown.
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.destroy();
	}
}
