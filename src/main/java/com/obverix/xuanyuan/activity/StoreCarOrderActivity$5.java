/*
 * Handles a tap on a goods search result. Trial users get a message and nothing is added;
 * otherwise the tapped GoodsEx becomes selectGoods and getSelectGoodsUsage is called.
 */
package com.obverix.xuanyuan.activity;

import android.view.View;
import android.widget.AdapterView;

import com.obverix.xuanyuan.rest.entity.GoodsEx;

class StoreCarOrderActivity$5 implements AdapterView.OnItemClickListener
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$5(StoreCarOrderActivity activity)
  {
    this.activity = activity;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (activity.app.isTryUser())
    {
      MTToast.toast(activity, "您当前是体验用户，无法添加商品。");
      return;
    }
    // position is used as an index into searchGoodsList.
    activity.selectGoods = ((GoodsEx)activity.searchGoodsList.get(position));
    activity.getSelectGoodsUsage();
  }
}
