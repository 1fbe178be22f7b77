/*
 * Selects all text in dlgGoodsCountView when it gains focus, so typing replaces the old count
 * instead of appending to it.
 */
package com.obverix.xuanyuan.activity;

import android.view.View;

class StoreCarOrderActivity$6 implements View.OnFocusChangeListener
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$6(StoreCarOrderActivity activity)
  {
    this.activity = activity;
  }

  public void onFocusChange(View view, boolean hasFocus)
  {
    if (hasFocus)
      activity.dlgGoodsCountView.selectAll();
  }
}
