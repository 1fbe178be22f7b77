/*
 * Dialog button handler that dismisses the dialog and opens WebViewActivity, passing a title and a
 * help page address as the TITLE and JUMP_URL extras.
 */
package com.obverix.xuanyuan.activity;

import android.content.DialogInterface;
import android.content.Intent;

class StoreCarOrderActivity$15 implements DialogInterface.OnClickListener
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$15(StoreCarOrderActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Dismissed first so the dialog is not left behind the web page.
    dialog.dismiss();
    Intent intent = new Intent(activity, WebViewActivity.class);
    intent.putExtra("TITLE", "查看详情");
    intent.putExtra("JUMP_URL", "http://www.vendor-help.example/help#m");
    activity.startActivity(intent);
  }
}
