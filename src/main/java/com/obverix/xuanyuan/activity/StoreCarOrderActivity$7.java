/*
 * Selects all text in dlgGoodsPriceView when it gains focus, so typing replaces the old price
 * instead of appending to it.
 */
package com.obverix.xuanyuan.activity;

import android.view.View;

class StoreCarOrderActivity$7 implements View.OnFocusChangeListener
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$7(StoreCarOrderActivity activity)
  {
    this.activity = activity;
  }

  public void onFocusChange(View view, boolean hasFocus)
  {
    if (hasFocus)
      activity.dlgGoodsPriceView.selectAll();
  }
}
