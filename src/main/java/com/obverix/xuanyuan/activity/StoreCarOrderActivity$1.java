/*
 * Handles the copy, delete and tap actions of the swipe list of order lines, working on whichever
 * list the goods adapter currently shows. Each handler picks that list with the same checks in the
 * same order: orderItemList if the adapter holds that exact list object, else returnItemList when
 * orderType is 2, else searchDataList. Copy and delete record selectIndex and selectItem on the
 * activity, change the list, refresh the adapter and then call cacTotalPrice so the total follows
 * the list. A tap only records selectItem and passes it to getStockStatus.
 */
package com.obverix.xuanyuan.activity;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.OrderItemWithGoodsInfo;

class StoreCarOrderActivity$1 extends BaseSwipeListViewListener
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$1(StoreCarOrderActivity activity)
  {
    this.activity = activity;
  }

  public void onClickCopy(int position)
  {
    super.onClickCopy(position);
    activity.selectIndex = position;
    // This is an identity comparison, not equals: only the very list object the adapter holds
    // counts, so a different list with the same items falls through to the later branches.
    if (activity.goodsAdapter.getDatas() == activity.orderItemList)
    {
      activity.selectItem = ((OrderItemWithGoodsInfo)activity.orderItemList.get(activity.selectIndex));
      // duplicate the item through a JSON round trip
      OrderItemWithGoodsInfo orderCopy = (OrderItemWithGoodsInfo)Util.genEntity(Util.toJson(activity.selectItem), OrderItemWithGoodsInfo.class);
      // Inserting at position puts the copy before the original, which shifts to position + 1;
      // e.g. copying row 2 of five rows gives six rows with the copy at 2 and the original at 3.
      activity.orderItemList.add(position, orderCopy);
      activity.goodsAdapter.notifyDataSetChanged();
      // Recomputed after every change so the shown total matches the list.
      activity.cacTotalPrice();
      return;
    }
    if (activity.orderType == 2)
    {
      activity.selectItem = ((OrderItemWithGoodsInfo)activity.returnItemList.get(activity.selectIndex));
      OrderItemWithGoodsInfo returnCopy = (OrderItemWithGoodsInfo)Util.genEntity(Util.toJson(activity.selectItem), OrderItemWithGoodsInfo.class);
      activity.returnItemList.add(position, returnCopy);
      activity.goodsAdapter.notifyDataSetChanged();
      activity.cacTotalPrice();
      return;
    }
    activity.selectItem = ((OrderItemWithGoodsInfo)activity.searchDataList.get(activity.selectIndex));
    OrderItemWithGoodsInfo searchCopy = (OrderItemWithGoodsInfo)Util.genEntity(Util.toJson(activity.selectItem), OrderItemWithGoodsInfo.class);
    // In the search view the copy is also put at the front of orderItemList, so the same object
    // sits in both lists; the search branch of onClickDelete removes it from orderItemList by
    // object, not by index.
    activity.orderItemList.add(0, searchCopy);
    activity.searchDataList.add(position, searchCopy);
    activity.goodsAdapter.notifyDataSetChanged();
    activity.cacTotalPrice();
  }

  public void onClickDelete(int position)
  {
    activity.selectIndex = position;
    if (activity.goodsAdapter.getDatas() == activity.orderItemList)
    {
      activity.selectItem = ((OrderItemWithGoodsInfo)activity.orderItemList.get(activity.selectIndex));
      activity.orderItemList.remove(activity.selectIndex);
      activity.goodsAdapter.notifyDataSetChanged();
      activity.cacTotalPrice();
      return;
    }
    if (activity.orderType == 2)
    {
      activity.selectItem = ((OrderItemWithGoodsInfo)activity.returnItemList.get(activity.selectIndex));
      activity.returnItemList.remove(activity.selectIndex);
      activity.goodsAdapter.notifyDataSetChanged();
      activity.cacTotalPrice();
      return;
    }
    activity.selectItem = ((OrderItemWithGoodsInfo)activity.searchDataList.get(activity.selectIndex));
    activity.searchDataList.remove(activity.selectIndex);
    // Removed by object because its index in orderItemList need not match the search position; if
    // the object is not there, remove returns false and orderItemList is unchanged.
    activity.orderItemList.remove(activity.selectItem);
    activity.goodsAdapter.notifyDataSetChanged();
    activity.cacTotalPrice();
  }

  public void onClickFrontView(int position)
  {
    if (activity.goodsAdapter.getDatas() == activity.orderItemList)
    {
      activity.selectItem = ((OrderItemWithGoodsInfo)activity.orderItemList.get(position));
      activity.getStockStatus(activity.selectItem);
      return;
    }
    if (activity.orderType == 2)
    {
      activity.selectItem = ((OrderItemWithGoodsInfo)activity.returnItemList.get(position));
      activity.getStockStatus(activity.selectItem);
      return;
    }
    activity.selectItem = ((OrderItemWithGoodsInfo)activity.searchDataList.get(position));
    activity.getStockStatus(activity.selectItem);
  }
}
