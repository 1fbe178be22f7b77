/*
 * Dialog button handler that cancels the dialog, marks isPrintSuccess true and then calls
 * createOrder.
 */
package com.obverix.xuanyuan.activity;

import android.content.DialogInterface;

class StoreCarOrderActivity$18 implements DialogInterface.OnClickListener
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$18(StoreCarOrderActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
    // Set before createOrder so that call already sees the flag as true.
    activity.isPrintSuccess = true;
    activity.createOrder();
  }
}
