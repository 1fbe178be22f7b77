/*
 * Serializable holder for an order together with its item list and return list, all three null
 * until assigned.
 */
package com.obverix.xuanyuan.activity;

import com.obverix.xuanyuan.rest.entity.Order;
import com.obverix.xuanyuan.rest.entity.OrderItemWithGoodsInfo;

import java.io.Serializable;
import java.util.List;

class StoreCarOrderActivity$SaveData
  implements Serializable
{
  protected static final String TAG = "SaveData";
  /**
   * A fixed serialVersionUID keeps stored instances readable as long as the fields stay
   * compatible.
   */
  private static final long serialVersionUID = -976598443879306454L;
  Order order = null;
  List<OrderItemWithGoodsInfo> orderItemList = null;
  List<OrderItemWithGoodsInfo> returnItemList = null;
}
