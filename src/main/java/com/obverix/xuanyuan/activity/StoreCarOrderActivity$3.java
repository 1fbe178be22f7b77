/*
 * Click handler that starts order creation by calling doCreateOrder with a null argument.
 */
package com.obverix.xuanyuan.activity;

import android.view.View;

class StoreCarOrderActivity$3 implements View.OnClickListener
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$3(StoreCarOrderActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    activity.doCreateOrder(null);
  }
}
