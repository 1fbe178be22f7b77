/*
 * Order line carrying large, middle and small unit names, built from a CarOrderItem, a GoodsEx
 * selection or another OrderItem. Only the CarOrderItem path creates a GoodsInfo. The other
 * constructors leave it null, and the OrderItem path leaves the unit names null too.
 */
package com.obverix.xuanyuan.rest.entity;

import java.io.Serializable;

/*
 * 代表一项商品订单
 */
public class OrderItemWithGoodsInfo extends OrderItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private GoodsInfo goodsInfo;
	private String largeUnit = null; 
	private String smallUnit = null; 
	private String middleUnit = null; 
	
	public OrderItemWithGoodsInfo() {
		super();
	}

	public OrderItemWithGoodsInfo(CarOrderItem item) {
		super();

		// The car item's own id becomes goods_id, and its barcode fills both barcode and
		// small_barcode.
		this.goods_id = item.getId();
		this.spec = item.getSpec();
		this.barcode = item.getBarcode();
		this.name = item.getName();
		this.unit = item.getLargeUnit();
		// The line starts empty: large unit at level 2, with price and count 0.
		this.unit_level = 2;
		this.price = 0;
		this.count = 0;
		this.small_barcode = item.getBarcode();
		this.middle_barcode = item.getBarcode_middle();
		this.large_barcode = item.getBarcode_big();
		
		this.conversion = item.getConversion();

		largeUnit = item.getLargeUnit();
		middleUnit = item.getMiddleUnit();
		smallUnit = item.getSmallUnit();
		
		goodsInfo = new GoodsInfo();
		
		goodsInfo.setProtect_price(item.getProtect_price());

		// One depot entry is built, with usability and stock both equal to the car item's amount.
		GoodsUsabilityInfo goodsUsabilityInfo = new GoodsUsabilityInfo();
		goodsUsabilityInfo.setUsability(item.getAmount());
		goodsUsabilityInfo.setStock(item.getAmount());
		
		GoodsUsabilityInfo[] goodsUsabilityInfos = new GoodsUsabilityInfo[1];
		goodsUsabilityInfos[0] = goodsUsabilityInfo;
		
		goodsInfo.setDepots(goodsUsabilityInfos);
	}
	
	public OrderItemWithGoodsInfo(GoodsEx ex) {
		super();
		
		this.goods_id = ex.getId();
		this.spec = ex.getSpec();
		// Barcode, unit and level come from what was selected on the GoodsEx, while small_barcode
		// keeps its base barcode.
		this.barcode = ex.getSelectBarcode();
		this.name = ex.getName();
		this.unit = ex.getSeleUnit();
		this.unit_level = ex.getUnitLevel();
		this.price = ex.getPrice();
		this.count = ex.getCount();
		this.small_barcode = ex.getBarcode();
		this.middle_barcode = ex.getBarcode_middle();
		this.large_barcode = ex.getBarcode_big();
		
		this.conversion = ex.getConversion();
		
		largeUnit = ex.getLargeUnit();
		// The middle unit comes from the secondary unit.
		middleUnit = ex.getSecondaryUnit();
		smallUnit = ex.getSmallUnit();
	}
	
	/**
	 * Copies through OrderItem's constructor; goodsInfo and the three unit names stay null.
	 */
	public OrderItemWithGoodsInfo(OrderItem item) {
		super(item);
	}

	public GoodsInfo getGoodsInfo() {
		return goodsInfo;
	}
	
	public String getLargeUnit() {
		return largeUnit;
	}
	
	public String getMiddleUnit() {
		return middleUnit;
	}
	
	public String getSmallUnit() {
		return smallUnit;
	}

	public void setGoodsInfo(GoodsInfo goodsInfo) {
		this.goodsInfo = goodsInfo;
	}
	
	public void setLargeUnit(String largeUnit) {
		this.largeUnit = largeUnit;
	}
	
	public void setMiddleUnit(String middleUnit) {
		this.middleUnit = middleUnit;
	}
	
	public void setSmallUnit(String smallUnit) {
		this.smallUnit = smallUnit;
	}
}
