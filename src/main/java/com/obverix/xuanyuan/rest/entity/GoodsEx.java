package com.obverix.xuanyuan.rest.entity;

/**
 * Goods as picked into an order: the chosen unit (name, level 0 small, 1 middle, 2 large) and its
 * barcode, count and unit price.
 */
public class GoodsEx extends Goods {
	int count;
	double price;
	String seleUnit;
	String selectBarcode;
	int unitLevel;
	boolean checked;

	public int getCount() {
		return count;
	}

	public double getPrice() {
		return price;
	}

	public String getSeleUnit() {
		return seleUnit;
	}

	public String getSelectBarcode() {
		return selectBarcode;
	}

	public int getUnitLevel() {
		return unitLevel;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setSeleUnit(String seleUnit) {
		this.seleUnit = seleUnit;
	}

	public void setSelectBarcode(String selectBarcode) {
		this.selectBarcode = selectBarcode;
	}

	public void setUnitLevel(int unitLevel) {
		this.unitLevel = unitLevel;
	}
}
