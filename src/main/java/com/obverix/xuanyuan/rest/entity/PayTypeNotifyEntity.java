/*
 * Carries a pay-type notice for a troop: type code, expiry date and pay count.
 */
package com.obverix.xuanyuan.rest.entity;

/**
 * 支付类型数据对象
 *
 */
public class PayTypeNotifyEntity {
	
	private String troopId;
	/**
	 * Plain int, 0 until set; no codes are defined or checked here.
	 */
	private int payType;
	/**
	 * Kept as text; nothing parses or compares it.
	 */
	private String expDate;
	private int payCount;
	
	public String getExpDate() {
		return expDate;
	}
	public int getPayCount() {
		return payCount;
	}
	public int getPayType() {
		return payType;
	}
	public String getTroopId() {
		return troopId;
	}
	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}
	public void setPayCount(int payCount) {
		this.payCount = payCount;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public void setTroopId(String troopId) {
		this.troopId = troopId;
	}
}
