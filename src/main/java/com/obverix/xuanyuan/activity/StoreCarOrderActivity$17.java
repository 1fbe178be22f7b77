/*
 * Dialog button handler that starts Bluetooth printing of the current order. It stamps order with
 * orderType, then builds the print text from the filtered items, the store, the order and a
 * signature line holding the current user's name. It starts BlueToothPrintActivity for a result
 * with request code 105.
 */
package com.obverix.xuanyuan.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.obverix.xuanyuan.activity.bluetooth.BlueToothPrintActivity;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.PrintUtil;

class StoreCarOrderActivity$17 implements DialogInterface.OnClickListener
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$17(StoreCarOrderActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Set before the print text is built and before getType is read below, so both use the current
    // orderType.
    activity.order.setType(activity.orderType);
    User user = activity.app.getCurrentUser();
    Intent intent = new Intent(activity, BlueToothPrintActivity.class);
    String printMessage = StoreCarOrderActivity.getCarOrderPrintStrEx(activity.filterOrderItems(), activity.store, activity.order, StoreCarOrderActivity.getFillLineText("门店签收：", "业务员：" + user.getUsername(), activity), activity, activity.app.isShouldShowBarcode());
    intent.putExtra("print_message", printMessage);
    int type = activity.order.getType();
    // The print_type extra is the order name that PrintUtil derives from that type.
    String printType = PrintUtil.getOrderNameByOrderType(type);
    intent.putExtra("print_type", printType);
    activity.startActivityForResult(intent, 105);
  }
}
