/*
 * Refreshes goodsAdapter when the dialog is dismissed, so edits made in the dialog show in the
 * list; a null adapter is skipped.
 */
package com.obverix.xuanyuan.activity;

import android.content.DialogInterface;

class StoreCarOrderActivity$9 implements DialogInterface.OnDismissListener
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$9(StoreCarOrderActivity activity)
  {
    this.activity = activity;
  }

  public void onDismiss(DialogInterface dialog)
  {
    if (activity.goodsAdapter != null)
      activity.goodsAdapter.notifyDataSetChanged();
  }
}
