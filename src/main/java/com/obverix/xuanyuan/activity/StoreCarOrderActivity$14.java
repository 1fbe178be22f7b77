/*
 * Parses the response body as a Goods array and refills searchGoodsList with GoodsEx wrappers. It
 * shows the popup list when goods came back, and hides it with a message when nothing did.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;

import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Goods;
import com.obverix.xuanyuan.rest.entity.GoodsEx;

class StoreCarOrderActivity$14 extends MTAsyncHttpResponseHandler
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$14(StoreCarOrderActivity activity, Activity host)
  {
    super(host);
    this.activity = activity;
  }

  public void onData(String response)
  {
    Goods[] goodsArray = (Goods[])Util.genEntity(response, Goods[].class);
    // Cleared first so an empty result also removes the old hits from the list.
    activity.searchGoodsList.clear();
    if ((goodsArray == null) || (goodsArray.length == 0))
    {
      MTToast.toast(activity, "未搜索到商品，请至进销存添加对应商品！");
      // Visibility 8 hides the popup when nothing was found.
      activity.popGoodsListLayout.setVisibility(8);
      activity.searchGoodsAdapter.notifyDataSetChanged();
      return;
    }
    int length = goodsArray.length;
    for (int index = 0; index < length; index++)
    {
      Goods goods = goodsArray[index];
      GoodsEx goodsEx = new GoodsEx(goods);
      activity.searchGoodsList.add(goodsEx);
    }
    // 0 is View.VISIBLE; the popup is shown before the adapter is refreshed.
    activity.popGoodsListLayout.setVisibility(0);
    activity.searchGoodsAdapter.notifyDataSetChanged();
  }
}
