/*
 * Dialog button handler that only dismisses the dialog and leaves the activity's state untouched.
 */
package com.obverix.xuanyuan.activity;

import android.content.DialogInterface;

class StoreCarOrderActivity$16 implements DialogInterface.OnClickListener
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$16(StoreCarOrderActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
