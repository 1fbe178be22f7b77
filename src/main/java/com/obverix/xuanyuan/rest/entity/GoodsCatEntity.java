package com.obverix.xuanyuan.rest.entity;

import java.util.ArrayList;

/**
 * A goods category (cla) with the goods loaded for it so far and its paging state.
 */
public class GoodsCatEntity {
	String cla;
	ArrayList goods;
	Page page;
	boolean noMoreData;

	public String getCla() {
		return cla;
	}

	public ArrayList getGoods() {
		return goods;
	}

	public Page getPage() {
		return page;
	}

	public boolean isNoMoreData() {
		return noMoreData;
	}

	public void setGoods(ArrayList goods) {
		this.goods = goods;
	}

	public void setNoMoreData(boolean noMoreData) {
		this.noMoreData = noMoreData;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
