/*
 * Caches the front view and text views of one StoreOrderGoodsAdapterEx row; frontView carries the
 * row position as its tag.
 */
package com.obverix.xuanyuan.adapter;

import android.view.View;
import android.widget.TextView;

class StoreOrderGoodsExViewHolder {
	View frontView;
    TextView nameView;
    TextView countView;
    TextView unitView;
    TextView unitPriceView;
    TextView totalPriceView;
    TextView goodsSpec;
    
    final StoreOrderGoodsAdapterEx adapter;
	
	StoreOrderGoodsExViewHolder(StoreOrderGoodsAdapterEx adapter) {
		this.adapter = adapter;
	}	
}
