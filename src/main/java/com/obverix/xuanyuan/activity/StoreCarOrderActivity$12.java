/*
 * Handles the response that loads the car-sale goods into the order. onData parses it as
 * CarSaleResultEntity, stores its car id and rebuilds orderItemList in place, wrapping each
 * CarOrderItem in an OrderItemWithGoodsInfo.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;

import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.CarOrderItem;
import com.obverix.xuanyuan.rest.entity.CarSaleResultEntity;
import com.obverix.xuanyuan.rest.entity.OrderItemWithGoodsInfo;

import java.util.ArrayList;

class StoreCarOrderActivity$12 extends MTAsyncHttpResponseHandler
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$12(StoreCarOrderActivity activity, Activity host)
  {
    super(host);
    this.activity = activity;
  }

  public void onData(String response)
  {
    CarSaleResultEntity entity = (CarSaleResultEntity)Util.genEntity(response, CarSaleResultEntity.class);
    if (entity != null)
    {
      activity.carId = entity.getCar_id();
      CarOrderItem[] carItems = entity.getItem();
      if (activity.orderItemList == null)
        activity.orderItemList = new ArrayList();
      activity.orderItemList.clear();
      if ((carItems != null) && (carItems.length > 0))
      {
        int length = carItems.length;
        for (int index = 0; index < length; index++)
        {
          CarOrderItem carItem = carItems[index];
          OrderItemWithGoodsInfo orderItem = new OrderItemWithGoodsInfo(carItem);
          activity.orderItemList.add(orderItem);
        }
        // The adapter is notified only when items were added.
        activity.goodsAdapter.notifyDataSetChanged();
        return;
      }
      // An empty item array and an unparsable response both show the same message and close the
      // activity, so the screen does not stay open with no lines.
      MTToast.toast(activity, "当前没有可用的车销商品");
      activity.finish();
      return;
    }
    MTToast.toast(activity, "当前没有可用的车销商品");
    activity.finish();
  }
}
