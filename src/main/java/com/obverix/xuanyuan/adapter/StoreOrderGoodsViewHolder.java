/*
 * Caches one StoreOrderGoodsAdapter row's views; frontView holds the row position as its tag and
 * carries that adapter's click listener.
 */
package com.obverix.xuanyuan.adapter;

import android.view.View;
import android.widget.TextView;

final class StoreOrderGoodsViewHolder {
	View frontView;
    TextView nameView;
    TextView countView;
    TextView unitView;
    TextView unitPriceView;
    TextView totalPriceView;
    TextView barcodeView;
    TextView goodsSpec;
    
    final StoreOrderGoodsAdapter adapter;
	
	StoreOrderGoodsViewHolder(StoreOrderGoodsAdapter adapter) {
		this.adapter = adapter;
	}	
}
