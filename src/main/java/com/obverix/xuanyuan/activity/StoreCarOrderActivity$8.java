/*
 * Handles a change of unit in the radio group of the line-edit dialog. It sets curSelectedUnit and
 * itemUnit from the checked button and the selected item's conversion. It then calls
 * updateModifyOrderItemDialog and resets the price field to GoodsUtil.getNormalPrice for that
 * unit.
 */
package com.obverix.xuanyuan.activity;

import android.widget.RadioGroup;

import com.obverix.xuanyuan.util.GoodsUtil;

class StoreCarOrderActivity$8 implements RadioGroup.OnCheckedChangeListener
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$8(StoreCarOrderActivity activity)
  {
    this.activity = activity;
  }

  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    // The checked id is compared with fixed resource ids: the first takes the small unit button,
    // the second the second-unit button, and any other id the large unit button.
    if (checkedId == 2131296765)
    {
      activity.curSelectedUnit = 0;
      activity.itemUnit = activity.dlgGoodsUnitSmallRBtn.getText().toString();
    }
    else if (checkedId == 2131296766)
    {
      // a conversion starting with "1*1*" has no distinct second unit
      if (activity.selectItem.getConversion().indexOf("1*1*") > -1)
        activity.curSelectedUnit = 0;
      else
        activity.curSelectedUnit = 1;
      activity.itemUnit = activity.dlgGoodsUnitSecondRBtn.getText().toString();
    }
    else
    {
      String conversion = activity.selectItem.getConversion();
      // Example: a conversion of "1*1*1" gives unit index 0, and any other conversion gives 2.
      if (conversion.equals("1*1*1"))
        activity.curSelectedUnit = 0;
      else if (conversion.indexOf("1*1*") > -1)
        activity.curSelectedUnit = 2;
      else
        activity.curSelectedUnit = 2;
      activity.itemUnit = activity.dlgGoodsUnitLargeRBtn.getText().toString();
    }
    activity.updateModifyOrderItemDialog(activity.curSelectedUnit, activity.itemUnit);
    // Choosing a unit overwrites any price typed by hand with the normal price of that unit.
    activity.dlgGoodsPriceView.setText(GoodsUtil.getNormalPrice(activity.selectItem.getGoodsInfo(), activity.curSelectedUnit));
  }
}
