/*
 * Logs each failed request and, when built with a Context, also toasts a prompt asking the user to
 * check the network; start and finish only defer to the base handler.
 */
package com.obverix.xuanyuan.rest;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.util.LogUtil;

/**
 * @Description:未在layout中添加Dialog的界面所需handler定义
 */
public class GenAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
	/**
	 * Stays null with the no-argument constructor, so onFailure then logs without showing a toast.
	 */
	private Context ctx;
	
	public GenAsyncHttpResponseHandler () {
		super();
	}
	
	public GenAsyncHttpResponseHandler ( Context ctx ) {
		super();
		this.ctx = ctx;
	}
	
	/**
	 * @Description: 当请求遇到错误时调用
	 */
	public void onFailure( Throwable err, String content ) {
		if( ctx != null ) MTToast.toast( ctx, "请检查网络是否正常" );
		LogUtil.i( "HTTP-ERROR", "onFailure() error->" + err + " content->" + content );
		super.onFailure(err, content);
	}

	/**
	 * @Description: 当请求结束时调用
	 */
	public void onFinish()
	{
		super.onFinish();
	}

	/**
	 * @Description: 请求开始之前调用
	 */
	public void onStart()
	{
		super.onStart();
	}
	
	
}
