/*
 * Handles a goods search response wrapped in a ResResult. With code 0 the data is parsed as a
 * Goods array, searchGoodsList is refilled with GoodsEx wrappers and the popup is shown. A nonzero
 * code shows the result's reason, and a null result shows a network-error message.
 */
package com.obverix.xuanyuan.activity;

import android.content.Context;

import com.obverix.xuanyuan.rest.GenAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.ResResult;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Goods;
import com.obverix.xuanyuan.rest.entity.GoodsEx;

class StoreCarOrderActivity$13 extends GenAsyncHttpResponseHandler
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$13(StoreCarOrderActivity activity, Context context)
  {
    super(context);
    this.activity = activity;
  }

  public void onSuccess(String response)
  {
    ResResult result = Util.genResResult(response);
    if (result != null)
    {
      if (result.getCode() == 0)
      {
        Goods[] goodsArray = (Goods[])Util.genEntity(result.getData(), Goods[].class);
        // Cleared before the empty check so a search with no hits also drops the previous results.
        activity.searchGoodsList.clear();
        if ((goodsArray == null) || (goodsArray.length == 0))
        {
          // Unlike StoreCarOrderActivity$14, this path leaves popGoodsListLayout's visibility as
          // it is.
          activity.searchGoodsAdapter.notifyDataSetChanged();
          MTToast.toast(activity, "未搜索到商品，请至进销存添加对应商品！");
          return;
        }
        int length = goodsArray.length;
        for (int index = 0; index < length; index++)
        {
          Goods goods = goodsArray[index];
          GoodsEx goodsEx = new GoodsEx(goods);
          activity.searchGoodsList.add(goodsEx);
        }
        // 0 is View.VISIBLE.
        activity.popGoodsListLayout.setVisibility(0);
        activity.searchGoodsAdapter.notifyDataSetChanged();
        return;
      }
      MTToast.toast(activity, result.getReason());
      return;
    }
    MTToast.toast(activity, "网络异常，请重试");
  }
}
