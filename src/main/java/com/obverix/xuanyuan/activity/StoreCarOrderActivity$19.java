/*
 * Handles the order-creation response. The body, with double quotes stripped, becomes the order's
 * sn; the activity then shows a success message, sets result -1 (RESULT_OK) and finishes.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;

import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;

class StoreCarOrderActivity$19 extends MTAsyncHttpResponseHandler
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$19(StoreCarOrderActivity activity, Activity host)
  {
    super(host);
    this.activity = activity;
  }

  public void onData(String response)
  {
    String sn = response.replace("\"", "");
    activity.order.setSn(sn);
    MTToast.toast(activity, "下订单成功");
    activity.setResult(-1);
    activity.finish();
  }

  public void onFailure(Throwable error, String content)
  {
    // isLoading is cleared here on failure and again in onFinish, so it is false after either
    // outcome.
    activity.isLoading = false;
    super.onFailure(error, content);
  }

  public void onFinish()
  {
    activity.isLoading = false;
    super.onFinish();
  }
}
