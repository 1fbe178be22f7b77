/*
 * Dialog button handler that finishes the activity and then cancels the dialog.
 */
package com.obverix.xuanyuan.activity;

import android.content.DialogInterface;

class StoreCarOrderActivity$20 implements DialogInterface.OnClickListener
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$20(StoreCarOrderActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // finish only schedules the close, so the dialog can still be cancelled after it.
    activity.finish();
    dialog.cancel();
  }
}
