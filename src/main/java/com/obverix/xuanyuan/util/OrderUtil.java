/*
 * Checks order line items against each order type's price rule, builds order numbers, and maps
 * order-type and settlement indexes to labels and serial-number prefixes. Each check walks the
 * list and skips lines whose count is zero or less. On the first bad line it shows a toast through
 * the given context and returns false. A list passes only if every counted line is good, and an
 * empty list passes.
 */
package com.obverix.xuanyuan.util;

import android.content.Context;

import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.rest.entity.OrderItem;

import java.util.Calendar;
import java.util.List;

public class OrderUtil {

	/**
	 * 验证委托单价格
	 * @param orderItems
	 * @param context
	 * @return
	 */
	public static boolean checkDistributionOrderItems(List<OrderItem> orderItems,Context context) {
		// Lines with no positive count are ignored, so a zero-quantity line at any price still
		// passes.
		for (OrderItem item : orderItems) {
			if (item.getCount() > 0) {
				if (!(item.getPrice() > 0 && item.getCount() > 0)) {
					MTToast.toast(context, "委托单的商品价格必须大于0");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 验证换货单(兑换单)
	 * @param orderItems
	 * @param context
	 * @return
	 */
	public static boolean checkExchangeOrderItems(List<OrderItem> orderItems,Context context) {
		for (OrderItem item : orderItems) {
			if (item.getCount() > 0) {
				// Exchange and premium lines must be priced at zero within the tolerance of
				// isDoubleZero, not by exact equality.
				if (!(isDoubleZero(item.getPrice()) && item.getCount() > 0)) {
					MTToast.toast(context, "换货单的商品价格必须等于0");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 验证正常销售单
	 * @param orderItems
	 * @return
	 */
	public static boolean checkNormalOrderItems(List<OrderItem> orderItems,Context context) {
		for (OrderItem item : orderItems) {
			if (item.getCount() > 0) {
				if (!(item.getPrice() > 0 && item.getCount() > 0)) {
					MTToast.toast(context, "正常销售单的商品价格必须大于0");
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * 赠品单
	 */
	public static boolean checkPremiumsOrderItems(List<OrderItem> orderItems,Context context) {
		for (OrderItem item : orderItems) {
			if (item.getCount() > 0) {
				if (!(isDoubleZero(item.getPrice()) && item.getCount() > 0)) {
					MTToast.toast(context, "赠品单的商品价格必须为0");
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * 退货单
	 */
	public static boolean checkReturnGoodsOrderItems(List<OrderItem> orderItems,Context context) {
		for (OrderItem item : orderItems) {
			if (item.getCount() > 0) {
				if (!(item.getPrice() > 0 && item.getCount() > 0)) {
					MTToast.toast(context, "退货单的商品价格必须大于0");
					return false;
				}
			}
		}
		return true;
	}
	

	/**
	 * 产生一个订单编号
	 * @return
	 */
	public static String genOrderSn(){
		// The number is a two-digit year, then month, day and hour each padded to two digits, then
		// the millisecond clock with its first six digits dropped; a 13-digit millisecond value
		// leaves a 7-digit tail. Calendar months are 0-based, hence the +1.
		Calendar cal = Calendar.getInstance();
		long millis = System.currentTimeMillis();
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf(cal.get(Calendar.YEAR)).substring(2)).append(pad(cal.get(Calendar.MONTH)+1)).append(pad(cal.get(Calendar.DAY_OF_MONTH))).append(pad(cal.get(Calendar.HOUR_OF_DAY))).append(String.valueOf(millis).substring(6));
		return sb.toString();
	}

	/**
	 * 获取结账事项
	 * @param settlementType
	 * @return
	 */
	public static String getCheckOutTipsByIndex(int settlementType) {
		String[] checkOutTips = new String[] {
			"预付结算",
			"货到付款",
			"月度结算",
			"账期结算",
		};
		// settlementType is 1-based: 1 gives the first label and 4 the last; 0 or anything above 4
		// throws ArrayIndexOutOfBoundsException.
		return checkOutTips[settlementType - 1];
	}
	
	public static String pad(int c) {
		// Pads only single digits: pad(7) gives "07", while pad(12) stays "12".
		if (c < 10)
			return "0" + String.valueOf(c);
		else
			return String.valueOf(c);
	}

	/**
	 * 获取订单类型
	 * @param index
	 * @return
	 */
	public static String getOrderTypeByIndex(int index) {
		String[] orderTypes = new String[] {
			"常规单",
			"赠品单",
			"退货单",
			"换货单",	
			"委托单"
			};

		// Unlike the settlement lookup, index is 0-based here, from 0 to 4, in the same order as
		// the types in getRealSn.
		return orderTypes[index];
	}
	
	/**
	 * 数字是否等于0
	 * @param x
	 * @return
	 */
	private static boolean isDoubleZero(double x) {
		// With this tolerance 0.00004 counts as zero, but 0.0001 does not.
		double epsilon = 5e-05;
		return Math.abs(x) < epsilon;

	}
	/**
	 * 订单实际编号
	 * @param sn
	 * @return
	 */
	public static String getRealSn(String sn,int type){
		// The prefix is added unless its code already appears anywhere in sn, not only at the
		// start. Types outside 0 to 4 return sn unchanged, and a null sn throws
		// NullPointerException for types 0 to 4.
		switch(type){
		case 0:
			if(!sn.contains("XS")){
			sn="XS"+sn;
			}
		return sn;
		case 1:
			if(!sn.contains("ZP")){
			sn="ZP"+sn;
			}
		return sn;
		case 2:
			if(!sn.contains("TH")){
			sn="TH"+sn;
			}
		return sn;
		case 3:
			if(!sn.contains("HH")){
			sn="HH"+sn;
			}
		return sn;
		case 4:
			if(!sn.contains("WT")){
			sn="WT"+sn;
			}
		return sn;
		}
		return sn;
	}
}
