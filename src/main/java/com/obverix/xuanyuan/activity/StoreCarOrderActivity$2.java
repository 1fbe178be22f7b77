/*
 * TimerTask that asks the input method manager to show the soft keyboard for dlgGoodsCountView.
 */
package com.obverix.xuanyuan.activity;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class StoreCarOrderActivity$2 extends TimerTask
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$2(StoreCarOrderActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Runs on the Timer's own thread, not the UI thread.
   */
  public void run()
  {
    ((InputMethodManager)activity.dlgGoodsCountView.getContext().getSystemService("input_method")).showSoftInput(activity.dlgGoodsCountView, 0);
  }
}
