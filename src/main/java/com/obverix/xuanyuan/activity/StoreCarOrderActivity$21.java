/*
 * Dialog button handler that only cancels the dialog, which also fires any cancel listener set on
 * it.
 */
package com.obverix.xuanyuan.activity;

import android.content.DialogInterface;

class StoreCarOrderActivity$21 implements DialogInterface.OnClickListener
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$21(StoreCarOrderActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
