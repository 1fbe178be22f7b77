/*
 * Ties an async HTTP handler to a progress dialog on the calling Activity: onStart shows a loading
 * message, and onSuccess closes it, parses the body into a ResResult and routes by code to the
 * abstract onData, to onError or to onEmpty. Each tip method returns without touching the dialog
 * when the activity is gone or finishing, or the dialog reference is null. The dismiss listener
 * nulls the dialog field, which later null checks in these methods rely on.
 */
package com.obverix.xuanyuan.rest;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obverix.xuanyuan.view.CustomProgreeDialog;

/**
 * @Description: Activity中调用REST服务时参数定义
 */
public abstract class MTAsyncHttpResponseHandler extends AsyncHttpResponseHandler
{
	private Context activity;
	CustomProgreeDialog progressDialog;

	public abstract void onData( String str );
	
	public MTAsyncHttpResponseHandler( final Activity activity )
	{
		this.activity = activity;
		this.initProgressDialog();
	}
	
	private void initProgressDialog()
	{
		if( null == progressDialog )
		{
			progressDialog = new CustomProgreeDialog( activity );
			progressDialog.setOnDismissListener(
				new DialogInterface.OnDismissListener()
				{

					@Override
					public void onDismiss(DialogInterface dialog)
					{
						progressDialog = null;
					}
				} );
		}
	}
	
	public void dismissDlg()
	{
		if( null == activity || null == progressDialog )
			return;
		// A finishing activity only drops the reference rather than calling dismiss on a dialog
		// whose window is being torn down.
		if( activity instanceof Activity && ( (Activity) activity ).isFinishing() )
			progressDialog = null;
		else if( null != progressDialog )
			progressDialog.dismiss();
	}
	
	public void onEmpty( String str )
	{
		if( null == activity || null == progressDialog || !( activity instanceof Activity )
				|| ( (Activity) activity ).isFinishing() )
			return;
		progressDialog.showEmptyTips( str );
	}
	
	public void onError( String str )
	{
		// Server-reported errors reuse the transport-failure path with a null throwable, so both
		// end in the same error tip.
		this.onFailure( null, str );
	}
	
	/**
	 * @Description: 当请求遇到错误时调用
	 */
	public void onFailure( Throwable error, String str )
	{
		if( null == activity || null == progressDialog || !( activity instanceof Activity )
				|| ( (Activity) activity ).isFinishing() )
			return;
		progressDialog.dismiss();
		progressDialog.showErrTips( str );
	}
	
	/**
	 * @Description: 当请求结束时调用
	 */
	public void onFinish()
	{
		// The dialog is left alone here; it is closed in onSuccess, onFailure or dismissDlg.
		if( null == activity )
			return;
	}
	
	/**
	 * @Description: 请求开始之前调用
	 */
	public void onStart()
	{
		if( null == activity || null == progressDialog || !( activity instanceof Activity )
				|| ( (Activity) activity ).isFinishing() )
			return;
		progressDialog.showLoading("正在执行请求...");
	}
	
	/**
	 * @Description: 当服务器返回200时调用
	 */
	public void onSuccess( String d )
	{
		if( null == activity )
			return;
		this.dismissDlg();
		// An empty body counts as a network error rather than reaching the parser.
		if( d == null || "".equals( d ))
		{
			onError( "网络异常，请重试" );
			return;
		}
		// A null result means the body was blank or unparseable. Otherwise, for example, code 0
		// passes data to onData, code 3 (or any negative code) shows reason as an error, and code
		// 12 shows reason as an empty-result tip.
		ResResult result = Util.genResResult( d );
		if( result == null )
			onError( "网络异常，请重试" );
		else if( result.getCode() == 0 )
		{
			this.onData( result.getData() );
		}
		else if( result.getCode() < 10 )
		{
			onError( result.getReason() );
		}
		else
		{
			onEmpty( result.getReason() );
		}
	}
	
	public void showRightDlg( String str )
	{
		if( null == activity || null == progressDialog || !( activity instanceof Activity )
				|| ( (Activity) activity ).isFinishing() )
			return;
		progressDialog.showRightTips( str );
	}
}
