/*
 * Click handler that shows or hides the activity's panel through togglePanel.
 */
package com.obverix.xuanyuan.activity;

import android.view.View;

class StoreCarOrderActivity$4 implements View.OnClickListener
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$4(StoreCarOrderActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    activity.togglePanel();
  }
}
