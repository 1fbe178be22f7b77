/*
 * Order line copied from an existing OrderItem, with added stock, available stock and suggested
 * price. The three start at zero and change only through their setters; nothing here ties them to
 * the copied price or count.
 */
package com.obverix.xuanyuan.rest.entity;

public class OrderItemInfo extends OrderItem {
	
	private static final long serialVersionUID = 1L;

	public OrderItemInfo(OrderItem item) {
		super(item);
	}

	private int stock;
	private int availableStock;
	private double suggestedPrice;
	public int getAvailableStock() {
		return availableStock;
	}
	
	public int getStock() {
		return stock;
	}
	
	public double getSuggestedPrice() {
		return suggestedPrice;
	}
	public void setAvailableStock(int availableStock) {
		this.availableStock = availableStock;
	}
	public void setStock(int stock) {
		this.stock = stock;
	}
	public void setSuggestedPrice(double suggestedPrice) {
		this.suggestedPrice = suggestedPrice;
	}
}
